/*
 * Fragment that shows the fixed layout R.layout.elkaddouri, built the same way as the other
 * single-layout player fragments, with no logic beyond inflating it.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Elkaddouri extends Fragment{
	LinearLayout l;
	@Override public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }       
    // Passing false uses the container only for layout parameters and leaves attaching the view to
    // the fragment system.
    return inflater.inflate( R.layout.elkaddouri, container, false);}
}
