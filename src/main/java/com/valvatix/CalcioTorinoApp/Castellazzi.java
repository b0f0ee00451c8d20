/*
 * Fragment that inflates the castellazzi layout and adds no behaviour of its own.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Castellazzi extends Fragment {  
    
	LinearLayout linearLayout;
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
    {
        // A null container means there is no parent to attach to, so no view is built.
        if (container == null) 
        {  
            return null;  
        }  

        return inflater.inflate(R.layout.castellazzi, container, false);  
    } 
      
    
}
