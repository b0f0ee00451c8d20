package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Push registration and push messages. */
public class PushTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	private void consegna(Intent intent) {
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void messaggio(String testo, String tipologia) {
		consegna(new Intent(GCMRegistrar.INTENT_FROM_GCM_MESSAGE).putExtra("price", testo).putExtra("tipologia", tipologia));
	}

	private Notification notifica(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private String apre(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void aFirstStartRegistersTheDeviceOnTheServer() {
		GalleryTestActivityTest.avvia();
		consegna(shadowOf(app).getNextStartedService());
		String id = GCMRegistrar.getRegistrationId(app);
		assertFalse(id.isEmpty());
		assertTrue(server.isRegistered(id));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void aStoredIdNotYetOnTheServerIsRegisteredInTheBackground() {
		app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "id-salvato").commit();
		GalleryTestActivityTest.avvia();
		attendi(() -> server.isRegistered("id-salvato") && GCMRegistrar.isRegisteredOnServer(app));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aNewsMessageNotifiesAndShowsTheToast() {
		GCMIntentService.numero_notifiche_non_lette_news = 0;
		GalleryTestActivityTest.avvia();
		messaggio("Gol di Belotti", "news");
		assertEquals(1, notifica(0).number);
		assertEquals(OptionMenuTestActivity.class.getName(), apre(notifica(0)));
		assertEquals("New Message: Gol di Belotti", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void eachTypeCountsItsOwnMessagesAndOpensItsScreen() {
		GCMIntentService.numero_notifiche_non_lette_news = 0;
		GCMIntentService.numero_notifiche_non_lette_topic = 0;
		messaggio("Prima", "news");
		messaggio("Seconda", "news");
		messaggio("Nuovo topic", "topic");
		assertEquals(2, notifica(0).number);
		assertEquals(0, notifica(0).defaults & Notification.DEFAULT_SOUND);
		assertEquals(1, notifica(1).number);
		assertEquals(OptionForum.class.getName(), apre(notifica(1)));
	}
}
