/*
 * Card fragment whose single image opens the Menuseriea activity when tapped. With no container it
 * builds no view and returns null.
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

public class TesseraSerieA extends Fragment {
	RelativeLayout l;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		
		// Recupera il layout dal file di risorsa.
		if (container == null) {
            // Attualmente nessun Fragment da visualizzare.
            return null;
        }
		
		// attachToRoot is false, so the container only supplies layout parameters and the returned
		// view is added later.
		View view = inflater.inflate(R.layout.tessera_seriea,container,false);
		// Trova il widget immagine.
		
		
		ImageView tes_seriea = (ImageView) view.findViewById(R.id.t_seriea);
		// Each tap launches Menuseriea from the host activity with an intent that carries no
		// extras.
		tes_seriea.setOnClickListener(new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		Intent intent = new Intent(getActivity(), Menuseriea.class);
    		startActivity(intent);

    	}
    });	

        
        return view;
		
}
}
