/*
 * Shows a list of news items with comment counts, fetched as a JSON array over HTTP and reloaded
 * each time the fragment resumes while a network is present. onResume cancels any running
 * AsyncTaskExample and starts a new one, whose background step downloads the array and parses it
 * into maps. onPostExecute then either binds the maps through LazyAdapter_commenti_news, with a
 * click handler that opens LeggiNotiziafeed, or, when nothing was parsed, offers to retry or to
 * leave the screen. Creating the view also resets the unread news counter kept in
 * GCMIntentService. The static trimCache and deleteDir helpers empty the app's cache directory and
 * are not called from this class.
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

@SuppressLint("NewApi")
public class News_commenti extends Fragment {

	/**
	 * Element count of the last parsed array, set from the background thread.
	 */
	int conta_elementi;
	AsyncTaskExample asyncTask = null;
	LazyAdapter_commenti_news adapter = null;	  
	ListView list = null;
	
	RelativeLayout l;
	ProgressBar pro;
	
	private InterstitialAd interstitial;
	
	 AlertDialog.Builder miaAlert;
	    AlertDialog alert;
	    
	    AlertDialog.Builder miaAlert_due;
	    AlertDialog alert_due;
	    
	    AlertDialog.Builder miaAlert_tre;
	    AlertDialog alert_tre;
	    
	    AlertDialog.Builder miaAlert_quattro;
	    AlertDialog alert_quattro;
	    
	   
	    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without a container no view is built.
		if (container == null) {
            return null;
        }
		
		
		View l = inflater.inflate(R.layout.activity_tifosidelnapoli_commenti, container, false);
		

		pro = (ProgressBar) l.findViewById(R.id.progressBar1);
		 list = (ListView) l.findViewById(R.id.list);
		 // Resets the unread news notification count, a static field of GCMIntentService, each
		 // time this view is created.
		 GCMIntentService.numero_notifiche_non_lette_news = 0;
			
		
		
		 
			adView = (AdView) l.findViewById(R.id.adView_tre);
			 
			

			// The request also marks the emulator as a test device.
			adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("")
			.build();
			adView.loadAd(adRequest);
			
			
			return l;
	}
	
	AdView adView;
	AdRequest adRequest;
		
	@Override
	public void onPause() {
		  // The banner ad is paused and resumed together with the fragment.
		  adView.pause();
		  super.onPause();
		}

		@Override
		public void onResume() {
		  adView.resume();	
		  super.onResume();
		  
		  // Each resume reloads the list when a network is reported; otherwise a dialog says there
		  // is none and the list keeps its contents.
		  if (isNetworkAvailable() == true)
		    {
		  
		  

		
		// Cancelling the previous task keeps its onPostExecute from running, so only the newest
		// run binds the list.
		if (asyncTask != null)
			asyncTask.cancel(true);
		
		asyncTask = new AsyncTaskExample();
		
	    // The thread pool lets the task start without queuing behind other AsyncTasks, which
	    // execute runs one at a time from Honeycomb on.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    } else {
	        asyncTask.execute();
	    }
		
	    } else {
	    	

		    miaAlert_due = new AlertDialog.Builder(getActivity());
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

		}

		@Override
		public void onDestroy() {
		  // Cancelling here keeps a finished download from reaching the view after the fragment is
		  // destroyed.
		  adView.destroy();
		  if (asyncTask != null)
			  asyncTask.cancel(true);
		  super.onDestroy();
		}
		
		
	    /**
	     * True whenever an active network is reported, without checking that it is connected.
	     */
	    public boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null;
		}
		
		
		
		
	/**
	 * Starts true; the click handler opens the article only while it is true and shows a
	 * no-connection dialog otherwise.
	 */
	Boolean prova = true;
		
	/**
	 * Removes the cache directory along with everything in it; any exception is swallowed, so the
	 * caller gets no sign of failure.
	 */
	public static void trimCache(Context context) {
	      try {
	         File dir = context.getCacheDir();
	         if (dir != null && dir.isDirectory()) {
	            deleteDir(dir);
	         }
	      } catch (Exception e) {
	      }
	   }


	/**
	 * Deletes depth-first, each child in the order dir.list returns them and then the directory
	 * itself, while a plain file is deleted directly. It returns false at the first child that
	 * cannot be deleted, leaving the remaining children in place. Example: for cache holding a and
	 * sub/b, b is deleted before sub, and both a and sub before cache.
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
	
	
	@SuppressLint("NewApi")
	private class AsyncTaskExample extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>>
	{

		private ProgressDialog pdia;
		
		String stringafinale = null;
		String result = "";
		/**
		 * Captured at task creation; the dialogs, the adapter and finish all use this activity.
		 */
		Activity mContextCommenti = getActivity();
		
		String response="";

		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			
			
			// Shown on the UI thread before the download starts; hidden again in onPostExecute or
			// onCancelled.
			pro.setVisibility(View.VISIBLE);
		}

		@Override
		public ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
			
			// Stays null unless the response parses as a JSON array, which is how onPostExecute
			// tells failure from success.
			ArrayList<HashMap<String, Object>> data = null;
           
			HttpURLConnection connection = null;
			try
		    {
		     URL url = new URL("http://backend.example/app/richiestanews_commenti_news.php");
		     connection = (HttpURLConnection)url.openConnection();
		     connection.setRequestMethod("GET");
		     connection.connect();

		     // Reads the body as UTF-8 line by line; readLine drops line endings, so each line is
		     // rejoined with a newline.
		     BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf8"), 8);
		     StringBuilder sb = new StringBuilder();
		     String line;
		     while ((line = rd.readLine()) != null) {
		       sb.append(line + '\n');
		     }
		     // If the connection or the read fails, result keeps its empty initial value.
		     result = sb.toString();
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace(); 
		}
		catch (ClientProtocolException e) 
        {
                e.printStackTrace();
        } 
        catch (IOException e) 
        {
                e.printStackTrace();
        }
		finally
		{
			// Closes the stream and the socket, whether the read succeeded or not.
			if (connection != null) connection.disconnect();
		}
               
          
		
		try
        {
               
                // Example: after a failed download result is empty, so this constructor throws
                // JSONException and data stays null.
                JSONArray jArray = new JSONArray(result);
                
                // Because data exists before the loop, a JSONException on a later element returns
                // the items parsed before it rather than null.
                data = new ArrayList<HashMap<String, Object>>();

				conta_elementi = jArray.length();
                
              
                for(int i=0;i<jArray.length();i++)
                {
                       JSONObject json_data = jArray.getJSONObject(i);
       
                       HashMap<String, Object> NewsMap= new HashMap<String, Object>();
                       // The click handler reads Titolo, Img, Link and Dat back from these maps;
                       // Commenti goes only to the adapter.
                       NewsMap.put("Titolo",json_data.getString("Titolo"));
                       NewsMap.put("Img",json_data.getString("img"));
                       NewsMap.put("Commenti",json_data.getString("Numero_commenti"));
                       NewsMap.put("Link",json_data.getString("url"));
                       NewsMap.put("Dat",json_data.getString("DataNews"));
                       
                       
                       
     	              
					data.add(NewsMap);
					
					// A cancelled task stops after the current element; its partial list is
					// returned, but onPostExecute does not run for it.
					if (isCancelled()){
						break;
					}
					
                }

        }
        catch(JSONException e)
        {
               
                Log.e("log_tag", "Error parsing data "+e.toString());
        }
				
		return data;
		
				
		} 	

		
		@Override
		public void onPostExecute(final ArrayList<HashMap<String, Object>> data) {
			// An empty array still counts as success and binds an empty list.
			if (data != null)
			{
				
				

				adapter = new LazyAdapter_commenti_news(mContextCommenti,data);	
				list.setAdapter(adapter);
				
				pro.setVisibility(View.GONE);
				
				 
				  list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	            public void onItemClick(AdapterView<?>  parent, View v, int position, long id)
	                    {

	    	            	// The map is looked up in the list this task produced, by the clicked
	    	            	// position.
	    	            	HashMap<String, Object> elemento = data.get(position);

	                        Object PrendiTitolo = elemento.get("Titolo");
	                        Object PrendiImg = elemento.get("Img");
	                        
	                        Object PrendiLink = elemento.get("Link");
	                        Object PrendiData = elemento.get("Dat");
	                       
	                       
	                         
	                      String pTitolo = PrendiTitolo.toString();  
		            		 String pImg = PrendiImg.toString();
		            		 
		            		 String pLink = PrendiLink.toString();
		            		 String pData= PrendiData.toString();
	                        
	    	            	if (prova){
	    	            		
	    	            		if (asyncTask != null)
	    	            			asyncTask.cancel(true);
	    	            		
	    	            		
	                        Intent miaIntent;
				      	      	// Only title, image, date and link are passed to the article
				      	      	// screen as extras.
				      	      	miaIntent=new Intent(mContextCommenti,LeggiNotiziafeed.class);
				      	      Bundle bundle=new Bundle();
				      	      
				      	    
				      	    bundle.putString("Titolo", pTitolo);
				      	  bundle.putString("Img", pImg);
				      	    bundle.putString("Dat", pData);
				      	   bundle.putString("Link", pLink);
				      	   
				      	    miaIntent.putExtras(bundle);
				      	    startActivity(miaIntent);
	    	            	} else {
	    	            		

	    		    		    miaAlert_tre = new AlertDialog.Builder(mContextCommenti);
	    		    			miaAlert_tre.setMessage("Nessuna connessione internet presente");
	    		    			miaAlert_tre.setTitle("Attenzione!");
	    		    			miaAlert_tre.setCancelable(false);
	    		    			miaAlert_tre.setPositiveButton("Ok",
	    		    					new DialogInterface.OnClickListener() {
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
	
	

	// Failure path: the spinner is hidden and the list keeps whatever it showed before.
	pro.setVisibility(View.GONE);
	
	

	miaAlert_quattro = new AlertDialog.Builder(mContextCommenti);
	miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");
	miaAlert_quattro.setTitle("Attenzione!");
	// The dialog is cancelable, so back dismisses it without retrying or leaving.
	miaAlert_quattro.setCancelable(true);
	miaAlert_quattro.setPositiveButton("Riprova",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					// Retry replaces the current task the same way onResume does, with a fresh
					// task run on the thread pool.
					if (asyncTask != null)
						asyncTask.cancel(true);
					
					asyncTask = new AsyncTaskExample();
					
				    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				    	asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				    } else {
				        asyncTask.execute();
				    }
					
					
					
				}
			
			});
	miaAlert_quattro.setNegativeButton ("Torna al menù",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					
					
					// Leaving stops any task still running and then finishes the activity captured
					// by this task.
					if (asyncTask != null)
		            			asyncTask.cancel(true);
		            		
					mContextCommenti.finish();
					
				}
			
			});
	alert_quattro = miaAlert_quattro.create();
	alert_quattro.show();
	   
		
		
	}		
			
			
		}

		@Override
		protected void onCancelled() {
			
			// Hides the spinner; a cancelled task gets this call instead of onPostExecute. A task
			// that a newer one replaced leaves the spinner to it.
			if (asyncTask == this) {
				pro.setVisibility(View.GONE);
			}

		}
		
	}	

	
	
	}
