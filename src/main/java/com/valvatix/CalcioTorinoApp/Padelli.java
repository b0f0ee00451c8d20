/*
 * Single-purpose fragment: it inflates its own layout into the pager's container and keeps no
 * state.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Padelli extends Fragment {

	LinearLayout linearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// When there is no container to attach to, no view is built.
		if (container == null)
		{
			return null;
		}

		return inflater.inflate(R.layout.padelli, container, false);
	}
}
