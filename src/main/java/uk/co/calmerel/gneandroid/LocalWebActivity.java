package uk.co.calmerel.gneandroid;

import android.os.Bundle;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Shows the page whose address arrives in the "page" extra, such as the bundled help page.
 */
public class LocalWebActivity extends MenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmlpage);

		((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("page"));
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
