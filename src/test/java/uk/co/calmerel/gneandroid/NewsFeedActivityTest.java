/*
 * Checks that the news screen's web view starts on the status feed and that the two buttons swap
 * feeds. Each button is disabled while its own feed is shown, and the spinner shows until the page
 * finishes.
 */
package uk.co.calmerel.gneandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedActivityTest {

    @Test
    public void statusFeedLoadsAndTheButtonsSwitchFeeds() {
        NewsFeedActivity screen = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        View spinner = screen.findViewById(R.id.spinner);
        View news = screen.findViewById(R.id.news_button);
        View status = screen.findViewById(R.id.status_button);
        assertEquals("http://api.busnews.example/v1/tweets.php?type=status", shadowOf(web).getLastLoadedUrl());
        assertFalse(status.isEnabled());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The test calls onPageFinished on the screen's own WebViewClient, so the spinner is
        // hidden by the same code that a finished load runs.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, spinner.getVisibility());

        news.performClick();
        assertEquals("http://api.busnews.example/v1/news.php", shadowOf(web).getLastLoadedUrl());
        // Each switch shows the spinner again until the next page finishes.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(news.isEnabled());
        assertTrue(status.isEnabled());
        status.performClick();
        assertEquals("http://api.busnews.example/v1/tweets.php?type=status", shadowOf(web).getLastLoadedUrl());
        // Going back to status re-enables news, so the button left disabled is the one for the
        // feed being shown.
        assertTrue(news.isEnabled());
    }
}
