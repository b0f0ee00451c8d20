package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The video list. */
public class VideoTest extends AppTestBase {

	static ListView lista(OptionMenuTestActivityVideo activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		attendi(() -> list.getAdapter() != null);
		return list;
	}

	static String testo(View riga, int id) {
		return ((TextView) riga.findViewById(id)).getText().toString();
	}

	@Test
	public void theVideosAreListedNewestFirstAndATapPlaysOne() {
		OptionMenuTestActivityVideo activity = Robolectric.buildActivity(OptionMenuTestActivityVideo.class).setup().get();
		ListView list = lista(activity);
		assertEquals(5, list.getAdapter().getCount());
		View prima = list.getAdapter().getView(0, null, list);
		assertEquals("Copenaghen-Torino, le interviste", testo(prima, android.R.id.text1));
		assertEquals("2015-11-06", testo(prima, android.R.id.text2));
		assertEquals("Gli highlights della quinta giornata", testo(list.getAdapter().getView(4, null, list), android.R.id.text1));
		list.performItemClick(prima, 0, 0);
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.calcioapp.example/video/5.mp4", video.getDataString());
	}

	@Test
	public void anAnswerThatIsNotAListOffersRetry() {
		server.override("/calciomilanapp/richiestavideo.php", "non una lista");
		OptionMenuTestActivityVideo activity = Robolectric.buildActivity(OptionMenuTestActivityVideo.class).setup().get();
		AlertDialog alert = attendiAvviso("Impossibile recuperare i dati, verifica la connessione");
		server.reset();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(5, lista(activity).getAdapter().getCount());
	}
}
