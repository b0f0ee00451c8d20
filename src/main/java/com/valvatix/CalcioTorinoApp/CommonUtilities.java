package com.valvatix.CalcioTorinoApp;

import android.content.Context;
import android.content.Intent;

/**
 * Classe per impostare le costanti
 * Contiene anche lo Sender ID della tua APP
 */
public final class CommonUtilities {

	// indirizzo del server con il file register.php
	static final String SERVER_URL = "https://www.app-backend.example/calciomilanapp/register.php";
	
 
	// Tag per distinguere i log
	static final String TAG = "Notifica per android";

	/**
	 * Receivers must register for exactly this action string to get messages from displayMessage.
	 */
	static final String DISPLAY_MESSAGE_ACTION =
			"com.valvatix.CalcioMilanApp.DISPLAY_MESSAGE";

	 
	static final String EXTRA_MESSAGE = "message";
 
	// Sender ID, ovvero il PROJECT NUMBER nella console di google
	static final String SENDER_ID = "YOUR_SENDER_ID";
 
	/**
	 * Notifica il messaggio all'activity
	 */
	static void displayMessage(Context context, String message) {
		// The text travels as the EXTRA_MESSAGE extra of a broadcast to any registered receiver.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
