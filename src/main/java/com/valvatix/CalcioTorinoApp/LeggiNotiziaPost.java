/*
 * Shows a news article handed over in the launching Intent's extras, lets the user share its text
 * and link, shows a banner ad, and fetches the article's comment count from a server. In onCreate,
 * AsyncTaskExample copies the extras into fields and the dati array, then fills the title,
 * subtitle and flowing body text and builds the share text. Each onResume starts a fresh
 * Conta_commenti, which POSTs the article id, counts the elements of the returned JSON array and
 * wires both comment controls to open Commenti_Topic. The shared bundle, GETID_due and Testo_link
 * tie these steps together, and both tasks are cancelled on back press and on destroy.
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
public class LeggiNotiziaPost  extends Activity
{
    /**
     * Share text (body, a space, a newline, then the link), set only in
     * AsyncTaskExample.onPostExecute; until then the share button sends a null extra.
     */
    private String Testo_link;
    private String GETTITOLO;
    private String GETSOTTOTITOLO;
    private String GETARGOMENTO;
    private String GETTESTO;
    private String GETID;
    private String GETID_due;
    private String GETLINK;
    private String GETIMG;
    String UrlImg;
    TextView TxStampaTitolo;
    TextView TxStampaSottotitolo;
    TextView TxStampaArgomento;
    TextView TxStampaTesto;
    /**
     * Filled by AsyncTaskExample: slot 0 title, 1 text, 2 id, 4 subtitle, 5 topic, 7 link; slots 3
     * and 6 stay null. The task returns this same array, not a copy.
     */
    String[] dati = new String[8];
    Bundle bundle;
    TextView  txt;
    AsyncTaskExample asyncTask;
    ImageView b_commenti, b_condividi;
    TextView StampaCommenti;
    /**
     * Current comment-count task; onResume cancels it before replacing it, so only the newest
     * request runs.
     */
    Conta_commenti co;
    AdView adView;
    ImageView imageview;
    /**
     * Comment count from the launching Intent; it is shown at first, and it is what the comment
     * screen receives, even after the server count replaces the label.
     */
    int GETNUMEROCOMMENTI;
    int leftMargin;
    int riga;
    ImageView imageview_condividi;
    public ImageLoader imageLoader_news;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bundle = getIntent().getExtras();
        // getExtras() is used without a null check, so the launching Intent must carry extras.
        GETNUMEROCOMMENTI = bundle.getInt("numero_commenti");
        setContentView(R.layout.layout_notizie_post);
        adView = (AdView) findViewById(R.id.adView_tre);


        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        b_commenti=(ImageView)findViewById(R.id.btn_commenti);
        txt =(TextView)findViewById(R.id.tx);

        StampaCommenti = (TextView) findViewById(R.id.numero_commenti_stampa);
        // Placeholder until Conta_commenti finishes and overwrites the label with the server
        // count.
        StampaCommenti.setText(""+ GETNUMEROCOMMENTI);


        b_condividi=(ImageView)findViewById(R.id.cond);
        b_condividi.setOnClickListener( new  View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,Testo_link);
                startActivity(Intent.createChooser(intent, "Condividi con:"));

            }
        });
        // With no active network the article is never loaded; the dialog below can only be closed
        // with its OK button, which does nothing else.
        if(isNetworkAvailable())
        {
            asyncTask=new AsyncTaskExample();
            asyncTask.execute();


        }
        else
        {
            AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
            miaAlert.setMessage("Nessuna connessione internet presente");
            miaAlert.setTitle("Attenzione!");
            miaAlert.setCancelable(false);

            miaAlert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id)
                {

                }
            });
            AlertDialog alert = miaAlert.create();
            alert.show();

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes a first, non-repeated back press to onBackPressed so the tasks are cancelled;
        // super.onKeyDown still runs afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR // se API è inferiore a 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed()
    {
        // Cancelling stops onPostExecute from running, so neither task touches views of an
        // activity that is finishing; the progress dialog is closed in onCancelled instead.
        if(asyncTask!=null) asyncTask.cancel(true);
        if(co!=null) co.cancel(true);

        finish();

    }


    @Override
    public void onPause() {

        adView.pause();
        super.onPause();

    }

    @Override
    public void onDestroy() {

        adView.destroy();
        // Cancelled again here because the activity can be destroyed without a back press, for
        // example when the system finishes it.
        if(asyncTask!=null) asyncTask.cancel(true);
        if(co!=null) co.cancel(true);
        super.onDestroy();

    }

    @Override
    public void onResume() {
        adView.resume();
        super.onResume();
        // onResume also runs right after onCreate, so on first launch both tasks start; returning
        // from the comment screen refreshes the count.
        if(isNetworkAvailable()) {
            if (co!=null) co.cancel(true);
            co=new Conta_commenti();
            co.execute();

        }
        else {
            AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
            miaAlert.setMessage("Nessuna connessione internet presente");
            miaAlert.setTitle("Attenzione!");
            miaAlert.setCancelable(false);

            miaAlert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog alert = miaAlert.create();
            alert.show();

        }

    }


    /**
     * Fetches the comment count off the UI thread and, once it has a result, enables navigation to
     * the comment list.
     */
    private class Conta_commenti extends  AsyncTask<Void, Void, Integer >
    {

        String result_commenti="";
        String response = "";
        LazyAdapter adapter;

        String stringafinale;
        Integer conta_elementi;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Integer doInBackground(Void... params)
        {

            HttpURLConnection connection = null;
            BufferedReader rd = null;
            StringBuilder sb = null;

            // Read from the extras on each run and kept in a field, because the click listeners
            // set in onPostExecute pass it on as "ID".
            GETID_due = bundle.getString("Id");




            try {
                URL url = new URL("http://www.app-server.example/calciomilanapp/conta_commenti.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                //get the writer object to pass the post data

                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                // A single pair, so the loop below yields just "idnomerichiesto=<id>"; an id of
                // "42" becomes "idnomerichiesto=42", with URL encoding applied to both name and
                // value.
                params1.add(new BasicNameValuePair("idnomerichiesto",GETID_due));
                StringBuilder result1 = new StringBuilder();
                boolean first = true;

                for (NameValuePair pair : params1) {
                    if (first)
                        first = false;
                    else result1.append("&");

                    result1.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                    result1.append("=");
                    result1.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }

                // Write the output stream for POST data.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(result1.toString());
                writer.flush();
                writer.close();
                os.close();

                // The connection is already open after getOutputStream(), and HttpURLConnection
                // ignores connect() once connected; getInputStream() below sends the request and
                // reads the reply.
                connection.connect();

                {
                    // Reads the reply as UTF-8 line by line, re-adding '\n' after each line; the 8
                    // is the reader's buffer size in characters.
                    rd = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf8"), 8);

                    sb = new StringBuilder();
                    String line = null;
                    while ((line = rd.readLine()) != null) {
                        sb.append(line + '\n');
                    }
                    result_commenti = sb.toString();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the streams and the socket, whether the request succeeded or not.
                if (connection != null) connection.disconnect();
            }
            // If the request failed, result_commenti is still "", the JSONArray constructor
            // throws, and conta_elementi stays null; a reply that is not a JSON array ends the
            // same way.
            try{

                JSONArray jArray_commenti = new JSONArray(result_commenti);



                // The count is the number of array elements, whatever each element holds: a reply
                // of two objects in an array gives 2.
                conta_elementi  = jArray_commenti.length();


            }
            catch(JSONException e){
                Log.e("log_tag", "Error parsing data "+e.toString());
            }



            return conta_elementi;
        }

        @Override
        public void onPostExecute(Integer conta_elementi) {
            // A null result, from a network or parse failure, is shown as "0" rather than left at
            // the Intent's value.
            if (conta_elementi == null) {

                StampaCommenti.setText("0");
            } else {

                StampaCommenti.setText(""+conta_elementi);

            }
            // Both click handlers are set only here, so the comment controls do nothing until the
            // first count finishes; every run replaces the previous listeners with identical ones.
            b_commenti.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    // Connectivity is checked again at click time, since the network may have
                    // dropped since the count was fetched.
                    if(isNetworkAvailable())
                    {
                        Intent miaIntent = new Intent(LeggiNotiziaPost.this, Commenti_Topic.class);

                        //creo un oggetto di tipo Bundle per agganciare i dati
                        //che devono essere passati all'altra Activity
                        Bundle bundle = new Bundle();
                        bundle.putString("ID", GETID_due);
                        bundle.putInt("ELEMENTI",GETNUMEROCOMMENTI);

                        //aggancio il Bundle all'oggetto Intent da propagare
                        miaIntent.putExtras(bundle);
                        startActivity(miaIntent);

                    }
                    else
                    {
                        AlertDialog.Builder miaAlert = new AlertDialog.Builder(LeggiNotiziaPost.this);
                        miaAlert.setMessage("Nessuna connessione internet presente");
                        miaAlert.setTitle("Attenzione!");
                        miaAlert.setCancelable(false);

                        miaAlert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {

                            }
                        });
                        AlertDialog alert = miaAlert.create();
                        alert.show();

                    }
                }
            });
            // Same action as the comment button, so tapping the text view also opens the comment
            // list.
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(isNetworkAvailable())
                    {
                        Intent miaIntent = new Intent(LeggiNotiziaPost.this, Commenti_Topic.class);

                        //creo un oggetto di tipo Bundle per agganciare i dati
                        //che devono essere passati all'altra Activity
                        Bundle bundle = new Bundle();
                        bundle.putString("ID", GETID_due);
                        bundle.putInt("ELEMENTI",GETNUMEROCOMMENTI);

                        //aggancio il Bundle all'oggetto Intent da propagare
                        miaIntent.putExtras(bundle);
                        startActivity(miaIntent);

                    }
                    else
                    {
                        AlertDialog.Builder miaAlert = new AlertDialog.Builder(LeggiNotiziaPost.this);
                        miaAlert.setMessage("Nessuna connessione internet presente");
                        miaAlert.setTitle("Attenzione!");
                        miaAlert.setCancelable(false);

                        miaAlert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {

                            }
                        });
                        AlertDialog alert = miaAlert.create();
                        alert.show();

                    }

                }
            });
        }
    }


    /**
     * Loads the article into the views while a modal progress dialog is shown; the data comes only
     * from the Intent extras, not from the network.
     */
    private class AsyncTaskExample extends AsyncTask<Void, Void, String[]> {
        private ProgressDialog pdia;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(LeggiNotiziaPost.this);
            pdia.setMessage("Caricamento...");
            // Not cancelable, so the dialog stays until onPostExecute or onCancelled dismisses it.
            pdia.setCancelable(false);
            pdia.show();

        }

        @Override
        public String[] doInBackground(Void... params) {

            // Only reads extras; a missing key leaves null in the matching field and array slot.
            GETTITOLO = bundle.getString("Titolo");
            GETTESTO = bundle.getString("Testo");
            GETID = bundle.getString("Id");
            GETSOTTOTITOLO = bundle.getString("Sottotitolo");
            GETARGOMENTO = bundle.getString("Argomento");
            GETLINK = bundle.getString("Link");
            dati[0] = GETTITOLO;
            dati[1] = GETTESTO;
            dati[2]= GETID;
            dati[4] = GETSOTTOTITOLO;
            dati[5] = GETARGOMENTO;
            dati[7] = GETLINK;

            return dati;
        }



        @Override
        public void onPostExecute(String[] dati) {
            pdia.dismiss();
            TxStampaTitolo = (TextView) findViewById(R.id.StampaTitolo);
            TxStampaSottotitolo = (TextView) findViewById(R.id.StampaSottotitolo);
            TxStampaTitolo.setText(dati[0]);
            TxStampaSottotitolo.setText(dati[4]);
            // Body, a space, a newline, then the link: text "Goal" with link "L" gives "Goal \nL".
            Testo_link = dati[1] + " \n"+ dati[7];
            // getDimension returns pixels as a float and the cast truncates, so 15.75 becomes 15.
            int dimensione_carattere = (int) getResources().getDimension(R.dimen.carattere);

            FlowTextView messageView = (FlowTextView) findViewById(R.id.message_view);

            // FlowTextView holds the body text; invalidate() asks it to redraw with the new text
            // size.
            messageView.setText(dati[1]);

            messageView.setTextSize(dimensione_carattere);
            messageView.invalidate();


        }

        /**
         * Runs instead of onPostExecute after cancel(true) from onBackPressed or onDestroy, so the
         * dialog is always closed.
         */
        @Override
        protected void onCancelled() {
            pdia.dismiss();
        }
    }
    /**
     * Returns true whenever the system reports an active network, without checking that it is
     * actually connected; it is checked before every network request and before opening the
     * comment screen.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager conMgr =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null)
            return true;
        else
            return false;
    }

}
