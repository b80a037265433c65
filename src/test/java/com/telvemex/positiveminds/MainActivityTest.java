/*
 * Robolectric tests of MainActivity as setupActivity creates, starts and resumes it. They check
 * that its four buttons have click listeners and what its action bar shows. They check that rate
 * us picks the store app or the store web page depending on which address an installed app can
 * view. They also check that the options menu opens a scrollable privacy policy screen.
 */
package com.telvemex.positiveminds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The home screen as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsFourButtonsAndActionBar() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        for (int id : new int[]{R.id.iv_category, R.id.iv_authors, R.id.iv_my_favourite, R.id.iv_rate_us}) {
            View button = activity.findViewById(id);
            assertNotNull(button);
            assertTrue(button.hasOnClickListeners());
        }
        assertTrue(activity.getSupportActionBar().isShowing());
        // The action bar title is expected to be the app name as shown.
        assertEquals("PositiveMinds", activity.getSupportActionBar().getTitle());
    }

    /** Lets an app of the given package take ACTION_VIEW of the given address. */
    private static void installViewerOf(MainActivity home, String address, String packageName) {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = packageName;
        viewer.activityInfo.name = packageName + ".View";
        // Registers the resolver for exactly this intent, so the package manager resolves
        // ACTION_VIEW of this address, and of no other.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(address)), viewer);
    }

    @Test
    public void rateUsOpensTheStoreAppOrElseTheStoreWebPage() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // With checkActivities on, starting an intent that no activity resolves throws, as on a
        // device. The app's choice then depends on which viewers are registered.
        shadowOf(home.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.telvemex.positiveminds";
        String market = "market://details?id=com.telvemex.positiveminds";
        // At first only a browser can view the web address, so the tap must end in the web page
        // intent.
        installViewerOf(home, web, "org.example.browser");

        home.findViewById(R.id.iv_rate_us).performClick();
        assertEquals(Uri.parse(web), shadowOf(home).getNextStartedActivity().getData());

        // Once an app can view the market address, the same tap is expected to prefer it.
        installViewerOf(home, market, "org.example.store");
        home.findViewById(R.id.iv_rate_us).performClick();
        assertEquals(Uri.parse(market), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void policyMenuOpensTheScrollablePrivacyPolicy() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // A RoboMenu lets the test inflate the options menu and look up its items directly.
        RoboMenu menu = new RoboMenu(home);
        assertTrue(home.onCreateOptionsMenu(menu));
        assertEquals("Privacy Policy", menu.findItem(R.id.menu_item_policy).getTitle());

        shadowOf(home).clickMenuItem(R.id.menu_item_policy);
        TextView policy = Screens.startNext(home, PolicyActivity.class).findViewById(R.id.tv_policy_details);
        assertTrue(policy.getText().toString().startsWith("Privacy Policy"));
        // The policy text must scroll, so it needs a ScrollingMovementMethod.
        assertTrue(policy.getMovementMethod() instanceof ScrollingMovementMethod);
    }
}
