/*
 * List adapter that turns each comment map in the list into one item_commenti row. Each row shows
 * the author name, the author's message count with a level label chosen from that count, the date
 * reordered to day-month-year with the time, and the comment text. Rows are recycled through a
 * ViewHolder stored in the view tag, so the four TextView lookups happen only when a row is first
 * inflated.
 */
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

public class LazyAdapter_commenti extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<HashMap<String, Object>> data;
    /**
     * Static, so every adapter instance shares one inflater; each constructor call replaces it
     * with one from the newest activity.
     */
    private static LayoutInflater inflater=null;
    
    public LazyAdapter_commenti(Activity a, ArrayList<HashMap<String, Object>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position rather than the map, so callers that need the data must index the list
     * they passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public static class ViewHolder{
        public TextView testonome;
        public TextView testocommento;
        public TextView testodata;
        public TextView testototmsg;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is cached in the tag; a recycled row reuses the cached holder.
        if(convertView==null){
            vi = inflater.inflate(R.layout.item_commenti, null);
            holder=new ViewHolder();
            holder.testonome=(TextView) vi.findViewById(R.id.casella_nome);
            holder.testototmsg=(TextView)vi.findViewById(R.id.casella_totmsg);
            holder.testocommento=(TextView) vi.findViewById(R.id.casella_commento);
            holder.testodata=(TextView) vi.findViewById(R.id.casella_data);
            vi.setTag(holder);
        }else{
            holder=(ViewHolder)vi.getTag();
        }
        HashMap<String, Object> elemento = data.get(position);
        
        // The substrings assume a value in the form yyyy-MM-dd HH:mm:ss: characters 0-3 give the
        // year, 5-6 the month, 8-9 the day and 11-18 the time. A value shorter than 19 characters
        // makes substring throw StringIndexOutOfBoundsException.
        Object PrendiData= elemento.get("data_commento");
        String anno=PrendiData.toString().substring(0, 4);
        String mese=PrendiData.toString().substring(5, 7);
        String giorno=PrendiData.toString().substring(8, 10);
        String ora=PrendiData.toString().substring(11, 19);
        
        // Stays "n/d" only when the count is negative, since the ranges below cover every value
        // from 0 upward without gaps.
        String livello_tecnico="n/d";
        
        Object PrendiCommento= elemento.get("msg");
        // The message count arrives as an object and is parsed from its text; non-numeric text
        // throws NumberFormatException.
        int num_commenti=Integer.parseInt(PrendiCommento.toString());
        
        
        // Each range is tested independently and at most one matches. For example, 150 falls in
        // 100-199 and gives "Artistico", while 25000 matches only the open range at 18000 and
        // gives "Pulici".
        if((num_commenti>=0) && (num_commenti<=49)){
        	livello_tecnico="Sgrigna";
        	
        }
        if((num_commenti>=50) && (num_commenti<=99)){
        	livello_tecnico="Rosina";
        	
        }
        if((num_commenti>=100) && (num_commenti<=199)){
        	livello_tecnico="Artistico";
        	
        }
        if((num_commenti>=200) && (num_commenti<=499)){
        	livello_tecnico="Marazzina";
        	
        }
        if((num_commenti>=500) && (num_commenti<=999)){
        	livello_tecnico="Bianchi";
        	
        }
        if((num_commenti>=1000) && (num_commenti<=1999)){
        	livello_tecnico="Silano";
        	
        }
        if((num_commenti>=2000) && (num_commenti<=2999)){
        	livello_tecnico="Ossola";
        	
        }
        if((num_commenti>=3000) && (num_commenti<=3999)){
        	livello_tecnico="Baloncieri";
        	
        }
        if((num_commenti>=4000) && (num_commenti<=5999)){
        	livello_tecnico="Graziani";
        	
        }
        if((num_commenti>=6000) && (num_commenti<=7999)){
        	livello_tecnico="Ferrante";
        	
        }
        if((num_commenti>=8000) && (num_commenti<=9999)){
        	livello_tecnico="Mazzola";
        	
        }
        if((num_commenti>=10000) && (num_commenti<=11999)){
        	livello_tecnico="Gabetto";
        	
        }
        if((num_commenti>=12000) && (num_commenti<=14999)){
        	livello_tecnico="Rossetti";
        	
        }
        if((num_commenti>=15000) && (num_commenti<=17999)){
        	livello_tecnico="Libonatti";
        	
        }
        if(num_commenti>=18000){
        	livello_tecnico="Pulici";
        	
        }
        
        
        holder.testonome.setText("Scritto da "+elemento.get("name").toString());
        holder.testototmsg.setText("Messaggi: "+elemento.get("msg").toString()+" - Livello: "+livello_tecnico);
        // Reorders the parsed parts, so a stored yyyy-MM-dd HH:mm:ss value is shown as dd-MM-yyyy
        // HH:mm:ss.
        holder.testodata.setText(giorno+"-"+mese+"-"+anno+" "+ora);
        holder.testocommento.setText(elemento.get("commento").toString());
        
        return vi;
    }
}
