/*
 * Ranking rows on their own layout, filled directly rather than through the news filler.
 */
package com.valvatix.CalcioTorinoApp;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the users ranking, in the order given: each map needs the keys "Nome" and
 * "Commenti"; the rank is the position plus one.
 */
public class LazyAdapter_classificaUtenti extends LazyAdapter {

    public LazyAdapter_classificaUtenti(Activity a, ArrayList<HashMap<String, Object>> d) {
        super(a, d);
    }

    @Override
    protected int riga() {
        // This layout must supply the ranking ids that mostra looks up.
        return R.layout.item_classifica_utenti;
    }

    @Override
    protected void mostra(View vi, int position) {
        // Position 0 shows as "1." and position 9 as "10.". A missing Nome throws on toString,
        // while a missing Commenti is concatenated and shows as "null commenti".
        HashMap<String, Object> utente = data.get(position);
        ((TextView) vi.findViewById(R.id.posizione_utente)).setText((position+1)+".");
        ((TextView) vi.findViewById(R.id.nome_utente)).setText(utente.get("Nome").toString());
        ((TextView) vi.findViewById(R.id.commenti_utente)).setText(utente.get("Commenti")+" commenti");
    }
}
