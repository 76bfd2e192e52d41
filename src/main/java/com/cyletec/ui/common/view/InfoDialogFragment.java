/*
 * Shows an informational dialog with a title, an HTML-formatted body, and either a plain OK text
 * or a labelled action button. The static factories store the content in the fragment arguments,
 * either as string resource ids or as literal strings. onCreateView inflates the layout, binds the
 * views, applies the font and only then reads those arguments, because the arguments are written
 * into the bound views. A host can register a listener to hear about action button presses.
 */
package com.cyletec.ui.common.view;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyletec.ui.R;
import com.cyletec.ui.common.view.font.FontCache;

public class InfoDialogFragment extends DialogFragment {

    private static final String TAG = "InfoDialogFragment";
    /**
     * Argument keys are prefixed with the class's canonical name to keep them distinct from keys
     * used by other classes.
     */
    private static final String ARG_TITLE = InfoDialogFragment.class.getCanonicalName() + ".ARG_TITLE";
    private static final String ARG_TEXT = InfoDialogFragment.class.getCanonicalName() + ".ARG_TEXT";
    private static final String ARG_ACTION_BUTTON_TEXT = InfoDialogFragment.class.getCanonicalName() + ".ARG_ACTION_BUTTON_TEXT";
    /**
     * The _STRING keys hold literal text and are read only when the matching resource-id key is
     * absent.
     */
    private static final String ARG_TITLE_STRING = InfoDialogFragment.class.getCanonicalName() + ".ARG_TITLE_STRING";
    private static final String ARG_TEXT_STRING = InfoDialogFragment.class.getCanonicalName() + ".ARG_TEXT_STRING";

    private TextView toolbarTitle;
    private View closeButton;
    private TextView content;
    private Button actionButton;
    private TextView actionOK;
    /**
     * This listener is held only in this field and not in the arguments, so a fragment recreated
     * by the system needs it registered again.
     */
    private OnActionButtonClickedListener mListener;

    public interface OnActionButtonClickedListener {
        void onActionButtonClicked();
    }

    private void bindViews(View view) {
        toolbarTitle = (TextView) view.findViewById(R.id.toolbarTitle);
        toolbarTitle.setSelected(true);
        closeButton = view.findViewById(R.id.closeButton);
        content = (TextView) view.findViewById(R.id.popup_info_text);
        actionButton = (Button) view.findViewById(R.id.popup_action_button);
        actionOK = (TextView) view.findViewById(R.id.ok_button_text);
        // The OK text is the default dismiss control; it is hidden when an action button label is
        // supplied.
        actionOK.setOnClickListener(v -> dismiss());
    }

    /**
     * Both values are string resource ids that are resolved later in setValuesFromArguments. No
     * action label is stored, so the OK text stays the only action.
     */
    public static InfoDialogFragment newInstance(final int dialogTitle, final int dialogText) {
        final Bundle arguments = new Bundle();
        final InfoDialogFragment fragment = new InfoDialogFragment();
        arguments.putInt(ARG_TEXT, dialogText);
        arguments.putInt(ARG_TITLE, dialogTitle);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static InfoDialogFragment newInstance(final int dialogTitle, final int dialogText, final int actionButtonText) {
        final Bundle arguments = new Bundle();
        final InfoDialogFragment fragment = new InfoDialogFragment();
        arguments.putInt(ARG_TEXT, dialogText);
        arguments.putInt(ARG_TITLE, dialogTitle);
        arguments.putInt(ARG_ACTION_BUTTON_TEXT, actionButtonText);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The body may contain HTML markup, since it is rendered through Html.fromHtml. The action
     * label is still a resource id.
     */
    public static InfoDialogFragment newInstance(final String title, final String text, final int actionButtonText) {
        final Bundle arguments = new Bundle();
        final InfoDialogFragment fragment = new InfoDialogFragment();
        arguments.putString(ARG_TEXT_STRING, text);
        arguments.putString(ARG_TITLE_STRING, title);
        arguments.putInt(ARG_ACTION_BUTTON_TEXT, actionButtonText);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void setValuesFromArguments() {
        final Bundle arguments = getArguments();
        // Without arguments, the views keep the defaults from the layout.
        if (arguments == null) return;

        // -1 marks an absent resource id. For example, a fragment built from strings has no
        // ARG_TITLE, so the literal title is used, falling back to an empty string.
        final int dialogTitleTextId = arguments.getInt(ARG_TITLE, -1);
        final String dialogTitle = dialogTitleTextId > -1 ? getString(dialogTitleTextId) : arguments.getString(ARG_TITLE_STRING, "");
        setupDialogToolbar(dialogTitle);

        final int dialogTextId = arguments.getInt(ARG_TEXT, -1);
        final String dialogText = dialogTextId > -1 ? getString(dialogTextId) : arguments.getString(ARG_TEXT_STRING, "");
        // The body is parsed as HTML, so tags such as <b> are rendered and a literal '<' in the
        // text must be escaped.
        content.setText(Html.fromHtml(dialogText));

        final int dialogActionButtonTextId = arguments.getInt(ARG_ACTION_BUTTON_TEXT, -1);
        // The second and third factories store an action label; the first does not, which leaves
        // the OK text as the only button.
        if (dialogActionButtonTextId > -1) {
            actionButton.setText(dialogActionButtonTextId);
            actionButton.setVisibility(View.VISIBLE);
            actionOK.setVisibility(View.GONE);

            // The dialog is dismissed before the listener runs; without a registered listener
            // the button only dismisses the dialog.
            actionButton.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) mListener.onActionButtonClicked();
            });
        }
    }

    private void setupDialogToolbar(final String title) {
        toolbarTitle.setText(title);
        closeButton.setOnClickListener(v -> dismiss());
    }

    private void setupTypeface(final View fragmentView) {
        // The font name comes from a string resource, and the Typeface is obtained through
        // FontCache.
        final Typeface sbbFont = FontCache.getTypeface(fragmentView.getResources().getString(R.string.sbb_web_light), fragmentView.getContext());
        toolbarTitle.setTypeface(sbbFont);
        content.setTypeface(sbbFont);
        actionButton.setTypeface(sbbFont);
        actionOK.setTypeface(sbbFont);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs before the
        // layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final View layoutView = inflater.inflate(R.layout.fragment_info, container, false);
        bindViews(layoutView);
        setupTypeface(layoutView);
        // Arguments are applied last because they write into the views bound above.
        setValuesFromArguments();

        return layoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * This replaces any earlier listener. It can be called before or after showing, because the
     * click handler reads the field only when the button is clicked.
     */
    public void registerActionCallback(final OnActionButtonClickedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // The dialog is silently not shown when it can't be shown in the current state
        }

    }
}
