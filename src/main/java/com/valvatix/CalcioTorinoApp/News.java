/*
 * Shows a list of articles read from an RSS feed, reloaded each time the fragment resumes while a
 * network is present. onResume cancels any running RssFeedTask and starts a new one. The task
 * reads the feed off the UI thread, then on the UI thread it may sort the articles, binds them
 * through LazyAdapterFeed, and makes item clicks open LeggiNotiziafeed with the article's fields.
 * The banner ad follows the fragment's pause, resume and destroy calls, and an interstitial is
 * shown as soon as it finishes loading. The progress bar appears when a task starts and is hidden
 * when that task ends, fails, or is cancelled while still current.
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
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class News extends Fragment {


	
	private LazyAdapterFeed _adapter;
	/**
	 * Per-row strings handed to the adapter together with the articles; rebuilt on every run.
	 */
	ArrayList<String> conteggi; 
	
	/**
	 * Sort state, read and advanced by onPostExecute on each successful run.
	 */
	String sorti = "";
	String mode = "";
	 ListView _rssFeedListView;
	 
		
	private String GETID;

	 RssFeedTask rssTask;
	 
	 Bundle bundle;
	 Button sort_Btn;
	 
	    AlertDialog.Builder miaAlert;
	    AlertDialog alert;
	    
	    AlertDialog.Builder miaAlert_due;
	    AlertDialog alert_due;
	    
	    AlertDialog.Builder miaAlert_tre;
	    AlertDialog alert_tre;
	    
	    AlertDialog.Builder miaAlert_quattro;
	    AlertDialog alert_quattro;
	    
	    ProgressBar pro;
		/**
		 * The list that the adapter and the click handler read; replaced only when a feed read
		 * succeeds.
		 */
		List<RssFeedStructure> rssStr;
		List <JSONObject> jobs;
	 
		private InterstitialAd interstitial;
		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without a container no view is built.
		if (container == null) {
            return null;
        }
		
		
		View l = inflater.inflate(R.layout.activity_tifosidelnapoli, container, false);
		
		

		pro = (ProgressBar) l.findViewById(R.id.progressBar1);
		
		_rssFeedListView = (ListView) l.findViewById(R.id.list);
		
		
		adView = (AdView) l.findViewById(R.id.adView_tre);
		
		
		 
		


			
		// The interstitial is loaded with the same request as the banner and shown from its load
		// callback.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

 
		adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("")
		.build();
		adView.loadAd(adRequest);
 		interstitial.loadAd(adRequest);
		// Showing the interstitial from onAdLoaded makes it appear as soon as it is ready, with no
		// user action needed.
		interstitial.setAdListener(new AdListener() {
			 @Override
			 public void onAdLoaded() {
			    displayInterstitial();
			 }
			});
 		
 		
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
		  
		  // The feed is reloaded on every resume, not only when the fragment is first created.
		  if (isNetworkAvailable() == true)
		    {
		  
		  

		
		// A cancelled task never reaches onPostExecute, so only the newest run binds the list.
		if (rssTask != null)
			rssTask.cancel(true);
		
		rssTask = new RssFeedTask();
		
	    // From Honeycomb on, execute queues tasks on one serial thread; the thread pool lets this
	    // task start without waiting behind other AsyncTasks.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	rssTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    } else {
	        rssTask.execute();
	    }
		
	    } else {
	    	

		    // Without a network no task starts and the list keeps its contents; the dialog's Ok
		    // button only dismisses it.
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
		  // Cancelling here keeps a finished read from reaching the view after the fragment is
		  // destroyed.
		  adView.destroy();
		  if (rssTask != null)
			  rssTask.cancel(true);
		  super.onDestroy();
		}
	
	/**
	 * Returns true whenever an active network is reported, whether or not it is connected yet.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	/**
	 * isLoaded keeps show from being called on an ad that has not finished loading.
	 */
	public void displayInterstitial() {
	  if (interstitial.isLoaded()) {
	    interstitial.show();
	  }
	}
	
	
	private class RssFeedTask extends AsyncTask<String, Void, String> {
		
		Integer conta_elementi;
		
		String response = "";
		/**
		 * Captured when the task is created, so the dialogs and the adapter use the activity of
		 * that moment.
		 */
		Activity mContext = getActivity();
		
		private ProgressDialog Dialog;
	
	
		String result_commenti="";
		
		/** The articles read by this task, null when the feed could not be read. */
		List<RssFeedStructure> letti;
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work starts.
			pro.setVisibility(View.VISIBLE);

		}
		
		@Override
		protected String doInBackground(String... args) {
			
			try {
				String feed = "http://feeds.torinogranata.it/rss/";
				XmlHandler rh=new XmlHandler();
				 // Any failure leaves letti null; rssStr, which the list shows, changes only on
				 // the UI thread.
				 letti = rh.getLatestArticles(feed);
			} catch (Exception ex) {}
			
			
			// Twenty-two "0" entries, built off the UI thread and handed to the adapter in
			// onPostExecute.
			conteggi = new ArrayList<String>();
			
	        conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
	        conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			conteggi.add("0");
			
			// response is never assigned, so the result is always empty; onPostExecute works from
			// letti and conteggi instead.
			return response;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			
			if (letti == null) {
				// The list keeps what it showed, and the user is told the feed could not be read.
				pro.setVisibility(View.GONE);
				miaAlert_quattro = new AlertDialog.Builder(mContext);
				miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");
				miaAlert_quattro.setTitle("Attenzione!");
				miaAlert_quattro.setPositiveButton("Ok", null);
				alert_quattro = miaAlert_quattro.create();
				alert_quattro.show();
				return;
			}
			rssStr = letti;
			
			// Example: with sorti at its initial empty value the feed keeps its order and sorti
			// stays empty. A value of "sort" sorts with SortingOrder and sets "reverse", so the
			// next run sorts with ReverseOrder and sets "normal".
			if (sorti.equalsIgnoreCase("sort")) 
			{
			sorti = "reverse";
	    	Collections.sort(rssStr,new SortingOrder());
			
			} 
			
			else if (sorti.equalsIgnoreCase("reverse")) 
			{
			sorti = "normal";
	        Collections.sort(rssStr,new ReverseOrder());
			
			} 
			
			else 
			
			{
			sorti = "";	
			}
			
			
			
			
			// rssStr was set just above, so the list is bound whenever the feed was read.
			if (rssStr != null) {
				// The adapter gets the activity captured at task creation, the articles and the
				// per-row strings.
				_adapter = new LazyAdapterFeed(mContext, rssStr, conteggi);
				_rssFeedListView.setAdapter(_adapter);
				
				pro.setVisibility(View.GONE);

				
				_rssFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                    // The article is looked up in rssStr at click time, by the clicked position.
                    final	RssFeedStructure elemento = rssStr.get(pos);
                    	 
                    	final Long PrendiId = elemento.getArticleId();
                    	final String PrendiDescription = elemento.getDescription();
                    	final String PrendiTitolo = elemento.getTitle();
                    	final String PrendiLink = elemento.getLink();
    					final String PrendiImg = elemento.getImgLink();
    					
    					final SpannableString content = new SpannableString(elemento.getPubDate());
    			        // setSpan needs a publication date of at least 13 characters; a shorter
    			        // one makes it throw.
    			        content.setSpan(new UnderlineSpan(), 0, 13, 0);
    						
                   
                    	 String pId = PrendiId.toString(); 
                   	 String pDescription = PrendiDescription.toString(); 
            		 String pTitolo = PrendiTitolo.toString(); 
            		 String pLink = PrendiLink.toString();
            		 String pImg = PrendiImg.toString();
            		 String pData= content.toString();
            		 
            		 
            		 Intent miaIntent;
          	      	// The article opens in LeggiNotiziafeed with its id, title, text, link, image
          	      	// link and date as string extras under the keys below.
          	      	miaIntent=new Intent(mContext,LeggiNotiziafeed.class);
          	      Bundle bundle=new Bundle();
          	    bundle.putString("Id", pId);
          	    bundle.putString("Titolo",pTitolo);
          	    
          	    		
          	    
          	    bundle.putString("Testo",pDescription);
          	    
          	    bundle.putString("Link", pLink);
          	    bundle.putString("Img", pImg);
          	    
          	   bundle.putString("Dat", pData);
          	    miaIntent.putExtras(bundle);
          	    startActivity(miaIntent);
                    
                    }
                  });

			}

			
		}

		/**
		 * Hides the spinner, since a cancelled task never reaches onPostExecute; not when a newer
		 * task has replaced this one and shows it.
		 */
		@Override
		protected void onCancelled() {
			if (rssTask == this) {
				pro.setVisibility(View.GONE);
			}
		
		}

	}
	
}
