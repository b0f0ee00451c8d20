/*
 * Main tabbed screen. onCreate makes the window full screen, loads a banner ad, starts
 * AsyncTaskConfig and sets up push registration. AsyncTaskConfig shows a blocking progress dialog
 * and downloads a JSON array of service states on a background thread. Its onPostExecute stores
 * the states and fills the parallel fragments and fragmentTitles lists behind the ViewPager; when
 * nothing could be parsed, it offers to retry with a fresh task or to leave. The config field
 * refers to the latest task, so onDestroy can cancel it and close its dialog. A registered
 * receiver shows a toast for each DISPLAY_MESSAGE_ACTION broadcast.
 */
package com.valvatix.CalcioTorinoApp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class GalleryTestActivity extends FragmentActivity {

	//Variabili private globali--------------------------------------------
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	TextView Descrizione;
	AlertDialog.Builder miaAlert_quattro;
	AlertDialog alert_quattro;
	/**
	 * Latest configuration task. onCreate and the Riprova button replace it, and onDestroy cancels
	 * it and dismisses its dialog.
	 */
	AsyncTaskConfig config;
	//Implementazione AdMob----------------------------------------------------------
	AdView adView;
	AdRequest adRequest;

	// Vettori globali-----------------------------------
	List<Fragment> fragments = new Vector<Fragment>();
	/**
	 * Filled in step by onPostExecute, so index i of each list describes the same tab.
	 */
	List<String> fragmentTitles = new Vector<String>();

	//Intent multipli-------------------------------
	Intent miaIntent_menu;

	//Stato servizi del fragment--------------------------
	String servizio;
	String stato_champions;
	String stato_europal;
	/**
	 * Set from the reply's "stato" values in onPostExecute. Only "1" in stato_rosa or
	 * stato_europal adds the LA ROSA or EUROPA LEAGUE tab.
	 */
	String stato_rosa;

	//Progress Dialog-------------------------
	ProgressDialog progressBar;


	//Push Notification------------------------------------------
	AsyncTask<Void, Void, Void> mRegisterTask;

	//BroadCast riceve contenuti dai vari messaggi-----------------
	private final BroadcastReceiver mHandleMessageReceiver =
			new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The wake lock brackets only the toast call. show() queues the toast and returns, so
			// the lock is released right away.
			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);

			// Acquisisce il Wake Lock
			WakeLocker.acquire(getApplicationContext());

			// mostra il messaggio
			Toast.makeText(getApplicationContext(), "New Message: " + newMessage, Toast.LENGTH_LONG).show();

			// Rilascia il Wake Lock
			WakeLocker.release();
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Rende l'activity full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, because Android refuses window
		// features once content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);


		//Pubblictia featoring di AdMob-------------------------------------------
		adView = (AdView) findViewById(R.id.adView_cinque); //Riga qui definita
		// The emulator is registered as an ad test device.
		adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("")
		.build();
		adView.loadAd(adRequest);


		//Recupero configurazione--------------------------
		
		if (config != null) 
		{
			config.cancel(true);
		}
		
		config=new AsyncTaskConfig();
		
		// From 3.0, plain execute() runs tasks one at a time on a shared serial executor. The
		// thread pool lets this task run alongside others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			
			config.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
            	config.execute();
                }


		final ImageView btnlink = (ImageView) findViewById(R.id.BtnLink);
		final ImageView impostazioni = (ImageView) findViewById(R.id.imp);
		final ImageView vota = (ImageView) findViewById(R.id.btn_vota);

		btnlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				String url = "https://www.facebook.com/pages/Calcio-Torino-App/0000000000";  
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
				startActivity(i);
			}
		});

		// Impostazioni-----------------------
				
		impostazioni.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				miaIntent_menu= new Intent(GalleryTestActivity.this, Menu_app.class);
				startActivity(miaIntent_menu);

			}
		});
		
		vota.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				// market: URI for this package, opened by whichever store app handles it.
				i.setData(Uri.parse("market://details?id=com.valvatix.CalcioTorinoApp"));
				startActivity(i);

			}
		});

		//Push Notification------------------------------------
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set - comment out this line
		// while developing the app, then uncomment it when it's ready.
		GCMRegistrar.checkManifest(this);

		// Registered for the activity's whole life, not just while it is resumed; onDestroy
		// unregisters it.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

		// Prendi REG ID...
		final String regId = GCMRegistrar.getRegistrationId(this);
        
		// With no stored registration ID, GCM registration starts and the ID later reaches
		// ServerUtilities.register through GCMIntentService.onRegistered. With an ID, server
		// registration is repeated only if GCMRegistrar does not mark it as done.
		if (regId.equals("")) {
			// Chiedi la registrazione a GCM
		
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			
		} else {
			// Verifica se gia registrato al proprio server
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.
				
			} else {

				//Prova a registrarti sul proprio server in background
						
				 mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						//Registro il dispositivo
						ServerUtilities.register(GalleryTestActivity.this, regId);

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// After this, onDestroy finds null and skips the cancel.
						mRegisterTask = null;
					}

				};
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					mRegisterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
									
				}
				
				else{
					mRegisterTask.execute(null, null, null);
				}

				
			}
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

	// metodo per la verifica della rete------------
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True whenever the system reports an active network; its connected state is not checked.
		return activeNetworkInfo != null;
	}

	/** Metodo tasto indietro 
	 * ridefinizione del comportamento del tasto indietro 
	 * dell'apparecchio**/

	public boolean onKeyDown(int keyCode,KeyEvent event) {

		// Before 2.0 (ECLAIR) the framework does not call onBackPressed, so a first, non-repeated
		// back press is routed to it by hand.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() ==0) {

			onBackPressed();

		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBackPressed() {
		// Ends the whole process, not just this activity. Static state, such as GCMIntentService's
		// unread counters, starts again from zero on the next launch.
		System.exit(0);

	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// A configuration load still running would update this destroyed screen; its dialog is
		// closed here, since onCancelled would come after the window is gone.
		if (config != null) {
			config.cancel(true);
			// pdia is assigned in onPreExecute, which execute and executeOnExecutor run on the
			// main thread before returning, so it is set whenever config is.
			config.pdia.dismiss();
		}
		// Any exception from these two calls is swallowed, so super.onDestroy still runs.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			
		}
		super.onDestroy();
	}

	/** Menu Applicazione 
	 * Menu creato del tasto menu dell'apparecchio**/

	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.add("Impostazioni").setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// Unlike the impostazioni image, this menu entry checks for a network before
				// opening Menu_app.
				if(isNetworkAvailable()==true){

					//Intent per il menu dell'applicazione
					miaIntent_menu= new Intent(GalleryTestActivity.this, Menu_app.class);
					startActivity(miaIntent_menu);

					return true;

				}

				else  
				{
					AlertDialog.Builder miaAlert = new AlertDialog.Builder(GalleryTestActivity.this); 
					miaAlert.setMessage("Nessuna connessione internet presente");
					miaAlert.setTitle("Attenzione!");  
					miaAlert.setCancelable(false);  

					miaAlert.setPositiveButton("Ok",new DialogInterface.OnClickListener() { 
						// The listener is empty, but the button still closes the dialog, which is
						// the only way out because the dialog is not cancelable.
						public void onClick(DialogInterface dialog
								,int id) 
						{
						}  
					});  

					AlertDialog alert = miaAlert.create();  
					alert.show();  

					return false;
				}


			}

		});
		return true;
	}


	//*********************** Istanza interna - Punto chiave partenza**********************************************

	private class AsyncTaskConfig extends AsyncTask<Void, Void, ArrayList<HashMap<String,Object>>> {

		/**
		 * If the request fails, result keeps this initial value. new JSONArray rejects it, so
		 * doInBackground returns null and the retry dialog appears.
		 */
		String result = "";
		String response="";
		String stringafinale;

		int Path_Logo;
		int path_int;
		String LogoId;
		String SquadraId;
		String GiocateId;
		String PuntiId;
		String GsId;
		String GfId;
		String DiffId;

		int Logo_Id;
		int Squadra_Id;
		int Giocate_Id;
		int Punti_Id;
		int Gs_Id;
		int Gf_Id;
		int Diff_Id;

		// Variabili per la classifica
		Classifica classifica;

		String path;
		public int  num;

		private ProgressDialog pdia;    //Progress bar

		@Override
		public void onPreExecute(){
			super.onPreExecute();
			// Not cancelable, so the user waits until onPostExecute, onCancelled or onDestroy
			// dismisses it.
			pdia = new ProgressDialog(GalleryTestActivity.this);
			pdia.setMessage("Caricamento...");
			pdia.setCancelable(false);
			pdia.show();
		}

		@Override
		public ArrayList<HashMap<String,Object>> doInBackground(Void... params) {
			ArrayList<HashMap<String,Object>> data= null;


			// richiesta http
			HttpURLConnection connection = null;
			try
			{
				URL url = new URL("http://www.calcioapp.example/calciomilanapp/richiestaconfigurazione.php");
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();

				// Reads the body as UTF-8 and rejoins the lines with '\n'.
				BufferedReader rd = new BufferedReader
						(new InputStreamReader(connection.getInputStream(), "utf8"), 8);

				StringBuilder sb = new StringBuilder();
				String line = null;
				while (true) {
					line = rd.readLine();
					if (line == null)
					{
						break;
					}
					sb.append(line + '\n');
				}
				result = sb.toString();
			}
			catch(Exception e)
			{
				Log.e("TEST","Errore nella connessione http "+e.toString());
			}
			finally
			{
				// Closes the stream and the socket, whether the read succeeded or not.
				if (connection != null) connection.disconnect();
			}

			//Parsa il JSON
			try{
				JSONArray jArray = new JSONArray(result);
				num=2;
				data = new ArrayList<HashMap<String,Object>>();
				JSONObject json_data=null;

				// Exactly the first three entries are read. With a two-entry reply,
				// getJSONObject(2) throws, the catch logs it, and the two maps already added are
				// returned. An entry missing "servizio" or "stato" also throws and ends the loop
				// at that point.
				for(int i=0;i<3;i++){

					json_data = jArray.getJSONObject(i);

					HashMap<String,Object> ServizioMap=new HashMap<String,Object>();

					ServizioMap.put("Servizio",json_data.getString("servizio"));
					ServizioMap.put("Stato", json_data.getString("stato"));
					data.add(ServizioMap);

					// Once the task is cancelled, AsyncTask calls onCancelled instead of
					// onPostExecute, so this partial list is discarded.
					if(isCancelled()) {
						return data;
					}
				}

			}
			catch(JSONException e){
				Log.e("log_tag", "Error parsing data "+e.toString());

			}

			return data;
		}

		@SuppressWarnings("static-access")
		@Override
		public void onPostExecute(ArrayList<HashMap<String,Object>> data) {

			// data is null only when the reply was not a JSON array. An array with no readable
			// entry gives an empty list, which still builds the four fixed tabs.
			if(data!=null){

				// A reply with fewer than three readable entries gives a shorter list.
				for (int i=0;i<data.size();i++){

					HashMap<String,Object> elemento=data.get(i);//posizionamento iniziale

					Object PrendiServizio=elemento.get("Servizio");
					Object PrendiStato=elemento.get("Stato");

				
					
					// Names other than the three known ones are ignored, and if a name repeats,
					// its last state wins.
					servizio=PrendiServizio.toString();
					
					if(servizio.equals("champions")){
						stato_champions=PrendiStato.toString();
					}
					
					if(servizio.equals("europal")){
						stato_europal=PrendiStato.toString();
					}
					
					if(servizio.equals("rosa")){      
						stato_rosa=PrendiStato.toString();
					}
					
				}

				//Definizione numero di scroll di default---------------------
				
				fragments.add(Fragment.instantiate(GalleryTestActivity.this, TesseraNews.class.getName()));
				// With both optional services on, the tab order is NOTIZIE, FORUM, LA ROSA, SERIE
				// A, VIDEO, EUROPA LEAGUE. With neither, only four tabs appear.
				fragmentTitles.add("NOTIZIE");

				fragments.add(Fragment.instantiate(GalleryTestActivity.this, TesseraForum.class.getName()));
				fragmentTitles.add("FORUM");

				// A service missing from the reply leaves its state null and its tab out.
				if ("1".equals(stato_rosa)){

					fragments.add(Fragment.instantiate(GalleryTestActivity.this, TesseraRosa.class.getName()));
					fragmentTitles.add("LA ROSA");
				}

				fragments.add(Fragment.instantiate(GalleryTestActivity.this, TesseraSerieA.class.getName()));
				fragmentTitles.add("SERIE A");

				fragments.add(Fragment.instantiate(GalleryTestActivity.this, TesseraVideo.class.getName()));
				fragmentTitles.add("VIDEO");

				if ("1".equals(stato_europal)){

					fragments.add(Fragment.instantiate(GalleryTestActivity.this, TesseraEuropa.class.getName()));
					fragmentTitles.add("EUROPA LEAGUE");
				}

				//controlla la visibilita del titolo nella pagina---------------------------------------
				
				View pagerStrip = findViewById(R.id.pagerTabStrip);
				// PagerTabStrip extends PagerTitleStrip, so it must be tested first or its branch
				// could never be reached.
				if (pagerStrip instanceof PagerTabStrip) {
				    PagerTabStrip pagerTabStrip = (PagerTabStrip) pagerStrip;
				    pagerTabStrip.setDrawFullUnderline(true);
				    pagerTabStrip.setTabIndicatorColorResource(R.color.azzurro_barra_menu);
				
				} else if (pagerStrip instanceof PagerTitleStrip) {
				    PagerTitleStrip pagerTitleStrip = (PagerTitleStrip) pagerStrip;
				    pagerTitleStrip.setTextColor(getResources().getColor(android.R.color.white));
				}
				
				//-----------------------------------------------------------------------------------
				
				// Crea l'adapter
				mPagerAdapter = new PagerAdapter(
						GalleryTestActivity.super.getSupportFragmentManager(), fragments,fragmentTitles); 	
				// GalleryTestActivity.super reaches the activity's inherited methods from inside
				// the task. The pager opens on the first tab, NOTIZIE.
				mPager = (ViewPager) GalleryTestActivity.super.findViewById(R.id.pager);
				mPager.setAdapter(mPagerAdapter);
				mPager.setCurrentItem(0);
				pdia.dismiss();

				Log.d("stato ch",""+stato_champions);
				Log.d("stato eu",""+stato_europal);

			}

			else{
				pdia.dismiss();
				miaAlert_quattro = new AlertDialog.Builder(GalleryTestActivity.this); 
				miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");
				miaAlert_quattro.setTitle("Attenzione!");  
				// Cancelable, so the back key closes it without running either button.
				miaAlert_quattro.setCancelable(true);  


				miaAlert_quattro.setPositiveButton("Riprova",new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog
							,int id) 
					{
						if (config != null) 
						{
							config.cancel(true);
						}

						// A finished AsyncTask cannot be executed again, so a new one is created;
						// its onPreExecute shows a fresh progress dialog.
						config=new AsyncTaskConfig();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							config.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			            } else {
			            	config.execute();
			                }		
						
					}   
				});  

				miaAlert_quattro.setNegativeButton("Esci", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						if (config != null) 
						{
							config.cancel(true);
						}

						// finish closes only this activity.
						finish(); //chiudi l'applicazione					
					}
				});

				alert_quattro = miaAlert_quattro.create();  
				alert_quattro.show();  

			}


		}//Fine onPostExecute(ArrayList<HashMap<String, Object>> data)


		@Override
		protected void onCancelled() {
			pdia.dismiss();
		}


	}


}
