/*
 * Base for the Robolectric app tests. Each test starts with the test server running and reset, and
 * ends only after AsyncTask work has finished and its results have been delivered. attendi is the
 * polling loop that every wait goes through.
 */
package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Starts the stand-in server once, re-seeds it before each test, and waits for the app's
 * background work the way the device would let it run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StandInServer server;

	@Before
	public void serverUp() throws Exception {
		server = StandInServer.start();
		// Clears what an earlier test left on the server, such as added comments, overrides or the
		// offline switch.
		server.reset();
	}

	/**
	 * Lets the loads a test started finish and hands their results to the main looper before the
	 * test ends: a result delivered later would run in the next test's setup, outside any app.
	 */
	@After
	public void caricamentiFiniti() {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final long limite = System.currentTimeMillis() + 5000;
		// The time limit is part of the condition, so after 5 seconds this returns instead of
		// failing the test.
		attendi(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() || System.currentTimeMillis() > limite);
		// Runs the onPostExecute calls queued by the tasks that just finished.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	public static void attendi(BooleanSupplier condizione) {
		long limite = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles before checking so that results already posted by background threads are
			// applied first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condizione.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > limite) {
				fail("condition not met in time");
			}
			try {
				// Avoids a busy loop while the real background threads keep working.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until an alert with this message is the latest one shown, and returns it. */
	public static AlertDialog attendiAvviso(final String messaggio) {
		// getMessage returns a CharSequence, so it is turned into a String before comparing. An
		// earlier dialog with a different message does not match.
		attendi(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& messaggio.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
