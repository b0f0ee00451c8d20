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
 * Adapter for the forum topics: each map needs the keys "Titolo", "Sottotitolo", "DataOra" and
 * "num_commenti".
 */
public class LazyAdapter_forum extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, Object>> data;
    private static LayoutInflater inflater=null;

    public LazyAdapter_forum(Activity a, ArrayList<HashMap<String, Object>> d) {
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
        public TextView titolo;
        public TextView sottotitolo;
        public TextView data;
        public TextView commenti;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null){
            vi = inflater.inflate(R.layout.item_forum, null);
            holder=new ViewHolder();
            holder.titolo=(TextView) vi.findViewById(R.id.titolo_topic);
            holder.sottotitolo=(TextView) vi.findViewById(R.id.sottotitolo_topic);
            holder.data=(TextView) vi.findViewById(R.id.data_topic);
            holder.commenti=(TextView) vi.findViewById(R.id.commenti_topic);
            vi.setTag(holder);
        }else{
            holder=(ViewHolder)vi.getTag();
        }
        HashMap<String, Object> topic = data.get(position);
        holder.titolo.setText(topic.get("Titolo").toString());
        holder.sottotitolo.setText(topic.get("Sottotitolo").toString());
        holder.data.setText(topic.get("DataOra").toString());
        holder.commenti.setText("Commenti: "+topic.get("num_commenti").toString());
        return vi;
    }
}
