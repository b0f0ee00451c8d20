/*
 * Shows a tile with one image; a tap opens OptionForum and then finishes the host activity. With
 * no container it returns null and sets no listener.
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

public class TesseraForum extends Fragment {
	
	RelativeLayout l;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	        View v;
	       
	    	if (container == null) {
	            return null;
	        }else{
	        	
	           v= inflater.inflate(R.layout.tessera_forum, container, false);
	         
	           ImageView tes_forum = (ImageView)v.findViewById(R.id.t_forum);
	           tes_forum.setOnClickListener(new View.OnClickListener(){
	     			
	     			  @Override
	     			  public void onClick(View v) {
	     				  Intent intent = new Intent(getActivity(), OptionForum.class);
	     				   startActivity(intent);
	     				  
	     				  // Finishing after startActivity removes the host from the back stack, so
	     				  // Back from OptionForum does not return to this tile.
	     				  getActivity().finish();
	     			  }
	     			});
	        }
	        
	        return v;
	}
}
