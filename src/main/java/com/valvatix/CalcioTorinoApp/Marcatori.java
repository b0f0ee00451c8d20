/*
 * Scrapes a scorers table from a web page on a background task and shows the first 30 players with
 * their goals and team logos. doInBackground stores each player row's name, goals and team in
 * three parallel arrays, and onPostExecute copies entries into views whose ids end in the entry
 * index. The task starts only when a network is active; otherwise an alert is shown. A banner ad
 * follows the activity's pause, resume and destroy. Back and destroy cancel the task, and every
 * path that ends it closes the progress dialog.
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
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class Marcatori extends Activity {
	String url_ricerca;
	/**
	 * Parallel arrays filled by doInBackground: slot k of each holds the name, goals and team of
	 * the same player, with room for 500 rows.
	 */
	String giocatori[] = new String[500];
	String squadre[] = new String[500];
	String gols[] =  new String[500];
	String giocatore;
	String gol;
	String squadra;
	AsyncTaskMarc asyncTask_marc = null;
	String squadracasa;
	int num;
	/**
	 * Next free slot in the arrays; it starts at 0 and goes up once for each stored player row.
	 */
	int i;
	SimpleAdapter recuperaAdapter;
	AdView adView;
    AdRequest adRequest;
	
	@SuppressLint({ "CutPasteId", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marcatori);
		url_ricerca = "http://www.legaseriea.it/it/serie-a-tim/statistiche/Gol";
		
		adView = (AdView) findViewById(R.id.adView_cinque);
		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
	    adView.loadAd(adRequest);
		
		if (isNetworkAvailable()) {
		if (asyncTask_marc != null) {
			asyncTask_marc.cancel(true);
		}
		asyncTask_marc = new AsyncTaskMarc();
		// From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor,
		// so the thread pool is used to avoid waiting behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask_marc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
		    asyncTask_marc.execute();
		}
		}
		else {
			// With no network no task is created, so asyncTask_marc stays null and the cancel
			// steps in onBackPressed and onDestroy are skipped.
			new AlertDialog.Builder(this)
			.setMessage("Nessuna connessione internet presente")
			.setTitle("Attenzione!")
			.setCancelable(false)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
			})
			.show();	
		}
	}
	
	
	@Override
	  public void onPause() {
	    adView.pause();
	    super.onPause();
	  }

	 
	  @Override
	  public void onResume() {
	    adView.resume();
	    super.onResume();
	  }
	 
	 
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // Before ECLAIR the framework never calls onBackPressed, so the first back press is
		    // sent to it here; the event still goes on to super.
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
		            && keyCode == KeyEvent.KEYCODE_BACK
		            && event.getRepeatCount() == 0) {
		        this.onBackPressed();
		    }
		    return super.onKeyDown(keyCode, event);
		}

		@Override
		public void onBackPressed()
		{
			// cancel(true) may interrupt the running download, and finish then leads to onDestroy,
			// which cancels again and closes the dialog.
			if (asyncTask_marc != null) {
		        asyncTask_marc.cancel(true);
		    }
			finish();     
		}
	 
		public void onDestroy() 
		{
		  adView.destroy();
		  if (asyncTask_marc != null) {
		        asyncTask_marc.cancel(true);
		        // onCancelled would come after the window is gone, so the dialog is closed here.
		        asyncTask_marc.pdia.dismiss();
		    }
		  super.onDestroy();
		}
	  
	    private boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    // Any active network counts, connected or not; getActiveNetworkInfo gives null only
		    // when there is none.
		    return activeNetworkInfo != null;
		  }
	 
		private class AsyncTaskMarc extends AsyncTask<Void, Void, String> {
		    
			private ProgressDialog pdia;
			int Diff_Id,Gf_Id,Gs_Id,Giocate_Id,Logo_Id,Gol_Id,Calciatore_Id;
			String CalciatoreId,DiffId,GfId,GsId,GiocateId,LogoId,GolId;
			int path_int,Path_Logo;
			String path,stringafinale;
			SimpleAdapter adapter;
			Classifica classifica;
			public int num;
			String result = "";
			String response = "";
			/** Set when the page could not be downloaded. */
			boolean errore;
			
			@Override
			public void onPreExecute() {
		        super.onPreExecute();
		        pdia = new ProgressDialog(Marcatori.this);
		        pdia.setMessage("Caricamento...");
		        // Not cancelable, so it stays up until onPostExecute, onCancelled or onDestroy
		        // dismisses it.
		        pdia.setCancelable(false);
		        pdia.show();
		    }
		    @Override
		    protected String doInBackground(Void... params) {
		    	
		    	try {

		            // Runs on the worker thread; connection and HTTP errors arrive as IOException,
		            // which sets errore and leaves the arrays as they were.
		            Document archivio = Jsoup.connect(url_ricerca).get();
		            // Each tbody row is one player: the "blue" element holds the name, the fourth
		            // cell (index 3) the goals, and the span the team. A row with fewer cells is no
		            // player row and is skipped.
		            Elements righe = archivio.select("tbody").select("tr");
		    		for (Element ts : righe) {				
		    					if (ts.getElementsByTag("td").size() < 4) {
		    						continue;
		    					}
		    					// text() gives an empty string, never null, when nothing matches,
		    					// so every stored row has a non-null team, which onPostExecute
		    					// relies on.
		    					giocatori[i] = ts.getElementsByClass("blue").text();
		    					gols[i] = ts.getElementsByTag("td").get(3).text();
		    					squadre[i] = ts.getElementsByTag("span").text();
		    					i++;
		    		}
		    	} catch (IOException e) {
		            e.printStackTrace();
		            errore = true;
		        }   
		        // onPostExecute ignores this value; the parsed rows and errore reach it through
		        // the shared fields.
		        return squadracasa;
		    }

		    @Override
		    public void onPostExecute(String data) {
				// Entry j goes to the views named with suffix j; for example j=3 uses calciatore3,
				// gol3 and logo3.
				for(int j=0;j<30;j++){
					CalciatoreId = "calciatore"+j;
					LogoId = "logo"+j;
					GolId = "gol"+j;
				
	
				// getIdentifier returns 0 when no resource has the given name.
				Calciatore_Id = getResources().getIdentifier(CalciatoreId, "id", getPackageName());
				Gol_Id = getResources().getIdentifier(GolId, "id", getPackageName());
				Logo_Id = getResources().getIdentifier(LogoId, "id", getPackageName());
				TextView txtCalciatore = (TextView) findViewById(Calciatore_Id);
				TextView txtGol = (TextView) findViewById(Gol_Id);
				
				giocatore = giocatori[j];
				gol = gols[j];
				squadra = squadre[j];
				
				// A null team means entry j was never parsed. When not even the first entry was, a
				// notice is written into the first row's name view: the failed download, or no
				// data yet.
				if(squadra!=null)
				{
				squadra = squadra.toLowerCase();
				squadra = squadra.replace(" ", "");
				
				// The logo is the drawable named after the team: "Hellas Verona" becomes
				// "hellasverona", and a name with no drawable gives 0.
				Path_Logo = getResources().getIdentifier(squadra, "drawable", getPackageName());
				ImageView img = (ImageView)findViewById(Logo_Id);
			    txtCalciatore.setText(giocatore);
				txtGol.setText(gol);
				img.setImageResource(Path_Logo);
				}
				else if (j == 0)
				{
					Calciatore_Id = getResources().getIdentifier("calciatore0", "id", getPackageName());
					TextView txtCalciatore0 = (TextView) findViewById(Calciatore_Id);
					txtCalciatore0.setText(errore ? "Impossibile recuperare i dati, verifica la connessione" : "Informazioni non ancora disponibili");
				}
				}
				// Reached after all 30 entries in every case, including a failed download.
				pdia.dismiss();
		    	}

			@Override
	        protected void onCancelled() {
	            // Runs on the UI thread in place of onPostExecute after a cancel, so the dialog is
	            // closed here.
	            pdia.dismiss();
	        }

		}
}
