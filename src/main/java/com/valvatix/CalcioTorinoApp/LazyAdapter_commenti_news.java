package com.valvatix.CalcioTorinoApp;

import android.app.Activity;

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
    protected void mostra(ViewHolder holder, int position) {
        HashMap<String, Object> notizia = data.get(position);
        holder.titolo.setText(notizia.get("Titolo").toString());
        holder.data.setText(notizia.get("Dat").toString());
        holder.commenti.setText("Commenti: "+notizia.get("Commenti").toString());
        imageLoader.DisplayImage(notizia.get("Img").toString(), activity, holder.immagine);
    }
}
