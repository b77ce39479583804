/*
 * Checks two screens that need no waiting. The ticketing list has six rows, whose descriptions and
 * images are read from freshly inflated rows. The help web view must load the asset URL given in
 * the page extra, and that bundled file must hold the expected heading.
 */
package uk.co.calmerel.gneandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.calmerel.gneandroid.TestUi.text;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketingAndHelpTest {

    @Test
    public void ticketingListsSixTicketsWithTheirImages() {
        TicketingActivity screen = Robolectric.buildActivity(TicketingActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertTrue(text(row, R.id.ticketing_description).startsWith("Cheap Day Return"));
        // getCreatedFromResId names the drawable resource the image was made from, which ties rows
        // 2 and 5 to their ticket pictures.
        assertEquals(R.drawable.cheapdayreturn, shadowOf(((ImageView) row.findViewById(R.id.ticketing_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.thekey, shadowOf(((ImageView) list.getAdapter().getView(5, null, list).findViewById(R.id.ticketing_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void helpShowsTheBundledContactPage() throws Exception {
        String page = "file:///android_asset/contact.html";
        LocalWebActivity screen = Robolectric.buildActivity(LocalWebActivity.class, new Intent().putExtra("page", page)).setup().get();
        assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        // The \\A delimiter matches only at the start of input, so next() returns the whole file;
        // try-with-resources closes the asset stream.
        try (InputStream asset = screen.getAssets().open("contact.html")) {
            assertTrue(new Scanner(asset, "UTF-8").useDelimiter("\\A").next().contains("Help and contact"));
        }
    }
}
