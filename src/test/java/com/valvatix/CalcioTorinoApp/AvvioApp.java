/*
 * Launches the main activity through its full create, start and resume setup, waits until its
 * pager has an adapter, then prints each page title.
 */
package com.valvatix.CalcioTorinoApp;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README), not a test: brings up the stand-in server, launches
 * GalleryTestActivity under Robolectric and prints the tiles the main screen shows once the
 * configuration has loaded.
 */
public class AvvioApp extends AppTestBase {

	@Test
	public void avvia() {
		GalleryTestActivity activity = Robolectric.buildActivity(GalleryTestActivity.class).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Until then getAdapter is null, and the loop below would throw.
		attendi(() -> pager.getAdapter() != null);
		System.out.println("Calcio Torino App - schermata principale:");
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("  " + pager.getAdapter().getPageTitle(i));
		}
	}
}
