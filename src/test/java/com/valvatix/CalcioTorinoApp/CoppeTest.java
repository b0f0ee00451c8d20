/*
 * Robolectric tests for the two cup screens, EuropaL and Champions, which each load a group table
 * and a match calendar from the server. apri builds an activity and waits on the SerieATest
 * loading flag. squadra and partita then turn numbered view ids into lists of shown texts, so each
 * table row or match is checked with one assertEquals. The tests cover full data, a one-row
 * response, the number of progress dialogs each screen shows and the retry path after an
 * unreadable calendar.
 */
package com.valvatix.CalcioTorinoApp;

import static com.valvatix.CalcioTorinoApp.SerieATest.caricato;
import static com.valvatix.CalcioTorinoApp.SerieATest.logo;
import static com.valvatix.CalcioTorinoApp.SerieATest.testi;
import static com.valvatix.CalcioTorinoApp.SerieATest.testo;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The Europa League and Champions League groups. */
public class CoppeTest extends AppTestBase {

	/**
	 * Runs the activity through setup(), then waits on caricato, so every caller reads views only
	 * after the data has been filled in.
	 */
	static <T extends Activity> T apri(Class<T> cls) {
		T a = Robolectric.buildActivity(cls).setup().get();
		attendi(SerieATest::caricato);
		return a;
	}

	/**
	 * Row i of the group table: name, points, games played, goals for, goals against and
	 * difference, in that order. For i = 2 the ids read are squadra2, punti2, giocate2, gf2, gs2
	 * and diff2.
	 */
	static List<String> squadra(Activity a, int i) {
		return testi(a, "squadra" + i, "punti" + i, "giocate" + i, "gf" + i, "gs" + i, "diff" + i);
	}

	/**
	 * Match i: its date, the home short name, the two scores and the away short name. The team and
	 * score ids append 1 for home and 2 for away to the match index. So match 10 reads squadrac101
	 * and squadrac102, and its crests are logoc101 and logoc102.
	 */
	static List<String> partita(Activity a, int i) {
		return testi(a, "giornoc" + i, "squadrac" + i + "1", "golc" + i + "1", "golc" + i + "2", "squadrac" + i + "2");
	}

	/**
	 * Shared body of the retry tests. The calendar path answers with text that is not JSON, so the
	 * error alert must appear while the home cell of match 0 stays empty.
	 */
	void riprova(Class<? extends Activity> cls, String calendario, String casa) {
		server.override(calendario, "non json");
		Activity a = apri(cls);
		AlertDialog alert = attendiAvviso("Impossibile recuperare i dati, verifica la connessione");
		assertEquals("", testo(a, "squadrac01"));
		// The normal responses are restored before the positive button is pressed, so the reload
		// it starts gets valid data and the home cell of match 0 must become casa.
		server.reset();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		attendi(() -> caricato() && casa.equals(testo(a, "squadrac01")));
	}

	@Test
	public void europaLeagueShowsTheGroupTableAndTheMatches() {
		EuropaL a = apri(EuropaL.class);
		assertEquals(Arrays.asList("Torino", "10", "4", "8", "3", "5"), squadra(a, 0));
		assertEquals(Arrays.asList("Brugge", "7", "4", "6", "4", "2"), squadra(a, 1));
		assertEquals(Arrays.asList("Copenaghen", "2", "4", "3", "6", "-3"), squadra(a, 2));
		assertEquals(Arrays.asList("Helsinki", "2", "4", "3", "7", "-4"), squadra(a, 3));
		// logo0 is the crest of the first table row, the team heading the group.
		assertEquals(R.drawable.torino, logo(a, "logo0"));
		assertEquals(Arrays.asList("2015-09-17 19:00", "Tor", "2", "1", "Bru"), partita(a, 0));
		assertEquals(Arrays.asList("2015-11-05 21:05", "Hel", "0", "2", "Bru"), partita(a, 7));
		// Matches not yet played show a dash in both score cells instead of a number.
		assertEquals(Arrays.asList("2015-12-10 19:00", "Tor", "-", "-", "Hel"), partita(a, 10));
		assertEquals(Arrays.asList("2015-12-10 21:05", "Cop", "-", "-", "Bru"), partita(a, 11));
		assertEquals(R.drawable.torino, logo(a, "logoc101"));
		assertEquals(R.drawable.helsinki, logo(a, "logoc102"));
	}

	@Test
	public void championsShowsTheGroupTableAndTheMatches() {
		Champions a = apri(Champions.class);
		assertEquals(Arrays.asList("Barcellona", "10", "4", "7", "2", "5"), squadra(a, 0));
		assertEquals(Arrays.asList("Roma", "5", "4", "10", "10", "0"), squadra(a, 1));
		assertEquals(Arrays.asList("Leverkusen", "4", "4", "11", "10", "1"), squadra(a, 2));
		assertEquals(Arrays.asList("Bate", "3", "4", "4", "10", "-6"), squadra(a, 3));
		assertEquals(R.drawable.barcellona, logo(a, "logo0"));
		assertEquals(Arrays.asList("2015-09-16 20:45", "Rom", "1", "1", "Bar"), partita(a, 0));
		assertEquals(Arrays.asList("2015-11-04 20:45", "Bat", "0", "2", "Bar"), partita(a, 7));
		assertEquals(Arrays.asList("2015-11-24 20:45", "Bar", "-", "-", "Rom"), partita(a, 8));
		assertEquals(Arrays.asList("2015-12-09 20:45", "Lev", "-", "-", "Bar"), partita(a, 11));
		assertEquals(R.drawable.leverkusen, logo(a, "logoc111"));
		assertEquals(R.drawable.barcellona, logo(a, "logoc112"));
	}

	@Test
	public void openingACupScreenLoadsEachTableOnce() {
		for (Class<? extends Activity> cls : Arrays.asList(EuropaL.class, Champions.class)) {
			// The shown-dialog list keeps growing across both loop turns, so only the difference
			// from the count taken before opening is checked. Each screen must add exactly two
			// progress dialogs, one load per table with no repeats.
			long prima = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
			apri(cls);
			assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count() - prima);
		}
	}

	@Test
	public void championsFillsOnlyTheRowsItReceives() {
		// Both responses hold a single entry, so only row 0 and match 0 are filled, while the next
		// row and the next match's home cell stay empty strings.
		server.override("/calciomilanapp/richiestaclassificachampions.php",
				"[{\"squadra\":\"Roma\",\"sum\":\"5\",\"giocate\":\"4\",\"gol_f\":\"10\",\"gol_s\":\"10\",\"diff\":\"0\"}]");
		server.override("/calciomilanapp/richiestacalendariochampions.php", "[{\"id\":\"1\",\"squadra_casa\":\"Roma\",\"squadra_trasferta\":"
				+ "\"Barcellona\",\"gol_casa\":\"1\",\"gol_trasferta\":\"1\",\"giorno_match\":\"2015-09-16 20:45:00\"}]");
		Champions a = apri(Champions.class);
		assertEquals(Arrays.asList("Roma", "5", "4", "10", "10", "0"), squadra(a, 0));
		assertEquals("", testo(a, "squadra1"));
		assertEquals(Arrays.asList("2015-09-16 20:45", "Rom", "1", "1", "Bar"), partita(a, 0));
		assertEquals("", testo(a, "squadrac11"));
	}

	@Test
	public void europaLeagueRetriesAnUnreadableCalendar() {
		riprova(EuropaL.class, "/calciomilanapp/richiestacalendarioeuropal.php", "Tor");
	}

	@Test
	public void championsRetriesAnUnreadableCalendar() {
		riprova(Champions.class, "/calciomilanapp/richiestacalendariochampions.php", "Rom");
	}
}
