/*
 * Robolectric tests for the news article screen, which gets its article through Intent extras
 * built by notizia. The first test checks the shown texts, the image, the share chooser, the
 * comments link and the comment count reloaded on resume; the second checks the screen with no
 * network.
 */
package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The news article screen. */
public class LeggiNotiziaTest extends AppTestBase {

	/**
	 * Extras for one article; commenti becomes numero_commenti, the count shown before any reload.
	 */
	static Intent notizia(int commenti) {
		return new Intent().putExtra("Titolo", "Helsinki espugnata, Europa in discesa").putExtra("Sottotitolo", "Due gol nel primo tempo")
				.putExtra("Testo", "Prestazione autorevole in Finlandia.").putExtra("Id", "3").putExtra("Img", "img/notizia3.png")
				.putExtra("Link", "http://feeds.torinogranata.it/articolo/3").putExtra("numero_commenti", commenti);
	}

	static String testo(LeggiNotizia a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theArticleShowsItsNewsAndSharesAndOpensTheComments() {
		ActivityController<LeggiNotizia> c = Robolectric.buildActivity(LeggiNotizia.class, notizia(3)).setup();
		LeggiNotizia a = c.get();
		ImageView foto = (ImageView) a.findViewById(R.id.icon);
		// The image and the comments click listener are set only after loading, so together they
		// mark the screen as ready.
		attendi(() -> foto.getDrawable() != null && a.findViewById(R.id.btn_commenti).hasOnClickListeners());
		assertEquals("Helsinki espugnata, Europa in discesa", testo(a, R.id.StampaTitolo));
		assertEquals("Due gol nel primo tempo", testo(a, R.id.StampaSottotitolo));
		assertEquals("Prestazione autorevole in Finlandia.", testo(a, R.id.message_view));
		// The image tag holds the full address, built from the relative Img extra.
		assertEquals("http://www.newsserver.example/img/notizia3.png", foto.getTag());
		assertEquals("3", testo(a, R.id.numero_commenti_stampa));

		a.findViewById(R.id.cond).performClick();
		Intent scelta = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
		Intent invio = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, invio.getAction());
		// The shared text is the article text, a space, a newline and then the article link.
		assertEquals("Prestazione autorevole in Finlandia. \nhttp://feeds.torinogranata.it/articolo/3", invio.getStringExtra(Intent.EXTRA_TEXT));

		a.findViewById(R.id.btn_commenti).performClick();
		Intent commenti = shadowOf(a).getNextStartedActivity();
		assertEquals(Commenti_Topic.class.getName(), commenti.getComponent().getClassName());
		assertEquals("3", commenti.getStringExtra("ID"));
		// The comment screen gets the article Id as ID and the count extra as ELEMENTI.
		assertEquals(3, commenti.getIntExtra("ELEMENTI", -1));

		// The count endpoint now returns four entries. Pausing and resuming makes the screen count
		// them again, so the shown number must become 4.
		server.override("/calciomilanapp/conta_commenti.php", "[{\"nome\":\"a\"},{\"nome\":\"b\"},{\"nome\":\"c\"},{\"nome\":\"d\"}]");
		c.pause().resume();
		attendi(() -> testo(a, R.id.numero_commenti_stampa).equals("4"));
	}

	@Test
	public void withoutANetworkTheArticleWarnsAndLoadsNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		LeggiNotizia a = Robolectric.buildActivity(LeggiNotizia.class, notizia(3)).setup().get();
		attendiAvviso("Nessuna connessione internet presente");
		// Without a network the extras are not shown and the comments button gets no listener.
		assertEquals("", testo(a, R.id.StampaTitolo));
		assertEquals(false, a.findViewById(R.id.btn_commenti).hasOnClickListeners());
	}
}
