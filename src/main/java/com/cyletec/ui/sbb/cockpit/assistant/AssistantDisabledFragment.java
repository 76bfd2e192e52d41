/*
 * Inflates the disabled-assistant card and forwards its button click to a presenter owned by the
 * fragment. The click listener is attached in onCreateView, while the presenter gets its view in
 * onViewCreated, which runs right after and before the view can be clicked.
 */
package com.cyletec.ui.sbb.cockpit.assistant;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyletec.ui.R;
import com.cyletec.ui.sbb.cockpit.assistant.presenter.AssistantDisabledPresenter;

/**
 * Card shown while the travel assistant is disabled; its button asks the activity to enable it.
 */
public class AssistantDisabledFragment extends Fragment {

    /**
     * Created together with the fragment instance, so a recreated fragment gets a fresh presenter.
     */
    private final AssistantDisabledPresenter presenter = new AssistantDisabledPresenter();

    public static AssistantDisabledFragment newInstance() {
        return new AssistantDisabledFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assistant_disabled, container, false);
        view.findViewById(R.id.btn_enable_assistant).setOnClickListener(v -> presenter.onEnableButtonClicked());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setView(this);
    }
}
