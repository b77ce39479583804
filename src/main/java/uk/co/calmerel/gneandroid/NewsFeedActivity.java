/*
 * Shows one of two remote pages in a WebView and lets two buttons switch between them, starting on
 * the status feed. The button for the page on screen is disabled, so only the other one can be
 * pressed. A progress spinner is shown before each load and hidden by the WebViewClient when the
 * page finishes. Analytics tracking is started and stopped with the activity's visible lifetime.
 */
package uk.co.calmerel.gneandroid;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

public class NewsFeedActivity extends MenuActivity implements View.OnClickListener {

	private ProgressBar pb;
	private Button nb;
	private Button sb;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.newsfeed);

        final WebView wv = (WebView) findViewById(R.id.webview);
        wv.loadUrl("http://api.busnews.example/v1/tweets.php?type=status");
        
        this.pb = (ProgressBar) findViewById(R.id.spinner);
        this.pb.setVisibility(View.VISIBLE);
        
        this.nb = (Button) findViewById(R.id.news_button);
        this.nb.setOnClickListener(this);
        
        this.sb = (Button) findViewById(R.id.status_button);
        this.sb.setOnClickListener(this);
        // The status feed is loaded first, so its button starts disabled and the news button
        // enabled, matching the state onClick sets for a status load.
        this.sb.setEnabled(false);
        this.nb.setEnabled(true);

        // Hide the spinner once the feed page has loaded
        wv.setWebViewClient(new WebViewClient() {
        	 @Override
        	 public void onPageFinished(WebView view, String url) {
        	    pb.setVisibility(View.GONE);
        	 }
        });
    }
	
	@Override
	public void onClick(View sender) {
		
		final WebView wv = (WebView) findViewById(R.id.webview);
        // The spinner is shown before either load and hidden again by onPageFinished.
        this.pb.setVisibility(View.VISIBLE);
		
		// Each branch disables the button for the page it loads and enables the other, so a repeat
		// click cannot reload the page on screen.
		switch (sender.getId()) {
		case R.id.news_button:
			wv.loadUrl("http://api.busnews.example/v1/news.php");
            this.sb.setEnabled(true);
            this.nb.setEnabled(false);
			break;
			
		case R.id.status_button:
			wv.loadUrl("http://api.busnews.example/v1/tweets.php?type=status");
            this.sb.setEnabled(false);
            this.nb.setEnabled(true);
			break;
		}
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // activityStart here pairs with activityStop in onStop, so tracking covers only the time
        // the activity is visible.
        EasyTracker.getInstance().activityStart(this);
    }

	  @Override
	  public void onStop() {
	      super.onStop();
	      EasyTracker.getInstance().activityStop(this);
	  }
}
