/*
 * Loads a page into the web layout's view with JavaScript on, keeping links inside the view;
 * subclasses choose the page by overriding sayfa, which onCreate calls once.
 */
package com.tt.radio;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmevex.zehra.R;
import com.tt.radio.data.information;

/**
 * Shows the station's Twitter page.
 */
public class TwActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		WebView web = (WebView) findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(sayfa());
	}

	protected String sayfa() {
		return information.TwitterUrl;
	}
}
