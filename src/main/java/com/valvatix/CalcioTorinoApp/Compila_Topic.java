package com.valvatix.CalcioTorinoApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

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
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Screen for composing a new forum topic: it posts title, name, comment and the push registration
 * id, then returns to OptionForum once the post went through.
 */
@SuppressLint("NewApi")
public class Compila_Topic extends Activity{
	Button btn_commenti; //pulsante permette di inviare i commenti al topic
	String commento; //stringa contenente il commento da inviare
	EditText edit_commento; //edit text che mi permette di comporre il commento
	String titolo; //stringa contenente il titolo topic
	EditText edit_titolo; //edit text che mi permette di comporre il titolo del topic
	String nome; //stringa contenente il nome del mittente del messaggio
	EditText edit_nome; //edit text che mi permette di comporre il nome del mittente 
	AsyncTaskIns ins; //Asyn task per l'inserimento
	String commento_app; //stringa per il commento
	String nome_app; //stringa per il nome
	String titolo_app; //stringa per il topic
	int GETELEMENTI;
	String GETID;
	int GETELEMENTISOMMA; //GETELEMENTI piu 1 per l'inserimento
	String SOMMA; //GETELEMENTISOMMA come stringa per l'inserimento
	private static final String MY_PREFERENCES = "MyPref";  
	SharedPreferences mPrefs;
	String regId;
	Bundle bundle;
	int width;
	int height;
	int alt;
	int lar;
	String Stato_login;
	String Stato_email;
	ArrayList<HashMap<String,Object>> data; //strutture dati per memorizzare i dati
	ListView list;
	HashMap<String,Object> personMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compila_topic);

		// Sent to the server as id_utente with every topic posted from here.
		regId = GCMRegistrar.getRegistrationId(this); 

		btn_commenti=(Button) findViewById(R.id.btninserisci);

		edit_commento=(EditText) findViewById(R.id.edittopic);
		edit_titolo=(EditText) findViewById(R.id.edittitolo);
		edit_nome=(EditText) findViewById(R.id.editnome);


		// Focusing a field clears its own hint and puts the hint back on any other field that is
		// still empty and whose hint was cleared.
		edit_commento.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_commento.setHint("");
					if(edit_nome.getHint()==""&&edit_nome.length()==0){
						edit_nome.setHint("INSERISCI IL NOME");
					}
					if(edit_titolo.getHint()==""&&edit_titolo.length()==0){
						edit_titolo.setHint("INSERISCI TITOLO TOPIC");
					}

				}
			}
		});

		edit_nome.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_nome.setHint("");
					if(edit_commento.getHint()==""&&edit_commento.length()==0){
						edit_commento.setHint("INSERISCI COMMENTO");
					}
					if(edit_titolo.getHint()==""&&edit_titolo.length()==0){
						edit_titolo.setHint("INSERISCI TITOLO TOPIC");
					}

				}
			}
		});

		edit_titolo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_titolo.setHint("");
					if(edit_commento.getHint()==""&&edit_commento.length()==0){
						edit_commento.setHint("INSERISCI COMMENTO");
					}
					if(edit_nome.getHint()==""&&edit_nome.length()==0){
						edit_nome.setHint("INSERISCI IL NOME");
					}

				}
			}
		});

		btn_commenti.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View view) {
				commento=edit_commento.getText().toString();
				// The check below uses the text without spaces, so a field made only of spaces
				// counts as empty; the raw text is what gets sent.
				commento_app = commento.replaceAll(" ","");

				nome=edit_nome.getText().toString();
				nome_app = nome.replaceAll(" ","");

				titolo=edit_titolo.getText().toString();
				titolo_app = titolo.replaceAll(" ","");

				// Connectivity is checked before the fields, so offline users see the network
				// alert even with empty fields.
				if(isNetworkAvailable()==true){
					if(commento_app.length()==0||nome_app.length()==0||titolo_app.length()==0){	
						AlertDialog.Builder miaAlert = new AlertDialog.Builder(Compila_Topic.this);  
						miaAlert.setMessage("Non hai inserito tutte le informazioni");  
						miaAlert.setTitle("Attenzione!"); 
						miaAlert.setCancelable(false);

						miaAlert.setPositiveButton("Ok",  
								new DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int which) {  	
							}  
						});  
						AlertDialog alert = miaAlert.create();  
						alert.show();
					}
					else{

						// Only one insert task is kept in ins; any earlier one is cancelled so its
						// onPostExecute cannot also open OptionForum.
						if (ins != null) {
							ins.cancel(true);
						}

						ins = new AsyncTaskIns(); // Definisci una nuova AsyncTask         
						// From Honeycomb on, plain execute() runs tasks one at a time on a shared
						// queue; the thread pool lets this one start without waiting.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							ins.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // Usa l'esecutore           
						} else {
							ins.execute();
						} 
					}
				}else{
					AlertDialog.Builder miaAlert = new AlertDialog.Builder(Compila_Topic.this);  
					miaAlert.setMessage("Nessuna connessione internet presente");  
					miaAlert.setTitle("Attenzione!"); 
					miaAlert.setCancelable(false);

					miaAlert.setPositiveButton("Ok",  
							new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {  	
						}  
					});  
					AlertDialog alert = miaAlert.create();  
					alert.show();
				}
			}
		});
	}

	/*Evento pulsante*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair the framework does not call onBackPressed, so the first back press is
		// routed to it by hand.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
	/*Evento pulsante*/
	@Override
	public void onBackPressed(){	
		//Cancella i thread che sono collegati
		if (ins != null) {
			// A cancelled AsyncTask skips onPostExecute, so OptionForum is not started a second
			// time after this one.
			ins.cancel(true);
		}
		//Creo il passaggio di dati da una pagina all'altra
		Intent intent = new Intent(Compila_Topic.this, OptionForum.class);
		//Avvio l'activity
		startActivity(intent);
		finish(); 
	}

	/*Distruggo i threads se cambio schermata*/
	@Override  
	public void onDestroy() {
		// Cancelling keeps onPostExecute from dismissing the dialog and starting an activity from
		// a destroyed screen.
		if (ins != null) {
			ins.cancel(true);
		}
		super.onDestroy();  
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True for any active network, even one that is still connecting.
		return activeNetworkInfo != null;
	}

	/**
	 * Posts the topic as a form-encoded body and finishes with 0 when the request went through,
	 * 1 when it failed.
	 */
	class AsyncTaskIns extends AsyncTask<Void, Void, Integer>{
		String result="";  
		String response = ""; 
		private ProgressDialog pdia_ins;
		public int num;
		@Override
		public void onPreExecute() {
			pdia_ins = new ProgressDialog(Compila_Topic.this);
			pdia_ins.setMessage("Loading...");
			pdia_ins.show();
		}

		@Override
		public Integer doInBackground(Void... params) {
			// With GETELEMENTI at its default 0, comm is sent as "1".
			GETELEMENTISOMMA = GETELEMENTI + 1;
			SOMMA = String.valueOf(GETELEMENTISOMMA);
			HttpURLConnection connection = null;
			try {  
				URL url = new URL("https://www.calcioforum.example/calciomilanapp/inserisci_topic.php");
				OutputStream os;
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");  
				connection.setDoInput(true);
				connection.setDoOutput(true);
				List<NameValuePair> paramsn = new ArrayList<NameValuePair>();
				paramsn.add(new BasicNameValuePair("titolo", titolo));
				paramsn.add(new BasicNameValuePair("nome", nome));
				paramsn.add(new BasicNameValuePair("commento", commento));
				paramsn.add(new BasicNameValuePair("comm", SOMMA));
				paramsn.add(new BasicNameValuePair("id_utente", regId));

				// Builds name=value pairs joined by '&', each part UTF-8 URL-encoded, e.g.
				// titolo=Ciao+a+tutti&nome=Luca&...
				StringBuilder resultb = new StringBuilder();
				boolean first = true;
				for (NameValuePair pair : paramsn) {
					if (first) {
						first = false;
					} else {
						resultb.append("&");   
					}
					resultb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
					resultb.append("=");
					resultb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(resultb.toString());
				writer.flush();
				writer.close();

				os.close();
				// Lettura della risposta del server
				connection.connect();
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(
								connection.getInputStream(),"utf8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = rd.readLine()) != null) {
					// readLine drops line ends, so '\n' is added back; the text is stored in
					// result but never read afterwards.
					sb.append(line + '\n');
				}
				result = sb.toString();
			} catch (UnsupportedEncodingException e) {  
				e.printStackTrace();  
				return 1;
			} catch (ClientProtocolException e) {  
				e.printStackTrace();  
				return 1;
			} catch (IOException e) {  
				// Also an error status from the server, which getInputStream reports this way.
				e.printStackTrace();  
				return 1;
			} finally {
				// Closes the streams and the socket, whether the post succeeded or not.
				if (connection != null) {
					connection.disconnect();
				}
			}
			num=0;
			return num;
		}
		@Override
		public void onPostExecute(Integer result) {
			// The dialog belongs to this activity's window and must be dismissed before finish()
			// to avoid a leaked window.
			pdia_ins.dismiss();

			// A failed post keeps the screen and its text, so the user can send it again.
			if (result != 0) {
				new AlertDialog.Builder(Compila_Topic.this)
						.setMessage("Impossibile inviare il topic, verifica la connessione")
						.setTitle("Attenzione!").setPositiveButton("Ok", null).show();
				return;
			}

			//Cancella i thread che sono collegati
			ins.cancel(true);

			//Creo il passaggio di dati da una pagina all'altra
			Intent intent = new Intent(Compila_Topic.this, OptionForum.class);

			//Avvio l'activity
			startActivity(intent); 

			//Chiudo l'activity
			finish();
		}
	}
}
