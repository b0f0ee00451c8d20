/*
 * Keeps the app's server in step with the device's push registration. register and unregister
 * build the form fields, post sends them, and GCMRegistrar's registered-on-server flag records the
 * outcome. register sets the flag only on a 200 answer, while unregister clears it whatever the
 * answer.
 */
package com.valvatix.CalcioTorinoApp;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the app's own server (CommonUtilities.SERVER_URL) about the device's push registration id.
 */
public final class ServerUtilities {

	/**
	 * Posts the id; once the server has taken it, the device counts as registered on the server.
	 */
	static void register(Context context, String regId) {
		List<NameValuePair> paramsn = new ArrayList<NameValuePair>();
		paramsn.add(new BasicNameValuePair("regId", regId));
		// A failed or rejected post leaves the flag as it was.
		if (post(paramsn)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
	}

	/**
	 * Asks the server to forget the id; the device no longer counts as registered on the server.
	 */
	static void unregister(Context context, String regId) {
		List<NameValuePair> paramsn = new ArrayList<NameValuePair>();
		paramsn.add(new BasicNameValuePair("regId", regId));
		paramsn.add(new BasicNameValuePair("unregister", "1"));
		// The result is ignored: the flag is cleared even if the server never received the
		// request.
		post(paramsn);
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	/** Posts the pairs as a form; true when the server answered 200. */
	private static boolean post(List<NameValuePair> paramsn) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(CommonUtilities.SERVER_URL).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			StringBuilder resultb = new StringBuilder();
			boolean first = true;
			for (NameValuePair pair : paramsn) {
				// The separator goes before every pair but the first, giving for example
				// regId=abc&unregister=1.
				if (first) {
					first = false;
				} else {
					resultb.append("&");
				}
				// Names and values are percent-encoded as UTF-8, so a character such as & or = in
				// an id cannot split the body.
				resultb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				resultb.append("=");
				resultb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			OutputStream os = connection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(resultb.toString());
			writer.flush();
			writer.close();
			os.close();
			// Waits for the server's answer. Any status other than 200 counts as failure.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			// Also covers a malformed SERVER_URL, since MalformedURLException is an IOException.
			Log.e(CommonUtilities.TAG, "Errore nella registrazione sul server " + e.toString());
			return false;
		}
	}
}
