/*
 * Fragment whose view is the farnerud layout, inflated without attaching it to the container; it
 * returns no view when it is given no container.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Farnerud extends Fragment 
{
	LinearLayout l;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) 
		{
			return null;
		}
		return inflater.inflate(R.layout.farnerud, container,false);
	}

}
