/*
 * An activity that downloads the league standings page, reads each team row into parallel arrays
 * held by the activity, and writes them into a fixed table of views. A background task does the
 * work. onPreExecute shows a blocking progress dialog. doInBackground fills the arrays off the UI
 * thread. onPostExecute then looks up each row's views by building resource names from the row
 * index, and computes goal difference from the parsed goal counts. The task starts only when a
 * network is reported; otherwise a warning dialog is shown. Back and destroy cancel the task, and
 * the banner ad follows pause, resume and destroy.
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
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class Classifica extends Activity {
    AlertDialog.Builder miaAlert;
    AlertDialog.Builder miaAlert_due;
    AlertDialog.Builder miaAlert_quattro;
    AlertDialog.Builder miaAlert_tre;
    AlertDialog alert;
    AdView adView;
    AdRequest adRequest;
    AlertDialog alert_due;
    AlertDialog alert_quattro;
    AlertDialog alert_tre;
    AsyncTaskClass asyncTask_class = null;
    String url_ricerca;
    /**
     * Next free slot in the parallel arrays: doInBackground stores a team at index i and then
     * increments it, so rows keep the page's order starting from 0.
     */
    int i;
    String differenza_squadra, logosquadra,nome_squadra,punti_squadra,partite_giocate_squadra,gol_fatti_squadra,gol_subiti_squadra;
    int golfattiinteri, golsubitiinteri, differenzagol;
    int num;
    String squadracasa;
    SimpleAdapter recuperaAdapter;
    /**
     * Capacity is 25 rows, and index k in every array describes the same team; onPostExecute reads
     * only indexes 0 to 19.
     */
    String[] squadre_casa = new String[25];
    String[] punti = new String[25];
    String[] partite_giocate = new String[25];
    String[] gol_fatti = new String[25];
    String[] gol_subiti = new String[25];
    String[] differenza = new String[25];

    @SuppressLint("CutPasteId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classifica);

        url_ricerca = "http://www.legaseriea.it/it/serie-a-tim/classifica";
        adView = (AdView) findViewById(R.id.adView_cinque);

        // The emulator is registered as a test device, so it receives test ads instead of live
        // ones.
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        //Visualizzo AdView
        adView.loadAd(adRequest);
        if (isNetworkAvailable()) {
            if (asyncTask_class != null)
            {
                asyncTask_class.cancel(true);
            }
            asyncTask_class = new AsyncTaskClass();
            // From API 11, plain execute() runs tasks one at a time on a shared serial executor;
            // the thread pool lets this download run without waiting behind other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// se API level 11 o superiori
                //usa il pool di thread
                asyncTask_class.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncTask_class.execute();
            }
        } else

        {
            // built the alert
            AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
            miaAlert.setMessage("Nessuna connessione internet presente");
            miaAlert.setTitle("Attenzione!");
            miaAlert.setCancelable(false);
            // The listener is empty: clicking only closes the dialog, and the activity stays open
            // with the table unfilled.
            miaAlert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            //shows alert
            AlertDialog alert = miaAlert.create();
            alert.show();
            //Fine codice alertdialog
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API 5 the framework does not route the back key to onBackPressed, so it is called
        // by hand here; this ensures the task is cancelled on those versions too.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // cancel(true) interrupts the worker thread, and onCancelled then closes the progress
        // dialog in place of onPostExecute.
        if (asyncTask_class != null)
        {
            asyncTask_class.cancel(true);

        }
        this.finish();
    }


    @Override
    public void onPause() {
        adView.pause();
        super.onPause();

    }

    @Override
    public void onDestroy() {
        adView.destroy();
        if (asyncTask_class != null)
        {
            asyncTask_class.cancel(true);
            // onCancelled would come after the window is gone, so the dialog is closed here.
            asyncTask_class.pdia.dismiss();

        }
        super.onDestroy();

    }

    @Override
    public void onResume() {
        adView.resume();
        super.onResume();

    }


    /**
     * Returns true whenever the system reports an active network, without asking whether it is
     * actually connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @SuppressLint("NewApi")
    private class AsyncTaskClass extends AsyncTask<Void, Void, String> {
        String SquadraId, LogoId, PuntiId, GiocateId,GfId,GsId,DiffId;
        int path_int;
        int Squadra_Id, Punti_Id, Gf_Id, Gs_Id, Diff_Id, Logo_Id, Path_Logo;
        public int num;
        Classifica classifica;
        SimpleAdapter adapter;
        String path;
        int Giocate_Id;
        String stringafinale;
        private ProgressDialog pdia;

         String result = "", response = "";
       @Override
        public void onPreExecute() {     // UI Thread
            super.onPreExecute();
            pdia = new ProgressDialog(Classifica.this);
            pdia.setMessage("Caricamento...");
            // Not cancelable, so only onPostExecute, onCancelled or onDestroy closes it.
            pdia.setCancelable(false);
            pdia.show();
        }


        /**
         * The task writes the outer activity's arrays, which onPostExecute reads afterwards on the
         * UI thread. Only IOException is caught: when the fetch fails, the arrays stay null, and
         * onPostExecute's null check handles that.
         */
        protected String doInBackground(Void... a) {
            //Lista squadre Serie A, salva in Array
            try {
                Document doc = Jsoup.connect(url_ricerca).get();
                // Takes every row from every tbody on the page, including header or spacer rows,
                // which the size check below filters out.
                Elements righe = doc.select("tbody").select("tr");
                for (Element ts : righe) {
                    // Cells are found by position: played is the first "bleft" cell, goals scored
                    // the fourth, and goals conceded the fourteenth "hidden-xs" element. If the
                    // page's columns move, these read other values; a row without that many
                    // cells is no team row and is skipped.
                    if (ts.getElementsByClass("bleft").size() < 4 || ts.getElementsByClass("hidden-xs").size() < 14) {
                        continue;
                    }
                    // The name comes from the logo image's title attribute, and onPostExecute also
                    // derives the logo drawable name from it.
                    squadre_casa[i] = ts.getElementsByTag("img").attr("title");
                    // text() joins the text of all "blue" elements in the row with spaces, so it
                    // yields a single number only when the row has exactly one such cell.
                    punti[i] = ts.getElementsByClass("blue").text();
                    partite_giocate[i] = ts.getElementsByClass("bleft").get(0).text();
                    gol_fatti[i] = ts.getElementsByClass("bleft").get(3).text();
                    gol_subiti[i] = ts.getElementsByClass("hidden-xs").get(13).text();
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return squadracasa;
        }

        @Override
        public void onPostExecute(String a) {
            pdia.dismiss();

            // The table has a fixed 20 rows, so the layout must define ids squadra0 to squadra19
            // and matching logo, punti, giocate, gf, gs and diff ids.
            for (int i = 0; i < 20; i++) {
                SquadraId = "squadra" + i;
                LogoId="logo"+i;
                PuntiId = "punti" + i;
                GiocateId="giocate"+i;
                GfId = "gf" + i;
                GsId = "gs" + i;
                DiffId = "diff" + i;
                //Recupero l'id della squadra
                Squadra_Id = getResources().getIdentifier(SquadraId, "id", getPackageName());
                //Recupero informazioni squadra
                nome_squadra = squadre_casa[i];
                punti_squadra = punti[i];
                partite_giocate_squadra = partite_giocate[i];
                gol_fatti_squadra = gol_fatti[i];
                gol_subiti_squadra = gol_subiti[i];
                //Recupero l'id dei punti,partite giocate,gol fatti,gol subiti e logo
                Punti_Id = getResources().getIdentifier(PuntiId, "id", getPackageName());
                Giocate_Id = getResources().getIdentifier(GiocateId, "id", getPackageName());
                Gf_Id = getResources().getIdentifier(GfId, "id", getPackageName());
                Gs_Id = getResources().getIdentifier(GsId, "id", getPackageName());
                Logo_Id = getResources().getIdentifier(LogoId, "id", getPackageName());
                //Controlla se il nome della squadra è stato recuperato correttamente
                //In caso di errore, mostro il messaggio di errore nella prima riga
                if(nome_squadra!=null)
                {
                    // The drawable name is the team name lower-cased with spaces removed, for
                    // example "Team Name" becomes "teamname"; a team without a drawable of that
                    // name gets id 0.
                    logosquadra = nome_squadra.toLowerCase();
                    logosquadra = logosquadra.replace(" ", "");
                    //Recupero l'id del path
                    Path_Logo = getResources().getIdentifier(logosquadra, "drawable", getPackageName());
                    ImageView img = (ImageView) findViewById(Logo_Id);
                    Diff_Id = getResources().getIdentifier(DiffId, "id", getPackageName());
                    TextView txtSquadra=(TextView)findViewById(Squadra_Id);
                    TextView txtPunti=(TextView)findViewById(Punti_Id);
                    TextView txtGiocate=(TextView)findViewById(Giocate_Id);
                    TextView txtGf=(TextView)findViewById(Gf_Id);
                    TextView txtGs=(TextView)findViewById(Gs_Id);
                    TextView txtDiff=(TextView)findViewById(Diff_Id);
                txtSquadra.setText(nome_squadra);
                txtPunti.setText(punti_squadra);
                txtGiocate.setText(partite_giocate_squadra);
                txtGf.setText(gol_fatti_squadra);
                txtGs.setText(gol_subiti_squadra);
                img.setImageResource(Path_Logo);
                // Goals must be plain integers, otherwise parseInt throws NumberFormatException on
                // the UI thread. For example, 45 scored and 30 conceded shows 15, while 20 and 25
                // shows -5.
                golfattiinteri=Integer.parseInt(gol_fatti_squadra);
                golsubitiinteri=Integer.parseInt(gol_subiti_squadra);
                differenzagol=golfattiinteri-golsubitiinteri;
                txtDiff.setText(Integer.toString(differenzagol));
                }
                else if (i == 0)
                {
                    Squadra_Id = getResources().getIdentifier("squadra0", "id", getPackageName());
                    TextView txtSquadra=(TextView)findViewById(Squadra_Id);
                    txtSquadra.setText("Informazioni non ancora disponibili");
                }

            }
        }
        /**
         * A cancelled task runs this on the UI thread instead of onPostExecute, so the
         * non-cancelable dialog is closed here.
         */
        @Override
        protected void onCancelled() {    // UI Thread
            pdia.dismiss();

        }

    }
}
