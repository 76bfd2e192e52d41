/*
 * Asks the user why an item is being deleted, offering two choices: a wrong detection or a correct
 * one. onCreateView binds the views, then sets fonts, texts and click handlers. Tapping either
 * choice records its title as the reason and sets isConfirmed; it also shows only that choice's
 * explanation and separator, checks its radio button and enables the delete text. Pressing delete
 * passes isConfirmed and the reason to the registered SbbDeleteFragmentListener and then
 * dismisses; the close button only dismisses.
 */
package com.cyletec.ui.common.view;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyletec.ui.R;
import com.cyletec.ui.common.view.font.FontCache;

public class SbbDeleteFragment extends DialogFragment {

    /**
     * This must be set with setSbbDeleteFragmentListener before delete is pressed, because the
     * click handler calls it without a null check.
     */
    private SbbDeleteFragmentListener mListener;

    private View closeButton;
    private TextView toolbarTitle;
    private TextView popup;
    private TextView titleWrongDetect;
    private TextView textWrongDetect;
    private TextView titleCorrectDetect;
    private TextView textCorrectDetect;
    private View separatedLineCorrectDetect;
    private View separatedLineWrongDetect;
    private TextView deleteButtonText;
    private RadioButton radioButtonCorrectDetect;
    private RadioButton radioButtonWrongDetect;
    private View layoutWrongDetect;
    private View layoutCorrectDetect;

    /**
     * True while the correct-detection choice is selected; false at first and for the
     * wrong-detection choice.
     */
    private boolean isConfirmed;
    /**
     * The displayed title of the selected choice, so it follows the current locale's string. It
     * stays null until a choice is tapped.
     */
    private String reason;

    private void bindViews(View view) {
        toolbarTitle = (TextView) view.findViewById(R.id.toolbarTitle);
        closeButton = view.findViewById(R.id.closeButton);
        popup = (TextView) view.findViewById(R.id.popup_info_text);
        titleWrongDetect = (TextView) view.findViewById(R.id.title_wrong_detect);
        textWrongDetect = (TextView) view.findViewById(R.id.text_wrong_detect);
        titleCorrectDetect = (TextView) view.findViewById(R.id.title_correct_detect);
        textCorrectDetect = (TextView) view.findViewById(R.id.text_correct_detect);
        separatedLineCorrectDetect = view.findViewById(R.id.separated_line_correct_detect);
        separatedLineWrongDetect = view.findViewById(R.id.separated_line_wrong_detect);
        radioButtonCorrectDetect = (RadioButton) view.findViewById(R.id.radioButton_correct_detect);
        radioButtonWrongDetect = (RadioButton) view.findViewById(R.id.radioButton_wrong_detect);
        deleteButtonText = (TextView) view.findViewById(R.id.delete_button_text);
        layoutWrongDetect = view.findViewById(R.id.layout_wrong_detect);
        layoutCorrectDetect = view.findViewById(R.id.layout_correct_detect);
    }

    /**
     * The arguments bundle stays empty; all texts come from fixed string resources.
     */
    public static SbbDeleteFragment newInstance() {
        final Bundle arguments = new Bundle();
        final SbbDeleteFragment fragment = new SbbDeleteFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    private void setupDialogToolbar() {
        toolbarTitle.setText(getString(R.string.axon_timeline_delete_popup_title));
        closeButton.setOnClickListener(v -> dismiss());
    }

    private void setupTypeface(final View fragmentView) {
        final Typeface sbbFont = FontCache.getTypeface(fragmentView.getResources().getString(R.string.sbb_web_light), fragmentView.getContext());

        toolbarTitle.setTypeface(sbbFont);
        popup.setTypeface(sbbFont);
        // Both choice titles use the bold style of the same font.
        titleWrongDetect.setTypeface(sbbFont, Typeface.BOLD);
        textWrongDetect.setTypeface(sbbFont);
        titleCorrectDetect.setTypeface(sbbFont, Typeface.BOLD);
        textCorrectDetect.setTypeface(sbbFont);
        deleteButtonText.setTypeface(sbbFont);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final View layoutView = inflater.inflate(R.layout.fragment_delete, container, false);
        bindViews(layoutView);
        setupTypeface(layoutView);
        setupDialogToolbar();
        setPopupContent();
        setPopupAction();
        setupDeleteButton();
        return layoutView;
    }

    public void setSbbDeleteFragmentListener(final SbbDeleteFragmentListener listener) {
        this.mListener = listener;
    }

    private void setPopupContent() {
        popup.setText(getString(R.string.axon_timeline_delete_popup_text));
        titleWrongDetect.setText(getString(R.string.axon_timeline_delete_popup_title_wrong_detect));
        textWrongDetect.setText(getString(R.string.axon_timeline_delete_popup_text_wrong_detect));
        titleCorrectDetect.setText(getString(R.string.axon_timeline_delete_popup_title_corrent_detect));
        textCorrectDetect.setText(getString(R.string.axon_timeline_delete_popup_text_correct_detect));
    }

    private void setPopupAction() {
        // Both layouts share one handler, which tells them apart by view id.
        layoutWrongDetect.setOnClickListener(view -> onLayoutDetectClick(view));
        layoutCorrectDetect.setOnClickListener(view -> onLayoutDetectClick(view));
    }

    private void enableDeleteButton() {
        // The check makes repeated selections a no-op. The enabled state and the primary colour
        // are applied together the first time a choice is made.
        if (!deleteButtonText.isEnabled()) {
            deleteButtonText.setEnabled(true);
            deleteButtonText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
    }

    /**
     * This mirrors onWrongDetectSelected. Each keeps exactly one radio button checked and only the
     * selected choice's text and separator visible.
     */
    private void onCorrectDetectSelected() {
        isConfirmed = true;
        separatedLineWrongDetect.setVisibility(View.GONE);
        textWrongDetect.setVisibility(View.GONE);
        separatedLineCorrectDetect.setVisibility(View.VISIBLE);
        textCorrectDetect.setVisibility(View.VISIBLE);
        radioButtonWrongDetect.setChecked(false);
        radioButtonCorrectDetect.setChecked(true);
    }

    private void onLayoutDetectClick(final View view) {

        final int id = view.getId();
        if (id == R.id.layout_correct_detect) {
            // The reason is read from the on-screen title, so the host receives localized title
            // text rather than a fixed code.
            reason = titleCorrectDetect.getText().toString();
            onCorrectDetectSelected();
        } else if (id == R.id.layout_wrong_detect) {
            reason = titleWrongDetect.getText().toString();
            onWrongDetectSelected();
        }
        // This runs after either choice, so delete becomes available as soon as one option has
        // been picked.
        enableDeleteButton();
    }

    private void onWrongDetectSelected() {
        isConfirmed = false;
        separatedLineWrongDetect.setVisibility(View.VISIBLE);
        textWrongDetect.setVisibility(View.VISIBLE);
        separatedLineCorrectDetect.setVisibility(View.GONE);
        textCorrectDetect.setVisibility(View.GONE);
        radioButtonWrongDetect.setChecked(true);
        radioButtonCorrectDetect.setChecked(false);
    }

    private void setupDeleteButton() {
        deleteButtonText.setOnClickListener(view -> {
            // The listener is notified first, and the dialog is dismissed afterwards.
            mListener.onDeleteButtonClicked(isConfirmed, reason);
            dismiss();
        });
    }

    /**
     * In onDeleteButtonClicked, confirmed is true for the correct-detection choice and reason is
     * that choice's title text.
     */
    public interface SbbDeleteFragmentListener {

        void onDeleteButtonClicked(final boolean confirmed, final String reason);

        void onCloseButtonClicked();

    }
}
