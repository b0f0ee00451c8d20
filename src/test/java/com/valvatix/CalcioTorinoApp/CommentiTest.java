/*
 * Drives the comment screen of post 3 against the test server. It opens the screen, reads each
 * row's fields, posts through the form, and checks the stored count over the same HTTP interface
 * the app uses. The static helpers are shared by every test here, and avvia always waits for an
 * exact row count before anything is asserted.
 */
package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The comments of a post, adding one, and the levels of the comment list. */
public class CommentiTest extends AppTestBase {

	static Commenti_Topic avvia(int righe) {
		Commenti_Topic a = Robolectric.buildActivity(Commenti_Topic.class, new Intent().putExtra("ID", "3").putExtra("ELEMENTI", 3)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lista_commenti);
		// Waits for an exact count rather than just any adapter, so the list is complete before
		// rows are read.
		attendi(() -> list.getAdapter() != null && list.getAdapter().getCount() == righe);
		return a;
	}

	static List<String> colonna(Commenti_Topic a, int campo) {
		ListView list = (ListView) a.findViewById(R.id.lista_commenti);
		List<String> testi = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row anew with no recycled view, so every field reflects that row's data
			// even when it is off screen.
			testi.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(campo)).getText().toString());
		}
		return testi;
	}

	static void scrivi(Commenti_Topic a, String nome, String commento) {
		((EditText) a.findViewById(R.id.editnome)).setText(nome);
		((EditText) a.findViewById(R.id.editcommento)).setText(commento);
		// The click runs on the test thread, and the validation alerts or the post follow from it.
		a.findViewById(R.id.btninserisci).performClick();
	}

	static int commentiSulServer(String id) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.newsserver.example/calciomilanapp/conta_commenti.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(("idnomerichiesto=" + id).getBytes(StandardCharsets.UTF_8));
		}
		// The answer is a JSON array with one element per stored comment, so its length is the
		// count.
		return new JSONArray(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).length();
	}

	@Test
	public void thePostsCommentsAreListedAndANewOneIsAdded() throws Exception {
		Commenti_Topic a = avvia(3);
		assertEquals(Arrays.asList("Scritto da Toro1906", "Scritto da Granata76", "Scritto da MarcoTO"), colonna(a, R.id.casella_nome));
		// A count of 4 lies between the bounds 0 and 50, so the level is Sgrigna.
		assertEquals("Messaggi: 4 - Livello: Sgrigna", colonna(a, R.id.casella_totmsg).get(0));
		// The date from the server is shown reordered, day first.
		assertEquals("02-10-2015 09:40:00", colonna(a, R.id.casella_data).get(0));
		assertEquals("Finalmente una trasferta europea come si deve.", colonna(a, R.id.casella_commento).get(0));

		scrivi(a, "Superga49", "Qualificazione in tasca");
		ListView list = (ListView) a.findViewById(R.id.lista_commenti);
		attendi(() -> list.getAdapter().getCount() == 4);
		assertEquals("Scritto da Superga49", colonna(a, R.id.casella_nome).get(3));
		assertEquals("Qualificazione in tasca", colonna(a, R.id.casella_commento).get(3));
		// The comment box is emptied after a successful post, unlike after the failed post in the
		// next test.
		assertEquals("", ((EditText) a.findViewById(R.id.editcommento)).getText().toString());
		assertEquals(4, commentiSulServer("3"));
	}

	@Test
	public void aFailedPostKeepsTheCommentAndSaysSo() {
		Commenti_Topic a = avvia(3);
		// From here the server refuses requests, so only the sending fails while the list already
		// loaded stays.
		server.setOffline(true);
		scrivi(a, "Superga49", "Qualificazione in tasca");
		attendiAvviso("Impossibile inviare il commento, verifica la connessione");
		assertEquals("Qualificazione in tasca", ((EditText) a.findViewById(R.id.editcommento)).getText().toString());
	}

	@Test
	public void eachMissingFieldHasItsAlertAndSendsNothing() throws Exception {
		Commenti_Topic a = avvia(3);
		// A name made only of spaces counts as missing, as does the comment of a single space
		// below.
		scrivi(a, "  ", "Che partita");
		attendiAvviso("Non hai inserito il nome");
		scrivi(a, "Superga49", "");
		attendiAvviso("Non hai inserito nessun commento");
		scrivi(a, "", " ");
		attendiAvviso("Non hai inserito il nome e il commento");
		// None of the three rejected attempts reached the server or the list.
		assertEquals(3, commentiSulServer("3"));
		assertEquals(3, ((ListView) a.findViewById(R.id.lista_commenti)).getAdapter().getCount());
	}

	@Test
	public void theLevelFollowsTheAuthorsMessageCountAtEachBound() {
		int[] da = {0, 50, 100, 200, 500, 1000, 2000, 3000, 4000, 6000, 8000, 10000, 12000, 15000, 18000};
		String[] livelli = {"n/d", "Sgrigna", "Rosina", "Artistico", "Marazzina", "Bianchi", "Silano", "Ossola", "Baloncieri",
				"Graziani", "Ferrante", "Mazzola", "Gabetto", "Rossetti", "Libonatti", "Pulici"};
		StringBuilder json = new StringBuilder("[");
		List<String> attesi = new ArrayList<String>();
		for (int i = 0; i < da.length; i++) {
			// Each bound adds two rows, one message below it and one at it, so 15 bounds give the
			// 30 rows that avvia waits for.
			for (int msg : new int[] {da[i] - 1, da[i]}) {
				// A comma goes before every object but the first; only before the first does the
				// builder hold nothing but the opening bracket.
				json.append(json.length() > 1 ? "," : "").append("{\"nome\":\"n\",\"commento\":\"c\",\"data\":\"2015-10-02 09:40:00\",\"msg\":\"")
						.append(msg).append("\"}");
				// Example: bound 50, at index 1, gives 49 with Sgrigna and 50 with Rosina. Bound 0
				// gives -1 with n/d and 0 with Sgrigna.
				attesi.add("Messaggi: " + msg + " - Livello: " + livelli[msg == da[i] ? i + 1 : i]);
			}
		}
		// Replaces the endpoint's answer so the screen loads these rows instead of post 3's
		// comments.
		server.override("/calciomilanapp/richiestacommenti.php", json.append("]").toString());
		assertEquals(attesi, colonna(avvia(30), R.id.casella_totmsg));
	}
}
