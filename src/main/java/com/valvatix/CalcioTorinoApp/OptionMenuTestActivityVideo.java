/*
 * Once a network is present, fetches the video list as JSON in an AsyncTask and shows each entry's
 * title and date in a two-line list. Tapping an entry opens its url with an ACTION_VIEW intent. A
 * failed or unreadable answer brings up a dialog offering another attempt or a return to the menu.
 * The current task is kept in asyncTask so that onDestroy can cancel it.
 */
package com.valvatix.CalcioTorinoApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video list: title and date of each video; a tap asks the system to play its address.
 */
public class OptionMenuTestActivityVideo extends Activity {

	/**
	 * Always holds the most recent task, including one started by Riprova, so onDestroy cancels
	 * that one.
	 */
	AsyncTaskVideo asyncTask = null;
	ListView list;
	ProgressBar pro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tifosidelnapoli);
		pro = (ProgressBar) findViewById(R.id.progressBar1);
		list = (ListView) findViewById(R.id.list);

		if (isNetworkAvailable()) {
			asyncTask = new AsyncTaskVideo();
			asyncTask.execute();
		} else {
			AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
			miaAlert.setMessage("Nessuna connessione internet presente");
			miaAlert.setTitle("Attenzione!");
			miaAlert.setCancelable(false);
			// Ok only dismisses the dialog. The screen stays with an empty list and no way to
			// retry.
			miaAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			miaAlert.create().show();
		}
	}

	@Override
	public void onDestroy() {
		// cancel(true) interrupts the download thread and makes onCancelled run instead of
		// onPostExecute, so a destroyed screen gets no adapter or dialog.
		if (asyncTask != null)
			asyncTask.cancel(true);
		super.onDestroy();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns true for any active network, even one that is not yet connected.
		return activeNetworkInfo != null;
	}

	private class AsyncTaskVideo extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

		@Override
		public void onPreExecute() {
			pro.setVisibility(View.VISIBLE);
		}

		@Override
		public ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
			// Stays null when the request fails or the answer is not a JSON array.
			ArrayList<HashMap<String, Object>> data = null;
			String result = "";
			try {
				URL url = new URL("http://www.calcioapp.example/calciomilanapp/richiestavideo.php");
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				// Read as UTF-8. Each line is rejoined with a newline, which the JSON parser skips
				// as whitespace.
				BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf8"), 8);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = rd.readLine()) != null) {
					sb.append(line + '\n');
				}
				result = sb.toString();
			} catch (IOException e) {
				// On failure result stays empty, and the JSON parse below rejects it, which leaves
				// data null.
				e.printStackTrace();
			}
			try {
				JSONArray jArray = new JSONArray(result);
				// Created only after the array parses. If a later element lacks Titolo, url or
				// data, getString throws, and the rows read so far are kept and shown.
				data = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					HashMap<String, Object> VideoMap = new HashMap<String, Object>();
					VideoMap.put("Titolo", json_data.getString("Titolo"));
					// The server's url and data fields are stored under Link and Data, the keys
					// the list and the click handler read.
					VideoMap.put("Link", json_data.getString("url"));
					VideoMap.put("Data", json_data.getString("data"));
					data.add(VideoMap);
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			return data;
		}

		@Override
		public void onPostExecute(final ArrayList<HashMap<String, Object>> data) {
			pro.setVisibility(View.GONE);
			if (data != null) {
				// Only Titolo and Data are displayed. Link stays in each map for the click
				// handler.
				list.setAdapter(new SimpleAdapter(OptionMenuTestActivityVideo.this, data, android.R.layout.simple_list_item_2,
						new String[] { "Titolo", "Data" }, new int[] { android.R.id.text1, android.R.id.text2 }));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// The captured final list is the one the adapter shows, so position
						// indexes the same maps.
						Uri video = Uri.parse(data.get(position).get("Link").toString());
						startActivity(new Intent(Intent.ACTION_VIEW, video));
					}
				});
			} else {
				AlertDialog.Builder miaAlert_quattro = new AlertDialog.Builder(OptionMenuTestActivityVideo.this);
				miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");
				miaAlert_quattro.setTitle("Attenzione!");
				miaAlert_quattro.setCancelable(true);
				miaAlert_quattro.setPositiveButton("Riprova", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// A new task is needed because an AsyncTask runs only once. Assigning it
						// lets onDestroy cancel the retry.
						asyncTask = new AsyncTaskVideo();
						asyncTask.execute();
					}
				});
				miaAlert_quattro.setNegativeButton("Torna al menù", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				miaAlert_quattro.create().show();
			}
		}

		@Override
		protected void onCancelled() {
			// Hides the spinner, since no result is delivered after a cancel.
			pro.setVisibility(View.GONE);
		}
	}
}
