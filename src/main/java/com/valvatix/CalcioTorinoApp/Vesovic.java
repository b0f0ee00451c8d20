package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Static fragment that only inflates the vesovic layout. It returns no view when there is no
 * container to attach it to.
 */
public class Vesovic extends Fragment {

	LinearLayout l;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,  Bundle savedStateInstance){
        
        if (container == null) {
            // Currently in a layout without a container, so no reason to create our view.
            return null;
        }
        else {
        
        return inflater.inflate(R.layout.vesovic, container, false);
		
        }
    }
}
