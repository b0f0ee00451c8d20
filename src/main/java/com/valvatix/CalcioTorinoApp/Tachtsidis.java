/*
 * Supplies a fixed view by inflating the tachtsidis layout with attachToRoot false. The fragment
 * manager adds the view to the container. There is no state or listener.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One squad page. It returns null without a container.
 */
public class Tachtsidis extends Fragment{
LinearLayout l;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	        View v;
	       
	    	if (container == null) {
	            return null;
	        }else{
	        	
	           v= inflater.inflate(R.layout.tachtsidis, container, false);
	        }
	        
	        return v;
	}

}
