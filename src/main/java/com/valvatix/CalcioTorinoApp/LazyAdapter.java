/*
 * Base list adapter. getView reuses the recycled row or inflates the layout riga() returns, then
 * mostra fills that row for its position. Subclasses override riga() to use another layout and
 * mostra to read other data. notizia is the shared filler for news-shaped rows, so the feed and
 * most-commented adapters reuse it with their own keys.
 */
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
 * "Img", the image's path on the news server. The app's other lists extend it with their own row
 * layout and fields.
 */
public class LazyAdapter extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<HashMap<String, Object>> data;
    /**
     * Static, so each new adapter replaces it with the inflater of its own activity.
     */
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
        // Returns the position itself rather than the map, as getItemId does.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to already have the riga() layout, because the adapter
        // reports a single view type.
        View vi = convertView != null ? convertView : inflater.inflate(riga(), null);
        mostra(vi, position);
        return vi;
    }

    /** The layout of one row. */
    protected int riga() {
        return R.layout.item_notizia;
    }

    /** Fills one row from the item at that position. */
    protected void mostra(View vi, int position) {
        HashMap<String, Object> notizia = data.get(position);
        // Every key must be present, since toString on a missing one throws. The image address is
        // the news server root followed by the Img path.
        notizia(vi, notizia.get("Titolo").toString(), notizia.get("DataOra").toString(),
                notizia.get("num_commenti").toString(), "http://www.newsserver.example/"+notizia.get("Img"));
    }

    /** Fills a news row: title, date, comment count and the image at that address. */
    protected void notizia(View vi, String titolo, String data, String commenti, String immagine) {
        ((TextView) vi.findViewById(R.id.titolo_notizia)).setText(titolo);
        ((TextView) vi.findViewById(R.id.data_notizia)).setText(data);
        ((TextView) vi.findViewById(R.id.commenti_notizia)).setText("Commenti: "+commenti);
        imageLoader.DisplayImage(immagine, activity, (ImageView) vi.findViewById(R.id.immagine_notizia));
    }
}
