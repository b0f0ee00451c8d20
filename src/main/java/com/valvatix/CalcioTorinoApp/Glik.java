/*
 * Fragment whose onCreateView inflates R.layout.glik into the given container without attaching
 * it, and returns null instead when there is no container, so no view is made.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Glik extends Fragment {

	LinearLayout l;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (container == null) {
			// Nessun contenitore: nessuna vista da mostrare
			return null;
		}

		//Crea il LinearLayout
		return inflater.inflate(R.layout.glik, container, false);
	}
	

}
