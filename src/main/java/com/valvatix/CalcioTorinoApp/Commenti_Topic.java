/*
 * Shows the comments for one item, picked by the ID extra, and lets the user post a new one.
 * onCreate reads the extras and the stored login, fills the form and starts AsyncTaskCommenti,
 * which POSTs the ID, parses the JSON array reply into maps and gives them to LazyAdapter_commenti
 * for the list. The insert button checks the form and starts AsyncTaskIns, which POSTs name,
 * comment, ID, the next count and the GCM registration id. On success it moves GETELEMENTI on and
 * starts a fresh AsyncTaskCommenti, so the list reloads. Both task references are activity fields,
 * so back press and onDestroy can cancel whichever is running.
 */
package com.valvatix.CalcioTorinoApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewApi lint is silenced for the whole class; each executeOnExecutor call sits behind an SDK_INT
 * check, and older devices fall back to execute().
 */
@SuppressLint("NewApi")
public class Commenti_Topic extends Activity {

	SharedPreferences mPrefs;
	/**
	 * Preferences file read in onCreate for the stored username, email and login flag.
	 */
	private static final String MY_PREFERENCES = "MyPref";
	String Stato_login;
	String Stato_email;
	Button btn_commenti;
	EditText edit_nome;
	EditText edit_commento;
	ListView list;
	ArrayList<HashMap<String, Object>> data;
	HashMap<String, Object> personMap;
	Bundle bundle;
	int width;
	int height;
	int lar;
	int alt;
	String commento_app;
	String nome_app;
	String commento;
	String nome;
	/**
	 * Load task now in flight; replaced after each successful post and cancelled on back press and
	 * in onDestroy.
	 */
	AsyncTaskCommenti asyncTask;
	/**
	 * Post task; any previous one is cancelled before a new one starts.
	 */
	AsyncTaskIns ins;
	/**
	 * Comment count passed in as ELEMENTI; Bundle.getInt gives 0 when the extra is absent.
	 */
	int GETELEMENTI;
	int GETELEMENTISOMMA;
	String SOMMA;
	/**
	 * Item ID sent to both endpoints, as idnomerichiesto when loading and as id when posting.
	 */
	String GETID;
	/**
	 * GCM registration id, read once in onCreate and sent with each post as id_utente.
	 */
	String regId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commenti);

		// The launching intent must carry extras, since ID and ELEMENTI are read from the bundle
		// without a check.
		bundle = getIntent().getExtras();
		GETID = bundle.getString("ID");
		GETELEMENTI = bundle.getInt("ELEMENTI");

		regId = GCMRegistrar.getRegistrationId(this);

		list = (ListView) findViewById(R.id.lista_commenti);
		btn_commenti = (Button) findViewById(R.id.btninserisci);
		edit_commento = (EditText) findViewById(R.id.editcommento);
		edit_nome = (EditText) findViewById(R.id.editnome);

		mPrefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
		final String preleva_username = mPrefs.getString("username", null);
		final String preleva_email = mPrefs.getString("email", null);
		final String verifica_login = mPrefs.getString("login", null);
		Stato_email = preleva_email;
		// A non-null login value marks a logged-in user: the name comes from the stored username
		// and the field is locked, so posts go under that name. Otherwise the name field starts
		// empty and editable.
		if (verifica_login != null) {
			edit_nome.setText(preleva_username);
			btn_commenti.setClickable(true);
			edit_commento.setEnabled(true);
			edit_nome.setEnabled(false);

		} else {
			edit_nome.setEnabled(true);
			btn_commenti.setEnabled(true);
			edit_commento.setEnabled(true);
			edit_nome.setText("");
		}

		// Comments load only when a network is connected; otherwise the list stays empty and a
		// non-cancelable alert with a no-op Ok button is shown.
		if (isNetworkAvailable()) {
			asyncTask = new AsyncTaskCommenti();
			// From Honeycomb on, plain execute() runs tasks one at a time on a shared serial
			// thread; the thread pool lets this load run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				asyncTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			else
				asyncTask.execute();
		} else {

			AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
			miaAlert.setMessage("Nessuna connessione internet presente");
			miaAlert.setTitle("Attenzione!");
			miaAlert.setCancelable(false);
			miaAlert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			AlertDialog alert = miaAlert.create();
			alert.show();

		}

		/** CODICE PER CONTROLLARE GLI EDIT TEXT */
		edit_commento.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus this field's own hint is cleared; if the name field is empty and its
				// hint was cleared by its own listener, its prompt hint is put back.
				if (hasFocus) {
					edit_commento.setHint("");
					if ((edit_nome.getHint() == "")
							&& (edit_nome.length() == 0)) {
						edit_nome.setHint("INSERISCI IL NOME");
					}

				}

			}
		});
		// Same as the listener above with the two fields swapped.
		edit_nome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_nome.setHint("");
					if ((edit_commento.getHint() == "")
							&& (edit_commento.length() == 0)) {
						edit_commento.setHint("INSERISCI COMMENTO");
					}

				}

			}
		});

		btn_commenti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				commento = edit_commento.getText().toString();
				// Spaces are removed only for the emptiness test, so "   " counts as empty; the
				// unstripped text in commento and nome is what gets posted. Only space characters
				// are stripped, not tabs or newlines.
				commento_app = commento.replaceAll(" ", "");

				nome = edit_nome.getText().toString();
				nome_app = nome.replaceAll(" ", "");

				if (isNetworkAvailable()) {
					if ((commento_app.length() == 0)
							|| (nome_app.length() == 0)) {
						// Exactly one of the three alerts below is shown, chosen by which of the
						// two stripped strings is empty.
						if ((commento_app.length() == 0)
								&& (nome_app.length() != 0)) {
							AlertDialog.Builder miaAlert = new AlertDialog.Builder(
									Commenti_Topic.this);
							miaAlert.setMessage("Non hai inserito nessun commento");
							miaAlert.setTitle("Attenzione!");
							miaAlert.setCancelable(false);
							miaAlert.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							AlertDialog alert = miaAlert.create();
							alert.show();

						}
						if ((commento_app.length() != 0)
								&& (nome_app.length() == 0)) {
							AlertDialog.Builder miaAlert = new AlertDialog.Builder(
									Commenti_Topic.this);
							miaAlert.setMessage("Non hai inserito il nome");
							miaAlert.setTitle("Attenzione!");
							miaAlert.setCancelable(false);
							miaAlert.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							AlertDialog alert = miaAlert.create();
							alert.show();

						}
						if ((commento_app.length() == 0)
								&& (nome_app.length() == 0)) {
							AlertDialog.Builder miaAlert = new AlertDialog.Builder(
									Commenti_Topic.this);
							miaAlert.setMessage("Non hai inserito il nome e il commento");
							miaAlert.setTitle("Attenzione!");
							miaAlert.setCancelable(false);
							miaAlert.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							AlertDialog alert = miaAlert.create();
							alert.show();

						}

					} else {

						// A post still running is cancelled first, so only the latest press goes
						// on to its onPostExecute.
						if (ins != null) {
							ins.cancel(true);
						}

						// AsyncTaskIns reads nome and commento from the activity fields set just
						// above, on its background thread.
						ins = new AsyncTaskIns();

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							ins.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						else
							ins.execute();
					}

				}

				else {
					AlertDialog.Builder miaAlert = new AlertDialog.Builder(
							Commenti_Topic.this);
					miaAlert.setMessage("Nessuna connessione internet presente");
					miaAlert.setTitle("Attenzione!");
					miaAlert.setCancelable(false);
					miaAlert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					AlertDialog alert = miaAlert.create();
					alert.show();
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Before Eclair the framework did not call onBackPressed, so the first back key event is
		// routed to it here.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
				&& (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Cancelling makes each task run onCancelled, which dismisses its progress dialog, instead
		// of onPostExecute, which would touch the list or start new tasks.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		if (ins != null) {
			ins.cancel(true);
		}
		finish();
	}

	@Override
	public void onDestroy() {
		// Same cancellation as on back press, for when the activity is destroyed some other way.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		if (ins != null) {
			ins.cancel(true);
		}
		super.onDestroy();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and is connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// CLASSE PER SCARICARE I COMMENTI
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	private class AsyncTaskCommenti extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

		/**
		 * Raw response body; it stays empty if the request fails, and that makes the JSON parse
		 * below throw.
		 */
		String result = "";
		String response = "";
		public int num;
		LazyAdapter_commenti adapter;
		/**
		 * Non-cancelable, so it stays up while the load runs; closed in onPostExecute or
		 * onCancelled.
		 */
		private ProgressDialog pdia;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pdia = new ProgressDialog(Commenti_Topic.this);
			pdia.setMessage("Caricamento...");
			pdia.setCancelable(false);
			pdia.show();

		}

		@Override
		public ArrayList<HashMap<String, Object>> doInBackground(Void... params) {

			ArrayList<HashMap<String, Object>> data = null;

			HttpURLConnection connection = null;
			try {
				
				URL url = new URL(
						"https://www.app-backend.example/calciomilanapp/richiestacommenti.php");

				connection =
						(HttpURLConnection) url.openConnection();
				
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				
				
				// The body is form-encoded by hand: each name and value is URL-encoded as UTF-8
				// and pairs are joined with &, so ID 42 gives idnomerichiesto=42.
				List<NameValuePair> paramsn = new ArrayList<NameValuePair>();
				paramsn.add(new BasicNameValuePair("idnomerichiesto", GETID));

				StringBuilder resultb = new StringBuilder();

				boolean first = true;

				for (NameValuePair pair : paramsn) {
					if (first) {
						first = false;
					} else {
						resultb.append("&");
					}

					resultb.append(URLEncoder.encode(pair.getName(),
							"UTF-8"));
					resultb.append("=");
					resultb.append(URLEncoder.encode(pair.getValue(),
							"UTF-8"));
				}
				
				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(resultb.toString());

				writer.flush();
				writer.close();
				os.close();
				connection.connect();

				
				// The whole body is read line by line and rejoined with a newline after each line,
				// so it can be parsed in one go.
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), "utf8"), 8);
				String line;
				StringBuilder sb = new StringBuilder();
				while ((line = rd.readLine()) != null) {
					sb.append(line + '\n');
				}

				result = sb.toString();

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				// Closes the streams and the socket, whether the request succeeded or not.
				if (connection != null) {
					connection.disconnect();
				}
			}

			// If the request failed, result is still empty, new JSONArray("") throws, and data is
			// still null when returned, so onPostExecute shows the error alert.
			try {
				JSONArray jArray = new JSONArray(result);

				num = 10;
				// data exists from here on, so a later parse error returns the entries added so
				// far instead of null.
				data = new ArrayList<HashMap<String, Object>>();

				for (int i = 0; i < jArray.length(); i++) {

					// Each element must have nome, commento, data and msg. A missing key throws
					// and ends the loop, so a bad third element leaves a list of two entries.
					JSONObject json_data = jArray.getJSONObject(i);

					HashMap<String, Object> CommentoMap = new HashMap<String, Object>();

					// The server's data field is stored under data_commento; these four keys are
					// what the adapter is given.
					CommentoMap.put("name", json_data.getString("nome"));
					CommentoMap.put("commento", json_data.getString("commento"));
					CommentoMap.put("data_commento", json_data.getString("data"));
					CommentoMap.put("msg", json_data.getString("msg"));

					data.add(CommentoMap);

					// Cancellation is checked once per element, so a cancelled load stops early;
					// AsyncTask then calls onCancelled instead of onPostExecute.
					if (isCancelled()) {
						break;
					}
				}

				return data;
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			return data;

		}

		@Override
		public void onPostExecute(ArrayList<HashMap<String, Object>> data) {
			// null means the request or the outer parse failed. The dialog is dismissed either way;
			// on a failure the list is left as it was and the user is told.
			if (data != null) {
				pdia.dismiss();

				// A new adapter replaces the old one each time, so a reload after a post shows the
				// whole fresh list.
				adapter = new LazyAdapter_commenti(Commenti_Topic.this, data);

				list.setAdapter(adapter);

			}

			else {
				pdia.dismiss();
				new AlertDialog.Builder(Commenti_Topic.this)
						.setMessage("Impossibile recuperare i dati, verifica la connessione")
						.setTitle("Attenzione!").setPositiveButton("Ok", null).show();
			}

		}

		@Override
		protected void onCancelled() {
			// Only the dialog is closed here; the list keeps whatever it showed before.
			pdia.dismiss();
		}

	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// CLASSE PER INSERIRE I COMMENTI
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	private class AsyncTaskIns extends AsyncTask<Void, Void, Integer> {

		String result = "";
		String response = "";
		public int num;
		private ProgressDialog pdia_ins;

		@Override
		public void onPreExecute() {

			// Non-cancelable, so the user cannot press insert again while the post runs.
			pdia_ins = new ProgressDialog(Commenti_Topic.this);
			pdia_ins.setMessage("Caricamento...");
			pdia_ins.setCancelable(false);
			pdia_ins.show();

		}

		@Override
		public Integer doInBackground(Void... params) {

			// Sent as "comm": the count passed in ELEMENTI plus one, so 4 gives "5". A successful
			// post moves GETELEMENTI on, so the next post from this screen sends "6".
			GETELEMENTISOMMA = GETELEMENTI + 1;

			SOMMA = String.valueOf(GETELEMENTISOMMA);

			URL url;
			HttpURLConnection connection = null;
			try {
				url = new URL("https://www.app-backend.example/calciomilanapp/inserisci_commento_topic.php");

				connection =
						(HttpURLConnection) url.openConnection();

				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				

				// Five pairs, encoded the same way as the load request; a comment "forza toro" is
				// sent as commento=forza+toro.
				List<NameValuePair> paramsn = new ArrayList<NameValuePair>();
				paramsn.add(new BasicNameValuePair("nome", nome));
				paramsn.add(new BasicNameValuePair("commento", commento));
				paramsn.add(new BasicNameValuePair("id", GETID));
				paramsn.add(new BasicNameValuePair("comm", SOMMA));
				paramsn.add(new BasicNameValuePair("id_utente", regId));

				StringBuilder resultb = new StringBuilder();

				boolean first = true;

				for (NameValuePair pair : paramsn) {
					if (first) {
						first = false;
					} else {
						resultb.append("&");
					}

					resultb.append(URLEncoder.encode(pair.getName(),
							"UTF-8"));
					resultb.append("=");
					resultb.append(URLEncoder.encode(pair.getValue(),
							"UTF-8"));
				}

				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(resultb.toString());

				writer.flush();
				writer.close();
				os.close();
				connection.connect();

				BufferedReader rd = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), "utf8"), 8);
				String line;
				StringBuilder sb = new StringBuilder();
				while ((line = rd.readLine()) != null) {
					sb.append(line + '\n');
				}

				result = sb.toString();

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
				// Any failure returns 1 at once, so GETELEMENTI stays as it was and onPostExecute
				// shows the send error.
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

			// The server reply is read but never inspected. A post that went through reports 0,
			// a failed one 1.
			num = 0;
			return num;
		}

		@Override
		public void onPostExecute(Integer d) {

			pdia_ins.dismiss();

			// A failed post keeps the typed comment, so the user can send it again.
			if (d != 0) {
				new AlertDialog.Builder(Commenti_Topic.this)
						.setMessage("Impossibile inviare il commento, verifica la connessione")
						.setTitle("Attenzione!").setPositiveButton("Ok", null).show();
				return;
			}
			// The count moves on only after a post that went through, so a failed one is sent
			// again with the same comm value.
			GETELEMENTI = GETELEMENTISOMMA;

			// Any load still running is cancelled and a new one is started, so the list is fetched
			// again after the post.
			if (asyncTask != null) {
				asyncTask.cancel(true);
			}
			ins.cancel(true);

			asyncTask = new AsyncTaskCommenti();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				asyncTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			else
				asyncTask.execute();

			// Only the comment is cleared; the name stays for the next post.
			edit_commento.setText("");

		}

		@Override
		protected void onCancelled() {
			// A cancelled post closes its dialog and leaves the typed comment, the count and the
			// list unchanged.
			pdia_ins.dismiss();
		}

	}

}
