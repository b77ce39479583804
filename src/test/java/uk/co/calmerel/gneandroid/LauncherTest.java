/*
 * Builds the launcher and checks its tabs by tag. Home is the current tab and opens HomeActivity,
 * favourites opens FavouritesRootActivity, and help carries the contact page in the page extra.
 */
package uk.co.calmerel.gneandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherHasHomeFavouritesAndHelpTabsWithHomeFirst() {
        GNEAndroid launcher = Robolectric.buildActivity(GNEAndroid.class).setup().get();
        TabHost tabs = launcher.getTabHost();
        ShadowTabHost shadow = shadowOf(tabs);

        assertEquals("home", tabs.getCurrentTabTag());
        // getContentAsIntent gives the intent behind a tab's content, so the target class is read
        // from its component.
        assertEquals(HomeActivity.class.getName(), shadowOf(shadow.getSpecByTag("home")).getContentAsIntent().getComponent().getClassName());
        assertEquals(FavouritesRootActivity.class.getName(), shadowOf(shadow.getSpecByTag("favourites")).getContentAsIntent().getComponent().getClassName());
        assertEquals("file:///android_asset/contact.html", shadowOf(shadow.getSpecByTag("help")).getContentAsIntent().getStringExtra("page"));
    }
}
