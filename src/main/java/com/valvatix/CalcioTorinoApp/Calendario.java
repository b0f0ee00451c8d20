/*
 * Shows one league matchday of fixtures, scores and dates in ten table rows, scraped from a web
 * page with Jsoup. onCreate binds the rows and buttons, checks the network and starts
 * AsyncTaskCalendario. The task's doInBackground parses the page into the activity's parallel
 * arrays and Giornata_Attuale. Its onPostExecute writes ten matches into views found through
 * generated resource names, replays the row animations and wires the next and previous buttons.
 * Each button click changes url_ricerca and starts a new task. The arrays and the matchday number
 * are activity fields, written on the background thread and read on the UI thread once the task
 * finishes.
 */
package com.valvatix.CalcioTorinoApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class Calendario extends Activity {

	/**
	 * Holds the latest task only; the navigation paths cancel the previous one before replacing
	 * it, and onBackPressed and onDestroy cancel it through this reference.
	 */
	AsyncTaskCalendario asyncTask_calendario = null;
	/**
	 * Parsed from the page heading on every load; the buttons then step it by one and stop at 1
	 * and 38.
	 */
	int Giornata_Attuale=0;
	String squadracasa;
	String Giornata_Attuale_Stringa;
	String Giornata_Attuale_Controllo;
	/**
	 * Parallel arrays indexed by a match's position on the page; onPostExecute reads only indices
	 * 0 to 9.
	 */
	String[] squadre_casa_calendario = new String [25];
	String[] squadre_trasferta_calendario = new String [25];
	String[] gols_casa_calendario = new String[25];
	String[] gols_trasferta_calendario = new String [25];
	String[] date_calendario = new String [25];
	int j;
	int num;
	String url_ricerca;
	SimpleAdapter recuperaAdapter;
	String logosquadra;


	Animation animation;
	AlertDialog.Builder miaAlert;
	AlertDialog alertb;
	AlertDialog.Builder miaAlert_due;
    AlertDialog alert_due;
    AlertDialog.Builder miaAlert_tre;
    AlertDialog alert_tre;
	AlertDialog.Builder miaAlert_quattro;
	AlertDialog alert_quattro;

	String squadra_casa_calendario;
	String squadra_trasferta_calendario;
	String gol_casa_calendario;
	String gol_trasferta_calendario;
	String data_calendario;

    LayoutAnimationController controller_scala;
	LayoutAnimationController controller_rotazione;
	LayoutAnimationController controller_stop;

	Button avanti;
	Button indietro;

	TableRow riga;
	TableRow riga_due;
	TableRow riga_tre;
	TableRow riga_quattro;
	TableRow riga_cinque;
	TableRow riga_sei;
	TableRow riga_sette;
	TableRow riga_otto;
	TableRow riga_nove;
	TableRow riga_dieci;


	AdRequest adRequest;
	AdView adView;
	/**
	 * When nonzero, onPostExecute dismisses the dialog a second time and resets this to zero.
	 */
	Integer caricamento=0;

	@Override
	@SuppressLint("CutPasteId")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendario);

		// The first load uses the listing page without a matchday number; button navigation
		// switches to URLs that end in the number.
		url_ricerca="http://www.legaseriea.it/it/serie-a-tim/calendario-e-risultati";

		adView = (AdView) this.findViewById(R.id.adView_nove);

		// The emulator is registered as a test device for this request.
		adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("")			
				.build();

		adView.loadAd(adRequest);


		//ANIMAZIONE
		controller_scala = AnimationUtils.loadLayoutAnimation(this, R.anim.scale_controller); //SCALA

		// All ten rows share one scale controller; onPostExecute restarts it on each row after
		// filling in the data.
		riga=(TableRow) findViewById(R.id.prima_giornata_calendario); //RIGA DELL'INSIEME DEL LAYOUT
		riga.setLayoutAnimation(controller_scala);
		riga_due=(TableRow) findViewById(R.id.seconda_giornata_calendario);
		riga_due.setLayoutAnimation(controller_scala);
		riga_tre=(TableRow) findViewById(R.id.terza_giornata_calendario);
		riga_tre.setLayoutAnimation(controller_scala);
		riga_quattro=(TableRow) findViewById(R.id.quarta_giornata_calendario);
		riga_quattro.setLayoutAnimation(controller_scala);
		riga_cinque=(TableRow) findViewById(R.id.quinta_giornata_calendario);
		riga_cinque.setLayoutAnimation(controller_scala);
		riga_sei=(TableRow) findViewById(R.id.sesta_giornata_calendario);
		riga_sei.setLayoutAnimation(controller_scala);
		riga_sette=(TableRow) findViewById(R.id.settima_giornata_calendario);
		riga_sette.setLayoutAnimation(controller_scala);
		riga_otto=(TableRow) findViewById(R.id.ottava_giornata_calendario);
	    riga_otto.setLayoutAnimation(controller_scala);
		riga_nove=(TableRow) findViewById(R.id.nona_giornata_calendario);
		riga_nove.setLayoutAnimation(controller_scala);
		riga_dieci=(TableRow) findViewById(R.id.decima_giornata_calendario);
	    riga_dieci.setLayoutAnimation(controller_scala);

		// Click listeners are attached only in onPostExecute after a successful load, so the
		// buttons do nothing until then.
		avanti=(Button)findViewById(R.id.btnNext);
		indietro=(Button)findViewById(R.id.btnPrev);

		if (isNetworkAvailable()) {
			if(asyncTask_calendario != null)
				asyncTask_calendario.cancel(true);
			asyncTask_calendario = new AsyncTaskCalendario();
			// From Honeycomb on, execute() runs tasks one at a time on a shared thread, so the
			// thread pool executor is chosen instead; older versions use plain execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				asyncTask_calendario.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				asyncTask_calendario.execute();

		}
		else
		{
			// This local builder shadows the field of the same name. OK only closes the dialog and
			// no task starts, so the rows keep their layout defaults.
			AlertDialog.Builder miaAlert = new AlertDialog.Builder(Calendario.this);
			miaAlert.setMessage("Nessuna connessione internet presente");
			miaAlert.setTitle("Attenzione!");
			miaAlert.setCancelable(false);
			miaAlert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}

			});

			AlertDialog alert = miaAlert.create();
			alert.show();

		} 

	}

	//RENDE DISPONIBILE AD ADMOB
	@Override
	public void onResume() {
		// The ad view is paused and resumed together with the activity.
		adView.resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}






	//TASTO INDIETRO ANDROID 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below Eclair the framework does not route the back key to onBackPressed, so the first
		// key press is mapped to it here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
				onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onBackPressed() 
	{
		// cancel(true) interrupts the download, and onCancelled then dismisses the progress
		// dialog.
		if(asyncTask_calendario != null)
			asyncTask_calendario.cancel(true);
		finish();
	}


	@Override
	public void onDestroy() {
		adView.destroy();
		if(asyncTask_calendario != null) {
			asyncTask_calendario.cancel(true);
			// onCancelled would come after the window is gone, so the dialog is closed here.
			asyncTask_calendario.pdia.dismiss();
		}
		super.onDestroy();
	}



	/**
	 * Runs one download-and-render cycle. An AsyncTask can execute only once, so every load, retry
	 * and navigation step creates a new instance.
	 */
	private class AsyncTaskCalendario extends AsyncTask<Void, Void, String> {
		private ProgressDialog pdia;
		String result="";
		String response="";
		String SquadraCasaPath;
		String SquadraTrasfertaPath;
		String GolCasaPath;
		String GolTrasfertaPath;
		String LogoCasaPath;
		String LogoTrasfertaPath;
		String PuntiId;
		String GiocateId;
		String GfId;
		String GsId;
		String DiffId;
		String SquadraId;
	    String stringafinale;
	    String LogoId;
	    String GiornoPath;

		int Punti_Id;
		int Giocate_Id;
		int Gf_Id;
		int Gs_Id;
		int Diff_Id;
		int Squadra_Id;
		int Logo_Id;
		
		/**
		 * Resource ids of the current match's views, recomputed on each pass of the render loop.
		 */
		int Squadra_casa_txt;
		int Squadra_trasferta_txt;
		int Gol_casa_txt;
		int Gol_trasferta_txt;
		int Logo_trasferta_txt;
		int Logo_casa_txt;
		
		int Path_Logo;
		int Path_Logo_casa;
		int Path_Logo_trasferta;
		int Giorno_txt;
		
	    SimpleAdapter adapter;
		public int num;
	    Classifica classifica;
	    int path_int;
	    /** Set when the page could not be downloaded. */
	    boolean errore;


		@Override
		public void onPreExecute() {
			super.onPreExecute();	

			// The dialog cannot be dismissed by the user; onPostExecute, onCancelled or onDestroy
			// closes it.
			pdia = new ProgressDialog(Calendario.this);
			pdia.setMessage("Caricamento...");
			pdia.setCancelable(false);
			pdia.show();

		}



		@Override
		protected String doInBackground(Void... params) {

			try {
				// get() blocks on the network and throws IOException on connection or HTTP
				// failure, which is caught below.
				Document doc = Jsoup.connect(url_ricerca).get();
				// These attribute selectors match the class string exactly, so an element that
				// carries extra classes would not match.
				Elements risultati = doc.select("section[class=risultati]");
				Elements sqcasa = risultati.select("div[class=col-xs-6 risultatosx]");
				Elements sqtrasferta = risultati.select("div[class=col-xs-6 risultatodx]");
				Elements datipartita = risultati.select("div[class=datipartita]");


				// The heading is expected to start with the matchday number. For a heading
				// starting "12", the first two characters are "12" and the second is a digit, so
				// 12 is kept. For "7 ", the second character is a space, so the string is cut to
				// "7".
				Giornata_Attuale_Stringa=risultati.select("h3").first().text();
				Giornata_Attuale_Controllo=risultati.select("h3").first().text();

				Giornata_Attuale_Stringa=Giornata_Attuale_Stringa.substring(0,2);
				Giornata_Attuale_Controllo=Giornata_Attuale_Controllo.substring(1,2);

				// se il secondo carattere non è una cifra la giornata ha una sola cifra
				if (!Giornata_Attuale_Controllo.equals("0") && !Giornata_Attuale_Controllo.equals("1") && 
						!Giornata_Attuale_Controllo.equals("2") && !Giornata_Attuale_Controllo.equals("3") && !Giornata_Attuale_Controllo.equals("4") && 
						!Giornata_Attuale_Controllo.equals("5") && !Giornata_Attuale_Controllo.equals("6") && !Giornata_Attuale_Controllo.equals("7") && 
						!Giornata_Attuale_Controllo.equals("8") && !Giornata_Attuale_Controllo.equals("9") )
				{
					Giornata_Attuale_Stringa=Giornata_Attuale_Stringa.substring(0,1);

				}

				Giornata_Attuale=Integer.parseInt(Giornata_Attuale_Stringa);

				j=0;
				// j restarts for each loop, so the nth home block, the nth away block and the nth
				// match-info block describe the same match.
				for (Element ts : sqcasa) {
					squadre_casa_calendario [j]=(ts.getElementsByClass("nomesquadra")).text();
					gols_casa_calendario [j] = (ts.getElementsByTag("span")).text();
					j++;  		 
				}

				j=0;
				for (Element ts : sqtrasferta) {
					squadre_trasferta_calendario[j] = (ts.getElementsByClass("nomesquadra")).text();
					gols_trasferta_calendario[j] = (ts.getElementsByTag("span")).text();
					j++;  		 
				}	

				j=0;
				for (Element ts : datipartita) {
					// The first span in each match-info block is taken as that match's date.
					date_calendario[j] = (ts.getElementsByTag("span")).get(0).text();
					j++;  		 
				}	

			} catch (IOException e) {
				// After a failed download the arrays keep the previous matchday's values, or are
				// still null on the first load, so onPostExecute writes none of them.
				e.printStackTrace();
				errore = true;

			}


			// onPostExecute ignores its argument; the results travel through the activity fields
			// instead.
			return squadracasa;
		}



		@SuppressWarnings("deprecation")
		@Override
		public void onPostExecute(String data) {

			// Dismissing first closes the dialog on both the error path and the success path.
			pdia.dismiss(); //chiudo la progress dialog

			if (errore) {
				// Retry loads the same page again; the only other way out is leaving the screen,
				// so the matchday shown always matches Giornata_Attuale.
				miaAlert_quattro = new AlertDialog.Builder(Calendario.this);
				miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");
				miaAlert_quattro.setTitle("Attenzione!");
				miaAlert_quattro.setCancelable(false);
				// Retry starts a fresh task with url_ricerca unchanged, so the same matchday is
				// requested again.
				miaAlert_quattro.setPositiveButton("Riprova", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						asyncTask_calendario = new AsyncTaskCalendario();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
							asyncTask_calendario.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							asyncTask_calendario.execute();
					}
				});
				miaAlert_quattro.setNegativeButton("Torna al menù", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				alert_quattro = miaAlert_quattro.create();
				alert_quattro.show();
				return;
			}

			//Scrittura dati
			for (int i =0; i<10;i++)  //i è l'indice della partita
			{
				// Only the first ten matches are rendered, one per table row.
				squadra_casa_calendario = squadre_casa_calendario[i];
				squadra_trasferta_calendario = squadre_trasferta_calendario[i];
				gol_casa_calendario=gols_casa_calendario[i];
				gol_trasferta_calendario=gols_trasferta_calendario[i];
				data_calendario=date_calendario[i];
				
				// View ids follow a naming pattern. For match 3, the home team is "squadra31", the
				// away team "squadra32", the goals "gol31" and "gol32", the logos "logo31" and
				// "logo32", and the date "giorno3".
				SquadraCasaPath="squadra"+i+"1";
				SquadraTrasfertaPath="squadra"+i+"2";
				GolCasaPath="gol"+i+"1";
				GolTrasfertaPath="gol"+i+"2";
				LogoCasaPath="logo"+i+"1";
				LogoTrasfertaPath="logo"+i+"2";
				GiornoPath="giorno"+i;
				

				// getIdentifier returns 0 when no resource has that name, and findViewById(0) then
				// finds no view.
				Giorno_txt=getResources().getIdentifier(GiornoPath, "id", getPackageName());
				Squadra_casa_txt=getResources().getIdentifier(SquadraCasaPath, "id", getPackageName());
				Squadra_trasferta_txt=getResources().getIdentifier(SquadraTrasfertaPath, "id", getPackageName());
				Gol_casa_txt=getResources().getIdentifier(GolCasaPath, "id", getPackageName());
				Gol_trasferta_txt=getResources().getIdentifier(GolTrasfertaPath, "id", getPackageName());
				Logo_casa_txt=getResources().getIdentifier(LogoCasaPath, "id", getPackageName());
				Logo_trasferta_txt=getResources().getIdentifier(LogoTrasfertaPath, "id", getPackageName());

				// The drawable name is the team name lowercased with spaces removed; "Aaa Bbb"
				// becomes "aaabbb". If no drawable has that name the id is 0, and
				// setImageResource(0) leaves the logo empty.
				logosquadra=squadra_casa_calendario.toLowerCase(); 
				logosquadra = logosquadra.replace(" ", "");
				Path_Logo_casa = getResources().getIdentifier(logosquadra.toLowerCase(), "drawable", getPackageName());

				logosquadra=squadra_trasferta_calendario.toLowerCase(); 
				logosquadra = logosquadra.replace(" ", "");
				Path_Logo_trasferta= getResources().getIdentifier(logosquadra.toLowerCase(), "drawable", getPackageName());

				TextView txtGiorno = (TextView)findViewById(Giorno_txt);
				TextView txtSquadracasa = (TextView)findViewById(Squadra_casa_txt);
				TextView txtSquadratrasferta = (TextView)findViewById(Squadra_trasferta_txt);
				TextView txtGolcasa = (TextView)findViewById(Gol_casa_txt);
				TextView txtGoltrasferta = (TextView)findViewById(Gol_trasferta_txt);
				// Set on every pass with the same value; the last pass leaves the current matchday
				// number shown.
				TextView txtGiornata=(TextView)findViewById(R.id.giornata_campionato);
				txtGiornata.setText("Giornata "+Giornata_Attuale); 


				// Only the first three characters of each team name are shown.
				txtSquadracasa.setText(squadra_casa_calendario.toString().substring(0,3));

				txtSquadratrasferta.setText(squadra_trasferta_calendario.toString().substring(0,3));

				txtGolcasa.setText(gol_casa_calendario);
				txtGoltrasferta.setText(gol_trasferta_calendario);
				txtGiorno.setText(data_calendario);

				ImageView img_casa = (ImageView) findViewById(Logo_casa_txt);
				img_casa.setImageResource(Path_Logo_casa);
				
				ImageView img_trasferta = (ImageView) findViewById(Logo_trasferta_txt);
				img_trasferta.setImageResource(Path_Logo_trasferta);

			}
			
			riga.startLayoutAnimation();
			riga_due.startLayoutAnimation();
			riga_tre.startLayoutAnimation();
			riga_quattro.startLayoutAnimation();
			riga_cinque.startLayoutAnimation();
			riga_sei.startLayoutAnimation();
			riga_sette.startLayoutAnimation();
			riga_otto.startLayoutAnimation();
			riga_nove.startLayoutAnimation();
			riga_dieci.startLayoutAnimation();


			if(caricamento!=0)
			{
				pdia.dismiss(); //chiudo la progress dialog
				caricamento=0;
			}
			
			//ascolta bottone
			avanti.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {

	                // 38 is the upper bound; at matchday 38 a click does nothing.
	                if(Giornata_Attuale!=38)
	                {
	                    Giornata_Attuale++;
	                    // Later loads use this per-matchday URL, which a Retry after a failure
	                    // also reuses.
	                    url_ricerca="http://www.legaseriea.it/it/serie-a-tim/calendario-e-risultati/2015-16/UNICO/UNI/"+Giornata_Attuale;
	    				if(asyncTask_calendario != null)
	    					asyncTask_calendario.cancel(true);
	    				asyncTask_calendario = new AsyncTaskCalendario();
	    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	    					asyncTask_calendario.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    				else
	    					asyncTask_calendario.execute();
	                }

	            }
	        });
			
			indietro.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {

	                // 1 is the lower bound; at matchday 1 a click does nothing.
	                if(Giornata_Attuale!=1)
	                {
	                    Giornata_Attuale--;
	                    url_ricerca="http://www.legaseriea.it/it/serie-a-tim/calendario-e-risultati/2015-16/UNICO/UNI/"+Giornata_Attuale;
	    				if(asyncTask_calendario != null)
	    					asyncTask_calendario.cancel(true);
	    				asyncTask_calendario = new AsyncTaskCalendario();
	    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	    					asyncTask_calendario.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    				else
	    					asyncTask_calendario.execute();

	                }

	            }
	        });
			

		}



		@Override
		protected void onCancelled() {
			// Once a task is cancelled, onCancelled runs in place of onPostExecute, so the dialog
			// must be closed here.
			pdia.dismiss();
		}
	}





	/**
	 * Tests that an active network exists and is connected.
	 */
	private boolean isNetworkAvailable() {
		// Reading the network state needs the ACCESS_NETWORK_STATE permission.
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when there is no default network, which the check below treats as offline.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


}
