/*
 * Fragment that shows the moretti layout, inflated unattached so the fragment manager can add the
 * returned view itself.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Moretti extends Fragment {

	LinearLayout l;
	
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// No container means no view is built.
			if (container == null) {
	            return null;
	        }
			
			return inflater.inflate(R.layout.moretti, container, false);
		
			
	}
	
	
	
	}
