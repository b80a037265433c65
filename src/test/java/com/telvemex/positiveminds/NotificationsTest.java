/*
 * Covers the two daily alarms that MainActivity schedules and what follows when one fires. A fired
 * alarm's PendingIntent reaches the broadcast receiver, which starts PositiveMindsIntentService.
 * The test runs that service itself and reads the notification it posts. Each posted thought is
 * then looked up through the provider's notification path, and its content intent is opened as
 * ThoughtsActivity. The application's NotificationManager, AlarmManager and the thought counters
 * in the database are shared across the calls of a test.
 */
package com.telvemex.positiveminds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telvemex.positiveminds.Data.PositiveMindsContract;
import com.telvemex.positiveminds.services.PositiveMindsIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

/** The two daily alarms, the notifications they post, and the screen that one opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Setting up MainActivity schedules the alarms, so each call sets up a fresh home screen and
     * then returns every alarm the AlarmManager shadow holds.
     */
    private List<ScheduledAlarm> alarmsOfHome() {
        Robolectric.setupActivity(MainActivity.class);
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Fires the home screen's alarm of the given kind and runs the service that it starts. */
    private Notification fire(String kind) throws Exception {
        for (ScheduledAlarm alarm : alarmsOfHome()) {
            // The two alarms are told apart by the NotificationType extra of the intent saved in
            // their PendingIntent.
            if (kind.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("NotificationType"))) {
                alarm.operation.send();
            }
        }
        // Idling the main looper delivers the broadcast that send queued.
        shadowOf(Looper.getMainLooper()).idle();
        return post();
    }

    /** Runs the service that the alarm receiver started, and returns the notification it posts. */
    private Notification post() {
        Intent started = shadowOf(app).getNextStartedService();
        // The receiver must have started PositiveMindsIntentService and not some other component.
        assertEquals(PositiveMindsIntentService.class.getName(), started.getComponent().getClassName());
        // Clears earlier notifications, so the one read below is the one this run posts.
        notifications.cancelAll();
        Robolectric.buildIntentService(PositiveMindsIntentService.class, started).create().startCommand(0, 1);
        // The service's work may end after startCommand returns, so this polls until a
        // notification exists. waitFor fails the test after ten seconds.
        Screens.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void homeSchedulesGoodMorningAndThoughtOfTheDayAlarms() {
        // Taken before scheduling, so every trigger time must lie after it, within a 1000 ms
        // allowance.
        long now = System.currentTimeMillis();
        List<ScheduledAlarm> alarms = alarmsOfHome();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            boolean morning = "GoodMorning".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("NotificationType"));
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // The distinct request codes 1000 and 2000 keep the two PendingIntents apart, so
            // scheduling one does not replace the other.
            assertEquals(morning ? 1000 : 2000, shadowOf(alarm.operation).getRequestCode());
            assertEquals(morning ? 7 : 10, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            // The trigger is the next 7:00 or 10:00 within a day. At 08:30, for example, the
            // morning alarm fires at 07:00 the next day, 22.5 hours ahead.
            assertTrue(alarm.triggerAtTime > now - 1000 && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        }
    }

    @Test
    public void eachAlarmPostsADifferentThoughtOfItsKind() throws Exception {
        for (String kind : new String[]{"GoodMorning", "ThoughtOfTheDay"}) {
            // Starts at 0, the value getIntExtra returns when ThoughtId is missing, so even the
            // first post must carry some other id.
            int previous = 0;
            for (int post = 0; post < 2; post++) {
                Notification shown = fire(kind);
                Intent open = shadowOf(shown.contentIntent).getSavedIntent();
                int id = open.getIntExtra("ThoughtId", 0);
                // Two posts in a row of the same kind must show different thoughts.
                assertNotEquals(previous, id);
                previous = id;
                assertEquals(kind.equals("GoodMorning") ? "Good Morning" : "Thought Of The Day",
                        shown.extras.getString(Notification.EXTRA_TITLE));
                assertEquals(R.drawable.ic_notify_happiness_icon, shown.getSmallIcon().getResId());
                assertEquals(ThoughtsActivity.class.getName(), open.getComponent().getClassName());
                assertEquals(kind, open.getStringExtra("ShowQuotesOfTheDay"));
                try (Cursor thought = app.getContentResolver().query(Uri.withAppendedPath(
                        Uri.withAppendedPath(PositiveMindsContract.Thoughts.CONTENT_URI, "notification"), Integer.toString(id)), null, null, null, null)) {
                    thought.moveToFirst();
                    // The notification text is the raw Thought column, without the quotes and
                    // author added in the list.
                    assertEquals(thought.getString(thought.getColumnIndex("Thought")), shown.extras.getString(Notification.EXTRA_TEXT));
                    // The stored count is expected to be 1 after each morning post and 2 after
                    // each thought of the day, in both rounds.
                    assertEquals(kind.equals("GoodMorning") ? 1 : 2, thought.getInt(thought.getColumnIndex("NotificationCount")));
                    int mood = thought.getInt(thought.getColumnIndex("MoodsId"));
                    // Morning thoughts come from mood 12 only. A thought of the day never comes
                    // from mood 12, 15 or 19.
                    assertTrue(kind.equals("GoodMorning") ? mood == 12 : mood != 12 && mood != 15 && mood != 19);
                }
            }
        }
    }

    @Test
    public void anAlarmWithoutATypePostsAThoughtOfTheDay() {
        // An intent with no NotificationType extra still makes the receiver start the service,
        // which falls back to a thought of the day.
        new NotificationBroadcastReceiver().onReceive(app, new Intent());
        Notification shown = post();
        assertEquals("Thought Of The Day", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ThoughtOfTheDay", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("ShowQuotesOfTheDay"));
    }

    @Test
    public void aThoughtOfTheDayOpensItsThoughtWhateverTheSelection() {
        // SelectionOption says Category, yet ShowQuotesOfTheDay takes precedence, so only thought
        // 18 is shown.
        Intent open = new Intent(app, ThoughtsActivity.class).putExtra("SelectionOption", "Category")
                .putExtra("ShowQuotesOfTheDay", "ThoughtOfTheDay").putExtra("ThoughtId", 18);
        RecyclerView list = Screens.loaded(Robolectric.buildActivity(ThoughtsActivity.class, open).setup().get(), R.id.rv_thoughts);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Screens.boundTexts(list, R.id.tv_thoughts_itemview).get(0).startsWith("\"Think not so much"));
    }

    @Test
    public void aNotificationOpensItsThoughtAndLeadsHome() throws Exception {
        Notification shown = fire("GoodMorning");
        ThoughtsActivity thought = Robolectric.buildActivity(ThoughtsActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        RecyclerView list = Screens.loaded(thought, R.id.rv_thoughts);
        assertEquals(1, list.getAdapter().getItemCount());
        // The notification text reappears in the list wrapped in double quotes, with the author
        // after it.
        assertTrue(Screens.boundTexts(list, R.id.tv_thoughts_itemview).get(0)
                .startsWith("\"" + shown.extras.getString(Notification.EXTRA_TEXT) + "\""));

        shadowOf(thought).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes each start, so this checks that back starts MainActivity
        // again, separately from up.
        thought.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
