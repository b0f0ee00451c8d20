/*
 * Fills the standard news row from maps keyed differently from LazyAdapter's: the date is under
 * Dat and the count under Commenti.
 */
package com.valvatix.CalcioTorinoApp;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the most commented feed news: each map needs the keys "Titolo", "Dat", "Commenti"
 * and "Img", the image's full address.
 */
public class LazyAdapter_commenti_news extends LazyAdapter {

    public LazyAdapter_commenti_news(Activity a, ArrayList<HashMap<String, Object>> d) {
        super(a, d);
    }

    @Override
    protected void mostra(View vi, int position) {
        HashMap<String, Object> notizia = data.get(position);
        // Img is used as it is, without the server root that the base adapter prefixes. All four
        // keys must exist.
        notizia(vi, notizia.get("Titolo").toString(), notizia.get("Dat").toString(),
                notizia.get("Commenti").toString(), notizia.get("Img").toString());
    }
}
