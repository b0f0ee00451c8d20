/*
 * Shows a tile with one image; a tap opens OptionMenuTestActivity and then finishes the host
 * activity. With no container it returns null and sets no listener.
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

public class TesseraNews extends Fragment{
	
	RelativeLayout l;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	        View v;
	       
	    	if (container == null) {
	            return null;
	        }else{
	        	
	           v= inflater.inflate(R.layout.tessera_news, container, false);
	         
	           ImageView tes_news = (ImageView)v.findViewById(R.id.t_news);
	           tes_news.setOnClickListener(new View.OnClickListener(){
	     			
	     			  @Override
	     			  public void onClick(View v) {
	     				  	//evento per l'immagine t_news in modo da far partire l'activity OptionMenuTestActivity
	     				   Intent intent = new Intent(getActivity(), OptionMenuTestActivity.class);
	     				   startActivity(intent);
	     				   // Finishing the host here means Back from OptionMenuTestActivity does
	     				   // not return to this tile. getActivity() must still be non-null at tap
	     				   // time.
	     				   getActivity().finish();
	     				
	     			  }
	     			});
	        }
	        
	        return v;
	}

}
