/*
 * Lets the user see and change whether this device, known by its GCM registration id, is excluded
 * on a notification server. With a network at startup, AsyncTaskEscludi posts the id, reads a JSON
 * reply and, in onPostExecute, sets the toggle and shows it with its text. Toggling then posts the
 * same id to an activate endpoint when checked or a deactivate endpoint when unchecked; both tasks
 * read the reply into a string without showing anything. Every request sends the id as the single
 * form field "idnomerichiesto". Back cancels all three tasks and releases GCMRegistrar before
 * finishing, and onDestroy cancels them again.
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
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu_app extends Activity {
	ToggleButton bottone_att_dis_not;
	/**
	 * Read from GCMRegistrar in onCreate only when a network is available, and posted by all three
	 * tasks.
	 */
	String regid;
	AsyncTaskEscludi asyncTask_escludi;
	AsyncTaskAttiva asyncTask_attiva;
	AsyncTaskDisattiva asyncTask_disattiva;
	TextView testo_menu;
  
   @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_app);
        bottone_att_dis_not = (ToggleButton) findViewById(R.id.toggleButton2);
        testo_menu = (TextView) findViewById(R.id.testo_menu);
        
        if (isNetworkAvailable()) {
        
        // The application context is passed so the lookup is not tied to this activity instance.
        regid = GCMRegistrar.getRegistrationId(getApplicationContext());
		
        asyncTask_escludi = new AsyncTaskEscludi();
  		
  		// Plain execute: on Honeycomb and later this task shares the default serial executor with
  		// the other two, so a toggle request queues behind it.
  		asyncTask_escludi.execute();
        }
        else {
        	// Without a network the query is skipped and the toggle keeps its layout state, since
        	// only AsyncTaskEscludi's onPostExecute shows it.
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
        //impostazione listener bottone attiva/disattiva 
        bottone_att_dis_not.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
        	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
             
            	// The new state picks the endpoint: checked posts to the activate script,
            	// unchecked to the deactivate script.
            	if (isChecked) {
              
            		// The network is checked again at each toggle, since it may have dropped since
            		// onCreate.
            		if (isNetworkAvailable()) {
	            		asyncTask_attiva = new AsyncTaskAttiva();
	  	      		
	            		asyncTask_attiva.execute();
            		}
	            	else {
	            		new AlertDialog.Builder(Menu_app.this)
	            		.setMessage("Nessuna connessione internet presente")
	            		.setTitle("Attenzione!")
	            		.setCancelable(false)
	            		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	            		// The button only closes the dialog, and the toggle stays in its new state
	            		// even though no request was sent.
	            		public void onClick(DialogInterface dialog, int id) {
	                   
	            		}
	            		})
	            		.show();	
	                }
            	}
            	
            	else {
           
            		if (isNetworkAvailable()) {
	            		asyncTask_disattiva = new AsyncTaskDisattiva();
	  	      		
	            		asyncTask_disattiva.execute();
            		}
	                else {
	                	new AlertDialog.Builder(Menu_app.this)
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
           }
         });
  }  
  
  
  /**
   * Any active network counts, connected or not; getActiveNetworkInfo gives null only when there
   * is none.
   */
  private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Before ECLAIR the framework never calls onBackPressed, so the first back press is sent
	    // to it here.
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
	 // Fields still null because their task was never created are skipped; cancel(true) may
	 // interrupt a request already in flight.
	 if (asyncTask_escludi != null) {
	        asyncTask_escludi.cancel(true);
	    }
	 if (asyncTask_attiva != null) {
	        asyncTask_attiva.cancel(true);
	    }
	 if (asyncTask_disattiva != null) {
	        asyncTask_disattiva.cancel(true);
	    }
	 	// Any exception from GCMRegistrar.onDestroy is swallowed so that finish still runs.
	 	try {
	 	GCMRegistrar.onDestroy(this);
	 	} catch(Exception e) {}
	 finish();
 };
 
 /**
  * Cancels the same tasks as onBackPressed but leaves GCMRegistrar alone, and closes the status
  * dialog.
  */
 public void onDestroy() 
 {
	if (asyncTask_escludi != null) {
        asyncTask_escludi.cancel(true);
        // onPostExecute will not run after the cancel, so its dialog is closed here.
        asyncTask_escludi.pdia.dismiss();
    }
	if (asyncTask_attiva != null) {
    	// These two tasks open no dialog, so cancelling is all that is needed.
    	asyncTask_attiva.cancel(true);
	}
	if (asyncTask_disattiva != null) {
    	asyncTask_disattiva.cancel(true);
	}  
  super.onDestroy();
 }
 
 /**
  * Posts the id to the activate endpoint and reads the reply into result_attiva; its pre-execute
  * step only calls super.
  */
 class AsyncTaskAttiva extends AsyncTask<Void, Void, Void> {

  // ProgressDialog
  private ProgressDialog pdia_attiva;

  String result_attiva = "";
  String escludi;
  String response = "";

  @Override
  public void onPreExecute() {
      super.onPreExecute();
  }
  
  @Override
  public Void doInBackground(Void... params) {

    // Building Parameters
      ArrayList<NameValuePair> nameValuePairs_attiva = new ArrayList<NameValuePair>();
      // regid is used as fetched in onCreate and is not looked up again here.
      nameValuePairs_attiva.add(new BasicNameValuePair("idnomerichiesto",regid));
     
      InputStream is_attiva = null;

      try{
          HttpClient httpclient_attiva = new DefaultHttpClient();
          HttpPost httppost_attiva = new HttpPost("http://www.notifiche-server.example/calciomilanapp/richiestaescludi_attiva.php");
          httppost_attiva.setEntity(new UrlEncodedFormEntity(nameValuePairs_attiva));
          HttpResponse response_attiva = httpclient_attiva.execute(httppost_attiva);
          HttpEntity entity_attiva = response_attiva.getEntity();
          // On any request exception the stream stays null and the reading step below is skipped.
          is_attiva = entity_attiva.getContent();
          
      }catch(UnsupportedEncodingException e){
          e.printStackTrace();
      } catch (ClientProtocolException e) {
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      }
      //convert response to string
      if (is_attiva != null) {
      try{
          // Decodes the body as UTF-8 through a buffer of 8 chars.
          BufferedReader reader = new BufferedReader(new InputStreamReader(is_attiva,"UTF-8"),8);
          StringBuilder sb_attiva= new StringBuilder("");
          String line_attiva="";            

          // readLine drops line terminators, so lines are joined with no separator: "[1,\n2]"
          // becomes "[1,2]".
          while ((line_attiva = reader.readLine()) != null) {
           
              char buffer[]=line_attiva.toCharArray();
              
              for (int i = 0; i < buffer.length; i++) {
                  // Chars with code 65000 or more are dropped; a leading U+FEFF (65279) would not
                  // be kept.
                  if (buffer[i] < 65000) sb_attiva.append(buffer[i]);
              }
         }
         
         // This close covers success only; the catch block closes the stream on failure.
         is_attiva.close();

         result_attiva=sb_attiva.toString();

         }catch(Exception e){
              Log.e("TEST", "Errore nel convertire il risultato " + e.toString());
              // Closing the stream also releases the connection.
              try { is_attiva.close(); } catch (IOException ex) {}
          }   
      }
          // No value goes back to the UI thread; the result stays in result_attiva.
          return null;
  }
  public void onPostExecute() {
  }

}

 /**
  * Same flow as AsyncTaskAttiva but posts to the deactivate endpoint and keeps the reply in
  * result_disattiva.
  */
 class AsyncTaskDisattiva extends AsyncTask<Void, Void, Void> {
	 
	  private ProgressDialog pdia_disattiva;
	  String result_disattiva = "";

	  @Override
	  public void onPreExecute() {
	      super.onPreExecute();
	  }
	  
	  @Override
	  public Void doInBackground(Void... params) {

	    // Building Parameters
	      ArrayList<NameValuePair> nameValuePairs_disattiva = new ArrayList<NameValuePair>();
	      // The same id field as the other tasks, so the server matches the request to this
	      // device.
	      nameValuePairs_disattiva.add(new BasicNameValuePair("idnomerichiesto",regid));
	     
	      InputStream is_disattiva = null;

	      try{
	          HttpClient httpclient_disattiva = new DefaultHttpClient();
	          HttpPost httppost_disattiva = new HttpPost("http://www.notifiche-server.example/calciomilanapp/richiestaescludi_disattiva.php");
	          httppost_disattiva.setEntity(new UrlEncodedFormEntity(nameValuePairs_disattiva));
	          HttpResponse response_disattiva = httpclient_disattiva.execute(httppost_disattiva);
	          HttpEntity entity_disattiva = response_disattiva.getEntity();
	          is_disattiva = entity_disattiva.getContent();
	          
	      }catch(UnsupportedEncodingException e){
	          e.printStackTrace();
	      } catch (ClientProtocolException e) {
	          e.printStackTrace();
	      } catch (IOException e) {
	          e.printStackTrace();
	      }
	      
	      //convert response to string
	      if (is_disattiva != null) {
	      try{
	          // Decodes the body as UTF-8 through a buffer of 8 chars.
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is_disattiva,"UTF-8"),8);
	          StringBuilder sb_disattiva = new StringBuilder("");
	          String line_disattiva="";            

	          // Lines are joined with their terminators removed, as in the activate task.
	          while ((line_disattiva = reader.readLine()) != null) {
	              char buffer[]=line_disattiva.toCharArray();
	              
	              for (int i = 0; i < buffer.length; i++) {
	                  // Chars with code 65000 or more are dropped from the reply.
	                  if (buffer[i] < 65000) sb_disattiva.append(buffer[i]);
	              }
	         }
	         
	         is_disattiva.close();
	         
	         result_disattiva=sb_disattiva.toString();

	         }catch(Exception e){
	              Log.e("TEST", "Errore nel convertire il risultato " + e.toString());
	              // Closing the stream also releases the connection.
	              try { is_disattiva.close(); } catch (IOException ex) {}
	          }
	      }
	      
	          return null;
	  }
	  public void onPostExecute() {
	  }

	}

/**
 * Asks the server for the current exclusion state and sets the toggle from it; it is the only task
 * that shows a progress dialog.
 */
class AsyncTaskEscludi extends AsyncTask<Void, Void, Integer> {

// ProgressDialog
private ProgressDialog pdia;

String stringafinale;
String result = "";
/**
 * escludi starts at -1 and keeps that value unless a parsed object supplies "escludi".
 */
int escludi=-1,pEscludi;
String response = "";
LazyAdapter adapter;

@Override
public void onPreExecute() {
    super.onPreExecute();
    // Created on the UI thread before the request, and dismissed by onPostExecute or onDestroy.
    pdia = new ProgressDialog(Menu_app.this);
    pdia.setMessage("Loading...");
    // Left cancelable by back. onPostExecute dismisses it, or onDestroy when the task is
    // cancelled.
    pdia.show();
}

@Override
public Integer doInBackground(Void... params) {

     // Building Parameters
     ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
     nameValuePairs.add(new BasicNameValuePair("idnomerichiesto",regid));
     
     InputStream is = null;

     try{
         HttpClient httpclient = new DefaultHttpClient();
         // The query endpoint; the reply is expected as a JSON array of objects.
         HttpPost httppost = new HttpPost("http://www.notifiche-server.example/calciomilanapp/richiestaescludi.php");
         httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
         HttpResponse response = httpclient.execute(httppost);
         HttpEntity entity = response.getEntity();
         is = entity.getContent();
         
     }catch(UnsupportedEncodingException e){
         e.printStackTrace();
     } catch (ClientProtocolException e) {
         e.printStackTrace();
     } catch (IOException e) {
         e.printStackTrace();
     }
     
     // When no stream was obtained nothing is parsed and escludi stays -1.
     if (is != null) {
     //convert response to string
     try{
         BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
         StringBuilder sb = new StringBuilder("");
         String line="";            

         // Lines are concatenated without terminators before JSON parsing, which does not depend
         // on line breaks.
         while ((line = reader.readLine()) != null) {
             char buffer[]=line.toCharArray();
             
             for (int i = 0; i < buffer.length; i++) {
                 // Chars with code 65000 or more are dropped before parsing.
                 if (buffer[i] < 65000) sb.append(buffer[i]);
             }
        }
        
        is.close();
        
        result=sb.toString();

        }catch(Exception e){
             Log.e("TEST", "Errore nel convertire il risultato " + e.toString());
             // Closing the stream also releases the connection.
             try { is.close(); } catch (IOException ex) {}
         }
    
	    try{
	            // Expects a JSON array of objects, each with an integer "escludi". The last object
	            // wins, and an empty array or bad JSON leaves -1.
	            JSONArray jArray = new JSONArray(result);
	    
	           
	            // For example [{"escludi":0},{"escludi":1}] ends with 1; an object without
	            // "escludi" throws and stops the loop, keeping the value from earlier objects.
	            for(int i=0;i<jArray.length();i++){
	                    JSONObject json_data = jArray.getJSONObject(i);
	                    
	                    	escludi=json_data.getInt("escludi");
	                    	
	            }
	
	         }
	         catch(JSONException e){
	             Log.e("log_tag", "Error parsing data "+e.toString());
	         }	        
     }
	      
	      // -1 after any network or parse failure, which onPostExecute reports without touching
	      // the toggle.
	      return escludi;
	  }

@Override
public void onPostExecute(Integer escludi) {
// Dismissed first so the dialog is closed in all three branches.
pdia.dismiss();

// 1 means excluded, so the toggle goes off, and any other value turns it on. If this changes the
// state, the listener posts to the matching endpoint. With the state unknown the toggle stays
// hidden, so no exclusion is changed blindly.
if (escludi==-1) {
	// The alert has a null button listener, so its button only closes it; the toggle and text keep
	// their layout state.
	new AlertDialog.Builder(Menu_app.this)
	.setMessage("Impossibile recuperare i dati, verifica la connessione")
	.setTitle("Attenzione!")
	.setPositiveButton("Ok", null)
	.show();
}
else if (escludi==1) {
	// Excluded, so the toggle is shown off.
	bottone_att_dis_not.setChecked(false);	
	bottone_att_dis_not.setVisibility(View.VISIBLE);
	testo_menu.setVisibility(View.VISIBLE);
}
else {
	
	// Any value besides -1 and 1, such as 0, counts as not excluded and shows the toggle on.
	bottone_att_dis_not.setChecked(true);	
	bottone_att_dis_not.setVisibility(View.VISIBLE);
	testo_menu.setVisibility(View.VISIBLE);
}
}

}
}
