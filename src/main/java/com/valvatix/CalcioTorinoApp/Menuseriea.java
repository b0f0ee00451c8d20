/*
 * Builds a full-screen, title-less screen of three tabs, each running its own activity:
 * Calendario, then Classifica, then Marcatori. Each block takes the activity's one tab host and
 * inflates an image-only indicator view. It then points a tab spec at an intent for the target
 * activity and adds it. The order of the blocks is therefore the order of the tabs, and the first
 * tab added is the one shown at start.
 */
package com.valvatix.CalcioTorinoApp;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

@SuppressWarnings("deprecation")
public class Menuseriea extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // Window features must be requested before any content is added, so this call stays ahead
		 // of the tab host setup below.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(
			     WindowManager.LayoutParams.FLAG_FULLSCREEN,
			     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
	    TabHost tabHost_due = getTabHost();
		TabWidget tabWidget_due = getTabWidget();
		
		Intent intent_due = new Intent(this, Calendario.class);
		// The tag given here is the identifier the tab host uses for this tab.
		TabHost.TabSpec spec_due = tabHost_due.newTabSpec("Calendario");
				
		
	     // The tab widget is passed as parent only for layout parameters, with attach set to
	     // false; addTab is what attaches the indicator.
	     View tabIndicator_due = LayoutInflater.from(this).inflate(R.layout.tab_indicator_due, tabWidget_due, false);
		 ImageView icon_due = (ImageView) tabIndicator_due.findViewById(R.id.icon_due);
		 icon_due.setImageResource(R.drawable.logo_risultati);

		
		spec_due.setIndicator(tabIndicator_due);
		spec_due.setContent(intent_due);
		tabHost_due.addTab(spec_due);
	     		
        TabHost tabHost = getTabHost();
		TabWidget tabWidget = getTabWidget();
		
		Intent intent = new Intent(this, Classifica.class);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("Classifica");
				
		
	     View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false);
		 ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		 icon.setImageResource(R.drawable.podio_piccolo);

		
		spec2.setIndicator(tabIndicator);
		spec2.setContent(intent);
		tabHost.addTab(spec2);
		
		
		
		
		
		 TabHost tabHost_tre = getTabHost();
		 TabWidget tabWidget_tre = getTabWidget();
			
			Intent intent_tre = new Intent(this, Marcatori.class);
			TabHost.TabSpec spec_tre = tabHost_tre.newTabSpec("Marcatori");
					
			
		     View tabIndicator_tre = LayoutInflater.from(this).inflate(R.layout.tab_indicator_tre, tabWidget_tre, false);
			 ImageView icon_tre = (ImageView) tabIndicator_tre.findViewById(R.id.icon_tre);
			 icon_tre.setImageResource(R.drawable.scarpino);

			
			spec_tre.setIndicator(tabIndicator_tre);
			spec_tre.setContent(intent_tre);
			tabHost_tre.addTab(spec_tre);
		  
		
		
		
		
	}
}
