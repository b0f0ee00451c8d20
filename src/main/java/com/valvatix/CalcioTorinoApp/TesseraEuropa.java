/*
 * Shows a tile with one image; a tap starts EuropaL. Unlike the forum and news tiles, it leaves
 * the host activity open, so Back from EuropaL returns to it. With no container it returns null
 * and sets no listener.
 */
package com.valvatix.CalcioTorinoApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TesseraEuropa extends Fragment {
	
	RelativeLayout l;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	        View v;
	       
	    	if (container == null) {
	            return null;
	        }else{
	        	
	           v= inflater.inflate(R.layout.tessera_europa, container, false);
	         
	           ImageView tes_europa = (ImageView)v.findViewById(R.id.t_europa);
	           // The listener reads getActivity() at tap time, so the fragment must still be
	           // attached when the image is tapped.
	           tes_europa.setOnClickListener(new View.OnClickListener(){
	     			
	     			  @Override
	     			  public void onClick(View v) {
	     				  	
	     				  //evento per l'immagine t_europa in modo da far partire l'activity EuropaL
	     				   Intent intent = new Intent(getActivity(), EuropaL.class);
	     				   startActivity(intent);
	     			  }
	     			});
	        }
	        
	        return v;
	}
	
	
}
