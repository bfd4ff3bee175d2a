/*
 * Shows the service agreement: the back button in the top bar closes this activity, and the
 * WebView loads an HTML page bundled in the app's assets.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.gardazo.lockscreenmoney.R;

public class ProtocolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		// Finishing returns to the calling screen.
		findViewById(R.id.top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((WebView)findViewById(R.id.web_agreement)).loadUrl("file:///android_asset/html/serviceagreement.html");
	}
	
}
