/*
 * Fills LazyAdapter's news row from parsed RSS articles and a parallel list of comment counts,
 * instead of from the base list of maps.
 */
package com.valvatix.CalcioTorinoApp;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the feed articles: row i shows article i's title, date and image, and the count at
 * position i of the counts list.
 */
public class LazyAdapterFeed extends LazyAdapter {

    private List<RssFeedStructure> articoli;
    private ArrayList<String> conteggi;

    public LazyAdapterFeed(Activity a, List<RssFeedStructure> articoli, ArrayList<String> conteggi) {
        // data stays null. getCount and mostra are overridden, so it is never read.
        super(a, null);
        this.articoli = articoli;
        this.conteggi = conteggi;
    }

    @Override
    public int getCount() {
        return articoli.size();
    }

    @Override
    protected void mostra(View vi, int position) {
        RssFeedStructure articolo = articoli.get(position);
        // conteggi needs at least as many entries as articoli. The image link is passed on as a
        // full address.
        notizia(vi, articolo.getTitle(), articolo.getPubDate(), conteggi.get(position), articolo.getImgLink());
    }
}
