package com.telvemex.positiveminds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("PositiveMinds", activity.getSupportActionBar().getTitle());
    }
}
