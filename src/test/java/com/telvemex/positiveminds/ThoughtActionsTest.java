/*
 * Tests the menu actions on the thought that ThoughtsActivity shows: marking and unmarking a
 * favourite, sharing, and setting the screenshot as an image. Share and set as save a screenshot
 * through ImageProcessing and hand it on as a FileProvider content URI. Without storage
 * permission, the screen asks for it and runs the tapped action once the grant arrives. The last
 * test counts the InterstitialAd log lines, one for each ad shown, while the pager scrolls. Before
 * each test, external storage is pointed at the folder that holds the screenshot, so the provider
 * can map the file.
 */
package com.telvemex.positiveminds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telvemex.positiveminds.Utility.ImageProcessing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The menu actions on the thought shown, and the interstitial ad of the pager. */
@RunWith(RobolectricTestRunner.class)
public class ThoughtActionsTest {
    /**
     * The content URI expected for the saved file under the provider's screenshots path.
     */
    private static final Uri SCREENSHOT =
            Uri.parse("content://com.telvemex.positiveminds.Utility.GenericFileProvider/screenshots/screenshot.jpg");
    /**
     * The order matters: assertArrayEquals compares the requested permissions in this order.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private File screenshot;

    /** As on a device, the public Pictures folder lies in external storage, where FileProvider looks. */
    @Before
    public void externalStorageHoldsPictures() {
        screenshot = new ImageProcessing().getSavedImagePath();
        // The directory three levels above the screenshot file becomes the external storage root,
        // and a Pictures folder is created inside it.
        File external = screenshot.getParentFile().getParentFile().getParentFile();
        new File(external, Environment.DIRECTORY_PICTURES).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
    }

    private static void assertSetAsChooser(ShadowActivity activity) {
        Intent chooser = activity.getNextStartedActivity();
        assertEquals("Set image as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real intent in EXTRA_INTENT, so the ATTACH_DATA intent is read
        // from there.
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(SCREENSHOT, setAs.getData());
    }

    private static void assertSharedScreenshot(ShadowActivity activity) {
        Intent sent = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(SCREENSHOT, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", sent.getType());
        // Without the read grant flag, the receiving app could not open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.telvemex.positiveminds"));
    }

    @Test
    public void heartMarksTheShownThoughtAndUnmarksItUnderMyFavourites() {
        // Marks the first Happiness thought, which is the one shown.
        shadowOf(Screens.happiness()).clickMenuItem(R.id.menu_item_favourite);
        assertEquals("Marked as favourite", ShadowToast.getTextOfLatestToast());

        RecyclerView list = Screens.open(R.id.iv_my_favourite, R.id.rv_thoughts, ThoughtsActivity.class);
        String marked = "\"All the powers in the universe are already ours.\"\n\nSwami Vivekananda";
        // The marked quote sorts before the two shipped favourites, so it comes first.
        assertEquals(marked, Screens.boundTexts(list, R.id.tv_thoughts_itemview).get(0));
        // Two shipped favourites plus the one just marked.
        assertEquals(3, list.getAdapter().getItemCount());

        // Under My favourites the heart removes the thought shown, which is the first row.
        shadowOf((ThoughtsActivity) list.getContext()).clickMenuItem(R.id.menu_item_favourite);
        assertEquals("Removed from favourite list", ShadowToast.getTextOfLatestToast());
        // The list reloads after the removal, so the test waits for the count to fall to 2.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(Screens.boundTexts(list, R.id.tv_thoughts_itemview).contains(marked));
    }

    @Test
    public void shareSendsTheScreenshotThroughTheFileProvider() {
        // Permissions are granted first, so the tap runs the action at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ThoughtsActivity activity = Screens.happiness();
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);

        // The screenshot must have been written to disk before it is shared.
        assertTrue(screenshot.length() > 0);
        assertSharedScreenshot(shadowOf(activity));
    }

    @Test
    public void setAsOffersTheScreenshotToAppsThatUseImages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ThoughtsActivity activity = Screens.happiness();
        shadowOf(activity).clickMenuItem(R.id.menu_item_set_as);

        assertTrue(screenshot.length() > 0);
        assertSetAsChooser(shadowOf(activity));
    }

    @Test
    public void withoutStorageItAsksAndAGrantRunsTheActionTapped() {
        for (int action : new int[]{R.id.menu_item_share, R.id.menu_item_set_as}) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
            ThoughtsActivity activity = Screens.happiness();
            shadowOf(activity).clickMenuItem(action);

            assertEquals("Please grant permission to read and write than share", ShadowToast.getTextOfLatestToast());
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(STORAGE, request.requestedPermissions);
            // Robolectric records a permission request as a started activity with this action.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            // 0 is PackageManager.PERMISSION_GRANTED for both permissions. The activity must
            // remember which action was tapped and run it now.
            activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{0, 0});
            if (action == R.id.menu_item_share) {
                assertSharedScreenshot(shadowOf(activity));
            } else {
                assertSetAsChooser(shadowOf(activity));
            }
        }
    }

    @Test
    public void interstitialShowsOnEverySixthPageAndReloadsOnOthers() {
        RecyclerView list = Screens.happiness().findViewById(R.id.rv_thoughts);
        // Happiness has seven thoughts, at positions 0 to 6. Scrolling to 6, then 5, then 6 again
        // reaches page 6 twice.
        for (int page : new int[]{6, 5, 6}) {
            list.smoothScrollToPosition(page);
            // Two seconds of looper time let the smooth scroll settle and the page change run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // Two logged shows mean the ad used up at page 6 was loaded again before the second visit,
        // and that page 5 showed none.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
