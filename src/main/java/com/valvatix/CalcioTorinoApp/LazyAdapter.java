package com.valvatix.CalcioTorinoApp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the news lists: each map needs the keys "Titolo", "DataOra", "num_commenti" and
 * "Img", the image's path on the news server.
 */
public class LazyAdapter extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<HashMap<String, Object>> data;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;

    public LazyAdapter(Activity a, ArrayList<HashMap<String, Object>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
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
        public TextView data;
        public TextView commenti;
        public ImageView immagine;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null){
            vi = inflater.inflate(R.layout.item_notizia, null);
            holder=new ViewHolder();
            holder.titolo=(TextView) vi.findViewById(R.id.titolo_notizia);
            holder.data=(TextView) vi.findViewById(R.id.data_notizia);
            holder.commenti=(TextView) vi.findViewById(R.id.commenti_notizia);
            holder.immagine=(ImageView) vi.findViewById(R.id.immagine_notizia);
            vi.setTag(holder);
        }else{
            holder=(ViewHolder)vi.getTag();
        }
        mostra(holder, position);
        return vi;
    }

    /** Fills one row from the map at that position. */
    protected void mostra(ViewHolder holder, int position) {
        HashMap<String, Object> notizia = data.get(position);
        holder.titolo.setText(notizia.get("Titolo").toString());
        holder.data.setText(notizia.get("DataOra").toString());
        holder.commenti.setText("Commenti: "+notizia.get("num_commenti").toString());
        imageLoader.DisplayImage("http://www.newsserver.example/"+notizia.get("Img"), activity, holder.immagine);
    }
}
