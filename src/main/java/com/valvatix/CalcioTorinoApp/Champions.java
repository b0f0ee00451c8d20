/*
 * Full-screen screen that downloads two JSON feeds and writes them into fixed, numbered views of
 * its layout: a four-row standings table and a list of matches. onCreate, and each onResume after
 * it, first checks for a network. With one, they start one instance of each AsyncTask; without
 * one, they show a blocking alert. Each task opens a progress dialog in onPreExecute, fetches and
 * parses its feed into string maps in doInBackground, and fills the views on the UI thread in
 * onPostExecute. The task fields are shared with onBackPressed and onDestroy, which cancel the
 * tasks and close their dialogs, while a banner ad follows the activity's resume, pause and
 * destroy.
 */
package com.valvatix.CalcioTorinoApp;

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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Champions extends Activity {
	
	/**
	 * Both task fields hold the latest instance. Each load builds new ones because an AsyncTask
	 * runs only once, and both stay null until a load finds a network.
	 */
	AsyncTaskClassCham asyncTask_class_cham;
	AsyncTaskCalendarioCham asyncTask_calendario_cham;
	
	AdView adView;
	
	AlertDialog.Builder miaAlert;
	AlertDialog alert;
	/**
	 * Builder and dialog for the no-connection alert shown by a later onResume.
	 */
	AlertDialog.Builder miaAlert_due;
	AlertDialog alert_due;
	AlertDialog.Builder miaAlert_tre;
	AlertDialog alert_tre;
	/**
	 * Builder and dialog for the retry alert the schedule task shows when its download yields no
	 * list.
	 */
	AlertDialog.Builder miaAlert_quattro;
	AlertDialog alert_quattro;
	
	/** True from onCreate until the onResume that always follows it, which then loads nothing. */
	boolean appenaCreata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_champions);
				
		adView = (AdView)this.findViewById(R.id.adView_dieci);
		
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("")
		.build();
		
		adView.loadAd(adRequest); 
		
		// execute() queues both tasks on the default executor, which on newer platforms runs them
		// one after the other, so the schedule fetch waits for the standings fetch.
		if(isNetworkAvailable()==true){		
		
		asyncTask_class_cham = new AsyncTaskClassCham();
		asyncTask_class_cham.execute();
		asyncTask_calendario_cham = new AsyncTaskCalendarioCham();
		asyncTask_calendario_cham.execute();
		
		}
		else{
			
			AlertDialog.Builder miaAlert = new AlertDialog.Builder(Champions.this);  
	        miaAlert.setMessage("Nessuna connessione internet presente");    
	        miaAlert.setTitle("Attenzione!");       
	        miaAlert.setCancelable(false);  

	        // The button only closes the alert, and since the alert can't be cancelled it is the
	        // only way out; no data loads until a later resume finds a network.
	        miaAlert.setPositiveButton("Ok",  
	                new DialogInterface.OnClickListener() {   
	            public void onClick(DialogInterface dialog, int id) {

	            }  
	        });  
	      
	        AlertDialog alert = miaAlert.create();  
	        alert.show();  
			
		}
		appenaCreata = true;
		
	}
	
	public void onResume(){
		// The ad view is resumed before the framework's onResume, the reverse of onPause, which
		// pauses it before calling super.
		adView.resume();
		super.onResume();
		
		// onResume also runs right after onCreate, which has already started the tasks or shown
		// the alert, so only a later resume loads again.
		if (appenaCreata) {
			appenaCreata = false;
			return;
		}
		// Each resume after the first starts a fresh pair of tasks, so coming back to the screen
		// reloads both feeds and opens two new progress dialogs.
		if(isNetworkAvailable()==true){		
			
			asyncTask_class_cham = new AsyncTaskClassCham();
			asyncTask_class_cham.execute();	
			asyncTask_calendario_cham = new AsyncTaskCalendarioCham();
			asyncTask_calendario_cham.execute();
		}

		else{
			
			miaAlert_due = new AlertDialog.Builder(Champions.this);  
			miaAlert_due.setMessage("Nessuna connessione internet presente");    
			miaAlert_due.setTitle("Attenzione!");       
			miaAlert_due.setCancelable(false);  

			miaAlert_due.setPositiveButton("Ok",  
				new DialogInterface.OnClickListener() {   
				public void onClick(DialogInterface dialog, int id) {

				}  
			});  

			alert_due = miaAlert_due.create();  
			alert_due.show();  

		}
		
		
	}//Fine onResume()
	
	public void onPause(){
		adView.pause();
		super.onPause();
	}
	
   //Tasto indietro dispositivo
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Platforms before Eclair have no onBackPressed callback of their own, so the first
		  // press of back is routed to it here. On later versions this test is false and the
		  // framework calls onBackPressed itself.
		  if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ECLAIR && keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
		  {
			  onBackPressed();
		  }
		  return super.onKeyDown(keyCode, event);
		  
	}
    
	public void onBackPressed(){
		    
		// I task non esistono se all'avvio mancava la connessione
		if (asyncTask_class_cham != null) {
			asyncTask_class_cham.cancel(true);
		}
		if (asyncTask_calendario_cham != null) {
			asyncTask_calendario_cham.cancel(true);
		}
		// finish() follows the cancels, so onDestroy later finds the cancelled tasks and closes
		// their dialogs.
		finish();
		
	}

   //Fine tasto indietro dispositivo
	
   public void onDestroy() {
		  adView.destroy();
		  // A cancelled task never reaches onPostExecute, so its dialog is closed here, before
		  // the window goes.
		  if (asyncTask_class_cham != null) {
			  asyncTask_class_cham.cancel(true);
			  // pdia is created in onPreExecute, which execute() runs synchronously on the UI
			  // thread, so it is set whenever the task field is.
			  asyncTask_class_cham.pdia.dismiss();
		  }
		  if (asyncTask_calendario_cham != null) {
			  asyncTask_calendario_cham.cancel(true);
			  asyncTask_calendario_cham.pdia.dismiss();
		  }
		  super.onDestroy();
		  
	}
   
   //Controllo connessione internet
   
			private boolean isNetworkAvailable() {
					      
				  ConnectivityManager connectivityManager = 
					             (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					      
				  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				            
				    // A null NetworkInfo means there is no default network. Any non-null one
				    // counts as available, without asking whether it is actually connected.
				    return activeNetworkInfo != null;
				    
			}
	
	//Fine controllo connessione internet
	
   
   class AsyncTaskClassCham extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {
	   
       
	   	/**
	   	 * Raw response body. It stays empty when the request fails, which makes the JSON parse
	   	 * throw and leaves data null.
	   	 */
	   	String result = "";
       	String response = "";
    
       	Classifica classifica; 
       	public int num;
       	String path;
       	int path_int;
       	int Squadra_Id;
		String SquadraId;
		int Path_Logo;
		int Logo_Id;
		String LogoId;
		int Punti_Id;
		String PuntiId;
		int Giocate_Id;
		String GiocateId;
		int Gf_Id;
		String GfId;
		int Gs_Id;
		String GsId;
		int Diff_Id;
		String DiffId;
       	String stringafinale;
       	/**
       	 * Set in onPreExecute and dismissed in onPostExecute, or in onDestroy when the task is
       	 * cancelled before it finishes.
       	 */
       	private ProgressDialog pdia;
       	SimpleAdapter adapter;

       	@Override
       	public void onPreExecute() 
       	{
           
       	   super.onPreExecute();
           
       	   // Not cancellable, so the dialog stays up until onPostExecute or onDestroy dismisses it.
       	   pdia = new ProgressDialog(Champions.this);
           pdia.setMessage("Caricamento...");
           pdia.setCancelable(false);
           pdia.show(); 
       	}

    /**
     * Runs on a background thread: both the HTTP GET and the JSON parse happen here, and the
     * returned list, or null, is handed to onPostExecute.
     */
    public ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
           
    	ArrayList<HashMap<String, Object>> data = null;
        
	    
	    HttpURLConnection connection = null;
	    try{
	    			            
	    	URL url = new URL("http://www.calcio-server.example/calciomilanapp/richiestaclassificachampions.php");
	            
	    	connection = (HttpURLConnection) url.openConnection();
	    	
	    	connection.setRequestMethod("GET");
	    	connection.connect();
	      
	    	// The body is decoded as UTF-8 and rebuilt line by line with a newline after each
	    	// line, so JSONArray sees the same text apart from line endings.
	    	BufferedReader rd = new BufferedReader( 
	    	             new InputStreamReader(connection.getInputStream(),"utf8"), 8);
	    	
	    	StringBuilder sb = new StringBuilder();
	            
	        String line = null;
	            
	        // Leggiamo riga per riga il risultato della richiesta
	        while ((line = rd.readLine()) != null) {
	        sb.append(line + '\n');
	        }
	            
	        result = sb.toString();

	              
	    }
	    catch (Exception e) {
	        // Any failure lands here and leaves result empty, including an error status of 400 or
	        // more, which makes getInputStream throw.
	        Log.e("TEST", "Errore nella connessione http "+e.toString());
	    }
	    finally {
	    	// Closes the stream and the socket, whether the read succeeded or not.
	    	if (connection != null) connection.disconnect();
	    }
	    
	    
	    try {
	    		        
	        // After a failed request, result "" makes this throw, so data stays null and
	        // onPostExecute only dismisses the dialog; a body that isn't an array of objects also
	        // ends in the catch.
	        JSONArray jArray = new JSONArray(result);
	        JSONObject json_data=null;
	        
	        // Only the first four entries are read. With fewer than four, getJSONObject throws at
	        // the missing index and data comes back holding only the rows read so far, which
	        // onPostExecute shows.
	        num=4;
	        data = new ArrayList<HashMap<String,Object>>();
	                  
	        // Preleviamo i dati dal JSON e li restituiamo a onPostExecute
	        
	        for(int i=0;i<num;i++){

	            json_data = jArray.getJSONObject(i);
	              
	            HashMap<String,Object> SquadraMap = new HashMap<String,Object>();
	            	            
	            // Each field is read with getString, so numeric values arrive as text. A missing
	            // key throws, stopping the loop before this row is added.
	            SquadraMap.put("Squadra", json_data.getString("squadra"));
	            SquadraMap.put("Punti", json_data.getString("sum"));
	            SquadraMap.put("Giocate", json_data.getString("giocate"));
	            SquadraMap.put("Gf", json_data.getString("gol_f"));
	            SquadraMap.put("Gs", json_data.getString("gol_s"));
	            SquadraMap.put("Diff", json_data.getString("diff"));
	                
	            data.add(SquadraMap);
	        }
	 
	    } catch(JSONException e){
	            Log.e("log_tag", "Error parsing data "+e.toString());
	    }
	    return data;
	       }
	    
    /**
     * Runs on the UI thread. With null data nothing is filled and, unlike the schedule task, no
     * error alert appears; the dialog is dismissed either way.
     */
    public void onPostExecute(ArrayList<HashMap<String, Object>> data) { 
       
 			
    	if (data!=null) {
    	
    	// data holds at most four maps; fewer fill only the first rows.
    	for(int i=0;i<data.size();i++){ // Per ogni squadra della classifica
    		
    	HashMap<String,Object> elemento = data.get(i);
    	
    	Object PrendiSquadra = elemento.get("Squadra");// Prendiamo il dato che ci interessa
    	Object PrendiPunti = elemento.get("Punti");// Prendiamo il dato che ci interessa
    	Object PrendiGiocate = elemento.get("Giocate");// Prendiamo il dato che ci interessa
    	Object PrendiGf = elemento.get("Gf");// Prendiamo il dato che ci interessa
    	Object PrendiGs = elemento.get("Gs");// Prendiamo il dato che ci interessa
    	Object PrendiDiff = elemento.get("Diff");// Prendiamo il dato che ci interessa
    	
    	// Row i maps to view names by suffix: for i = 2 these are squadra2, logo2, punti2,
    	// giocate2, gf2, gs2 and diff2, so the layout must hold such ids for rows 0 to 3.
    	SquadraId = "squadra"+i;
        LogoId = "logo"+i;
        PuntiId = "punti"+i;
        GiocateId = "giocate"+i;
        GfId = "gf"+i;
        GsId = "gs"+i;
        DiffId = "diff"+i;
           
       	Squadra_Id = Champions.this.getResources().getIdentifier(SquadraId, "id",Champions.this.getPackageName());
       	Punti_Id = Champions.this.getResources().getIdentifier(PuntiId, "id",Champions.this.getPackageName());
       	Logo_Id = Champions.this.getResources().getIdentifier(LogoId, "id",Champions.this.getPackageName());
       	Giocate_Id = Champions.this.getResources().getIdentifier(GiocateId, "id",Champions.this.getPackageName());
       	Gf_Id = Champions.this.getResources().getIdentifier(GfId, "id",Champions.this.getPackageName());
       	Gs_Id = Champions.this.getResources().getIdentifier(GsId, "id",Champions.this.getPackageName());
       	Diff_Id = Champions.this.getResources().getIdentifier(DiffId, "id",Champions.this.getPackageName());
           
    	
       	// The logo drawable is named after the lowercased team name, so "Juventus" looks up
       	// juventus; getIdentifier returns 0 when no drawable has that name.
       	Path_Logo = Champions.this.getResources().getIdentifier(PrendiSquadra.toString().toLowerCase(), "drawable", Champions.this.getPackageName());
       	ImageView img=(ImageView)findViewById(Logo_Id);
      
       	TextView txtSquadra = (TextView) findViewById(Squadra_Id);
       	TextView txtPunti = (TextView) findViewById(Punti_Id);
       	TextView txtGiocate = (TextView) findViewById(Giocate_Id);
       	TextView txtGf = (TextView) findViewById(Gf_Id);
       	TextView txtGs = (TextView) findViewById(Gs_Id);
       	TextView txtDiff = (TextView) findViewById(Diff_Id);
      
       	// All six values were stored as Strings by getString, so these toString calls only unwrap
       	// them.
       	txtSquadra.setText(PrendiSquadra.toString());
       	txtPunti.setText(PrendiPunti.toString());
       	txtGiocate.setText(PrendiGiocate.toString());
       	txtGf.setText(PrendiGf.toString());
       	txtGs.setText(PrendiGs.toString());
       	txtDiff.setText(PrendiDiff.toString());
       	img.setImageResource(Path_Logo);
       	}
    	
    	}
    
       	pdia.dismiss();
       	
    }
    
    }
   
   class AsyncTaskCalendarioCham extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {
	   
       
	   	String result = "";
       	String response = "";
    
       	Classifica classifica; 
       	public int num;
       	int path_int;
       	int Squadra_Id;
		String SquadraId;
		int Path_Logo;
		int Logo_Id;
		String LogoId;
		int Punti_Id;
		String PuntiId;
		int Giocate_Id;
		String GiocateId;
		int Gf_Id;
		String GfId;
		int Gs_Id;
		String GsId;
		int Diff_Id;
		String DiffId;
       	String stringafinale;
       	private ProgressDialog pdia;
       	SimpleAdapter adapter;
       	int Squadra_casa_txt;
    	int Squadra_trasferta_txt;
      	String SquadraCasaPath;
      	String SquadraTrasfertaPath;
      	String GolCasaPath;
      	String GolTrasfertaPath;
      	int Gol_casa_txt;
      	int Gol_trasferta_txt;
      	String LogoCasaPath;
      	String LogoTrasfertaPath;
      	int Logo_casa_txt;
      	int Logo_trasferta_txt;
      	String GiornoPath;
      	int Giorno_txt;
      	int Path_Logo_casa;
      	int Path_Logo_trasferta;

       	@Override
       	public void onPreExecute() 
       	{
           
       	   super.onPreExecute();
           
       	   // Unlike the standings dialog, this one keeps the default cancellable setting, so back
       	   // can close it while the download runs.
       	   pdia = new ProgressDialog(Champions.this);
           pdia.setMessage("Loading...");
           pdia.show(); 
       	}

       /**
        * Same fetch and parse as the standings task, but every entry of the array becomes a match
        * map, so the list grows to whatever length the feed has.
        */
       @Override
	   public ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
           
    	ArrayList<HashMap<String, Object>> data = null;
        
	    
	    HttpURLConnection connection = null;
	    try{
            
	    	URL url = new URL("http://www.calcio-server.example/calciomilanapp/richiestacalendariochampions.php");
	            
	    	connection = (HttpURLConnection) url.openConnection();
	    	
	    	connection.setRequestMethod("GET");
	    	connection.connect();
	      
	    	BufferedReader rd = new BufferedReader( 
	    	             new InputStreamReader(connection.getInputStream(),"utf8"), 8);
	    	
	    	StringBuilder sb = new StringBuilder();
	            
	        String line = null;
	            
	        // Leggiamo riga per riga il risultato della richiesta
	        while ((line = rd.readLine()) != null) {
	        sb.append(line + '\n');
	        }
	            
	        result = sb.toString();

	              
	    }
	    catch (Exception e) {
	        Log.e("TEST", "Errore nella connessione http "+e.toString());
	    }
	    finally {
	    	// Closes the stream and the socket, whether the read succeeded or not.
	    	if (connection != null) connection.disconnect();
	    }
	    
	    
	    try {
	    	
	        JSONArray jArray = new JSONArray(result);
	        JSONObject json_data=null;
	        
	        num=20;
	        data = new ArrayList<HashMap<String,Object>>();
	                  
	        // Preleviamo i dati dal JSON e li restituiamo a onPostExecute
	        
	        for(int i=0;i<jArray.length();i++){

	            json_data = jArray.getJSONObject(i);
	              
	            HashMap<String,Object> PartitaMap = new HashMap<String,Object>();
	            	            
	            PartitaMap.put("ID", json_data.getString("id"));
	            PartitaMap.put("SquadraCasa", json_data.getString("squadra_casa"));
	            PartitaMap.put("SquadraTrasferta", json_data.getString("squadra_trasferta"));
	            PartitaMap.put("GolCasa", json_data.getString("gol_casa"));
	            PartitaMap.put("GolTrasferta", json_data.getString("gol_trasferta"));
	            PartitaMap.put("Giornata", json_data.getString("giorno_match"));
	                
	            data.add(PartitaMap);
	        }
	 
	    } catch(JSONException e){
	            Log.e("log_tag", "Error parsing data "+e.toString());
	    }
	    return data;
	       }
	    
    /**
     * On null data the dialog is closed and a cancellable alert offers a retry or a return to the
     * menu; otherwise the first rows of the layout are filled.
     */
    public void onPostExecute(ArrayList<HashMap<String, Object>> data) { 
    
       	if (data!=null) {
       	
       		// At most twelve matches are shown; fewer fill only the first rows.
       		for (int i = 0; i < 12 && i < data.size(); i++) { // Per ogni partita del calendario
           	
       			HashMap<String,Object> elemento = data.get(i);
   				
           	Object PrendiSquadraCasa = elemento.get("SquadraCasa");// Prendiamo il dato che ci interessa
           	Object PrendiSquadraTrasferta = elemento.get("SquadraTrasferta");// Prendiamo il dato che ci interessa
           	Object PrendiGolCasa = elemento.get("GolCasa");// Prendiamo il dato che ci interessa
           	Object PrendiGolTrasferta = elemento.get("GolTrasferta");// Prendiamo il dato che ci interessa
           	Object PrendiGiornata = elemento.get("Giornata");// Prendiamo il dato che ci interessa
           	
           	// Row i and side (1 home, 2 away) build the view names: for i = 3 the home ids are
           	// squadrac31, golc31 and logoc31, the away ones end in 2, and the date field is
           	// giornoc3, so the layout needs these for rows 0 to 11.
           	SquadraCasaPath = "squadrac"+i+"1";
           	SquadraTrasfertaPath = "squadrac"+i+"2";
           	GolCasaPath = "golc"+i+"1";
           	GolTrasfertaPath = "golc"+i+"2";
           	LogoCasaPath = "logoc"+i+"1";
           	LogoTrasfertaPath = "logoc"+i+"2";
           	GiornoPath = "giornoc"+i;
           	
           	Giorno_txt = Champions.this.getResources().getIdentifier(GiornoPath, "id", Champions.this.getPackageName());
           	Squadra_casa_txt = Champions.this.getResources().getIdentifier(SquadraCasaPath, "id",Champions.this.getPackageName());
           	Squadra_trasferta_txt = Champions.this.getResources().getIdentifier(SquadraTrasfertaPath, "id",Champions.this.getPackageName());
           	Gol_casa_txt = Champions.this.getResources().getIdentifier(GolCasaPath, "id",Champions.this.getPackageName());
           	Gol_trasferta_txt = Champions.this.getResources().getIdentifier(GolTrasfertaPath, "id",Champions.this.getPackageName());
           	Logo_casa_txt = Champions.this.getResources().getIdentifier(LogoCasaPath, "id",Champions.this.getPackageName());
           	Logo_trasferta_txt = Champions.this.getResources().getIdentifier(LogoTrasfertaPath, "id",Champions.this.getPackageName());
           	
           	// Logos are looked up by the full lowercased team names, not by the three-letter text
           	// shown beside them.
           	Path_Logo_casa = Champions.this.getResources().getIdentifier(PrendiSquadraCasa.toString().toLowerCase(), "drawable", Champions.this.getPackageName());
           	Path_Logo_trasferta = Champions.this.getResources().getIdentifier(PrendiSquadraTrasferta.toString().toLowerCase(), "drawable", Champions.this.getPackageName());
               
           	TextView txtGiorno = (TextView)findViewById(Giorno_txt);
           	TextView txtSquadracasa = (TextView)findViewById(Squadra_casa_txt);
           	TextView txtSquadratrasferta = (TextView)findViewById(Squadra_trasferta_txt);
           	TextView txtGolcasa = (TextView)findViewById(Gol_casa_txt);
           	TextView txtGoltrasferta = (TextView)findViewById(Gol_trasferta_txt);
           	           	
           	// Team names are cut to their first three characters, so "Juventus" shows as Juv.
           	txtSquadracasa.setText(PrendiSquadraCasa.toString().substring(0, 3));
           	txtSquadratrasferta.setText(PrendiSquadraTrasferta.toString().substring(0, 3));
           	if (PrendiGolCasa.toString()=="null")
           	{txtGolcasa.setText("-");} else {txtGolcasa.setText(PrendiGolCasa.toString());}
           	if (PrendiGolTrasferta.toString()=="null")
        		{txtGoltrasferta.setText("-");} else {txtGoltrasferta.setText(PrendiGolTrasferta.toString());}
           	ImageView img_casa=(ImageView)findViewById(Logo_casa_txt);
           	img_casa.setImageResource(Path_Logo_casa);
           	ImageView img_trasferta=(ImageView)findViewById(Logo_trasferta_txt);
           	img_trasferta.setImageResource(Path_Logo_trasferta);
           	      			
           	txtGiorno.setText(PrendiGiornata.toString().substring(0, 16));
           	}
           
       		pdia.dismiss();
           
		} else {
			
			pdia.dismiss();
			
			miaAlert_quattro = new AlertDialog.Builder(Champions.this);  
			miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");    
		    miaAlert_quattro.setTitle("Attenzione!");       
		    // Unlike the no-connection alerts, this one can be dismissed with back, which leaves
		    // the rows empty and presses neither button.
		    miaAlert_quattro.setCancelable(true);  
		    
		    miaAlert_quattro.setPositiveButton("Riprova",  
		            new DialogInterface.OnClickListener() {   
		        public void onClick(DialogInterface dialog, int id) {
		        	// The finished task is cancelled and a new one built, because an AsyncTask
		        	// instance can't be executed twice; the new task opens its own progress
		        	// dialog.
		        	asyncTask_calendario_cham.cancel(true);
					asyncTask_calendario_cham = new AsyncTaskCalendarioCham();
					asyncTask_calendario_cham.execute();
		        }  
		    });

		    miaAlert_quattro.setNegativeButton("Torna al menù", new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int id) {
		         
		        	// finish() leads to onDestroy, which cancels this task again and dismisses its
		        	// dialog, already closed here before the alert was built.
		        	asyncTask_calendario_cham.cancel(true);
		        	finish();
		        }  
		    });  
		  
		    alert_quattro = miaAlert_quattro.create();  
		    alert_quattro.show();  
		    
			
		}
		
       }
   
   }
  
}
