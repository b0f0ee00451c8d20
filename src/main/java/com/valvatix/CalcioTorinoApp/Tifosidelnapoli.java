/*
 * Shows a list of news items fetched from a server, together with a banner ad and an interstitial
 * ad. On each onResume it checks for an active network. It then either starts a new
 * AsyncTaskExample or shows a warning dialog. The task posts to a fixed URL on a background thread
 * and turns the JSON array it gets back into one map per item. onPostExecute binds those maps to
 * the ListView through LazyAdapter. Tapping a row copies that item's fields into a Bundle and
 * opens LeggiNotizia; a null result instead shows a dialog that offers a retry or leaving. The
 * fragment and the inner task share asyncTask, pro and list, and every restart cancels the task
 * held in asyncTask before replacing it.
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

import com.google.android.gms.ads.AdListener;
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

public class Tifosidelnapoli extends Fragment {
AsyncTaskExample asyncTask=null;
LazyAdapter adapter=null;
/**
 * Item count of the last parsed JSON array, written from the background thread in doInBackground.
 */
int conta_elementi;
ListView list=null;
ProgressBar pro;
RelativeLayout l;
/**
 * Gates navigation on row taps: while true, a tap opens the article; otherwise the no-connection
 * dialog is shown. It starts true.
 */
Boolean prova=true;
AlertDialog alert_due;
AlertDialog.Builder miaAlert_due;
AlertDialog alert_tre;
AlertDialog.Builder miaAlert_tre;
AlertDialog alert;
AlertDialog.Builder miaAlert;
AlertDialog.Builder miaAlert_quattro;
AlertDialog alert_quattro;
AdView adView;
private InterstitialAd interstitial;



	/**
	 * Sets up only the views and the ads; the news fetch starts in onResume, which runs after
	 * this.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		
		// Recupera il layout dal file di risorsa.
		if (container == null) {
            // Attualmente nessun Fragment da visualizzare.
            return null;
        }
		View view = inflater.inflate(R.layout.activity_tifosidelnapoli,container,false);
	// Trova il widget immagine.
		pro = (ProgressBar) view.findViewById(R.id.progressBar1);
		list = (ListView) view.findViewById(R.id.list);
		// Opening the list resets the unread-news counter that GCMIntentService keeps as a static
		// field.
		GCMIntentService.numero_notifiche_non_lette_news=0;
        
        // Find the adView
        adView = (AdView) view.findViewById(R.id.adView_tre);
		
		 // Create the interstitial
	    interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device. e.g.
        // "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test 
        // ads on this device."
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        // The banner and the interstitial both load with the same request object.
        interstitial.loadAd(adRequest);
     // Set the AdListener.
	    interstitial.setAdListener(new AdListener() {
	      // Shows the interstitial as soon as it finishes loading, so it appears on its own each
	      // time this view is created and the ad loads.
	      @Override
	      public void onAdLoaded() {
	        displayInterstitial();
	      }
	    });
        
        return view;
		
}
	
	@Override
	public void onResume() {
	   // Resume the AdView.
	   adView.resume();
	   super.onResume();
	   // Runs on every resume, so coming back to this fragment fetches the list again. Any
	   // previous task is cancelled before the new one replaces it in asyncTask.
	   if(isNetworkAvailable()) {
		   if (asyncTask!=null) asyncTask.cancel(true);
		   asyncTask = new AsyncTaskExample();
		   asyncTask.execute();
	   } else {
			// With no network nothing is fetched, and the Ok button only dismisses this
			// non-cancelable dialog. The list keeps whatever it showed before.
			miaAlert_due = new AlertDialog.Builder(getActivity());
			miaAlert_due.setMessage("Nessuna connessione internet presente");
			miaAlert_due.setTitle("Attenzione!");
			miaAlert_due.setCancelable(false);
			miaAlert_due.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		   	        
		           }
		       });
			alert_due = miaAlert_due.create();
			alert_due.show();
	    	
	   }
		return;
	}
	
	@Override
	public void onDestroy() {
	    // Destroy the AdView.
	    adView.destroy();
	    // Cancelling with interruption stops the read loops at their next isCancelled check, and
	    // AsyncTask then skips onPostExecute for this task.
	    if (asyncTask!=null) asyncTask.cancel(true);
	    super.onDestroy();
	    return;
	}
	
	@Override
	public void onPause() {
	    // Pause the AdView.
	    adView.pause();
	    super.onPause();
	    return;
	}
	
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
	/**
	 * Only checks that an active network exists; its connection state is not queried.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return (activeNetworkInfo != null);
	}
	
	/**
	 * Exceptions from listing or deleting are swallowed, so a failure gives no signal and can
	 * leave the cache partly deleted.
	 */
	public static void trimCache(Context context) {
	   try {
	      File dir = context.getCacheDir();
	      if (dir!= null && dir.isDirectory()) {
	         // deleteDir also removes the cache directory itself after its contents.
	         deleteDir(dir);
	      }
	   } catch (Exception e) {}  
	}
	
	/**
	 * Deletes depth first: children go before their directory, and the first failed deletion stops
	 * the walk and returns false. For a plain file the loop is skipped and only that file is
	 * deleted.
	 */
	public static boolean deleteDir(File dir) {
	    if (dir!= null && dir.isDirectory()) {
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
	
	
	
//RICAVA IL TESTO SEPARANDOLO DALLA STRINGA MESSA IN ARRAY
 class AsyncTaskExample extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {
	private ProgressDialog pdia;
	Tifosidelnapoli tifosidelnapoli;
	String stringafinale = null;
	String result="";
	/**
	 * Captured when the task object is built, which happens on the main thread in onResume or in
	 * the retry button.
	 */
	Activity mContext = Tifosidelnapoli.this.getActivity();
	String response = "";
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// Shows the spinner on the main thread before the background fetch starts.
		pro.setVisibility(View.VISIBLE);
	}
	
	@Override
	public ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
		// Stays null if the request fails or the text can't be parsed as a JSON array;
		// onPostExecute treats null as failure and offers a retry.
		ArrayList<HashMap<String, Object>> data = null;
		
		//letture asincrone - http post
		InputStream is = null; 
		HttpClient httpclient = new DefaultHttpClient();
		    try
		    { 
		              
		        // Posts with no body to a fixed address; the response is parsed below as a JSON
		        // array.
		        HttpPost httppost = new HttpPost("http://server.example/app/richiestanews.php");  
		      
		        // Esegue HTTP Post Request
		        HttpResponse response = httpclient.execute(httppost); 
		      
		        HttpEntity entity = response.getEntity();
		        is = entity.getContent(); 
		    } 
		    catch(UnsupportedEncodingException e)
		    { 
		    	e.printStackTrace();
		    } 
		    catch(ClientProtocolException e)  
		    { 
		    	e.printStackTrace();
		    } catch (IOException e) { 
		    	e.printStackTrace();
		    }
		
		    
		    // is stays null when one of the request exceptions above was caught, and then data
		    // stays null too.
		    if(is != null ){
		    	
		   try { 
		  // Decodes as UTF-8 line by line with an 8-character buffer; readLine drops the line
		  // breaks, which the JSON parser doesn't need.
		  BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8); 
		  StringBuilder sb = new StringBuilder(""); 
		  String line = null; 
		   
		  while (((line = reader.readLine()) != null) ) { 
		    char[] utf8 = line.toCharArray(); 
		    for(int i = 0; i < utf8.length; i++){ 
		      
		      // Keeps only chars below 65000. For example, a byte order mark U+FEFF (65279) at the
		      // start is dropped, so the JSON parser never sees it.
		      if(utf8[i] < 65000) { 
		        sb.append(utf8[i]); 

		      }
		      // Cancellation breaks out of both loops. The partial text is still parsed below, but
		      // AsyncTask skips onPostExecute for a cancelled task.
		      if(isCancelled()) break;
		    } 
		    if(isCancelled()) break;
		  }
		  // If reading throws, this close is skipped and result stays empty, so the JSON step
		  // fails and data stays null.
		  is.close(); 
		  
		  result = sb.toString(); 
		  } 
		  catch(Exception e)  
		  { 
			  Log.e("TEST", "Errore nel convertire il risultato "+e.toString()); 
		  } 
		  
		  
		   
		 
		   try {
		  
		      // An empty result, for example after a failed read, throws here before data is
		      // allocated, so null is returned.
		      JSONArray jArray = new JSONArray(result);
		  
		      //alloco un nuovo ArrayList
		      data = new ArrayList<HashMap<String, Object>>();
		      // Set before any item is read. If the item at index 2 of 10 lacks a key, this still
		      // reads 10 while data holds only 2.
		      conta_elementi = jArray.length();
		      for(int i=0;i<jArray.length();i++){ 
		   
		              JSONObject json_data = jArray.getJSONObject(i);
	
		              HashMap<String, Object> NewsMap = new HashMap<String, Object>();
	
		              // getString throws for a missing key and ends the loop, but the items
		              // already added are still returned. The JSON keys testo, id, img, data,
		              // fonte and numero_commenti are stored under different map keys, which the
		              // click handler below reads.
		              NewsMap.put("Titolo",json_data.getString("Titolo"));
		              NewsMap.put("Sottotitolo", json_data.getString("Sottotitolo"));
		              NewsMap.put("Testo", json_data.getString("testo"));
		              NewsMap.put("Id", json_data.getString("id"));
		              NewsMap.put("Img", json_data.getString("img"));
		              NewsMap.put("DataOra", json_data.getString("data"));
		              NewsMap.put("Link", json_data.getString("fonte"));
		              NewsMap.put("num_commenti", json_data.getString("numero_commenti"));

	
		            data.add(NewsMap);

		            
		             }
		     
		   }catch(JSONException e){ 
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
		//setto l'adapter con i dati ottenuti
		if(data!=null) {
		// Runs on the main thread only for a task that was not cancelled; each successful fetch
		// replaces the adapter and the click listener.
		adapter = new LazyAdapter(mContext,data);
        list.setAdapter(adapter);
        pro.setVisibility(View.GONE); 
		
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    
	        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
	 		
	        	// pos indexes the same list that was given to the adapter, so each row matches its
	        	// map.
	        	HashMap<String, Object> elemento = data.get(pos);
	 			Object PrendiTitolo = elemento.get("Titolo");
	 			Object PrendiNotizia = elemento.get("Testo");
	 			Object PrendiId = elemento.get("Id");
	 			Object PrendiImg = elemento.get("Img");
	 			Object PrendiSottotitolo = elemento.get("Sottotitolo");
	 			Object PrendiLink = elemento.get("Link");
	 			Object PrendiNumeroCommenti = elemento.get("num_commenti");
	 			  
	 			  String pTitolo = PrendiTitolo.toString();
	 			  String pNotizia = PrendiNotizia.toString();
	 			  String pId = PrendiId.toString();
	 			  String pImg = PrendiImg.toString();
	 			  String pSottotitolo = PrendiSottotitolo.toString();
	 			  String pLink = PrendiLink.toString();
	 			  // Throws NumberFormatException unless the stored string is an integer: "12"
	 			  // parses, but "" does not.
	 			  int pNumeroCommenti = Integer.parseInt(PrendiNumeroCommenti.toString());
	 			  if(prova) {
	 				  // Cancels whatever task asyncTask holds, such as one started by a later
	 				  // resume, before opening the article.
	 				  if (asyncTask!=null) asyncTask.cancel(true);
	 				  
	        	 Intent miaIntent = new Intent(mContext, LeggiNotizia.class);
	        	 Bundle bundle = new Bundle();
	 			  //inserisco tutti i dati nella stringa da inviare alla nuova activity
	 			  bundle.putString("Titolo",pTitolo);
	 			  bundle.putString("Testo",pNotizia);
	 			  bundle.putString("Id",pId);
	 			  bundle.putString("Img",pImg);
	 			  bundle.putString("Sottotitolo",pSottotitolo);
	 			  bundle.putString("Link",pLink);
	 			  // The comment count goes in as an int, under a key that differs from the map key
	 			  // num_commenti.
	 			  bundle.putInt("numero_commenti",pNumeroCommenti);
	 	          
	 	          miaIntent.putExtras(bundle);
	 	          
	 	          //avvio l'activity dell'articolo
	 	          
	 	          startActivity(miaIntent);
	 			  } else {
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
	        }
	        );
		} else {
			// Null data means the fetch or the parse failed before any list was built.
			pro.setVisibility(View.GONE); 
			miaAlert_quattro = new AlertDialog.Builder(mContext);
			miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");
			miaAlert_quattro.setTitle("Attenzione!");
			// Because this dialog is cancelable, tapping outside it dismisses it with neither a
			// retry nor leaving, and the list stays empty.
			miaAlert_quattro.setCancelable(true);
			miaAlert_quattro.setPositiveButton("Riprova", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		   	        // Retry repeats the onResume steps but skips the network check.
		   	        if (asyncTask!=null) asyncTask.cancel(true);
		   	        asyncTask = new AsyncTaskExample();
		   		    asyncTask.execute();
		           }
		       });
			miaAlert_quattro.setNegativeButton("Torna al menù", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	if (asyncTask!=null) asyncTask.cancel(true);   
		        	// Finishes the host activity, which leaves this screen.
		        	mContext.finish();  
		           }
		       });
			alert_quattro = miaAlert_quattro.create();
			alert_quattro.show();
		}
	}

	@Override
	protected void onCancelled() {
		// A task that a newer one replaced leaves the spinner to it.
		if (asyncTask == this) {
			// Reached when the cancelled task is still the one in asyncTask, as after onDestroy or
			// a row tap.
			pro.setVisibility(View.GONE); 
		}

	}
	
	 }
}
