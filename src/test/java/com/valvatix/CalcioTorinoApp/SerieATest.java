package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The Serie A tabs, the matchday calendar, the table and the scorers. */
public class SerieATest extends AppTestBase {

	static boolean caricato() {
		return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	static String testo(Activity a, String id) {
		return ((TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
	}

	static List<String> testi(Activity a, String... ids) {
		List<String> out = new ArrayList<String>();
		for (String id : ids) {
			out.add(testo(a, id));
		}
		return out;
	}

	static int logo(Activity a, String id) {
		Drawable d = ((ImageView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getDrawable();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	static <T extends Activity> T scheda(Class<T> cls) {
		Menuseriea menu = Robolectric.buildActivity(Menuseriea.class).setup().get();
		T a = Robolectric.buildActivity(cls, shadowOf(shadowOf(menu.getTabHost()).getSpecByTag(cls.getSimpleName())).getContentAsIntent()).setup().get();
		attendi(SerieATest::caricato);
		return a;
	}

	static List<String> partita(Activity a, int i) {
		return testi(a, "giorno" + i, "squadra" + i + "1", "gol" + i + "1", "gol" + i + "2", "squadra" + i + "2");
	}

	static Calendario calendario() {
		Calendario a = scheda(Calendario.class);
		assertEquals("Giornata 5", testo(a, "giornata_campionato"));
		return a;
	}

	static void premi(Calendario a, int bottone, int giornata) {
		a.findViewById(bottone).performClick();
		attendi(() -> caricato() && ("Giornata " + giornata).equals(testo(a, "giornata_campionato")));
	}

	@Test
	public void serieAHasCalendarTableAndScorersTabsInOrder() {
		Menuseriea menu = Robolectric.buildActivity(Menuseriea.class).setup().get();
		TabHost host = menu.getTabHost();
		ShadowTabHost tabs = shadowOf(host);
		List<Class<?>> schermi = Arrays.asList(Calendario.class, Classifica.class, Marcatori.class);
		int[] icone = { R.id.icon_due, R.id.icon, R.id.icon_tre };
		int[] immagini = { R.drawable.logo_risultati, R.drawable.podio_piccolo, R.drawable.scarpino };
		for (int i = 0; i < 3; i++) {
			host.setCurrentTab(i);
			TabHost.TabSpec spec = tabs.getCurrentTabSpec();
			assertEquals(schermi.get(i).getSimpleName(), spec.getTag());
			assertEquals(schermi.get(i).getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			ImageView icona = (ImageView) shadowOf(spec).getIndicatorAsView().findViewById(icone[i]);
			assertEquals(immagini[i], shadowOf(icona.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void calendarShowsTheTenMatchesOfTheCurrentMatchday() {
		Calendario a = calendario();
		assertEquals(Arrays.asList("20/09/2015 15:00", "Ata", "1", "2", "Rom"), partita(a, 0));
		assertEquals(Arrays.asList("20/09/2015 15:00", "Hel", "0", "2", "Chi"), partita(a, 7));
		assertEquals(Arrays.asList("20/09/2015 20:45", "Fro", "3", "0", "Fio"), partita(a, 9));
		assertEquals(R.drawable.atalanta, logo(a, "logo01"));
		assertEquals(R.drawable.hellasverona, logo(a, "logo71"));
		assertEquals(R.drawable.chievo, logo(a, "logo72"));
	}

	@Test
	public void calendarButtonsLoadThePreviousAndNextMatchday() {
		Calendario a = calendario();
		premi(a, R.id.btnPrev, 4);
		assertEquals(Arrays.asList("13/09/2015 15:00", "Sam", "2", "1", "Ata"), partita(a, 0));
		premi(a, R.id.btnNext, 5);
		premi(a, R.id.btnNext, 6);
		assertEquals(Arrays.asList("27/09/2015 15:00", "Pal", "", "", "Ata"), partita(a, 0));
	}

	@Test
	public void calendarButtonsDoNothingPastTheFirstAndLastMatchday() {
		Calendario a = calendario();
		int mostrati = ShadowDialog.getShownDialogs().size();
		a.Giornata_Attuale = 38;
		a.findViewById(R.id.btnNext).performClick();
		a.Giornata_Attuale = 1;
		a.findViewById(R.id.btnPrev).performClick();
		attendi(SerieATest::caricato);
		assertEquals(mostrati, ShadowDialog.getShownDialogs().size());
		assertEquals("Giornata 5", testo(a, "giornata_campionato"));
		assertEquals(Arrays.asList("20/09/2015 15:00", "Ata", "1", "2", "Rom"), partita(a, 0));
	}

	@Test
	public void calendarReadsOneAndTwoDigitMatchdays() {
		Calendario a = calendario();
		a.Giornata_Attuale = 8;
		premi(a, R.id.btnNext, 9);
		assertEquals(Arrays.asList("18/10/2015 15:00", "Ata", "", "", "Laz"), partita(a, 0));
		premi(a, R.id.btnNext, 10);
		assertEquals(Arrays.asList("25/10/2015 15:00", "Juv", "", "", "Ata"), partita(a, 0));
	}

	@Test
	public void aFailedMatchdayDownloadOffersRetry() {
		server.setOffline(true);
		Calendario a = scheda(Calendario.class);
		AlertDialog alert = attendiAvviso("Impossibile recuperare i dati, verifica la connessione");
		server.setOffline(false);
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		attendi(() -> caricato() && "Giornata 5".equals(testo(a, "giornata_campionato")));
		assertEquals(Arrays.asList("20/09/2015 15:00", "Ata", "1", "2", "Rom"), partita(a, 0));
	}

	@Test
	public void leavingTheTableWhileItLoadsClosesItsDialog() {
		// Holding the stand-in server keeps the download waiting.
		synchronized (server) {
			ActivityController<Classifica> c = Robolectric.buildActivity(Classifica.class).setup();
			Dialog pdia = ShadowDialog.getLatestDialog();
			c.pause().stop().destroy();
			assertFalse(pdia.isShowing());
		}
	}

	@Test
	public void tableShowsTwentyTeamsWithComputedGoalDifference() {
		Classifica a = scheda(Classifica.class);
		List<String> squadre = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			squadre.add(testo(a, "squadra" + i));
		}
		assertEquals(Arrays.asList("Torino", "Frosinone", "Fiorentina", "Chievo", "Roma", "Sassuolo", "Sampdoria", "Lazio", "Napoli",
				"Inter", "Hellas Verona", "Juventus", "Palermo", "Genoa", "Empoli", "Udinese", "Atalanta", "Carpi", "Milan", "Bologna"), squadre);
		assertEquals(Arrays.asList("15", "5", "12", "6", "6"), testi(a, "punti0", "giocate0", "gf0", "gs0", "diff0"));
		assertEquals(Arrays.asList("1", "5", "6", "12", "-6"), testi(a, "punti19", "giocate19", "gf19", "gs19", "diff19"));
		assertEquals(R.drawable.torino, logo(a, "logo0"));
		assertEquals(R.drawable.hellasverona, logo(a, "logo10"));
	}

	@Test
	public void scorersShowThirtyPlayersWithGoalsAndTeamLogo() {
		Marcatori a = scheda(Marcatori.class);
		assertEquals(Arrays.asList("Fabio Quagliarella", "6", "Gonzalo Higuain", "5"), testi(a, "calciatore0", "gol0", "calciatore1", "gol1"));
		assertEquals(Arrays.asList("Luca Toni", "2", "Marco Benassi", "1"), testi(a, "calciatore18", "gol18", "calciatore29", "gol29"));
		assertEquals(R.drawable.torino, logo(a, "logo0"));
		assertEquals(R.drawable.napoli, logo(a, "logo1"));
		assertEquals(R.drawable.hellasverona, logo(a, "logo18"));
	}

	@Test
	public void scorersSkipRowsThatAreNoPlayerAndKeepAShortList() {
		server.override("/it/serie-a-tim/statistiche/Gol", "<html><body><table><tbody>"
				+ "<tr><td colspan=\"4\">Aggiornata alla 5a giornata</td></tr>"
				+ "<tr><td>1</td><td class=\"blue\">Fabio Quagliarella</td><td><span>Torino</span></td><td>6</td></tr>"
				+ "<tr><td>2</td><td class=\"blue\">Andrea Belotti</td><td><span>Torino</span></td><td>2</td></tr>"
				+ "</tbody></table></body></html>");
		Marcatori a = scheda(Marcatori.class);
		assertEquals(Arrays.asList("Fabio Quagliarella", "6", "Andrea Belotti", "2", ""), testi(a, "calciatore0", "gol0", "calciatore1", "gol1", "calciatore2"));
	}
}
