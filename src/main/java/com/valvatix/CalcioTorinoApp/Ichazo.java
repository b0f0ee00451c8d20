/*
 * Fragment that inflates the ichazo layout into its container and returns that view, so the
 * hosting activity can show it.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Ichazo extends Fragment{
	
	  LinearLayout layout;
	  
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {

	    // With no parent container the fragment has nowhere to be shown, so it returns null and
	    // creates no view.
	    if (container == null) {
	      return null;
	    }
		// attachToRoot is false because the fragment manager adds the view itself.
		return inflater.inflate(
	        R.layout.ichazo, container, false);    
	  }
	  

}
