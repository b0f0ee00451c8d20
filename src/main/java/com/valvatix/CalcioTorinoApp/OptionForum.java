/*
 * Builds the two forum pages from their fragment classes, pairs each with a title in the same
 * order, and hands both lists to PagerAdapter. The button leaves for the topic form.
 */
package com.valvatix.CalcioTorinoApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.util.List;
import java.util.Vector;

/**
 * Forum screen: a full-screen pager of the topic list and the users ranking, with the button that
 * opens Compila_Topic. Compila_Topic comes back by starting this screen anew, so it finishes here.
 */
public class OptionForum extends FragmentActivity {

	/**
	 * Index i here and index i in fragmentTitles describe the same page, so every add must stay
	 * paired with its title.
	 */
	List<Fragment> fragments = new Vector<Fragment>();
	List<String> fragmentTitles = new Vector<String>();

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.option_forum);

		// Created by class name with no arguments. The page added first is the one shown when the
		// screen opens.
		fragments.add(Fragment.instantiate(this, Post_commenti.class.getName()));
		fragmentTitles.add("TOPIC");
		fragments.add(Fragment.instantiate(this, ClassificaUtenti.class.getName()));
		fragmentTitles.add("CLASSIFICA UTENTI");

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles));

		Button nuovoTopic = (Button) findViewById(R.id.btn_nuovo_topic);
		nuovoTopic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(OptionForum.this, Compila_Topic.class));
				// Finishing means the old list is not left beneath the form, and the list shown on
				// return comes from a new instance.
				finish();
			}
		});
	}
}
