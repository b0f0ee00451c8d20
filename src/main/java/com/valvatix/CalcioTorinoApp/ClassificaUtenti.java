/*
 * A fragment that lists users, each with a comment count, fetched as JSON from a server into a
 * ListView through LazyAdapter_classificaUtenti. Every onResume cancels any running download and
 * starts a new AsyncTaskExample, with a progress bar visible while it loads. The task reads the
 * whole response as text and parses it into a list of maps keyed "Nome" and "Commenti". A null
 * result shows a dialog that either retries with a fresh task or finishes the host activity. The
 * banner ad follows the fragment's pause, resume and destroy. An interstitial is loaded when the
 * view is created, and displayInterstitial shows it once loaded.
 */
package com.valvatix.CalcioTorinoApp;

import android.annotation.SuppressLint;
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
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
    public class ClassificaUtenti extends Fragment{
        AdView adView;
        AdRequest adRequest;
        private InterstitialAd interstitial;
        AsyncTaskExample asyncTask = null;
        LazyAdapter_classificaUtenti adapter=null;
        AlertDialog.Builder miaAlert;
        AlertDialog.Builder miaAlert_due;
        AlertDialog.Builder miaAlert_quattro;
        AlertDialog.Builder miaAlert_tre;
        AlertDialog alert;
        AlertDialog alert_due;
        AlertDialog alert_quattro;
        AlertDialog alert_tre;
        ListView list=null;
        int conta_elementi;
        ProgressBar pro;
        RelativeLayout l;
        Boolean prova = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // With no parent container, the fragment creates no view at all.
            if (container == null) {
                return null;
            }

            View v = inflater.inflate(
                    R.layout.activityclassificautenti, container, false);

            //Recupero per ProgressBar
            pro = (ProgressBar)v.findViewById(R.id.progressBar1);

            //RECUPERO LISTVIEW
            list=(ListView)v.findViewById(R.id.list);
            adView=(AdView)v.findViewById(R.id.adView_classificaUtenti);

            // E' possibile utilizzare  AdRequest.DEVICE_ID_EMULATOR
            //per ricevere annunci di test su tutti gli emulatori di Google Play.
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("")
                    .build();

            // The same request, with its test-device settings, is reused below for the
            // interstitial.
            adView.loadAd(adRequest);
            // displayInterstitial shows this ad once it has loaded.
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitial.loadAd(adRequest);
            return v;

        }
        @Override
        public void onPause() {
            adView.pause();
            super.onPause();

        }
        @Override
        public void onResume() {
            adView.resume();
            super.onResume();
            // Starting here rather than in onCreateView reloads the list each time the fragment
            // comes back to the foreground; a task still running from before is cancelled first.
            if (isNetworkAvailable()) {
                if (asyncTask != null)
                {
                    asyncTask.cancel(true);

                }
                asyncTask = new AsyncTaskExample();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// se API level 11 o superiori
                    //usa il pool di thread
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    asyncTask.execute();
                }
            } else{
                //CREO ALERTDIALOG DI AVVISO
                miaAlert_due = new AlertDialog.Builder(getActivity());
                miaAlert_due.setMessage("Nessuna connessione internet presente");
                miaAlert_due.setTitle("Attenzione!");
                miaAlert_due.setCancelable(false);
                miaAlert_due.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                            }
                        });
                alert_due = miaAlert_due.create();
                alert_due.show();
            }

        }

        @Override
        public void onDestroy() {
            adView.destroy();
            // A cancelled task never reaches onPostExecute, so it will not touch this fragment's
            // views after they are gone.
            if (asyncTask != null)
            {
                asyncTask.cancel(true);
            }
            super.onDestroy();

        }



        //Metodo per visualizzazione interstitial
        public void displayInterstitial() {
            // If the ad has not finished loading, the call does nothing and does not retry later.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
        //Metodo controllo connessione
        public boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null;
        }


        @SuppressLint("NewApi")
        class AsyncTaskExample extends AsyncTask<Void, Void, ArrayList<HashMap<String,Object>>> {
            Tifosidelnapoli tifosidelnapoli;
            Activity mContext;
            String stringafinale=null;
            String result = "", response = "";
            private ProgressDialog pdia;


            /**
             * Runs on the UI thread when the task is created, so mContext is the activity the
             * fragment is attached to at that moment; it is used for the adapter, the error dialog
             * and finish().
             */
            public AsyncTaskExample() {
                mContext = getActivity();
            }

            @Override
            public void onPreExecute() {     // UI Thread
                super.onPreExecute();
                pro.setVisibility(View.VISIBLE);
            }

            /**
             * result starts as "", so after a failed download new JSONArray("") throws
             * JSONException, data stays null, and onPostExecute shows the error dialog.
             */
            public ArrayList<HashMap<String,Object>> doInBackground(Void... a) {

                ArrayList<HashMap<String,Object>> data=null;

                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL("http://www.appserver.example/calciomilanapp/richiestaclassificautenti.php");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    // Read the InputStream into a string
                    BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf8"),8);
                    String line;
                    StringBuilder sb = new StringBuilder();
                    while ((line = rd.readLine()) != null) {
                        // A newline is added back after each line, because readLine strips line
                        // endings.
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
                    // Closes the stream and the socket, whether the read succeeded or not.
                    if (urlConnection != null) urlConnection.disconnect();
                }
                //Converto la risposta in JSONArray
                try
                {
                    // The response must be a top-level array of objects, each with "nome" and
                    // "commenti". If an element is missing a key, getString throws and the list
                    // built so far is returned. For example, a failure at element 3 of 10 shows
                    // only the first three users.
                    JSONArray jArray=new JSONArray(result);
                    data=new ArrayList<HashMap<String,Object>>();
                    // This field of the fragment is written here on the worker thread.
                    conta_elementi=jArray.length();
                    for(int i=0;i < jArray.length(); i++){
                        JSONObject json_data=jArray.getJSONObject(i);
                        HashMap<String,Object> UtenteMap=new HashMap<String, Object>();
                        UtenteMap.put("Nome",json_data.getString("nome"));
                        UtenteMap.put("Commenti",json_data.getString("commenti"));
                        data.add(UtenteMap);
                    }
                    return data;
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " +e.toString());
                }
                return data;
            }


            @Override
            public void onPostExecute(ArrayList<HashMap<String,Object>> result) {// UI Thread
                // null means the download or the JSON parse failed before the list was created; an
                // empty array gives an empty, non-null list and an empty ListView.
                if(result!=null)
                {
                    adapter=new LazyAdapter_classificaUtenti(mContext, result);
                    list.setAdapter(adapter);
                    pro.setVisibility(View.GONE);
                }
                else
                {
                    pro.setVisibility(View.GONE);
                    //Dichiara un  Builder
                    miaAlert_quattro = new AlertDialog.Builder(mContext);
                    miaAlert_quattro.setMessage("Impossibile recuperare i dati, verifica la connessione");
                    miaAlert_quattro.setTitle("Attenzione!");
                    // Unlike the no-network dialog, this one can be dismissed with back, leaving
                    // neither button pressed.
                    miaAlert_quattro.setCancelable(true);
                    miaAlert_quattro.setPositiveButton("Riprova",
                            new DialogInterface.OnClickListener() {
                                // Here asyncTask normally holds this finished task, so cancel has
                                // no effect on it; the field is then pointed at a new task, which
                                // shows the progress bar again.
                                public void onClick(DialogInterface dialog, int id) {
                                    //Pulsante riprova, crea una nuova istanza di AsyncTaskExample
                                    if (asyncTask != null)
                                    {
                                        asyncTask.cancel(true);

                                    }
                                    asyncTask = new AsyncTaskExample();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        asyncTask.execute();
                                    }
                                }
                            });
                    miaAlert_quattro.setNegativeButton("Torna al menù",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                //Pulsante torna al menù, annulla il task e chiude l'activity
                                if (asyncTask != null)
                                {
                                    asyncTask.cancel(true);

                                }

                                    // Finishes the whole host activity, not just this fragment.
                                    mContext.finish();

                                }
                            });
                    alert_quattro = miaAlert_quattro.create();
                    alert_quattro.show();
                    //FINE CODICE ALERTDIALOG
                }
            }
            @Override
            protected void onCancelled() {    // UI Thread
                // Cancelled tasks skip onPostExecute, so after a cancel this is where the progress
                // bar is hidden, unless a newer task replaced this one and shows it.
                if (asyncTask == this) {
                    pro.setVisibility(View.GONE);
                }
            }

        }




    }
