/*
 * Robolectric tests for the forum: the pager with its topic list and user ranking, opening a
 * topic, posting a new one and commenting. Helpers reach into the pager's fragments for their
 * ListView, read one text column across all rows, tap a row and capture the activity it starts.
 * commenta writes a comment straight to the backend over HTTP, so a test can change comment counts
 * or the ranking without the comment screen. Each test then checks the Intents and extras passed
 * between screens.
 */
package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The forum pager, topic list, topic page, new topic form and users ranking. */
public class ForumTest extends AppTestBase {

	/**
	 * Builds and runs the activity through setup(); callers pass a null intent where the screen
	 * needs no extras.
	 */
	static <T extends Activity> T avvia(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static ListView lista(OptionForum forum, int pagina) {
		// getItem asks the app's PagerAdapter for the fragment of page pagina. Page 0 is the topic
		// list and page 1 the user ranking, as the page titles in the first test show.
		Fragment f = ((PagerAdapter) ((ViewPager) forum.findViewById(R.id.pager)).getAdapter()).getItem(pagina);
		// The fragment's view and its list adapter appear only after loading, so reading the list
		// before both exist would hit a null.
		attendi(() -> f.getView() != null && ((ListView) f.getView().findViewById(R.id.list)).getAdapter() != null);
		return (ListView) f.getView().findViewById(R.id.list);
	}

	static List<String> colonna(ListView list, int id) {
		List<String> testi = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for every index, so the texts
			// come from the adapter data and not from whichever rows the ListView has laid out.
			testi.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return testi;
	}

	static Intent tocca(ListView list, int riga) {
		// The row's view, its position and an id equal to the position go to the click listener.
		// The started activity is then read from the shadow of the activity that owns the list.
		list.performItemClick(list.getAdapter().getView(riga, null, list), riga, riga);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	static void commenta(String id, String nome) throws Exception {
		// Posts a comment directly to the backend endpoint as form data, bypassing the comments
		// screen. The name is concatenated without encoding, so it must already be form-safe, and
		// any reply other than 200 fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.app-backend.example/calciomilanapp/inserisci_commento_topic.php").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("nome=" + nome + "&commento=Forza+Toro&id=" + id + "&comm=1&id_utente=").getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	/**
	 * Opens the new topic form, fills name, title and text, then presses insert. Callers check the
	 * outcome: a finished form, an alert, or neither.
	 */
	static Compila_Topic compila(String nome, String titolo, String topic) {
		Compila_Topic a = avvia(Compila_Topic.class, null);
		((EditText) a.findViewById(R.id.editnome)).setText(nome);
		((EditText) a.findViewById(R.id.edittitolo)).setText(titolo);
		((EditText) a.findViewById(R.id.edittopic)).setText(topic);
		a.findViewById(R.id.btninserisci).performClick();
		return a;
	}

	@Test
	public void theForumPagesTopicsAndRankingAndNewTopicOpensTheForm() {
		OptionForum forum = avvia(OptionForum.class, null);
		ViewPager pager = (ViewPager) forum.findViewById(R.id.pager);
		assertEquals("TOPIC", pager.getAdapter().getPageTitle(0));
		assertEquals("CLASSIFICA UTENTI", pager.getAdapter().getPageTitle(1));
		assertEquals("NUOVO TOPIC", ((TextView) forum.findViewById(R.id.btn_nuovo_topic)).getText().toString());
		forum.findViewById(R.id.btn_nuovo_topic).performClick();
		assertEquals(Compila_Topic.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
		// The forum finishes itself when it opens the form; the form's back handling starts the
		// forum again, as the empty-field test checks.
		assertTrue(forum.isFinishing());
	}

	@Test
	public void theTopicsAreListedNewestFirstAndATapOpensThePost() {
		ListView list = lista(avvia(OptionForum.class, null), 0);
		assertEquals(Arrays.asList("Il nuovo Filadelfia", "Mercato di gennaio: serve un terzino?", "Trasferta a Brugge: chi viene?",
				"Formazione ideale per il derby"), colonna(list, R.id.titolo_topic));
		assertEquals("Aperto da Giulia_fvcg", colonna(list, R.id.sottotitolo_topic).get(0));
		assertEquals("2015-11-02 08:30:00", colonna(list, R.id.data_topic).get(0));
		// The comment counts run 0 to 3 from the newest topic down, so row 3 is the oldest topic,
		// with three comments.
		assertEquals(Arrays.asList("Commenti: 0", "Commenti: 1", "Commenti: 2", "Commenti: 3"), colonna(list, R.id.commenti_topic));
		// Tapping row 3 must carry the topic's title, text, id, subtitle, author and comment count
		// to the post screen as extras.
		Intent post = tocca(list, 3);
		assertEquals(LeggiNotiziaPost.class.getName(), post.getComponent().getClassName());
		Bundle b = post.getExtras();
		assertEquals("Formazione ideale per il derby", b.getString("Titolo"));
		assertEquals("Scrivete la vostra formazione per il derby della Mole.", b.getString("Testo"));
		assertEquals("101", b.getString("Id"));
		assertEquals("Aperto da Granata76", b.getString("Sottotitolo"));
		assertEquals("Granata76", b.getString("Link"));
		assertEquals(3, b.getInt("numero_commenti"));
	}

	@Test
	public void thePostShowsTheTopicRefreshesItsCountAndOpensTheComments() throws Exception {
		Intent intent = tocca(lista(avvia(OptionForum.class, null), 0), 3);
		// One extra comment is added on the server before the post opens, so the count shown must
		// change from the 3 in the extras to 4 once the screen refreshes it.
		commenta("101", "Superga49");
		LeggiNotiziaPost post = avvia(LeggiNotiziaPost.class, intent);
		TextView conta = (TextView) post.findViewById(R.id.numero_commenti_stampa);
		attendi(() -> "4".equals(conta.getText().toString()));
		assertEquals("Formazione ideale per il derby", ((TextView) post.findViewById(R.id.StampaTitolo)).getText().toString());
		assertEquals("Aperto da Granata76", ((TextView) post.findViewById(R.id.StampaSottotitolo)).getText().toString());
		assertEquals("Scrivete la vostra formazione per il derby della Mole.", ((TextView) post.findViewById(R.id.message_view)).getText().toString());
		// Both the comments button and the tx view open the comment screen. Each passes the topic
		// id and the count from the intent extras, 3, not the refreshed 4.
		for (int id : new int[] { R.id.btn_commenti, R.id.tx }) {
			post.findViewById(id).performClick();
			Intent commenti = shadowOf(post).getNextStartedActivity();
			assertEquals(Commenti_Topic.class.getName(), commenti.getComponent().getClassName());
			assertEquals("101", commenti.getStringExtra("ID"));
			assertEquals(3, commenti.getIntExtra("ELEMENTI", -1));
		}
	}

	@Test
	public void aNewTopicReturnsToTheForumAndHeadsTheList() {
		Compila_Topic form = compila("Superga49", "Derby di ritorno", "Chi va allo stadio?");
		// A successful post finishes the form. The forum intent it starts then opens a new forum,
		// whose list must show the new topic at the top with id 105.
		attendi(() -> form.isFinishing());
		Intent forum = shadowOf(form).getNextStartedActivity();
		assertEquals(OptionForum.class.getName(), forum.getComponent().getClassName());
		ListView list = lista(avvia(OptionForum.class, forum), 0);
		assertEquals("Derby di ritorno", colonna(list, R.id.titolo_topic).get(0));
		assertEquals("105", tocca(list, 0).getStringExtra("Id"));
	}

	@Test
	public void aFailedPostKeepsTheFormAndSaysSo() {
		// With the server offline, the form must stay open, show the send error and start no other
		// screen.
		server.setOffline(true);
		Compila_Topic form = compila("Superga49", "Derby di ritorno", "Chi va allo stadio?");
		attendiAvviso("Impossibile inviare il topic, verifica la connessione");
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void anEmptyFieldSendsNothingAndBackReturnsToTheForum() {
		// Each triple leaves one field empty; a name made only of spaces must count as empty as
		// well.
		for (String[] campi : new String[][] { { "  ", "T", "C" }, { "N", "", "C" }, { "N", "T", "" } }) {
			Compila_Topic form = compila(campi[0], campi[1], campi[2]);
			attendiAvviso("Non hai inserito tutte le informazioni");
			assertFalse(form.isFinishing());
			assertNull(shadowOf(form).getNextStartedActivity());
			// Back from the form starts the forum and finishes the form.
			form.onBackPressed();
			assertEquals(OptionForum.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
			assertTrue(form.isFinishing());
		}
		// The topic list still holds its four original topics, so none of the three attempts
		// reached the server.
		assertEquals(4, lista(avvia(OptionForum.class, null), 0).getAdapter().getCount());
	}

	@Test
	public void theRankingFollowsTheCommentsPosted() throws Exception {
		ListView ranking = lista(avvia(OptionForum.class, null), 1);
		assertEquals(Arrays.asList("Granata76", "Toro1906", "MarcoTO", "Giulia_fvcg", "Superga49"), colonna(ranking, R.id.nome_utente));
		assertEquals("1.", colonna(ranking, R.id.posizione_utente).get(0));
		// Ranking rows show a position with a trailing dot and each user's comment total.
		assertEquals("5 commenti", colonna(ranking, R.id.commenti_utente).get(0));
		Commenti_Topic commenti = avvia(Commenti_Topic.class, new Intent().putExtra("ID", "104").putExtra("ELEMENTI", 0));
		EditText commento = (EditText) commenti.findViewById(R.id.editcommento);
		((EditText) commenti.findViewById(R.id.editnome)).setText("Superga49");
		commento.setText("Ci sono stato ieri");
		commenti.findViewById(R.id.btninserisci).performClick();
		// The comment field is emptied after the screen sends the comment. Waiting for it to be
		// empty puts the screen's post before the direct one that follows.
		attendi(() -> commento.length() == 0);
		commenta("102", "Superga49");
		ranking = lista(avvia(OptionForum.class, null), 1);
		// The two added comments move the commenting user from fifth to fourth place, with three
		// comments in all.
		assertEquals(Arrays.asList("Granata76", "Toro1906", "MarcoTO", "Superga49", "Giulia_fvcg"), colonna(ranking, R.id.nome_utente));
		assertEquals("3 commenti", colonna(ranking, R.id.commenti_utente).get(3));
	}
}
