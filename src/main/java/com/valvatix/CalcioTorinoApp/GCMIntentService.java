/*
 * Receives Google Cloud Messaging callbacks: registration changes go to ServerUtilities, and each
 * push message goes to CommonUtilities.displayMessage and then becomes a status-bar notification
 * in generateNotification. The "tipologia" extra picks the kind, where "news" opens
 * OptionMenuTestActivity and "topic" opens OptionForum. Two static counters, shared by every
 * instance in the process, count the messages of each kind. They set the number shown on the
 * notification and decide whether it plays a sound.
 */
package com.valvatix.CalcioTorinoApp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {

	// Variabile interna per il numero di notifiche non lette-----------------------------------------------------
	static int numero_notifiche_non_lette_news = 0;
	/**
	 * The counters only grow in this class, by one for each message of their kind before it is
	 * posted. The first news message therefore plays a sound, and later ones are silent.
	 */
	static int numero_notifiche_non_lette_topic = 0;

	public GCMIntentService() {
		// Same sender ID string that GalleryTestActivity passes to GCMRegistrar.register.
		super("YOUR_GCM_SENDER_ID");

	}

	/**
	 * Registra il dispositivo al server.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {


		// Called by the GCM library with a newly issued ID. The activity calls
		// ServerUtilities.register itself only when an ID already exists but is not yet marked as
		// registered on the server.
		ServerUtilities.register(context, registrationId);
	}

	/**
	 * Ha rimosso la registrazione sul server.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	
		ServerUtilities.unregister(context, registrationId);
	}

	/**
	 * Ricevuto il messaggio di notifica.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {

		// The text comes from the "price" extra and the kind from "tipologia". A missing extra
		// reads as null, and generateNotification needs a non-null tipo.
		String message = intent.getExtras().getString("price");
		String tipo = intent.getExtras().getString("tipologia");
		CommonUtilities.displayMessage(context, message);
		// Mostra la notifica nella barra delle notifiche
		generateNotification(context, message, tipo);
	}

	/**
	 * Messaggi di cancellazione
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		
	}

	/**
	 * Verifica in caso di errore.
	 */
	@Override
	public void onError(Context context, String errorId) {
	
	}

	/**
	 * Controllo in caso di errore di tipo recuperabile
	 * 
	 * */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// richiamo il metodo genitore

		return super.onRecoverableError(context, errorId);
	}


	/**
	 * Posts one notification per message. On 3.0 and later, "news" uses R.drawable.icona and id 0,
	 * and "topic" uses R.drawable.lettera and id 1.
	 */
	@SuppressLint("NewApi")
	private static void generateNotification(Context context, String message, String tipo) {

		// Android 3.0 Notifiche--------------------------------------------------

		Intent intent_news = null;
		Intent intent_post = null;
		PendingIntent pendingIntent_news = null;
		PendingIntent pendingIntent_topic = null;
		Notification notification_news = null;
		Notification notification_topic = null;
		NotificationManager notificationManager_news = null;
		NotificationManager notificationManager_topic = null;

		int icon = R.drawable.icona;
		long when = System.currentTimeMillis();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			
			// Each object below is made only for the matching kind. With any other tipo the
			// managers and notifications stay null, nothing is posted and no counter changes.
			if(tipo.equals("news")){

				notificationManager_news = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}

			if(tipo.equals("topic")){

				notificationManager_topic = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}


			Notification.Builder builder_news = new Notification.Builder(context);        
			Notification.Builder builder_topic = new Notification.Builder(context);  
			
			if(tipo.equals("news")){
				intent_news = new Intent(context, OptionMenuTestActivity.class);//Activity di apertura news
			}

			if(tipo.equals("topic")){
				intent_post = new Intent(context, OptionForum.class);//Activity del forum
			}

			if(tipo.equals("news")){
				pendingIntent_news = PendingIntent.getActivity(context, 0,intent_news, 0);
			}

			if(tipo.equals("topic")){
				pendingIntent_topic = PendingIntent.getActivity(context, 0,intent_post, 0);
			}

			if(tipo.equals("news")){

				// Counting before setNumber makes the number include this message, so after two
				// earlier news messages it shows 3.
				numero_notifiche_non_lette_news++;
				
				builder_news.setSmallIcon(R.drawable.icona)           
				.setContentTitle("Calcio Torino App")
				.setContentText(message)
				.setTicker(message)
				.setContentIntent(pendingIntent_news)
				.setAutoCancel(true)
				.setNumber(numero_notifiche_non_lette_news);

				
			}

			if(tipo.equals("topic")){

				numero_notifiche_non_lette_topic++;
				
				builder_topic.setSmallIcon(R.drawable.lettera)          
				.setContentTitle("Calcio Torino App")
				.setContentText(message)
				.setTicker(message)
				.setContentIntent(pendingIntent_topic)
				.setAutoCancel(true)
				.setNumber(numero_notifiche_non_lette_topic);
			}


			if(tipo.equals("news")){
				notification_news = builder_news.getNotification(); // Richiedo una normale notifica
			}

			if(tipo.equals("topic")){
				notification_topic = builder_topic.getNotification(); // Richiedo una normale notifica
			}

			// Applico la vibrazione
			if(tipo.equals("news")){
				notification_news.defaults |= Notification.DEFAULT_VIBRATE;
			}

			if(tipo.equals("topic")){
				notification_topic.defaults |= Notification.DEFAULT_VIBRATE;
			}

			// Solo la prima volta applico il suono-------------------------

			if(numero_notifiche_non_lette_news==1 && tipo.equals("news")){
				notification_news.defaults |= Notification.DEFAULT_SOUND;
			}

			if(numero_notifiche_non_lette_topic==1 && tipo.equals("topic")){
				notification_topic.defaults |= Notification.DEFAULT_SOUND;
			}
			// Applico notifica nella barra dei messaggi
			if(tipo.equals("news")){
				// Reusing id 0 replaces the previous news notification instead of adding one.
				// Topic uses id 1, so the two kinds appear side by side.
				notificationManager_news.notify(0, notification_news);
			}

			if(tipo.equals("topic")){
				notificationManager_topic.notify(1,notification_topic);
			}

		}
		else // Versioni precedenti a Android 3.0
		{

			// Without Notification.Builder, the older constructor and setLatestEventInfo are used.
			// Here tipo affects only the counters and the sound, so a notification is posted for
			// any tipo.
			NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon, message, when);
			// Applico la vibrazione
			notification.defaults |= Notification.DEFAULT_VIBRATE;

			String title = context.getString(R.string.app_name);

			Intent notificationIntent = new Intent(context, OptionMenuTestActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an OptionMenuTestActivity already in the task and
			// closes anything above it, instead of starting a second copy.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);//richiamo l'activity menu
			PendingIntent intent =PendingIntent.getActivity(context, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, title, message, intent);

			// La notifica si chiude al tocco
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Solo la prima volta applico il suono: i contatori contano i messaggi come sopra
			if(tipo.equals("news")){
				numero_notifiche_non_lette_news++;
			}
			if(tipo.equals("topic")){
				numero_notifiche_non_lette_topic++;
			}

			if(numero_notifiche_non_lette_news==1 && tipo.equals("news")){
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			if(numero_notifiche_non_lette_topic==1 && tipo.equals("topic")){
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			// Both kinds share id 0 on this branch, so a topic message replaces a news
			// notification and vice versa.
			notificationManager.notify(0, notification);
		}

	}

}
