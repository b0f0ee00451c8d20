/*
 * Full-screen activity that pages through the squad. onCreate builds two parallel lists, one
 * Fragment per player and a title at the same index, then passes both to PagerAdapter with the
 * support fragment manager and sets that adapter on the ViewPager. The order of the add calls is
 * the page order, so a new player needs its fragment and title added together to keep the indices
 * aligned. Every fragment is made by class name with Fragment.instantiate, which needs a public
 * no-argument constructor in each class.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;
import java.util.Vector;

public class Rosa extends FragmentActivity {

	/**
	 * Kept the same length as fragmentTitles: entry i of each describes the same page.
	 */
	List<Fragment> fragments = new Vector<Fragment>();
	List<String> fragmentTitles = new Vector<String>();
	
	private PagerAdapter mPagerAdapter;
	private ViewPager mPager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Must come before setContentView; requesting a window feature after the content is set
		// throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hides the status bar for the whole activity.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.main_rosa);
       

        // All 26 fragments are created up front here, not as pages are reached. Each instantiate
        // call runs the class's no-argument constructor.
        fragments.add(Fragment.instantiate(this, Padelli.class.getName()));
        // This title string sits at the same index as the fragment added just above it.
        fragmentTitles.add("DANIELE PADELLI");
        
        fragments.add(Fragment.instantiate(this, Castellazzi.class.getName()));
        fragmentTitles.add("LUCA CASTELLAZZI");
        
        fragments.add(Fragment.instantiate(this, Ichazo.class.getName()));
        fragmentTitles.add("SALVADOR ICHAZO");
        
        fragments.add(Fragment.instantiate(this, Avelar.class.getName()));
        fragmentTitles.add("DANILO AVELAR");
        
        fragments.add(Fragment.instantiate(this, Zappacosta.class.getName()));
        fragmentTitles.add("DAVIDE ZAPPACOSTA");
        
        fragments.add(Fragment.instantiate(this, Molinaro.class.getName()));
        fragmentTitles.add("CRISTIAN MOLINARO");
        
        fragments.add(Fragment.instantiate(this, Bovo.class.getName()));
        fragmentTitles.add("CESARE BOVO");
        
        fragments.add(Fragment.instantiate(this, Jansson.class.getName()));
        fragmentTitles.add("PONTUS JANSSON");
        
        fragments.add(Fragment.instantiate(this, Maksimovic.class.getName()));
        fragmentTitles.add("NIKOLA MAKSIMOVIC");
        
        fragments.add(Fragment.instantiate(this, Gaston.class.getName()));
        fragmentTitles.add("SILVA GASTON");
        
        fragments.add(Fragment.instantiate(this, Moretti.class.getName()));
        fragmentTitles.add("EMILIANO MORETTI");
        
        fragments.add(Fragment.instantiate(this, Glik.class.getName()));
        fragmentTitles.add("KAMIL GLIK");
        
        fragments.add(Fragment.instantiate(this, Peres.class.getName()));
        fragmentTitles.add("BRUNO PERES");
        
        fragments.add(Fragment.instantiate(this, Obi.class.getName()));
        fragmentTitles.add("JOEL CHUKWUMA OBI");
        
        fragments.add(Fragment.instantiate(this, Acquah.class.getName()));
        fragmentTitles.add("AFRIYIE ACQUAH");
        
        fragments.add(Fragment.instantiate(this, Baselli.class.getName()));
        fragmentTitles.add("DANIELE BASELLI");
        
        fragments.add(Fragment.instantiate(this, Prcic.class.getName()));
        fragmentTitles.add("SANJIN PRCIC");
        
        fragments.add(Fragment.instantiate(this, Farnerud.class.getName()));
        fragmentTitles.add("ALEXANDER FARNERUD");
        
        fragments.add(Fragment.instantiate(this, Gazzi.class.getName()));
        fragmentTitles.add("ALESSANDRO GAZZI");
        
        fragments.add(Fragment.instantiate(this, Vives.class.getName()));
        fragmentTitles.add("GIUSEPPE VIVES");
        
        fragments.add(Fragment.instantiate(this, Benassi.class.getName()));
        fragmentTitles.add("MARCO BENASSI");
        
        fragments.add(Fragment.instantiate(this, Lopez.class.getName()));
        fragmentTitles.add("MAXI LOPEZ");
        
        fragments.add(Fragment.instantiate(this, Martinez.class.getName()));
        fragmentTitles.add("JOSEF ALEXANDER MARTINEZ");
        
        fragments.add(Fragment.instantiate(this, Belotti.class.getName()));
        fragmentTitles.add("ANDREA BELOTTI");
        
        fragments.add(Fragment.instantiate(this, Amauri.class.getName()));
        fragmentTitles.add("OLIVEIRA AMAURI");
        
        fragments.add(Fragment.instantiate(this, Quagliarella.class.getName()));
        fragmentTitles.add("FABIO QUAGLIARELLA");
        
        // la barra dei titoli può essere un PagerTabStrip o un PagerTitleStrip
        View pagerStrip = findViewById(R.id.pagerTabStrip);
        // PagerTabStrip extends PagerTitleStrip, so the tab check must come first, or a tab strip
        // would get only the text styling. If the view is neither type, or is missing, no styling
        // is applied and nothing fails.
        if(pagerStrip instanceof PagerTabStrip) {
            PagerTabStrip pagerTabStrip = (PagerTabStrip) pagerStrip;
            pagerTabStrip.setDrawFullUnderline(true);
            // Draws an underline across the full width and colours the indicator of the selected
            // tab.
            pagerTabStrip.setTabIndicatorColorResource(R.color.azzurro_barra_menu);
        } else if(pagerStrip instanceof PagerTitleStrip) {
            PagerTitleStrip pagerTitleStrip = (PagerTitleStrip) pagerStrip;
            // A plain title strip only gets white text, with no indicator.
            pagerTitleStrip.setTextColor(getResources().getColor(android.R.color.white));
        }

        // super.getSupportFragmentManager is the same manager as this activity's own; PagerAdapter
        // receives both lists.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments, fragmentTitles);
        mPager = (ViewPager)super.findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        
        // Opens on index 0, the first fragment added, Padelli.
        mPager.setCurrentItem(0);
        
       
    }
}
