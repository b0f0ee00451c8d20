/*
 * Robolectric tests for the main screen, whose tiles are pages of a ViewPager built from a
 * configuration the server sends. avvia waits for the pager adapter that appears once the
 * configuration has loaded, and titoli reads the page titles. tocca turns to a page, clicks the
 * tile view on it and returns the Intent it started. The tests cover tile order and targets, tiles
 * switched by their stato values, short configurations, closing during the load, the retry and
 * exit alert, and the buttons and settings menu item.
 */
package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tiles and buttons. */
public class GalleryTestActivityTest extends AppTestBase {

	static GalleryTestActivity avvia() {
		GalleryTestActivity activity = Robolectric.buildActivity(GalleryTestActivity.class).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The adapter is set only after the configuration has loaded, so its presence marks the
		// end of the load.
		attendi(() -> pager.getAdapter() != null);
		return activity;
	}

	static List<String> titoli(GalleryTestActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		List<String> titoli = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titoli.add(pager.getAdapter().getPageTitle(i).toString());
		}
		return titoli;
	}

	/** Turns the pager to that tile and taps it; returns the screen it started. */
	static Intent tocca(GalleryTestActivity activity, int pagina, int tessera) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(pagina);
		// The tile's view exists only once the pager has built that page, so the click waits for
		// it to appear after setCurrentItem.
		attendi(() -> activity.findViewById(tessera) != null);
		activity.findViewById(tessera).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theConfigurationGivesTheTilesInOrder() {
		GalleryTestActivity activity = avvia();
		assertEquals(Arrays.asList("NOTIZIE", "FORUM", "LA ROSA", "SERIE A", "VIDEO", "EUROPA LEAGUE"), titoli(activity));
		assertEquals(OptionMenuTestActivity.class.getName(), tocca(activity, 0, R.id.t_news).getComponent().getClassName());
	}

	@Test
	public void eachTileOpensItsScreen() {
		GalleryTestActivity activity = avvia();
		assertEquals(OptionForum.class.getName(), tocca(activity, 1, R.id.t_forum).getComponent().getClassName());
		assertEquals(Rosa.class.getName(), tocca(activity, 2, R.id.t_rosa).getComponent().getClassName());
		assertEquals(Menuseriea.class.getName(), tocca(activity, 3, R.id.t_seriea).getComponent().getClassName());
		assertEquals(OptionMenuTestActivityVideo.class.getName(), tocca(activity, 4, R.id.t_video).getComponent().getClassName());
		assertEquals(EuropaL.class.getName(), tocca(activity, 5, R.id.t_europa).getComponent().getClassName());
	}

	@Test
	public void optionalTilesShowOnlyWhenTheirStateIsOne() {
		// With rosa and europal at 0, those two tiles are dropped while news, forum, Serie A and
		// video stay.
		server.setStato("rosa", "0");
		server.setStato("europal", "0");
		assertEquals(Arrays.asList("NOTIZIE", "FORUM", "SERIE A", "VIDEO"), titoli(avvia()));
		server.setStato("rosa", "1");
		// Turning champions to 1 adds no tile here: only LA ROSA comes back, and no cup tile shows
		// while europal stays at 0.
		server.setStato("champions", "1");
		assertEquals(Arrays.asList("NOTIZIE", "FORUM", "LA ROSA", "SERIE A", "VIDEO"), titoli(avvia()));
	}

	@Test
	public void aShortOrIncompleteConfigurationLeavesItsMissingTilesOut() {
		// A configuration naming only rosa still shows news, forum, Serie A and video, so those
		// tiles do not depend on entries being present.
		server.override("/calciomilanapp/richiestaconfigurazione.php", "[{\"servizio\":\"rosa\",\"stato\":\"1\"}]");
		assertEquals(Arrays.asList("NOTIZIE", "FORUM", "LA ROSA", "SERIE A", "VIDEO"), titoli(avvia()));
		// Here rosa is absent and champions is 1, yet neither tile appears, so a missing rosa
		// entry counts as off.
		server.override("/calciomilanapp/richiestaconfigurazione.php", "[{\"servizio\":\"champions\",\"stato\":\"1\"},"
				+ "{\"servizio\":\"news\",\"stato\":\"1\"},{\"servizio\":\"forum\",\"stato\":\"1\"}]");
		assertEquals(Arrays.asList("NOTIZIE", "FORUM", "SERIE A", "VIDEO"), titoli(avvia()));
	}

	@Test
	public void closingTheScreenWhileTheConfigurationLoadsStopsTheLoad() {
		ActivityController<GalleryTestActivity> c;
		// Holding the stand-in server keeps the configuration waiting.
		synchronized (server) {
			c = Robolectric.buildActivity(GalleryTestActivity.class).setup();
			Dialog pdia = ShadowDialog.getLatestDialog();
			// The activity is torn down while the request is still held, and its progress dialog
			// must be dismissed with it.
			c.pause().stop().destroy();
			assertFalse(pdia.isShowing());
		}
		// Once the lock is released the load runs to completion, but its result must not build the
		// pager of the destroyed activity.
		attendi(() -> ((AsyncTask<?, ?, ?>) c.get().config).getStatus() == AsyncTask.Status.FINISHED);
		assertNull(((ViewPager) c.get().findViewById(R.id.pager)).getAdapter());
	}

	@Test
	public void aFailedLoadOffersRetryAndExit() {
		server.setOffline(true);
		GalleryTestActivity activity = Robolectric.buildActivity(GalleryTestActivity.class).setup().get();
		AlertDialog alert = attendiAvviso("Impossibile recuperare i dati, verifica la connessione");
		// The server comes back online before the positive button is pressed, so the retry loads
		// all six tiles.
		server.setOffline(false);
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		attendi(() -> pager.getAdapter() != null);
		assertEquals(6, pager.getAdapter().getCount());
	}

	@Test
	public void exitAfterAFailedLoadClosesTheApp() {
		server.setOffline(true);
		GalleryTestActivity activity = Robolectric.buildActivity(GalleryTestActivity.class).setup().get();
		// The negative button ends the app, which the test sees as the activity finishing.
		attendiAvviso("Impossibile recuperare i dati, verifica la connessione")
				.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		attendi(() -> activity.isFinishing());
	}

	@Test
	public void theButtonsOpenFacebookTheStoreAndTheSettings() {
		GalleryTestActivity activity = avvia();
		// BtnLink opens an ACTION_VIEW intent for the page address, btn_vota opens the store entry
		// for this package, and imp opens the settings screen.
		activity.findViewById(R.id.BtnLink).performClick();
		Intent facebook = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("https://www.facebook.com/pages/Calcio-Torino-App/0000000000", facebook.getDataString());

		activity.findViewById(R.id.btn_vota).performClick();
		assertEquals("market://details?id=com.valvatix.CalcioTorinoApp", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.imp).performClick();
		assertEquals(Menu_app.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSettingsMenuItemNeedsANetwork() {
		GalleryTestActivity activity = avvia();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem impostazioni = menu.getItem(0);
		assertEquals("Impostazioni", impostazioni.getTitle().toString());
		((RoboMenuItem) impostazioni).click();
		assertEquals(Menu_app.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same menu item shows a warning instead of starting the
		// settings screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		((RoboMenuItem) impostazioni).click();
		attendiAvviso("Nessuna connessione internet presente");
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
