/*
 * Topic rows on the forum layout. They carry a subtitle that the news row lacks and have no image,
 * so no download is started.
 */
package com.valvatix.CalcioTorinoApp;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the forum topics: each map needs the keys "Titolo", "Sottotitolo", "DataOra" and
 * "num_commenti".
 */
public class LazyAdapter_forum extends LazyAdapter {

    public LazyAdapter_forum(Activity a, ArrayList<HashMap<String, Object>> d) {
        super(a, d);
    }

    @Override
    protected int riga() {
        // This layout must supply the topic ids that mostra looks up.
        return R.layout.item_forum;
    }

    @Override
    protected void mostra(View vi, int position) {
        // Title, subtitle and date throw through toString when their key is missing. num_commenti
        // is concatenated instead, so a missing one shows as "Commenti: null".
        HashMap<String, Object> topic = data.get(position);
        ((TextView) vi.findViewById(R.id.titolo_topic)).setText(topic.get("Titolo").toString());
        ((TextView) vi.findViewById(R.id.sottotitolo_topic)).setText(topic.get("Sottotitolo").toString());
        ((TextView) vi.findViewById(R.id.data_topic)).setText(topic.get("DataOra").toString());
        ((TextView) vi.findViewById(R.id.commenti_topic)).setText("Commenti: "+topic.get("num_commenti"));
    }
}
