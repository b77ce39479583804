/*
 * Launches the tabbed launcher activity under Robolectric and prints each tab's indicator label,
 * marking the current tab. It then builds HomeActivity from the current tab's content intent and
 * prints the clickable image views in its window, plus any alert dialog still showing. Nothing is
 * asserted; all output goes to standard output.
 */
package uk.co.calmerel.gneandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Start command (README): launches the app in its host, Robolectric, and prints what a user sees:
 * the launcher's tabs, then the screen of the Home tab. Run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        GNEAndroid launcher = Robolectric.buildActivity(GNEAndroid.class).setup().get();
        TabHost tabHost = launcher.getTabHost();
        ShadowTabHost tabs = shadowOf(tabHost);
        System.out.println("Tabs:");
        // The labels print in this fixed tag order, and only the tab whose tag equals the host's
        // current tag gets the (shown) suffix.
        for (String tag : new String[] { "home", "favourites", "help" }) {
            System.out.println("  " + shadowOf(tabs.getSpecByTag(tag)).getIndicatorLabel()
                    + (tag.equals(tabHost.getCurrentTabTag()) ? " (shown)" : ""));
        }

        // The host starts the shown tab's activity from its intent.
        Intent home = shadowOf(tabs.getSpecByTag(tabHost.getCurrentTabTag())).getContentAsIntent();
        HomeActivity screen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        System.out.println("Home screen buttons:");
        printButtons(screen.getWindow().getDecorView());

        // Only the most recent dialog is checked: it is null when none was created, and isShowing
        // skips one already dismissed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
    }

    /**
     * Walks the view tree depth first in child index order and prints each ImageView that has a
     * click listener, by its content description.
     */
    private static void printButtons(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
