/*
 * A location search overlay in which the user types a place and picks from a suggestion list,
 * while search logic lives in a suggestion presenter. The constructor inflates the layout, reads
 * labels and integer resources, and wires the clear button and the list's layout manager. setup
 * must run next: it builds the data source, repositories, presenter and swipe helper, and until
 * then expand returns early. expand and collapse toggle the clear button and list, and the visible
 * flag gates adapter notifications and the loading indicator. collapseThen stores an action for
 * runPendingAction, and destroy releases the presenter and history repository.
 */
package ch.sbb.mobile.android.vnext.fahrplan.suggestions;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ch.sbb.mobile.android.repository.common.AppError;
import ch.sbb.mobile.android.vnext.common.ui.MaterialEditText;
import ch.sbb.mobile.android.vnext.common.ui.SuggestionTouchCallback;
import ch.sbb.mobile.android.vnext.common.ui.WrapContentLayoutManager;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel;
import ch.sbb.mobile.android.vnext.fahrplan.overview.LocationStatusPresenter;
import ch.sbb.mobile.android.vnext.fahrplan.overview.OverviewItems;
import ch.sbb.mobile.android.vnext.fahrplan.suggestions.data.SuggestionRepository;
import ch.sbb.mobile.android.vnext.user.data.local.CredentialStore;

import shared.common.app.core.data.repository.location.history.HistoryRepository;
import shared.common.app.core.data.repository.location.history.HistoryRepositoryImpl;
import shared.common.app.core.data.repository.location.station.StationRepositoryImpl;
import shared.common.app.core.ui.res.IntegerResourceIds;
import shared.common.app.core.ui.res.LayoutResourceIds;
import ch.sbb.mobile.android.preview.R;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StandorteLayout extends RelativeLayout implements StandorteView {
    RecyclerView suggestionList;
    MaterialEditText searchField;
    ImageView positionIcon;
    View loadingPositionView;
    View clearButton;
    View loadingIndicator;
    StandorteSuggestionPresenter suggestionPresenter;
    StandorteListener listener;
    OverviewItems.LocationTarget journeyOverview;
    /**
     * Text that applyText writes into the field; it is seeded from the params in setup and
     * replaced by setSearchText.
     */
    private String searchText;
    private final String languageTag;
    /**
     * True from expand until collapse; while false, refreshSuggestions, onItemRemoved and
     * showLoading do nothing, so the adapter is not notified while the list is hidden.
     */
    private boolean visible;

    private Resources resources;
    private List<String> labels;
    /**
     * Set by collapseThen and cleared by runPendingAction after it runs, so each stored action
     * runs at most once.
     */
    private Runnable pendingAction;
    private HistoryRepository historyRepository = null;
    private MaterialEditText.ClickDelegate deleteClickedListener;
    private StandorteAdapter adapter;
    private final LocationStatusPresenter statusPresenter;
    /**
     * This value and withInputValue come from integer resources in the constructor and are passed
     * unchanged to the presenter in setup.
     */
    private final int noInputValue;
    private final int withInputValue;

    public StandorteLayout(Context context) {
        this(context, null);
    }

    public StandorteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * True when the field's current text contains a run of seven spaces; false when the edit text
     * or its text is null.
     */
    private boolean hasPaddingText() {
        EditText editText = searchField.getEditText();
        if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
                return text.toString().contains("       ");
            }
        }
        return false;
    }

    public void setDeleteClicked(MaterialEditText.ClickDelegate deleteClickedListener) {
        this.deleteClickedListener = deleteClickedListener;
    }

    public void setKeyboardListener(MaterialEditText.KeyboardListener keyboardListener) {
        this.searchField.setKeyboardListener(keyboardListener);
    }

    public void setListener(StandorteListener listener) {
        this.listener = listener;
    }

    @Override
    public EditText getEditText() {
        return searchField.getEditText();
    }

    @Override
    public void setStatus(StandortModel.Status status) {
        statusPresenter.applyStatus(status, positionIcon, loadingPositionView, searchField);
    }

    @Override
    public void setSearchText(String referenceText) {
        // Null is treated as empty text so that the equals check below cannot fail on a null
        // reference.
        if (referenceText == null) {
            referenceText = "";
        }
        EditText searchField = this.searchField.getEditText();
        if (searchField != null) {
            Editable text = searchField.getText();
            // The field is rewritten only when its text differs or contains the space run, so
            // re-setting identical text does not move the cursor; applyText still skips text that
            // starts with that run.
            if (text == null || !referenceText.equals(text.toString()) || hasPaddingText()) {
                searchText = referenceText;
                // notify is false, so setting text from outside does not start a new suggestion
                // search.
                applyText(searchField, false);
            }
        }
    }

    /**
     * pendingAction is cleared only after run returns, so an action that throws stays stored.
     */
    final void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public void setLocationChangedListener(StandorteSuggestionPresenter.LocationChangedListener locationChangedListener) {
        suggestionPresenter.setLocationChangedListener(locationChangedListener);
    }

    @Override
    public void hideLoading() {
        loadingIndicator.setAlpha(0.0F);
    }

    @Override
    public boolean hasInput() {
        // Reports whether the field is focusable for editing, not whether it holds any text.
        return searchField.isEditTextFocusable();
    }

    @Override
    public void showLoading() {
        if (visible) {
            loadingIndicator.setAlpha(1.0F);
        }
    }

    @Override
    public void expand() {
        if (suggestionPresenter == null) {
            return;
        }
        // First expansion only: the field is prepared, the clear button and list are shown, the
        // keyboard opens, and the presenter gets the current text so suggestions match it. Later
        // calls skip straight to onExpand.
        if (!isExpanded()) {
            // EditText was not expanded
            searchField.prepareForEditing();
            clearButton.setVisibility(VISIBLE);
            suggestionList.setVisibility(VISIBLE);
            resetField();
            EditText searchEditText = searchField.getEditText();
            if (searchEditText != null) {
                suggestionPresenter.onSearchTextChanged(searchEditText.getText().toString());
            }
        }
        suggestionPresenter.onExpand();
        // visible is set before refreshSuggestions, otherwise notifyDataSetChanged would be
        // skipped.
        visible = true;
        refreshSuggestions();
    }

    @Override
    public boolean isExpanded() {
        // Expanded state comes from the list's visibility, not from the visible flag.
        return suggestionList != null && suggestionList.getVisibility() == VISIBLE;
    }

    private StandorteAdapter getStandorteAdapter() {
        StandorteItemListener itemListener = new StandorteItemListener(this);
        return new StandorteAdapter(itemListener);
    }

    private void resetField() {
        this.searchField.showKeyboard();
    }

    @Override
    public void collapse() {
        // Focus, buttons and status are reset only when expanded, but visible is cleared in every
        // case.
        if (isExpanded()) {
            this.searchField.disableFocus();
            clearButton.setVisibility(GONE);
            suggestionList.setVisibility(GONE);
            setStatus(StandortModel.Status.NORMAL);
        }
        this.visible = false;
    }

    @Override
    public void refreshSuggestions() {
        if (visible) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemRemoved(int position) {
        if (visible) {
            adapter.notifyItemRemoved(position);
        }
    }

    private void initListeners() {
        EditText text = searchField.getEditText();
        // The stored text is applied without notifying the presenter, and only afterwards is the
        // text listener installed.
        applyText(text, false);
        hideLoading();
        searchField.setListener(new SearchTextListener(this));
    }

    @Override
    public void onSuggestionsRefresh() {
        listener.onSuggestionsRefresh();
    }

    /**
     * Must run before expand. The one data source is shared by the presenter, adapter and swipe
     * callback, and the adapter gets it before it is attached to the list. getLocationTarget must
     * be non-null because its hint is read here.
     */
    public void setup(Context context, StandorteParams params) {
        journeyOverview = params.getLocationTarget();
        searchText = params.getSearchText();
        StandorteDataSource dataSource = new StandorteDataSourceImpl(journeyOverview, params.getDataConfig());
        CredentialStore credentialStore = CredentialStore.getInstance(context);
        StationRepositoryImpl stationRepository = new StationRepositoryImpl(context, languageTag, credentialStore);
        historyRepository = new HistoryRepositoryImpl(context.getApplicationContext());
        // The boolean tells the suggestion repository whether the target is a via location.
        SuggestionRepository suggestionRepository = new SuggestionRepository(historyRepository, stationRepository, OverviewItems.LocationTarget.isViaType(journeyOverview));
        this.suggestionPresenter = new StandorteSuggestionPresenter(this, dataSource, suggestionRepository, noInputValue, withInputValue, labels);
        adapter.setDataSource(dataSource);
        suggestionList.setAdapter(adapter);
        SuggestionTouchCallback suggestionTouchCallback = new SuggestionTouchCallback<>(this.suggestionPresenter, dataSource.getSuggestions(), context);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(suggestionTouchCallback);
        itemTouchHelper.attachToRecyclerView(this.suggestionList);
        searchField.setHint(resources.getString(journeyOverview.getHint()));
        initListeners();
    }

    @Override
    public void showError(AppError appError) {
        String message = appError.getMessage();
        // A blank or null message falls back to the generic error string.
        if (StringUtils.isBlank(message)) {
            message = resources.getString(R.string.error);
        }
        showToast(message);
    }

    @Override
    public void onError(AppError appError, DialogInterface.OnDismissListener onDismissListener) {
        showToast(appError.getLocalizedMessage());
    }

    /**
     * Does nothing when there is no context; otherwise shows a short toast centered on screen and
     * hides the loading indicator.
     */
    private void showToast(String message) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String errorText = resources.getString(R.string.error);
        StringUtils.replace(message, "null", errorText);
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        hideLoading();
    }

    /**
     * The text is emptied before the delete delegate, if any, is told.
     */
    void clearText() {
        searchField.setText("");
        if (deleteClickedListener != null) {
            deleteClickedListener.onClick();
        }
    }

    public void addClickDelegate(MaterialEditText.ClickDelegate clickDelegate) {
        searchField.getClickDelegates().add(clickDelegate);
    }

    public interface StandorteListener {
        void onStandorteSelected(StandortModel standort);

        void onSuggestionsRefresh();
    }

    /**
     * Resources, labels, integer values and the adapter are prepared here, so setup only has to
     * attach the data source. The views are looked up after inflation into this layout.
     */
    public StandorteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutResourceIds.layout_standorte_overlay, this);
        resources = context.getResources();
        // These five labels, in this order, are handed to the presenter in setup.
        labels = Arrays.asList(
                new String[]{
                        resources.getString(R.string.label_mylocation),
                        resources.getString(R.string.label_locationbeingdetermined),
                        resources.getString(R.string.label_locationnotfound),
                        resources.getString(R.string.label_location_activate),
                        resources.getString(R.string.label_locationservicenotenabled)
                });
        noInputValue = resources.getInteger(IntegerResourceIds.standorte_no_input);
        withInputValue = resources.getInteger(IntegerResourceIds.standorte_with_input);
        statusPresenter = new LocationStatusPresenter(resources);
        languageTag = resources.getString(R.string.language_tag_bcp47);
        adapter = getStandorteAdapter();
        suggestionList = findViewById(R.id.suggestionListView);
        searchField = findViewById(R.id.constraintEditText);
        positionIcon = findViewById(R.id.positionIcon);
        loadingPositionView = findViewById(R.id.loadingPosition);
        clearButton = findViewById(R.id.clearButton);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        findViewById(R.id.clearButton).setOnClickListener(new ClearClickListener(this));
        WrapContentLayoutManager layoutManager = new WrapContentLayoutManager(context);
        suggestionList.setLayoutManager(layoutManager);
        hideLoading();
        // The transition listener is added only when this layout has a LayoutTransition.
        LayoutTransition transition = getLayoutTransition();
        if (transition != null) {
            transition.addTransitionListener(new LayoutTransitionListener(this));
        }
    }

    @Override
    public void collapseThen(Runnable runnable) {
        // The action is stored before collapsing so that it is in place when collapse finishes.
        this.pendingAction = runnable;
        collapse();
    }

    public void clearSearch() {
        // Only removes focus; the text stays as it is.
        this.searchField.disableFocus();
    }

    /**
     * Null checks mean a second call, or a call before setup, does nothing further.
     */
    public void destroy() {
        if (suggestionPresenter != null) {
            suggestionPresenter.destroy();
        }
        suggestionPresenter = null;
        if (historyRepository != null) {
            historyRepository.destroy();
            historyRepository = null;
        }
    }

    /**
     * Skipped when searchText is null, starts with seven spaces, or the field is null. Otherwise
     * the text is set with the cursor at its end, and the presenter is told only when notify is
     * true, which needs setup to have run.
     */
    private void applyText(EditText searchField, boolean notify) {
        if (searchText != null && !searchText.startsWith("       ") && searchField != null) {
            int length = searchText.length();
            searchField.setText(searchText);
            searchField.setSelection(length);
            if (notify) {
                suggestionPresenter.onSearchTextChanged(searchText);
            }
        }
    }
}
