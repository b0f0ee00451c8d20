/*
 * Builds the news pager: four fragments paired by index with their tab titles and handed to
 * PagerAdapter.
 */
package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;
import java.util.Vector;

/**
 * News screen: a full-screen pager of the four news lists.
 */
public class OptionMenuTestActivity extends FragmentActivity {

	List<Fragment> fragments = new Vector<Fragment>();
	List<String> fragmentTitles = new Vector<String>();

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as must the full-screen flags below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_rosa);

		// The order here is the tab order. Each title is added right after its fragment so the two
		// lists stay paired by index.
		fragments.add(Fragment.instantiate(this, Tifosidelnapoli.class.getName()));
		fragmentTitles.add("ULTIME NOTIZIE");
		fragments.add(Fragment.instantiate(this, Tifosidelnapoli_commenti.class.getName()));
		fragmentTitles.add("PIÙ COMMENTATE");
		fragments.add(Fragment.instantiate(this, News.class.getName()));
		fragmentTitles.add("DAL WEB");
		fragments.add(Fragment.instantiate(this, News_commenti.class.getName()));
		fragmentTitles.add("DAL WEB PIÙ COMMENTATE");

		mPager = (ViewPager) findViewById(R.id.pager);
		// Set only after both lists are complete, since the adapter reads them by index.
		mPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles));
	}
}
