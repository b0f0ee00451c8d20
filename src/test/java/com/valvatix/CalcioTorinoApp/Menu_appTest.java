/*
 * Robolectric tests for the notification settings screen, which reads whether this device is
 * excluded from notifications and lets a toggle change it. A registration id is saved in shared
 * preferences before each test. server.escludi(ID) reports the value stored for that id, and the
 * tests read null as nothing having been sent.
 */
package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The notification settings. */
public class Menu_appTest extends AppTestBase {

	private static final String ID = "id-dispositivo";

	/**
	 * Runs before each test so the screen finds a registration id under regId in the
	 * com.google.android.gcm preferences; the same ID is then used to query the server.
	 */
	@Before
	public void salvaId() {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
				.putString("regId", ID).commit();
	}

	private static ToggleButton apri() {
		Menu_app menu = Robolectric.buildActivity(Menu_app.class).setup().get();
		ToggleButton toggle = (ToggleButton) menu.findViewById(R.id.toggleButton2);
		// The toggle and its label become visible only after the state has loaded, so apri returns
		// a toggle whose checked state is meaningful.
		attendi(() -> toggle.getVisibility() == View.VISIBLE && menu.findViewById(R.id.testo_menu).getVisibility() == View.VISIBLE);
		return toggle;
	}

	@Test
	public void aDeviceNotExcludedOpensWithNotificationsOn() {
		assertTrue(apri().isChecked());
	}

	@Test
	public void theToggleStoresTheExclusionAndReopeningShowsIt() {
		// Turning notifications off stores 1 for the device, and reopening shows the toggle off.
		// Turning them back on stores 0.
		apri().performClick();
		attendi(() -> Integer.valueOf(1).equals(server.escludi(ID)));
		ToggleButton riaperto = apri();
		assertFalse(riaperto.isChecked());
		riaperto.performClick();
		attendi(() -> Integer.valueOf(0).equals(server.escludi(ID)));
		assertTrue(apri().isChecked());
	}

	@Test
	public void anUnreadableStateIsReportedAndChangesNothing() {
		server.override("/calciomilanapp/richiestaescludi.php", "non json");
		Menu_app menu = Robolectric.buildActivity(Menu_app.class).setup().get();
		attendiAvviso("Impossibile recuperare i dati, verifica la connessione");
		// An unreadable state leaves the toggle invisible and stores nothing.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.toggleButton2).getVisibility());
		assertNull(server.escludi(ID));
	}

	@Test
	public void withoutNetworkTheScreenWarnsAndSendsNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ToggleButton toggle = (ToggleButton) Robolectric.buildActivity(Menu_app.class).setup().get().findViewById(R.id.toggleButton2);
		attendiAvviso("Nessuna connessione internet presente");
		toggle.performClick();
		toggle.performClick();
		// After two clicks without a network the shown dialogs must reach three, and still nothing
		// reaches the server.
		attendi(() -> ShadowDialog.getShownDialogs().size() == 3);
		assertNull(server.escludi(ID));
	}
}
