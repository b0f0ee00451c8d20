package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The news pager, its four lists and the feed article. */
public class NewsTest extends AppTestBase {

	static final String FOTO = "http://www.newsserver.example/img/notizia";

	static OptionMenuTestActivity avvia() {
		return Robolectric.buildActivity(OptionMenuTestActivity.class).setup().get();
	}

	/** Turns to that page and waits until its list is filled. */
	static ListView lista(OptionMenuTestActivity a, int pagina) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(pagina);
		attendi(() -> a.fragments.get(pagina).getView() != null
				&& ((ListView) a.fragments.get(pagina).getView().findViewById(R.id.list)).getAdapter() != null);
		return (ListView) a.fragments.get(pagina).getView().findViewById(R.id.list);
	}

	static List<String> righe(ListView list, int campo) {
		List<String> testi = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			testi.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(campo)).getText().toString());
		}
		return testi;
	}

	static Bundle tocca(OptionMenuTestActivity a, ListView list, int riga, Class<?> attesa) {
		list.performItemClick(list.getAdapter().getView(riga, null, list), riga, riga);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(attesa.getName(), intent.getComponent().getClassName());
		return intent.getExtras();
	}

	@Test
	public void theNewsScreenPagesTheFourListsUnderTheirTitles() {
		PagerAdapter pagine = (PagerAdapter) ((ViewPager) avvia().findViewById(R.id.pager)).getAdapter();
		List<String> titoli = new ArrayList<String>();
		List<Class<?>> classi = new ArrayList<Class<?>>();
		for (int i = 0; i < pagine.getCount(); i++) {
			titoli.add(pagine.getPageTitle(i).toString());
			classi.add(pagine.getItem(i).getClass());
		}
		assertEquals(Arrays.asList("ULTIME NOTIZIE", "PIÙ COMMENTATE", "DAL WEB", "DAL WEB PIÙ COMMENTATE"), titoli);
		assertEquals(Arrays.asList(Tifosidelnapoli.class, Tifosidelnapoli_commenti.class, News.class, News_commenti.class), classi);
	}

	@Test
	public void latestNewsShowNewestFirstAndOpenTheArticle() {
		OptionMenuTestActivity a = avvia();
		ListView list = lista(a, 0);
		assertEquals(8, list.getAdapter().getCount());
		View riga = list.getAdapter().getView(0, null, list);
		assertEquals("Pari a Copenaghen, qualificazione vicina", ((TextView) riga.findViewById(R.id.titolo_notizia)).getText().toString());
		assertEquals("2015-11-06 08:45:00", ((TextView) riga.findViewById(R.id.data_notizia)).getText().toString());
		assertEquals("Commenti: 2", ((TextView) riga.findViewById(R.id.commenti_notizia)).getText().toString());
		ImageView foto = (ImageView) riga.findViewById(R.id.immagine_notizia);
		assertEquals(FOTO + "8.png", foto.getTag());
		attendi(() -> foto.getDrawable() != null);
		assertEquals("Toro da solo in vetta", righe(list, R.id.titolo_notizia).get(7));

		Bundle e = tocca(a, list, 0, LeggiNotizia.class);
		assertEquals(Arrays.asList("Pari a Copenaghen, qualificazione vicina", "Un punto prezioso in Danimarca", "8", "img/notizia8.png",
				"http://feeds.torinogranata.it/articolo/8"),
				Arrays.asList(e.getString("Titolo"), e.getString("Sottotitolo"), e.getString("Id"), e.getString("Img"), e.getString("Link")));
		assertEquals(true, e.getString("Testo").startsWith("Il Torino pareggia in trasferta"));
		assertEquals(2, e.getInt("numero_commenti"));
	}

	@Test
	public void mostCommentedNewsAreOrderedByCommentCount() {
		OptionMenuTestActivity a = avvia();
		ListView list = lista(a, 1);
		assertEquals(Arrays.asList("3", "2", "2", "1", "1", "0", "0", "0"),
				righe(list, R.id.commenti_notizia).stream().map(t -> t.replace("Commenti: ", "")).toList());
		assertEquals("Helsinki espugnata, Europa in discesa", righe(list, R.id.titolo_notizia).get(0));
		Bundle e = tocca(a, list, 0, LeggiNotizia.class);
		assertEquals("3", e.getString("Id"));
		assertEquals(3, e.getInt("numero_commenti"));
	}

	@Test
	public void feedNewsListTheFeedItemsAndOpenTheFeedArticle() {
		OptionMenuTestActivity a = avvia();
		ListView list = lista(a, 2);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("Pari a Copenaghen, qualificazione vicina", righe(list, R.id.titolo_notizia).get(0));
		assertEquals("L'allenatore: restiamo umili", righe(list, R.id.titolo_notizia).get(6));
		assertEquals("Fri, 06 Nov 2015 08:45:00 +0100", righe(list, R.id.data_notizia).get(0));
		assertEquals(FOTO + "8.png", list.getAdapter().getView(0, null, list).findViewById(R.id.immagine_notizia).getTag());

		Bundle e = tocca(a, list, 0, LeggiNotiziafeed.class);
		assertEquals(Arrays.asList("8", "Pari a Copenaghen, qualificazione vicina", "http://feeds.torinogranata.it/articolo/8", FOTO + "8.png",
				"Fri, 06 Nov 2015 08:45:00 +0100"),
				Arrays.asList(e.getString("Id"), e.getString("Titolo"), e.getString("Link"), e.getString("Img"), e.getString("Dat")));
		assertEquals(true, e.getString("Testo").startsWith("Il Torino pareggia in trasferta"));
	}

	@Test
	public void anUnreadableFeedStopsTheSpinnerAndSaysSo() {
		server.override("/rss/", "<rss><channel><item><title>");
		OptionMenuTestActivity a = avvia();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
		attendiAvviso("Impossibile recuperare i dati, verifica la connessione");
		assertEquals(View.GONE, a.fragments.get(2).getView().findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void commentedFeedNewsAreInCommentOrderAndOpenTheFeedArticle() {
		OptionMenuTestActivity a = avvia();
		ListView list = lista(a, 3);
		assertEquals(Arrays.asList("3", "2", "2", "1", "1", "0", "0", "0"),
				righe(list, R.id.commenti_notizia).stream().map(t -> t.replace("Commenti: ", "")).toList());
		assertEquals("2015-10-02 09:05:00", righe(list, R.id.data_notizia).get(0));
		assertEquals(FOTO + "3.png", list.getAdapter().getView(0, null, list).findViewById(R.id.immagine_notizia).getTag());

		Bundle e = tocca(a, list, 0, LeggiNotiziafeed.class);
		assertEquals(Arrays.asList("Helsinki espugnata, Europa in discesa", FOTO + "3.png", "2015-10-02 09:05:00",
				"http://feeds.torinogranata.it/articolo/3"),
				Arrays.asList(e.getString("Titolo"), e.getString("Img"), e.getString("Dat"), e.getString("Link")));
	}

	@Test
	public void theFeedArticleShowsTitleDateImageAndLoadsItsPage() {
		Intent intent = new Intent().putExtra("Titolo", "Tris al Copenaghen").putExtra("Dat", "2015-10-23 11:20:00")
				.putExtra("Img", FOTO + "6.png").putExtra("Link", "http://feeds.torinogranata.it/articolo/6");
		LeggiNotiziafeed a = Robolectric.buildActivity(LeggiNotiziafeed.class, intent).setup().get();
		assertEquals("Tris al Copenaghen", ((TextView) a.findViewById(R.id.StampaTitolo)).getText().toString());
		assertEquals("2015-10-23 11:20:00", ((TextView) a.findViewById(R.id.StampaData)).getText().toString());
		assertEquals("http://feeds.torinogranata.it/articolo/6", shadowOf((WebView) a.findViewById(R.id.articolo)).getLastLoadedUrl());
		ImageView foto = (ImageView) a.findViewById(R.id.icon);
		attendi(() -> foto.getDrawable() != null);
		assertEquals(FOTO + "6.png", foto.getTag());
	}
}
