/*
 * Detail screen for one feed article. It fills the title, date and header image from the launching
 * intent, then loads the article page in an embedded web view.
 */
package com.valvatix.CalcioTorinoApp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a feed article from the extras Titolo, Dat and Img, and loads the page at Link.
 */
public class LeggiNotiziafeed extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls must come before setContentView, because requesting a feature
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_notizie_feed);

		// Null when the intent carries no extras, in which case the next line throws.
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.StampaTitolo)).setText(bundle.getString("Titolo"));
		((TextView) findViewById(R.id.StampaData)).setText(bundle.getString("Dat"));
		// A new loader still shares the static cache, so an image already shown in the list
		// appears at once.
		new ImageLoader(getApplicationContext()).DisplayImage(bundle.getString("Img"), this, (ImageView) findViewById(R.id.icon));

		WebView articolo = (WebView) findViewById(R.id.articolo);
		// Links followed inside the article stay in this view instead of opening a browser.
		articolo.setWebViewClient(new WebViewClient());
		articolo.loadUrl(bundle.getString("Link"));
	}
}
