package com.valvatix.CalcioTorinoApp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the users ranking, in the order given: each map needs the keys "Nome" and
 * "Commenti"; the rank is the position plus one.
 */
public class LazyAdapter_classificaUtenti extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, Object>> data;
    private static LayoutInflater inflater=null;

    public LazyAdapter_classificaUtenti(Activity a, ArrayList<HashMap<String, Object>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder{
        public TextView posizione;
        public TextView nome;
        public TextView commenti;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null){
            vi = inflater.inflate(R.layout.item_classifica_utenti, null);
            holder=new ViewHolder();
            holder.posizione=(TextView) vi.findViewById(R.id.posizione_utente);
            holder.nome=(TextView) vi.findViewById(R.id.nome_utente);
            holder.commenti=(TextView) vi.findViewById(R.id.commenti_utente);
            vi.setTag(holder);
        }else{
            holder=(ViewHolder)vi.getTag();
        }
        HashMap<String, Object> utente = data.get(position);
        holder.posizione.setText((position+1)+".");
        holder.nome.setText(utente.get("Nome").toString());
        holder.commenti.setText(utente.get("Commenti").toString()+" commenti");
        return vi;
    }
}
