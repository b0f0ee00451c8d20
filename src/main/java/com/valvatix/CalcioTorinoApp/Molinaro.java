/*
 * Fragment that shows the molinaro layout; the view is inflated unattached because the fragment
 * manager adds the returned view itself.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Molinaro extends Fragment {

	LinearLayout l;
	
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// With no container, no view is created.
			if (container == null) {
	            return null;
	        }
			
			return inflater.inflate(R.layout.molinaro, container, false);


			
			
	}
	
	
	
	}
