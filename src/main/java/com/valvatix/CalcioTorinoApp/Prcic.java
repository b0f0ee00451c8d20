/*
 * Supplies one page of the Rosa pager by inflating the prcic layout. attachToRoot is false, so the
 * fragment manager adds the view to the container. There is no state or listener.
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
public class Prcic extends Fragment{
LinearLayout l;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	        View v;
	       
	    	if (container == null) {
	            return null;
	        }else{
	        	
	           v= inflater.inflate(R.layout.prcic, container, false);
	        }
	        
	        return v;
	}

}
