/*
 * Shows two tables filled from JSON fetched over HTTP: up to four team rows (points, played,
 * goals) and up to twenty-two match rows, written into fixed views of the layout. onCreate, and
 * every onResume after the first, check for a network and then start one AsyncTask per table. Each
 * task shows its own progress dialog, downloads and parses in doInBackground, and in onPostExecute
 * builds numbered view names, resolves them with getIdentifier and sets text and logos. The
 * activity fields hold the newest task of each kind, so back and onDestroy cancel those.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint's API-level warning for executeOnExecutor, whose every call is behind an SDK_INT
 * >= HONEYCOMB check.
 */
@SuppressLint("NewApi")
public class EuropaL extends Activity{

	/**
	 * Built once in onCreate and loaded into adView; adView is then paused, resumed and destroyed
	 * in step with the activity's own lifecycle calls.
	 */
	AdRequest adRequest;
	AdView adView;
	
	
	/**
	 * Hold the newest task of each kind and are replaced on every reload or retry; they stay null
	 * if onCreate found no network and no resume has started a load yet.
	 */
	AsyncTaskCalendarioCham asyncTask_calendario_cham;
	AsyncTaskClassCham asyncTask_class_cham;
	
	AlertDialog.Builder miaAlert;
	AlertDialog alert;
	
	/**
	 * Builder and dialog for the offline notice shown by onResume.
	 */
	AlertDialog.Builder miaAlert_due;
	AlertDialog alert_due;
	
	AlertDialog.Builder miaAlert_tre;
	AlertDialog alert_tre;
	
	/**
	 * Builder and dialog for the calendar task's retry prompt.
	 */
	AlertDialog.Builder miaAlert_quattro;
	AlertDialog alert_quattro;
	
	/** True from onCreate until the onResume that always follows it, which then loads nothing. */
	boolean appenaCreata;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must run before setContentView, because requesting a window feature after content
	        // has been set throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	        setContentView(R.layout.activity_europal);
	        
	        adView = (AdView)findViewById(R.id.adView_dieci);
	    	// Registers the emulator as a test device, so ads loaded there are test ads.
	    	adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
	    	adView.loadAd(adRequest);
	    	
	    	// Both tables are loaded only when a network is present; otherwise the views keep
	    	// whatever the layout puts in them.
	    	if (isNetworkAvailable() == true)
	    	{
	    	
	    	asyncTask_class_cham = new AsyncTaskClassCham();
		     // From Honeycomb on, plain execute runs tasks one at a time on a single shared
		     // thread; the thread pool lets the two downloads run side by side.
		     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		     {
		    	 asyncTask_class_cham.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		     }
		     else
		     {
		    	 asyncTask_class_cham.execute();
		     }
		     
		 	asyncTask_calendario_cham = new AsyncTaskCalendarioCham();
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    {
		    	asyncTask_calendario_cham.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    }
		    else
		    {
		    		asyncTask_calendario_cham.execute();
		    }
	    	}
	    	else
	    	{		
	    		
	    		 // The dialog is not cancelable, so only the Ok button closes it, and no load is
	    		 // attempted until a later resume.
	    		 AlertDialog.Builder miaAlert = new AlertDialog.Builder(EuropaL.this);
	    		 miaAlert.setMessage("Nessuna connessione internet presente");
			        miaAlert.setTitle("Attenzione!");
			        
			        miaAlert.setCancelable(false); 
			        miaAlert.setPositiveButton("Ok", 
			  			new DialogInterface.OnClickListener() 
			  			{
			  				// An AlertDialog button closes its dialog after the listener returns,
			  				// so this empty listener just dismisses it.
			  				public void onClick(DialogInterface dialog, int id) 
			  				{
			  					
			  					
			  				}
			  			});
			        
			        
			        AlertDialog alert = miaAlert.create(); 
			  		alert.show();

	    	}
	    	// Set in both branches, so the first resume neither starts a second load nor shows a
	    	// second offline notice.
	    	appenaCreata = true;
	       
	 }
	 
	 
	 @Override
	    public void onResume() {
	    	// The ad view is resumed before the activity's own resume work.
	    	adView.resume();
	        super.onResume();
	        
	        // Rechecked on every later resume, so coming back after the connection changes reloads
	        // both tables; the first resume follows onCreate, which has already loaded them.
	        if (appenaCreata)
	        {
	        	appenaCreata = false;
	        	return;
	        }
	        // New task instances are created here because an AsyncTask instance can be executed
	        // only once.
	        if (isNetworkAvailable() == true)
	        {
	    	asyncTask_class_cham = new AsyncTaskClassCham();
		     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		     {
		    	 asyncTask_class_cham.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		     }
		     else
		     {
		    	 asyncTask_class_cham.execute();
		     }
		     
		 	asyncTask_calendario_cham = new AsyncTaskCalendarioCham();
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    {
		    	asyncTask_calendario_cham.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    }
		    else
		    {
		    		asyncTask_calendario_cham.execute();
		    }
	        }
	        else
	        {
	        	
	        	// Same non-cancelable notice as in onCreate, but held in fields.
	        	miaAlert_due = new AlertDialog.Builder(EuropaL.this);
	        	miaAlert_due.setMessage("Nessuna connessione internet presente");
	        	miaAlert_due.setTitle("Attenzione!");
	 		        
	 		    miaAlert_due.setCancelable(false); 
	 		    miaAlert_due.setPositiveButton("Ok", 
	 		  			new DialogInterface.OnClickListener() 
	 		  			{
	 		  				public void onClick(DialogInterface dialog, int id) 
	 		  				{
	 		  					
	 		  					
	 		  				}
	 		  			});
	 		        
	 		        
	 		        alert_due = miaAlert_due.create(); 
	 		  		alert_due.show();
	        }
	    }
	    @Override
	    public void onPause() {
	    	// Pauses ad refresh while the activity is not in the foreground.
	    	adView.pause();
	        super.onPause();
	    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Before Eclair the system never calls onBackPressed, so the back key is routed to it
		 // here; from Eclair on, super.onKeyDown leads to it instead.
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR &&
	                keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
	            // Codice che viene eseguito al premere del tasto back
	            onBackPressed();
	        }
	        return super.onKeyDown(keyCode, event);
	}
	    @Override
		public void onBackPressed() {
			// Cancelling with interrupt lets doInBackground stop between items; a cancelled task
			// then gets onCancelled instead of onPostExecute, and that closes its progress dialog.
			if (asyncTask_class_cham != null)
				asyncTask_class_cham.cancel(true);
			if (asyncTask_calendario_cham != null)
			    asyncTask_calendario_cham.cancel(true);
	    	finish();
		}
				
		@Override
		public void onDestroy()
		{
			// Stops and releases the ad view before the tasks are cancelled.
			adView.destroy();
			
			// Cancelling here keeps onPostExecute from writing into views of a destroyed activity;
			// cancelling a finished task is a no-op. onCancelled would come after the window is
			// gone, so the dialogs are closed here.
			if (asyncTask_class_cham != null)
			{
				asyncTask_class_cham.cancel(true);
				asyncTask_class_cham.pdia.dismiss();
			}
			if (asyncTask_calendario_cham != null)
			{
			    asyncTask_calendario_cham.cancel(true);
			    asyncTask_calendario_cham.pdia.dismiss();
			}
			super.onDestroy();
			
		}
	
	
	/**
	 * Downloads the match list and writes each match into its own numbered set of views.
	 */
	private class AsyncTaskCalendarioCham extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {
		
	    Classifica classifica;
	    
	    /**
	     * Created in onPreExecute, read by onDestroy, and closed by whichever of onPostExecute or
	     * onCancelled runs.
	     */
	    private ProgressDialog pdia;
	    public int num;
	    /**
	     * Stays empty when the request fails; new JSONArray of an empty text throws, so
	     * doInBackground then returns null.
	     */
	    String result = "";
	    String response = "";
	    SimpleAdapter adapter;
	    
	    String SquadraCasaPath;
	    String SquadraTrasfertaPath;
	    String GolCasaPath;
	    String GolTrasfertaPath;
	    String GiornoPath;
	    String LogoCasaPath;
        String LogoTrasfertaPath;
        String SquadraId;
        String LogoId;
        String PuntiId;
        String GiocateId;
        String GfId;
        String GsId;
        String DiffId;
      
        
        
	    int path_int;
        int Squadra_casa_txt;
        int Squadra_trasferta_txt;
        int Gol_casa_txt;
        int Gol_trasferta_txt;
        int Giorno_txt;
        int Logo_casa_txt;
	    int Logo_trasferta_txt;
	    int  Path_Logo_casa;
	    int  Path_Logo_trasferta;
	    int Logo_Id;
	    int Squadra_Id;
	    int Punti_Id;
	    int Giocate_Id;
	    int Gf_Id;
	    int Gs_Id;
	    int Diff_Id;
	    int Path_Logo;
	    
	    
	    String stringafinale;
	    
		
		@Override
	    public void onPreExecute() {
	        super.onPreExecute();
	        // Not cancelable, so only onPostExecute, onCancelled or onDestroy closes it.
	        pdia = new ProgressDialog(EuropaL.this);
	        pdia.setMessage("Caricamento...");
	        pdia.setCancelable(false);
            pdia.show();
	    }
	  
	    @Override
	    public ArrayList<HashMap<String, Object>> doInBackground(Void... params) {

	    
	        InputStream inputStream = null;
	    	URL url;
	    	HttpURLConnection urlConnection = null;
	    	try {
	        // Plain GET; any failure up to the end of the read loop is only logged, including an
	        // error status, for which getInputStream throws.
	        url = new URL("http://www.dati-calcio.example/calciomilanapp/richiestacalendarioeuropal.php");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			inputStream = urlConnection.getInputStream();
			// Decodes the reply as UTF-8; the 8-character buffer only sets how much is read at a
			// time.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf8"), 8);
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        // Each line gets its newline back. The while body is the single append, so result is
	        // assigned once, after the loop.
	        while ((line = reader.readLine()) != null) 
	                sb.append(line + "\n");    
	                result = sb.toString();
	        } catch (Exception e) {
	            Log.e("TEST", "Errore nella connessione http "+ e.toString());}
	        finally {
	            // Closes the stream and the socket, whether the read succeeded or not.
	            if (urlConnection != null) urlConnection.disconnect();
	        }

	        // Stays null when the reply is empty or not a JSON array; if a later element fails to
	        // parse, the rows gathered before it are still returned.
	        ArrayList<HashMap<String, Object>> data = null;
	        try{
	            JSONArray jArray = new JSONArray(result);
	            num = 20;data = new ArrayList<HashMap<String, Object>>();

	            // Operazioni per ogni news
	            for(int i=0;i<jArray.length();i++){
	                    // Each match becomes a map under the labels onPostExecute reads back; a
	                    // missing key throws and ends the loop early.
	                    JSONObject json_data = jArray.getJSONObject(i);
	                    // Creazione HashMap
	                    HashMap<String, Object> PartitaMap = new HashMap<String, Object>();
	                    // Aggiungo i contenuti alla HashMap
	                    PartitaMap.put("ID", json_data.getString("id"));
	                    PartitaMap.put("SquadraCasa", json_data.getString("squadra_casa"));
	                    PartitaMap.put("SquadraTrasferta", json_data.getString("squadra_trasferta"));
	                    PartitaMap.put("GolCasa", json_data.getString("gol_casa"));
	                    PartitaMap.put("GolTrasferta", json_data.getString("gol_trasferta")); 
	                    PartitaMap.put("Giornata", json_data.getString("giorno_match"));
	                    data.add(PartitaMap);
	                    //se la task async è stata interrotta ritorno subito
	                    if (isCancelled())
	                    {
	                    	// Returning here is enough: after a cancel, AsyncTask calls
	                    	// onCancelled rather than onPostExecute, so this list is never shown.
	                    	return data;
	                    }
	                    }

	             } catch(JSONException e){
	                 Log.e("log_tag", "Error parsing data "+e.toString());
	         }                
	        return data;  

	    }
	    @Override
	    public void onPostExecute(ArrayList<HashMap<String, Object>> data) {

	        // An empty but non-null list writes nothing and still closes the dialog.
	        if (data != null) {
	            //se non ho interruzioni procedo con il riempimento del layout
	        for(int i =0;i<22 && i<data.size();i++){

	            // At most 22 matches are written, one per fixed row; further matches are ignored.
	            HashMap<String, Object> elemento = data.get(i);  
	            Object PrendiSquadraCasa = elemento.get("SquadraCasa");
	            Object PrendiSquadraTrasferta = elemento.get("SquadraTrasferta");
	            Object PrendiGolCasa = elemento.get("GolCasa");
	            Object PrendiGolTrasferta = elemento.get("GolTrasferta");
	            Object PrendiGiornata = elemento.get("Giornata");
	            // genero l'id giusto per ogni var
	            SquadraCasaPath = "squadrac"+i+1;
	            SquadraTrasfertaPath = "squadrac"+i+2;
	            GolCasaPath = "golc"+i+1;
	            GolTrasfertaPath = "golc"+i+2; 
	            LogoCasaPath = "logoc"+i+1;
	            LogoTrasfertaPath = "logoc"+i+2;
	            GiornoPath = "giornoc"+i;
	            
	            //cerco gli id delle var in base all' id precedentemente generato
	            Giorno_txt = getResources().getIdentifier(GiornoPath, "id",getPackageName());
	            // getIdentifier returns 0 when the package has no id of that name.
	            Squadra_casa_txt = getResources().getIdentifier(SquadraCasaPath, "id",getPackageName());
	            Squadra_trasferta_txt = getResources().getIdentifier(SquadraTrasfertaPath, "id",getPackageName());
	            Gol_casa_txt = getResources().getIdentifier(GolCasaPath, "id",getPackageName());
	            Gol_trasferta_txt = getResources().getIdentifier(GolTrasfertaPath, "id",getPackageName());
	            Logo_casa_txt = getResources().getIdentifier(LogoCasaPath, "id",getPackageName());
	            Logo_trasferta_txt = getResources().getIdentifier(LogoTrasfertaPath, "id",getPackageName());
	                        // Logos are found by the lowercased team name, so a team Torino uses
	                        // drawable torino; a name with no matching drawable yields 0.
	                        Path_Logo_casa = getResources().getIdentifier(PrendiSquadraCasa.toString().toLowerCase(),
	                                        "drawable", getPackageName());
	                        Path_Logo_trasferta = getResources().getIdentifier(PrendiSquadraTrasferta.toString().toLowerCase(),
                                    "drawable", getPackageName());
	                        TextView txtGiorno = (TextView) findViewById(Giorno_txt);
	    	            TextView txtSquadracasa = (TextView) findViewById(Squadra_casa_txt);
	    	            TextView txtSquadratrasferta = (TextView) findViewById(Squadra_trasferta_txt);
	    	            TextView txtGolcasa = (TextView) findViewById(Gol_casa_txt);
	    	            TextView txtGoltrasferta = (TextView) findViewById(Gol_trasferta_txt);
	    	           
	    	            //se il valore è null mostro un -
	                    if ("null".equals(PrendiSquadraCasa.toString())){txtSquadracasa.setText("-");} else {txtSquadracasa.setText(tronca(PrendiSquadraCasa.toString(), 3));}
	                    // As on the line above, a JSON null comes back from getString as the text
	                    // null and is shown as a dash; team names are cut to three characters by
	                    // tronca.
	                    if ("null".equals(PrendiSquadraTrasferta.toString())){txtSquadratrasferta.setText("-");} else {txtSquadratrasferta.setText(tronca(PrendiSquadraTrasferta.toString(), 3));}
	                    if ("null".equals(PrendiGolCasa.toString())){txtGolcasa.setText("-");} else {txtGolcasa.setText(PrendiGolCasa.toString());}
	                    if ("null".equals(PrendiGolTrasferta.toString())){txtGoltrasferta.setText("-");} else {txtGoltrasferta.setText(PrendiGolTrasferta.toString());}
	                    
	    	            
		                ImageView img_casa = (ImageView) findViewById(Logo_casa_txt);
		                img_casa.setImageResource(Path_Logo_casa);
		                
		                ImageView img_trasferta = (ImageView) findViewById(Logo_trasferta_txt);
		                img_trasferta.setImageResource(Path_Logo_trasferta);
		                
		                // The day text is cut to 16 characters.
		                if ("null".equals(PrendiGiornata.toString())){txtGiorno.setText("-");} else {txtGiorno.setText(tronca(PrendiGiornata.toString(), 16));}
		                
	            	}
		        // Closed only after every row is written.
		        pdia.dismiss();
		    }
	        else
                {		   
        
                //se per qualche motivo la task si interrompe avviso l'utente
                 pdia.dismiss();
                // Reached when the download or parse failed. This prompt can be dismissed with
                // back, which leaves the rows empty and does not retry.
                miaAlert_quattro = new AlertDialog.Builder(EuropaL.this);
                miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");
                miaAlert_quattro.setTitle("Attenzione!");
                miaAlert_quattro.setCancelable(true); 
                miaAlert_quattro.setPositiveButton("Riprova", 
        	  			new DialogInterface.OnClickListener() 
        	  			{
        	  				public void onClick(DialogInterface dialog, int id) 
        	  				{
        	  			
        	  					// Cancelling the finished task does nothing. A new instance is
        	  					// needed to retry; it shows its own progress dialog and can show
        	  					// this prompt again.
        	  					asyncTask_calendario_cham.cancel(true); 
                                asyncTask_calendario_cham = new AsyncTaskCalendarioCham();
                          	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                          	    {
                          	    	asyncTask_calendario_cham.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                          	    }
                          	    else
                          	    {
                          	    		asyncTask_calendario_cham.execute();
                          	    }
                  
        	  				}
        	  			});
                miaAlert_quattro.setNegativeButton("Torna al menù", 
        	  			new DialogInterface.OnClickListener() 
        	  			{
        	  				public void onClick(DialogInterface dialog, int id) 
        	  				{
        	  					// Cancel is a no-op on the finished task; finish closes the
        	  					// screen, and onDestroy follows.
        	  					asyncTask_calendario_cham.cancel(true);
        	  					finish();
        	             }
        	  });
                
                
                alert_quattro = miaAlert_quattro.create(); 
                alert_quattro.show();
				   
    	        }
	    }
	        
	        @Override
	        protected void onCancelled()
	        {
	        	 // Runs on the main thread once a cancelled doInBackground returns, in place of
	        	 // onPostExecute.
	        	 pdia.dismiss();      	
	        }
	}
	
			
	
	/**
	 * Downloads the team table and writes it into four fixed rows; on failure it only closes its
	 * dialog and shows no prompt.
	 */
	private class AsyncTaskClassCham extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {
		
	    Classifica classifica;
	    
	    private ProgressDialog pdia;
	    public int num;
	    /**
	     * Stays empty on a failed request, which makes the parse below throw and doInBackground
	     * return null.
	     */
	    String result = "";
	    String response = "";
	    SimpleAdapter adapter;
	    String SquadraId;
	    String LogoId;
	    String GiocateId;
	    String GfId;
	    String GsId;
	    String DiffId;
	    String PuntiId;
	    String stringafinale;
	    String path;
	    
	    
	      
	    int path_int;
        int Logo_Id;
        int Squadra_Id;
        int Punti_Id;
        int Giocate_Id;
        int Gf_Id;
        int Gs_Id;
        int Diff_Id;
        int Path_Logo;
		
		@Override
	    public void onPreExecute() {
	        super.onPreExecute();
	        pdia = new ProgressDialog(EuropaL.this);
	        pdia.setMessage("Caricamento...");
	        pdia.setCancelable(false);
            pdia.show();
	    }
	  
	    @Override
	    public ArrayList<HashMap<String, Object>> doInBackground(Void... params) {

	        InputStream inputStream = null;
	    	URL url;
	    	HttpURLConnection urlConnection = null;
	    	try {
	        // Any failure here is only logged, and the parse that follows then fails on the empty
	        // result.
	        url = new URL("http://www.dati-calcio.example/calciomilanapp/richiestaclassificaeuropal.php");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			inputStream = urlConnection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf8"), 8);
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) 
	                sb.append(line + "\n");    
	                result = sb.toString();
	        } catch (Exception e) {
	            Log.e("TEST", "Errore nella connessione http "+ e.toString());}
	        finally {
	            // Closes the stream and the socket, whether the read succeeded or not.
	            if (urlConnection != null) urlConnection.disconnect();
	        }

	        ArrayList<HashMap<String, Object>> data = null;
	        try{
	            JSONArray jArray = new JSONArray(result);
	            // Only the first four array elements are read; a shorter array ends the loop
	            // sooner.
	            num=4;data = new ArrayList<HashMap<String, Object>>();

	            // Operazioni per ogni squadra
	            for(int i=0;i<num && i<jArray.length();i++){
	                    JSONObject json_data = jArray.getJSONObject(i);
	                    // HashMap
	                    HashMap<String, Object> SquadraMap = new HashMap<String, Object>();
	                    // Aggiungo i contenuti alla HashMap
	                    SquadraMap.put("Squadra", json_data.getString("squadra"));
	                    SquadraMap.put("Punti", json_data.getString("sum"));
	                    SquadraMap.put("Giocate", json_data.getString("giocate"));
	                    SquadraMap.put("Gf", json_data.getString("gol_f")); 
	                    SquadraMap.put("Gs", json_data.getString("gol_s"));
	                    SquadraMap.put("Diff", json_data.getString("diff"));
	                    data.add(SquadraMap);
	                    //se la task async è stata interrotta ritorno subito
	                    if (isCancelled())
	                    {
	                    	return data;
	                    }
	                    }

	             } catch(JSONException e){
	                 Log.e("log_tag", "Error parsing data "+e.toString());
	         }                
	        return data;  

	    }
	   
	    @Override
	    public void onPostExecute(ArrayList<HashMap<String, Object>> data) {

	        // A failed download closes the dialog and leaves the table as the layout shows it.
	        if (data == null) {
	            pdia.dismiss();
	            return;
	        }
	        // Row i fills views squadra{i}, logo{i}, punti{i}, giocate{i}, gf{i}, gs{i} and
	        // diff{i}, so the rows run from squadra0 to squadra3.
	        for(int i =0;i<4 && i<data.size();i++){

	            HashMap<String, Object> elemento = data.get(i);  
	            Object PrendiSquadra = elemento.get("Squadra");
	            Object PrendiPunti = elemento.get("Punti");
	            Object PrendiGiocate = elemento.get("Giocate");
	          	Object PrendiGf = elemento.get("Gf");
	          	Object PrendiGs = elemento.get("Gs");
	          	Object PrendiDiff = elemento.get("Diff");
	            // genero l'id giusto per ogni var
	                        SquadraId = "squadra"+ i;
	                        LogoId = "logo" + i;
	                        PuntiId = "punti" + i;
	                        GiocateId = "giocate" + i;
	                        GfId = "gf" + i;
	                        GsId = "gs" + i;
	                        DiffId = "diff" + i;
	                        
	                        //cerco gli id delle var in base all' id precedentemente generato
	                        Squadra_Id = getResources().getIdentifier(SquadraId, "id",getPackageName());	
	                        Punti_Id = getResources().getIdentifier(PuntiId, "id",getPackageName());	
	                        Logo_Id = getResources().getIdentifier(LogoId, "id",getPackageName());	
	                        Giocate_Id = getResources().getIdentifier(GiocateId, "id",getPackageName());	
	                        Gf_Id = getResources().getIdentifier(GfId, "id",getPackageName());	
	                        Gs_Id = getResources().getIdentifier(GsId, "id",getPackageName());	
	                        Diff_Id = getResources().getIdentifier(DiffId, "id",getPackageName());	
	                        
	                        //genero l'id della drawable
	                        Path_Logo = getResources().getIdentifier(PrendiSquadra.toString().toLowerCase(),
	                                        "drawable", getPackageName());
	                        
	                        // Path_Logo holds the drawable named by the lowercased team name, or 0
	                        // when no drawable matches.
	                        ImageView img = (ImageView) findViewById(Logo_Id);
	                        TextView txtSquadra = (TextView) findViewById(Squadra_Id);
	                        TextView txtPunti = (TextView) findViewById(Punti_Id);
	                        TextView txtGiocate = (TextView) findViewById(Giocate_Id);
	                        TextView txtGf = (TextView) findViewById(Gf_Id);
	                        TextView txtGs = (TextView) findViewById(Gs_Id);
	                        TextView txtDiff = (TextView) findViewById(Diff_Id);
	   
	     
	        
	                        
	                        // Values are shown as received, without the dash for null or the
	                        // truncation used for matches.
	                        txtSquadra.setText(PrendiSquadra.toString());
	                        txtPunti.setText(PrendiPunti.toString());
	                        txtGiocate.setText(PrendiGiocate.toString());
	                        txtGf.setText(PrendiGf.toString());
	                        txtGs.setText(PrendiGs.toString());
	                        txtDiff.setText(PrendiDiff.toString());
	                        img.setImageResource(Path_Logo);
	            	}
		        // Closed after the last row is written.
		        pdia.dismiss();
		   
    	     }
		        @Override
		        protected void onCancelled()
		        {
		        	 // Closes the dialog when the task was cancelled, since onPostExecute will not
		        	 // run.
		        	 pdia.dismiss();      	
		        }
	}
	
	
	/**
	 * Returns true when getActiveNetworkInfo reports a default network and false when it returns
	 * null.
	 */
	private boolean isNetworkAvailable()
	{
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    if (activeNetworkInfo != null)
	    return true;
	    else
	    	
	    return false;
	}
	
	/**
	 * Keeps at most lunghezza characters, so tronca("Torino", 3) gives Tor and a shorter text
	 * comes back unchanged; a null text throws.
	 */
	private static String tronca(String testo, int lunghezza)
	{
	    return testo.length() > lunghezza ? testo.substring(0, lunghezza) : testo;
	}
	
	
}
