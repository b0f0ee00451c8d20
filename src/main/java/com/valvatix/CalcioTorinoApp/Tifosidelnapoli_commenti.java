/*
 * Shows a list of news items downloaded from a remote PHP endpoint, with a banner ad, and opens
 * the tapped item in LeggiNotizia. Each onResume checks connectivity, cancels any earlier
 * AsyncTaskExample and starts a new one. The task shows the progress bar, downloads and filters
 * the response off the UI thread, and parses the JSON array into one map per item. Back on the UI
 * thread it binds a LazyAdapter and a click listener. The asyncTask field holds the newest task,
 * which lets a cancelled task tell whether it was replaced, and a failed load offers a retry that
 * starts a fresh task the same way.
 */
package com.valvatix.CalcioTorinoApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tifosidelnapoli_commenti extends Fragment {
	
	ProgressBar pro;
	AlertDialog.Builder miaAlert_quattro, miaAlert_due, miaAlert, miaAlert_tre;
	AlertDialog alert_due, alert, alert_quattro, alert_tre;
	LazyAdapter adapter = null;
	ListView list = null;
	RelativeLayout l;
	/**
	 * Read by the item click listener: true opens the article, false shows the no-connection
	 * dialog instead.
	 */
	Boolean prova = true;
	/**
	 * Most recently started load; onResume, the retry button, the click handler and onDestroy
	 * cancel it, and onCancelled compares itself against it.
	 */
	AsyncTaskExample asyncTask = null;
	AdView adView;
	/**
	 * Set from the background thread to the number of elements in the last parsed JSON array.
	 */
	int conta_elementi;
	private InterstitialAd interstitial;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,  Bundle savedStateInstance){
		
		
        if (container == null) {
            // Currently in a layout without a container, so no reason to create our view.
            return null;
        }
        else {
		
        View view = inflater.inflate(R.layout.activity_tifosidelnapoli_commenti, container, false);
        
        pro = (ProgressBar) view.findViewById(R.id.progressBar1); 
		list = (ListView) view.findViewById(R.id.list);
		// Opening this view resets the unread news counter kept as a static field on
		// GCMIntentService.
		GCMIntentService.numero_notifiche_non_lette_news = 0;
		
		adView = (AdView) view.findViewById(R.id.adView_tre);
		// Se il device non è un emulatore, occorre usare anche il codice del proprio device.
		// Il codice del device si ricava dal log, lanciando l'app su device e usando il metodo loadAD.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
		adView.loadAd(adRequest);
		
		return view;
        }
	}
	
	@Override
	public void onResume() {	
		// Every return to this fragment fetches the list again rather than reusing the previous
		// result.
		adView.resume();
		super.onResume();
		if(isNetworkAvailable()){
            // Cancelling the old task first keeps two loads from racing to set the adapter. The
            // cancelled one ends in onCancelled, which runs after this method returns, so
            // asyncTask already points at the new task and the bar is left visible.
            if (asyncTask!=null){
                asyncTask.cancel(true);
            }
            asyncTask = new AsyncTaskExample();
			asyncTask.execute();
        }
		else{
			miaAlert_due = new AlertDialog.Builder(getActivity());
  	      	miaAlert_due.setMessage("Nessuna connessione internet presente");
  	      	
  	      	miaAlert_due.setTitle("Attenzione!");
  	      	// Not cancelable, so only Ok closes it. No load is started, and the next attempt comes
  	      	// with the next onResume.
  	      	miaAlert_due.setCancelable(false);
  	 
  	      	miaAlert_due.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
  	      		public void onClick(DialogInterface dialog, int id) {
  	      		}
  	      	 });
  	      	
  	      	alert_due = miaAlert_due.create();
	        alert_due.show(); 
		}
	}
	
	@Override
	public void onDestroy(){
		adView.destroy();
		// Once cancelled, the task's onPostExecute will not run after the fragment is gone;
		// onCancelled runs in its place.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}
	
	/**
	 * Only asks whether the system reports an active network, returning false when
	 * getActiveNetworkInfo gives null.
	 */
	public boolean isNetworkAvailable() {
    	ConnectivityManager conMgr =  (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	    if (activeNetwork != null) {
	        // network available
	        return true;
	    }
	    else {
	        // no network available
	        return false;
	    }
    }
	
	
	// Cancella la cache delle foto scaricate
	public static void trimCache(Context context) {
	      // Any exception is swallowed, so callers see no failure; deleteDir removes the cache
	      // directory itself as well as its contents.
	      try {
	         File dir = context.getCacheDir();
	         if (dir != null && dir.isDirectory()) {
	            deleteDir(dir);
	         }
	      } catch (Exception e) {
	      }
	   }
  
	   /**
	    * Depth-first: children are deleted first because File.delete fails on a non-empty
	    * directory. The first child that cannot be deleted stops the walk with false and leaves
	    * the rest. A plain file skips the loop and is deleted directly.
	    */
	   public static boolean deleteDir(File dir) {
	      if (dir != null && dir.isDirectory()) {
	         String[] children = dir.list();
	         for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	               return false;
	            }
	         }
	      }
	      return dir.delete();
	   }

	
	/**
	 * Takes no input and reports no progress. It yields the list of item maps, or null when
	 * nothing could be read or parsing failed before the list was created.
	 */
	class AsyncTaskExample extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>>{
        String stringafinale = null;
        String result = "";
        /**
         * Evaluated when the task is constructed, so it is the activity the fragment had at that
         * moment; the adapter, intents and dialogs use it.
         */
        Activity mContext = getActivity();
        String response = "";
        private ProgressDialog pdia;
       
        @Override
        public void onPreExecute(){
            super.onPreExecute();
            pro.setVisibility(View.VISIBLE);
        }

    
        @Override
        public ArrayList<HashMap<String, Object>> doInBackground(Void... arg0) {
			ArrayList<HashMap<String, Object>> data = null;
			InputStream is = null;
			HttpClient httpclient = new DefaultHttpClient();

			// Via http richiedo i dati al server attraverso richiestanews_commenti.php
			try
			{
				// A POST with no body. Any network failure leaves is null, which skips parsing and
				// returns null, so onPostExecute shows the retry dialog.
				HttpPost httppost = new HttpPost("http://www.calcioapp.example/calciomilanapp/richiestanews_commenti.php");
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

			}
			catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
			catch(ClientProtocolException e){
				e.printStackTrace();
			}
			catch(IOException e){
				e.printStackTrace();
			}

			// Converto la risposta in una stringa che possa essere codificata in json.
			// Problemi di caratteri speciali utilizzando , ','\','/'.
			if (is!=null) {
				try {
					// The reader decodes the body as UTF-8 with an 8-character buffer.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
					StringBuilder sb = new StringBuilder("");
					String line  = null;
					while ((line = reader.readLine()) != null) {
						char[] arrayChar =line.toCharArray();
						for (int i=0;i<arrayChar.length;i++){
							// Characters with code 65000 or above are dropped. For example, a byte
							// order mark U+FEFF (65279) at the start of the body never reaches the
							// JSON parser.
							if ( arrayChar[i] < 65000) {
								sb.append(arrayChar[i]);
							}
							// Checking isCancelled in both loops lets a cancelled task stop
							// reading a long response early.
							if ( isCancelled() ) break;
						}
						if ( isCancelled() ) break;
					}
					is.close();
					result = sb.toString();
				} catch(Exception e) {
	        		Log.e("TEST", "Errore nel convertire il risultato "+ e.toString());
	        	}

				// Parsing json
				try{
					JSONArray jArray = new JSONArray(result);

					// data is created before the loop. If a later element lacks a key, getString
					// throws and the items already added are still returned: with the third
					// element broken, the list shows two.
					data =new ArrayList < HashMap < String, Object >>();
					conta_elementi=jArray.length();

	        		for(int i=0;i<jArray.length();i++){
	        			JSONObject json_data = jArray.getJSONObject(i);
	        			HashMap < String, Object > NewsMap = new HashMap < String, Object > ();
	        			// Server keys are renamed for the map: testo to Testo, data to DataOra,
	        			// fonte to Link, numero_commenti to num_commenti.
	        			NewsMap.put("Titolo", json_data.getString("Titolo"));
	        			NewsMap.put("Sottotitolo", json_data.getString("Sottotitolo"));
	        			NewsMap.put("Testo", json_data.getString("testo"));
	        			NewsMap.put("Id", json_data.getString("id"));
	        			NewsMap.put("Img", json_data.getString("img"));
	        			NewsMap.put("DataOra", json_data.getString("data"));
	        			NewsMap.put("Link", json_data.getString("fonte"));
	        			NewsMap.put("num_commenti", json_data.getString("numero_commenti"));
	        			data.add(NewsMap);
	        		}
	        		
	        	}
				catch(JSONException e){
	        		Log.e("log_tag", "Error parsing data "+e.toString());
	        	}
			}

			// Shutting the client down closes its connection and the response stream, whether
			// the read succeeded or not.
			httpclient.getConnectionManager().shutdown();
            return data;
        }


        @Override
        public void onPostExecute(final ArrayList<HashMap<String, Object>> data) {
        	
        	// Quando la lettura dei dati è andata a buon fine
            if (data != null) {
            	
            	// Runs on the UI thread, so the list, adapter and progress bar can be touched
            	// here.
            	adapter = new LazyAdapter(mContext, data);
            	list.setAdapter(adapter);
        		pro.setVisibility(View.GONE);
        		
        		// Click sulla notizia
        		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        			@Override
        			public void onItemClick(final AdapterView<?> listView, final View itemView,
        					final int position, final long itemId) {
        				// Prendo i dati dell'elemento

	        			HashMap<String, Object> elemento = data.get(position);

	                    // position indexes the same list handed to the adapter, so the values
	                    // match the row that was clicked.
	                    Object PrendiTitolo = elemento.get( "Titolo" );
	        			Object PrendiNotizia = elemento.get( "Testo" );
	        			Object PrendiId = elemento.get( "Id" );
	        			Object PrendiImg = elemento.get( "Img" );
	        			Object PrendiSottotitolo = elemento.get( "Sottotitolo" );
	        			Object PrendiLink = elemento.get( "Link" );
	        			Object PrendiNumeroCommenti = elemento.get( "num_commenti" );
	        			String pTitolo = PrendiTitolo.toString();
	        			String pNotizia = PrendiNotizia.toString();
	        			String pId = PrendiId.toString();
	        			String pImg = PrendiImg.toString();
	        			String pSottotitolo = PrendiSottotitolo.toString();
	        			String pLink = PrendiLink.toString();
	        			// The comment count is parsed because LeggiNotizia receives it as an int
	        			// extra, not a string.
	        			int pNumeroCommenti =  Integer.parseInt(PrendiNumeroCommenti.toString());

	        			if (prova){
	        				if (asyncTask!=null){
	        					// Stops any load still running before leaving for the article.
	        					asyncTask.cancel(true);
	        				}
	        				// Every field except DataOra is forwarded to the article screen.
	        				Intent miaIntent = new Intent(mContext, LeggiNotizia.class);
	        				Bundle bundle = new Bundle();

	        				bundle.putString("Titolo", pTitolo);
	        				bundle.putString("Testo", pNotizia);
	        				bundle.putString("Id", pId);
	        				bundle.putString("Img", pImg);
	        				bundle.putString("Sottotitolo", pSottotitolo);
	        				bundle.putString("Link", pLink);
	        				bundle.putInt("numero_commenti", pNumeroCommenti );
	        				miaIntent.putExtras(bundle);
	        				startActivity(miaIntent);
	        			}
	        			else{
	        				miaAlert_tre = new AlertDialog.Builder(mContext);
	        		  	      	miaAlert_tre.setMessage("Nessuna connessione internet presente");
	        		  	      	
	        		  	      	miaAlert_tre.setTitle("Attenzione!");
	        		  	      	miaAlert_tre.setCancelable(false);
	        		  	 
	        		  	      	miaAlert_tre.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        		  	      		public void onClick(DialogInterface dialog, int id) {
	        		  	      		}
	        		  	      	 });
	        		  	      	
	        		  	      	alert_tre = miaAlert_tre.create();
	        			        alert_tre.show();
	        			}
        			}
        		});
            }
            else {
            	pro.setVisibility(View.GONE);
         	    miaAlert_quattro = new AlertDialog.Builder(mContext);
  	      		miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");
  	      	
  	      		miaAlert_quattro.setTitle("Attenzione!");
  	      		// Cancelable, so the back key can close it without retrying or leaving.
  	      		miaAlert_quattro.setCancelable(true);
  	 
  	      		miaAlert_quattro.setPositiveButton("Riprova", new DialogInterface.OnClickListener() {
  	      			public void onClick(DialogInterface dialog, int id) {
  	      				if (asyncTask!=null){
                            asyncTask.cancel(true);
                        }
                        // A fresh instance is needed because an AsyncTask can be executed only
                        // once.
                        asyncTask = new AsyncTaskExample();
                        asyncTask.execute();
  	      			}
  	      		});
  	      	
  	      		miaAlert_quattro.setNegativeButton("Torna al menù", new DialogInterface.OnClickListener() {
  	      			public void onClick(DialogInterface dialog, int id) {
  	      				if (asyncTask!=null){
                            asyncTask.cancel(true);
                        }
  	      				// Leaves the screen by finishing the activity the task captured.
  	      				mContext.finish();
  	      			}
  	      		});
  	      	
  	      		alert_quattro = miaAlert_quattro.create();
  	      		alert_quattro.show();
		    }
        }
        
        @Override
        protected void onCancelled(){
        	// A cancelled task gets onCancelled instead of onPostExecute, so the spinner must be
        	// hidden here, unless a newer task replaced this one and shows it.
        	if (asyncTask == this) {
        		pro.setVisibility(View.GONE);
        	}
        }
        
    }
}
