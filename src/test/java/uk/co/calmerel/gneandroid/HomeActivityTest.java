/*
 * Drives the home screen's buttons and menu through Robolectric and reads each started intent
 * through nextStarted to check which screen it opens. It also checks the M-Ticket button on the
 * default build and on a build made to look like a Kindle Fire. A further test checks that the
 * new-app prompt appears on the first home screen and not on a second.
 */
package uk.co.calmerel.gneandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.calmerel.gneandroid.TestUi.nextStarted;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static void assertOpens(Class<?> screen, Intent started) {
        // Class names are compared because the started intent names its target by component.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = { R.id.RouteSearchButton, R.id.favouritesButton, R.id.StopSearchButton, R.id.NewsFeedsButton, R.id.TicketingButton, R.id.FurtherInformationButton };
        Class<?>[] screens = { RouteSearchActivity.class, FavouritesRootActivity.class, StopSearchActivity.class, NewsFeedActivity.class, TicketingActivity.class, LocalWebActivity.class };
        // buttons[i] must open screens[i], so the two arrays are kept in the same order.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertOpens(screens[i], nextStarted(home));
        }
        // The last one, further information, is told which page to show.
        home.findViewById(R.id.FurtherInformationButton).performClick();
        assertEquals("file:///android_asset/contact.html", nextStarted(home).getStringExtra("page"));

        // Top-up starts a view intent for the smart card address instead of naming a screen.
        home.findViewById(R.id.TopUpButton).performClick();
        Intent topUp = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, topUp.getAction());
        assertEquals(Uri.parse(home.getString(R.string.smartCardURL)), topUp.getData());
    }

    @Test
    public void mTicketOffersTheInstallOrANoticeOnKindleFire() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.MTicketButton).performClick();
        // On the default test build, the dialog asks for the M-Ticket app to be installed.
        assertEquals(home.getString(R.string.mTicketRequiresInstall), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowBuild.setManufacturer("Amazon");
        // With manufacturer Amazon and model KFTT, isKindleFire returns true because the model
        // starts with KF, so only a notice is shown and nothing is started.
        ShadowBuild.setModel("KFTT");
        home.findViewById(R.id.MTicketButton).performClick();
        assertEquals("M-Ticket is not available on your platform yet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newAppPromptShowsOnlyOnce() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("New app available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Clearing the shadow's record means that a dialog seen after the second setup could only
        // come from that second screen.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuItemsAndTheTopBarHomeButtonOpenTheirScreens() {
        RouteSearchActivity screen = Robolectric.buildActivity(RouteSearchActivity.class).setup().get();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_home));
        Intent home = nextStarted(screen);
        assertOpens(HomeActivity.class, home);
        // The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        shadowOf(screen).clickMenuItem(R.id.menu_help);
        assertEquals("file:///android_asset/contact.html", nextStarted(screen).getStringExtra("page"));
        shadowOf(screen).clickMenuItem(R.id.menu_favourites);
        assertOpens(FavouritesRootActivity.class, nextStarted(screen));
        // The home button in the top bar opens HomeActivity as well.
        screen.findViewById(R.id.homeButton).performClick();
        assertOpens(HomeActivity.class, nextStarted(screen));

        // Home from the home screen itself stays there.
        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // clickMenuItem still reports the item as handled, yet no activity is started.
        assertTrue(shadowOf(homeScreen).clickMenuItem(R.id.menu_home));
        assertNull(shadowOf(homeScreen).getNextStartedActivity());
    }
}
