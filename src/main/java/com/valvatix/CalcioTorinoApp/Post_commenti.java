/*
 * Loads a list of forum posts from a server and shows it. onResume checks for a network and starts
 * an AsyncTaskExample. Its doInBackground downloads a JSON array on a worker thread and turns each
 * element into a map of seven strings. Its onPostExecute binds that list to the ListView through
 * LazyAdapter_forum, and a tap on a row opens LeggiNotiziaPost with that row's fields. The
 * asyncTask field holds the current task: each new start cancels the previous one, and a null
 * result shows a dialog that offers a retry or closes the host activity.
 */
package com.valvatix.CalcioTorinoApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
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
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post_commenti extends Fragment{
	/**
	 * Reference to the running loader. onResume, the retry button and a row tap cancel it before
	 * replacing it or leaving, and onCancelled compares itself against it.
	 */
	AsyncTaskExample asyncTask = null; // istanza globale, la asyncTask non è ancora istanziata
	/**
	 * Checked when a row is tapped: true opens the post, false shows the no-connection dialog.
	 * Nothing in this class changes it from true.
	 */
	Boolean prova = true;
	LazyAdapter_forum adapter = null;
	ListView list=null;
	 ProgressBar pro;
	 RelativeLayout l;
	
	 /**
	  * Set to the array length before the loop runs, so it counts the elements received even when
	  * parsing stops early.
	  */
	 int conta_elementi;//serve per conteggiare il numero di elementi ricevuti
	private InterstitialAd interstitial;
     AdRequest adRequest;//nuovo oggetto per gestire la pubblicità
   	AdView adView;
	
   	/**
   	 * Each builder and dialog pair backs one message: _due is the no-network notice in onResume,
   	 * _tre the notice on a row tap when prova is false, and _quattro the load-failure prompt.
   	 */
   	AlertDialog.Builder miaAlert_due;
	AlertDialog alert_due;
	AlertDialog.Builder miaAlert;
	AlertDialog alert;
	AlertDialog.Builder miaAlert_tre;
	AlertDialog alert_tre;
	AlertDialog.Builder miaAlert_quattro;
	AlertDialog alert_quattro;
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {

		        View v;
		       
		    	// Without a container the fragment has no view, so pro, list and adView are not
		    	// assigned.
		    	if (container == null) {
		            return null;
		        }else{
		        	
		           v= inflater.inflate(R.layout.activitypostcommenti, container, false);
		          
		           pro = (ProgressBar)v.findViewById(R.id.progressBar1);
		           list=(ListView)v.findViewById(R.id.list);
		           
		           // Clears the static unread-topic counter in GCMIntentService each time this
		           // view is built.
		           GCMIntentService.numero_notifiche_non_lette_topic = 0;
		           
		           // inizio pubblicità
			        adView = (AdView) v.findViewById(R.id.adViewpostcommenti);
			  		
			  	    // Requests made from the emulator are flagged as test requests.
			  	    adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();

			  	   adView.loadAd(adRequest); 
		        }

	   	    return v;
	}

	 
	@Override
	  public void onPause() {
		   adView.pause();
	        super.onPause();
	   }

	   @SuppressLint("NewApi")
	@Override
	   public void onResume() { 
		   // Resume runs on first display and on each return, for example back from
		   // LeggiNotiziaPost, so the list is reloaded every time.
		   adView.resume();
	       super.onResume();
	       
	       if(isNetworkAvailable()){
	    	   
	      // An AsyncTask can run only once, so a fresh instance is made each time. Cancelling the
	      // old one keeps two loads from both writing the list.
	      if(asyncTask!= null)this.asyncTask.cancel(true);//se la asyncTask è in esecuzione la cancello
	         this.asyncTask = new AsyncTaskExample();
	         // From Honeycomb on, execute() runs tasks one after another on a single thread. The
	         // thread pool lets this load run beside other tasks, while older versions already use
	         // a pool for execute().
	         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	         asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    	     } else {
	    	         asyncTask.execute();
	    	     }
	      }
	      else{
	    	  
		   	   miaAlert_due = new AlertDialog.Builder(getActivity());
		   	   miaAlert_due.setMessage("Nessuna connessione internet presente");
		   	   miaAlert_due.setTitle("Attenzione!");
		   	   // Not cancelable, so only the OK button, which does nothing else, dismisses it. No
		   	   // load is started in this case.
		   	   miaAlert_due.setCancelable(false);
		   	   miaAlert_due.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
		   	   public void onClick(DialogInterface dialog, int id) {
		   	  
		   	  			}
		   	  			});
		   	  	
		   	  	alert_due=miaAlert_due.create();
		   	  	alert_due.show();
	       }
	   }

	   @Override                                                                                    
	   public void onDestroy() {                                           
		   // Cancelling here means onPostExecute will not run against a destroyed fragment;
		   // onCancelled runs instead.
		   adView.destroy();
		   // arresto il thread
		   if(asyncTask != null)asyncTask.cancel(true);
	       super.onDestroy();
	      
	   }

	   /**
	    * True as soon as the system reports an active network, even one still connecting; it says
	    * nothing about reaching the server. Uses getActivity(), so the fragment must be attached.
	    */
	   public boolean isNetworkAvailable() {
			 
		   ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		   NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		   return activeNetworkInfo != null;
		} 
	   
	  // ecco il metodo statico per trimmare la cache
	   public static void trimCache(Context context) {
		   // Deletes the whole cache directory, itself included, and ignores any exception, so a
		   // failure can leave part of the cache in place with no sign of it.
		   try {
		      File dir = context.getCacheDir();
		      if (dir != null && dir.isDirectory()) {
		         deleteDir(dir);
		      }
		   } catch (Exception e) {
		   }
		}

		/**
		 * Works depth first: children are removed before their parent, and the first failed delete
		 * returns false at once, leaving the rest. Example: cache/a/x is removed as x, then a,
		 * then cache. A plain file skips the loop and is just deleted.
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
		   // finalmente cancello la directory
		   return dir.delete();
		}

    // inizio asynctask per recuperare i post dal server
	@SuppressLint("NewApi")
	private class AsyncTaskExample extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>>{
	    // istanze utilizzate
		String stringafinale = null;	
		 /**
		  * Stays empty when the download fails. new JSONArray("") then throws, which leaves data
		  * null and signals the failure.
		  */
		 String result = "";
		 /**
		  * Captured when the task is constructed on the main thread, in onResume or the retry
		  * button. Used for the adapter, the intent, the dialogs and finish().
		  */
		 Activity mContext=getActivity();
		String response = "";
		
		private ProgressDialog pdia; 	

		 @Override
		    public void onPreExecute() {
		        super.onPreExecute();
		        
		        	// onPreExecute runs on the UI thread, so the bar is visible before the
		        	// download starts.
		        	pro.setVisibility(View.VISIBLE);

		    }
		 
		 @Override
		    public ArrayList<HashMap<String, Object>> doInBackground(Void... urls) {
			 
			 ArrayList<HashMap<String, Object>> data = null;
			 
			
			// connessione per recuperare i post presenti sul server
			 HttpURLConnection connection = null;
			 try {
			      // A plain GET with no timeouts set, so connect and read wait as long as the
			      // platform defaults allow.
			      URL url = new URL("http://www.forum-server.example/calciomilanapp/richiestapost_commenti.php");
			 connection = (HttpURLConnection) url.openConnection();
			  // Connect to the resource
			  connection.setRequestMethod("GET");
			  connection.connect();
			  
		  // Read the response 
		        
			  BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf8"),8);
			  
			  StringBuilder sb = new StringBuilder();
			  String line = null;
			  
			  while ((line = rd.readLine()) != null)
			  {
			   // readLine strips line endings; adding '\n' back keeps lines apart, and JSON
			   // parsing ignores the extra whitespace.
			   sb.append(line + '\n');
			  }
			  result = sb.toString();//contiene l'array json da cui estrarre i post
			 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
			 } catch (ClientProtocolException e) {
			 e.printStackTrace();
			 } catch (IOException e) {
			 e.printStackTrace();
			 } finally {
			 // Closes the stream and the socket, whether the read succeeded or not.
			 if (connection != null) connection.disconnect();
			 }
			 
			 try {
			// creo un array contenente tutti i dati json
			  JSONArray jArray = new JSONArray(result);
			 
			   // Created only after the array parses, so an empty array yields an empty list, not
			   // null.
			   data = new ArrayList<HashMap<String, Object>>();
			   conta_elementi=jArray.length();
			 // recupero i post
			for(int i=0;i<jArray.length();i++)
			  {
			
			   JSONObject json_data = jArray.getJSONObject(i);
		    
			   HashMap<String, Object> NewsMap = new HashMap<String, Object>();
			     // Several server keys differ from the map keys: testo becomes Testo, id becomes
			     // Id, data becomes DataOra, fonte becomes Link, and numero_commenti becomes
			     // num_commenti. getString throws JSONException on a missing key, which ends the
			     // loop and still returns the rows built so far.
			     NewsMap.put("Titolo",json_data.getString("Titolo"));
			     NewsMap.put("Sottotitolo",json_data.getString("Sottotitolo"));
			     NewsMap.put("Testo",json_data.getString("testo"));
			     NewsMap.put("Id",json_data.getString("id"));
			     NewsMap.put("DataOra",json_data.getString("data"));
			     NewsMap.put("Link",json_data.getString("fonte"));
			     NewsMap.put("num_commenti",json_data.getString("numero_commenti"));
			   
			     data.add(NewsMap);
			     
			     // interrompo se la asynctask è stata cancellata
			     if (isCancelled()) return data;
			  }
				 
		 } catch (JSONException e) {
			 // recupera l'errore e dimmi cosa è successo
				 Log.e("log_tag", "Error parsing data " + e.toString());
		 }
			
				return data;
					        
		    }

	@Override
public void onPostExecute(final ArrayList<HashMap<String, Object>> data) {

			// Null means the top-level array did not parse, and only then is the failure dialog
			// shown.
			if(data!=null){
				
				    // A new adapter for each load replaces the previous list contents.
				    adapter = new LazyAdapter_forum(mContext,data);
			        list.setAdapter(adapter);
			        
			        pro.setVisibility(View.GONE);
			    
				        	 // The listener keeps this load's data, so position indexes the same
				        	 // list the adapter shows.
				        	 list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								
									@Override
								    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					                	
					       //recupero e memorizzo nelle variabili il titolo e il testo della notizia				       
					        HashMap<String, Object> elemento = data.get(position);
									      
									       Object PrendiTitolo = (elemento.get("Titolo"));
									       Object PrendiNotizia = (elemento.get("Testo"));
									       Object PrendiId = (elemento.get("Id"));
									       Object PrendiSottotitolo = (elemento.get("Sottotitolo"));
									       Object PrendiLink = (elemento.get("Link"));
									       Object PrendiNumeroCommenti = (elemento.get("num_commenti"));
									       
									       String pTitolo = "";
									       String pNotizia = "";
									       String pId = "";
									       String pSottotitolo = "";
									       String pLink = "";
									       int pNumeroCommenti;
									       
									       pTitolo = PrendiTitolo.toString();
									       pNotizia = PrendiNotizia.toString();
									       pId = PrendiId.toString();
									       pSottotitolo = PrendiSottotitolo.toString();
									       pLink = PrendiLink.toString();
									       // parseInt throws NumberFormatException for a value
									       // that is not a whole number, such as "", and this
									       // handler does not catch it.
									       pNumeroCommenti = Integer.parseInt(PrendiNumeroCommenti.toString());
				           
				        if(prova)
			    	      {
				           // A reload started by onResume may still be running. Cancelling it
				           // stops it from touching the list while LeggiNotiziaPost is open.
				           if(asyncTask != null)asyncTask.cancel(true);
				        	    Intent miaIntent = new Intent(mContext, LeggiNotiziaPost.class);
				        	    Bundle bundle = new Bundle();
				        	 
				        	    // Aggiungo i parametri
				        	   
				        	    bundle.putString("Titolo", pTitolo);
				        	    bundle.putString("Testo", pNotizia);
				        	    bundle.putString("Id", pId);
				        	    bundle.putString("Sottotitolo", pSottotitolo);
				        	    bundle.putString("Link", pLink);
				        	    // The count is passed as an int under numero_commenti, while the
				        	    // other fields stay strings under their map keys.
				        	    bundle.putInt("numero_commenti",pNumeroCommenti);
				        	    
				        	    // Assegno al mio intent il bundle coi dati
				        	    miaIntent.putExtras(bundle);
				        	    // E infine l'avvio
				        	   startActivity(miaIntent);
			    	      }
			    	      else if(!prova){
			    	    	  
		    			   	   miaAlert_tre = new AlertDialog.Builder(mContext);
		    			   	   miaAlert_tre.setMessage("Nessuna connessione internet presente");
		    			   	   miaAlert_tre.setTitle("Attenzione!");
		    			   	   miaAlert_tre.setCancelable(false);
		    			   	   miaAlert_tre.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
		    			   	   public void onClick(DialogInterface dialog, int id) {
		    			   	  
		    			   	  			}
		    			   	  			});
		    			   	  	
		    			   	  	alert_tre=miaAlert_tre.create();
		    			   	  	alert_tre.show();
			    	      }
				        
				        }
				        
				 	});

			    }
			    
			else{
			    	
				 // Hidden before the dialog, because on failure no list replaces the spinner.
				 pro.setVisibility(View.GONE);
			   	   miaAlert_quattro = new AlertDialog.Builder(mContext);
			   	   miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");
			   	   miaAlert_quattro.setTitle("Attenzione!");
			   	   // Cancelable, so Back dismisses the dialog without retrying or leaving.
			   	   miaAlert_quattro.setCancelable(true);
			   	   miaAlert_quattro.setPositiveButton("Riprova", new DialogInterface.OnClickListener() { 
			   	   public void onClick(DialogInterface dialog, int id) {
			   		
			   		// Same restart as onResume: a finished task cannot be executed again, so a new
			   		// one is built.
			   		if(asyncTask != null)asyncTask.cancel(true);
			   		 asyncTask = new AsyncTaskExample();  
			            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    	         asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			    	     } else {
			    	         asyncTask.execute();
			    	     }
			   	  
			  			}
			  			});
			   	   
			   	   miaAlert_quattro.setNegativeButton("Torna al menù", new DialogInterface.OnClickListener() { 
			   	   public void onClick(DialogInterface dialog, int id) {
			   	 
			   		if(asyncTask != null)asyncTask.cancel(true);
			   		// Closes the host activity, not just this fragment.
			   		mContext.finish();
			   	   }
			   	   });
			   	  
			   	  	alert_quattro=miaAlert_quattro.create();
			   	  	alert_quattro.show();
			    	
			    } 

}

   @Override
    protected void onCancelled() {
	   // onPostExecute does not run after cancel, so the spinner is hidden here, unless a newer
	   // task replaced this one and shows it.
	   if (asyncTask == this) {
		   pro.setVisibility(View.GONE);
	   }
    }
   }

}
