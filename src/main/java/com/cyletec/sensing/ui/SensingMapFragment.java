/*
 * A fragment whose view is a bare LinearLayout built from the container's context, with no
 * inflated layout or map content.
 */
package com.cyletec.sensing.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SensingMapFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {

		return new LinearLayout(container.getContext());
	}
}
