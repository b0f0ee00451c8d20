/*
 * Screen that shows one news item whose title, body, subtitle, image path, id and link arrive as
 * intent extras, along with a banner ad, a share button and a live comment count. onCreate reads
 * the extras, sets up the fullscreen layout and ad, and, when a network is present, runs
 * AsyncTaskExample, which copies the extras into dati so that onPostExecute can fill the title,
 * subtitle, image, body and share text. Each onResume replaces any running Conta_commenti with a
 * new one. That task POSTs the item id to the server, counts the entries of the returned JSON
 * array, shows the count and only then wires the comments button. Both tasks are cancelled on back
 * and on destroy.
 */
package com.valvatix.CalcioTorinoApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import uk.co.deanwild.flowtextview.FlowTextView;

@SuppressLint("NewApi")
public class LeggiNotizia extends Activity {
	
	
	// Variabili per la lettura delle notizie
	AdView adView;
	TextView TxStampaTitolo;
	TextView TxStampaSottotitolo;
	TextView TxStampaTesto;
	TextView TxStampaArgomento;
	ImageView imageview;
	ImageView imageview_condividi;
	Bundle bundle;
	private String GETTITOLO;
	private String GETTESTO;
	private String GETID;
	private String GETID_due;
	private String GETIMG;
	private String GETSOTTOTITOLO;
	private String GETARGOMENTO;
	private String GETLINK;
	AsyncTaskExample asyncTask;
	Conta_commenti co;
	int riga;
	/**
	 * Holds, by index: 0 title, 1 body, 2 id, 3 image path, 4 subtitle, 5 topic, 6 full image URL,
	 * 7 link.
	 */
	String[] dati = new String[8];
	String UrlImg;
	public ImageLoader imageLoader_news; 
	
	
	// Variabili per la StampaCommenti + il bottone di lettura
    ImageView b_commenti;
    TextView StampaCommenti;
    ImageView b_condividi;
    /**
     * Stays null until AsyncTaskExample finishes, so a share tapped before then sends no text.
     */
    private String Testo_link;
    /**
     * Count handed in by the caller; it is shown at once and later forwarded to the comments
     * screen.
     */
    int GETNUMEROCOMMENTI;

    
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/***********************************/
		/*        L'intera activity        */
		/*       sara a schermo intero     */
		/***********************************/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, which Android enforces by throwing
		// if the order is reversed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// Apre istanza caricamento immagini
		imageLoader_news=new ImageLoader(getApplicationContext());
		
		// Prende i bundle passati dall'activity principale PER LEGGERE I DATI
        bundle = getIntent().getExtras();
        
        // Pende il dato SOLO ED ESCLUSIVAMENTE per la stampaNumero commenti
        GETNUMEROCOMMENTI = bundle.getInt("numero_commenti");

		//SETTA LA VISTA
		setContentView(R.layout.layout_notizie);
		adView = (AdView) findViewById(R.id.adView_tre);
		
		// Registers the emulator as a test device so ads requested from it are test ads.
		AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("")
	    .build();
		adView.loadAd(adRequest);
		/*
		 * Sezione dedicata al StampaCommenti commenti
		 * Facciamo vedere quanti commenti ci sono per quel post
		 */
		b_commenti=(ImageView) findViewById(R.id.btn_commenti);
		StampaCommenti = (TextView) findViewById(R.id.numero_commenti_stampa);
		// Shows the passed-in count immediately; Conta_commenti overwrites it once the server
		// count arrives.
		StampaCommenti.setText(""+GETNUMEROCOMMENTI);
		
		/**********************************************/
		/***********Condividiamo questa notizia********/
		/**********************************************/
		b_condividi=(ImageView)findViewById(R.id.cond);
		b_condividi.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {
            	// Plain-text ACTION_SEND, shown through a chooser, carrying the body and link
            	// built in onPostExecute.
            	Intent sendIntent = new Intent();
            	sendIntent.setAction(Intent.ACTION_SEND);
            	sendIntent.setType("text/plain");
            	sendIntent.putExtra(Intent.EXTRA_TEXT, Testo_link);
            	startActivity(Intent.createChooser(sendIntent, "Condividi con:"));
            	
            }
        });
	        

	        //Carichiamo i dati della notizia
        if(isNetworkAvailable()) 
        {
        	
				asyncTask= new AsyncTaskExample();
        		asyncTask.execute();
		}
		else
		{
			// Without a network neither task runs, so the news fields stay empty and only this
			// dismiss-only alert appears.
			AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
	        miaAlert.setMessage("Nessuna connessione internet presente");
	        miaAlert.setTitle("Attenzione!");
	        miaAlert.setCancelable(false);
	        miaAlert.setPositiveButton("Ok",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) { }
	        });
	        AlertDialog alert = miaAlert.create();
	        alert.show();
	        
		}
		
	}//#TERMINA ONCREATE ACTVITY
		
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Before Eclair the framework does not route the back key to onBackPressed, so it is
        // called by hand on the first press; later versions dispatch it themselves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
        {
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }       
    @Override
    public void onBackPressed() 
    {
    	// Interrompiamo l'asynctask prima di terminare l'activity
    	if(asyncTask!=null)
	    {
    		// cancel(true) interrupts the worker, and a cancelled task never runs onPostExecute,
    		// so no views are touched after finish.
    		asyncTask.cancel(true);
	    }

    	if(co!=null)
	    {
	    	co.cancel(true);
	    }
    	
		finish();
    }
    
    @Override
    public void onPause() {
      // Pausing the ad view stops its work while the screen is hidden; onResume resumes it.
      adView.pause();
      super.onPause();
    }
    
    @Override
    public void onDestroy() {
    	adView.destroy();
    	
    	// Interrompiamo l'asynctask prima di terminare l'activity
    	if(asyncTask!=null)
	    {
    		asyncTask.cancel(true);
	    }

    	if(co!=null)
	    {
	    	co.cancel(true);
	    }
    	
    	super.onDestroy();
    }
    
    @Override
    public void onResume() {
      adView.resume();
      super.onResume();
      
      
      if(isNetworkAvailable()) 
      {
      	// onResume runs on first show and on every return, for example back from Commenti_Topic,
      	// so any earlier count task is cancelled and the count is refreshed.
      	if(co!=null){co.cancel(true);}
        co = new Conta_commenti();
      	co.execute();
      }
      else
      {
      	AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
          miaAlert.setMessage("Nessuna connessione internet presente");
          miaAlert.setTitle("Attenzione!");
          miaAlert.setCancelable(false);
          miaAlert.setPositiveButton("Ok",
              new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) { }
          });
          AlertDialog alert = miaAlert.create();
          alert.show();
        }
    } 
	
		
		    
	
	/***************************************
	 * Metodo per vedere se c'e' connessione
	 * ritorna TRUE o FALSE
	 ***************************************/
		private boolean isNetworkAvailable() {
			    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			    // True whenever the system reports an active network; a null NetworkInfo means
			    // there is none.
			    return activeNetworkInfo != null;
			}
	
	
	// Task che legge i dati della notizia e li mostra
	class AsyncTaskExample extends AsyncTask<Void, Void, String[]>
    {

		private ProgressDialog pdia;
		
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			
			// The dialog is tied to this activity and is dismissed only in onPostExecute.
			pdia = new ProgressDialog(LeggiNotizia.this);
	        pdia.setMessage("Loading...");
	        pdia.show();
		}
		
    	@SuppressWarnings("deprecation")
		@Override
		public String[] doInBackground(Void... params)
    	{
    	    // Only reads extras and builds strings on the worker thread; it does no network work.
    	    GETTITOLO = bundle.getString("Titolo");
    		GETTESTO = bundle.getString("Testo");
    		GETID= bundle.getString("Id");
    		GETIMG= bundle.getString("Img");
    		GETSOTTOTITOLO= bundle.getString("Sottotitolo");
    		GETARGOMENTO= bundle.getString("Argomento");
    		GETLINK= bundle.getString("Link");

    		// The image path from the extras is appended to the server base to form the URL the
    		// ImageLoader fetches.
    		UrlImg = "http://www.newsserver.example/"+GETIMG;

    		dati[0] = GETTITOLO;
    		dati[1] = GETTESTO;
			dati[2] = GETID;
			dati[3] = GETIMG;
			dati[4] = GETSOTTOTITOLO;
			dati[5] = GETARGOMENTO;
			dati[6] = UrlImg;
			dati[7] = GETLINK;
			
			return dati;

    	}
    	
    	@SuppressWarnings("deprecation")
		@Override
        public void onPostExecute(String[] dati)
    	{
    		// Runs on the UI thread, so the views can be bound here.
    		pdia.dismiss();
    		/*
        	 * Colleghiamo gli elementi grafici
        	 */
    		TxStampaTitolo = (TextView) findViewById(R.id.StampaTitolo);
    		TxStampaSottotitolo = (TextView) findViewById(R.id.StampaSottotitolo);
    		
    		TxStampaTitolo.setText(dati[0]);
			TxStampaSottotitolo.setText(dati[4]);
			// The share text is the body followed by a newline and the link (dati[1] and dati[7]).
			Testo_link = dati[1] + " \n" + dati[7];
			//Carico l'immagine mandandogli il riferimento dell'imageview
			ImageView icon = (ImageView)findViewById(R.id.icon);			
            // The ImageLoader receives the target ImageView and places the downloaded image into
            // it.
            imageLoader_news.DisplayImage(UrlImg, LeggiNotizia.this, icon);
            
        	// getDimension returns pixels as a float, and the int cast truncates, so 18.7 becomes
        	// 18.
        	int dimensione_carattere = (int)getResources().getDimension(R.dimen.carattere);
        	
        	//Invio al Textview il testo per la LETTURA DELLA PAGINA
    		FlowTextView messageView = (FlowTextView) findViewById(R.id.message_view);
            messageView.setText(dati[1]);
            messageView.setTextSize(dimensione_carattere);
            // Forces FlowTextView to redraw with the new text and size.
            messageView.invalidate();
    		
    	}

    }// ** fine asyncTask **
	
	
	
	// Classe estrae i commenti per il numero quanti sono in totale
	class Conta_commenti extends AsyncTask<Void, Void, Integer>
    {
			
		LazyAdapter adapter;
		String result_commenti="";
		String stringafinale;
		String result= "";
		String response = "";
		/**
		 * Stays null unless the response parses as a JSON array; a null result is shown as 0.
		 */
		Integer conta_elementi;
		
		
		
		
    	@SuppressWarnings("deprecation")
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
		}
		
    	@SuppressWarnings("deprecation")
		@Override
		public Integer doInBackground(Void... params)
    			{
                
                	// Prende l'ID della notizia
                	GETID_due= bundle.getString("Id");
                	
	                /*
	                 * Vediamo quanti sono i commenti
	                 * per un determinato ID
	                 */
	 
	 				// Connessione al file PHP sul server
		 			
	         
	 	           	String urlString = "http://www.newsserver.example/calciomilanapp/conta_commenti.php"; 
	 	           	
	 	           	HttpURLConnection urlConnection = null;
	 	           	try{
	 	           		
	 	           	    urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
	 	           	    urlConnection.setRequestMethod("POST");  //"POST" o "GET"
	 	           	    urlConnection.setDoInput(true);
	 	           	    urlConnection.setDoOutput(true);
	 	           	    
	 	           	   List<NameValuePair> paramsn = new ArrayList<NameValuePair>();
	 	           	   paramsn.add(new BasicNameValuePair("idnomerichiesto", GETID_due));
	 	           	   
	 	           	   StringBuilder resultb = new StringBuilder();
		           	    boolean first = true;

		           	    
		           	    // Builds a form-encoded body; the first flag puts "&" only between pairs,
		           	    // so the single pair here yields idnomerichiesto=<encoded id> with no
		           	    // separator.
		           	    for (NameValuePair pair : paramsn)
		           	        {
		           	            if (first)
		           	                first = false;
		           	            else
		           	                resultb.append("&");

		           	            resultb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
		           	            resultb.append("=");
		           	            resultb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		           	        }

	 	           	    // The body is written and the stream closed before the response is read,
	 	           	    // as HttpURLConnection requires for a POST.
	 	           	    OutputStream os = urlConnection.getOutputStream();
		           	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		           	    writer.write(resultb.toString());
		           	    writer.flush();
		           	    writer.close();
		           	    os.close();
	 	           	    
	 	           	    urlConnection.connect();
	 	           	    //Prepariamo il buffer per leggere la risposta
	 	           		BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),"utf8"),8);
	 	           		StringBuilder sb = new StringBuilder();
	 	           		String line = null;
	 	           		while ((line=rd.readLine())!=null){
	 	           			sb.append(line + '\n');
	 	           		}
	 	           		// On any I/O failure this line is skipped, so result keeps its empty
	 	           		// initial value.
	 	           		result=sb.toString();
	 	           		
	 	           	} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Closes the streams and the socket, whether the request succeeded or not.
						if (urlConnection != null) urlConnection.disconnect();
					}
	                            
	            	
	                // 2. converte in oggetto JSON
	        
	                try{

				    // An empty or non-array result throws JSONException here, which is logged and
				    // leaves conta_elementi null.
				    JSONArray jArray_commenti = new JSONArray(result);

	                //3. Conta gli elementi dell'array
					conta_elementi=jArray_commenti.length();
		                    
					} catch (JSONException e) {
		
					Log.e("log_tag", "Error parsing data "+e.toString());
		
	                   }

			return conta_elementi;

    	}
		
    	
    	@Override
        public void onPostExecute(Integer conta_elementi) {
    		       // A null count, from a failed request or a failed parse, is shown as 0.
    		       if (conta_elementi==null) {
					
    		    	   StampaCommenti.setText("0");
				} else {
					StampaCommenti.setText(""+conta_elementi);
					
				}
    		
    		       // The button does nothing until the first count finishes; each onResume rebinds
    		       // it on completion.
    		       b_commenti.setOnClickListener(new View.OnClickListener() {
       	            public void onClick(View view) {
       	            	if(isNetworkAvailable()) {
       	            		
       	            		Intent miaIntent = new Intent(LeggiNotizia.this, Commenti_Topic.class);
       	            	    Bundle bundle = new Bundle();
       	            	    bundle.putString("ID", GETID_due);
       	            	    // Forwards the count from the intent extras, not the freshly fetched
       	            	    // conta_elementi.
       	            	    bundle.putInt("ELEMENTI", GETNUMEROCOMMENTI);
                            miaIntent.putExtras(bundle);
       	            		LeggiNotizia.this.startActivity(miaIntent);
       	            	}
       	            	
       	            	else 
       					{
       						AlertDialog.Builder miaAlert = new AlertDialog.Builder(LeggiNotizia.this);
       				          miaAlert.setMessage("Nessuna connessione internet presente");
       				          miaAlert.setTitle("Attenzione!");
       				          miaAlert.setCancelable(false);
       				          miaAlert.setPositiveButton("Ok",
       				              new DialogInterface.OnClickListener() {
       				                  public void onClick(DialogInterface dialog, int id) {
       				                      }
       				          });
       				          AlertDialog alert = miaAlert.create();
       				          alert.show();
       					}
       	            }
       	        });

        }
	}
}// FINE PROGRAM
