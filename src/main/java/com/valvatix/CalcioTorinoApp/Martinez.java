/*
 * Fragment that shows the martinez layout inside its container, or no view when it has none.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Martinez extends Fragment
{

	LinearLayout l;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		if (container == null) {
	        // Without a container the view would never be displayed.
	        return null;
	    }
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.martinez,
				container, false);
	}
}
