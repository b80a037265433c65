/*
 * Builds and posts one notification per incoming intent, carrying the least-shown thought from the
 * local database. A "GoodMorning" notification type picks from mood 12; any other type picks from
 * all moods except 12, 15 and 19. The selected row's show counter is raised by one, so repeated
 * runs rotate through the thoughts. Tapping the notification opens ThoughtsActivity with the
 * thought id and the notification type.
 */
package com.telvemex.positiveminds.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.telvemex.positiveminds.Data.PositiveMindsDbHelper;
import com.telvemex.positiveminds.R;
import com.telvemex.positiveminds.ThoughtsActivity;
import com.telvemex.positiveminds.Utility.UniqueInteger;

public class PositiveMindsIntentService extends IntentService{

    /**
     * Filled from the selected row each time onHandleIntent runs and overwritten by the next
     * intent; IntentService handles intents one at a time on its worker thread.
     */
    private String thought;
    /**
     * Holds the ThoughtBackgroundImage column (index 3), whatever the field name says.
     */
    private String authorsImageIcon;
    private int thoughtId;
    private String authorName;

    public PositiveMindsIntentService()
    {
        super("PositiveMindsIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        int rqstCode=1000;
        String query = "";
        // Any missing or non-"GoodMorning" NotificationType falls through to the general query
        // below.
        if(intent.hasExtra("NotificationType") && intent.getStringExtra("NotificationType").equals("GoodMorning"))
        {
            // The LEFT JOIN keeps mood-12 thoughts that have no matching author; AuthorName is
            // then null.
            query = "SELECT T.Id AS Id," +
                    "T.Thought AS Thought," +
                    "T.AuthorsId AS AuthorsId," +
                    "T.ThoughtBackgroundImage AS ThoughtBackgroundImage," +
                    "T.IsFavourite AS IsFavourite," +
                    "A.AuthorName AS AuthorName," +
                    "T.MoodsId AS MoodsId," +
                    "T.IsShownAsNotification AS NotificationCount," +
                    "T.Source AS Source " +
                    "FROM " +
                    "Thoughts T " +
                    "LEFT JOIN " +
                    "Authors A " +
                    "ON T.AuthorsId=A.Id " +
                    "WHERE T.MoodsId = 12 " +
                    "ORDER BY T.IsShownAsNotification " +
                    "ASC LIMIT 1";
            rqstCode = 1000;
        }
        else
        {
            // The INNER JOIN drops thoughts without an author, and the mood filters sit in the ON
            // clause rather than in a WHERE.
            query = "SELECT T.Id AS Id," +
                    "T.Thought AS Thought," +
                    "T.AuthorsId AS AuthorsId," +
                    "T.ThoughtBackgroundImage AS ThoughtBackgroundImage," +
                    "T.IsFavourite AS IsFavourite," +
                    "A.AuthorName AS AuthorName," +
                    "T.MoodsId AS MoodsId," +
                    "T.IsShownAsNotification AS NotificationCount," +
                    "T.Source AS Source " +
                    "FROM " +
                    "Thoughts T " +
                    "INNER JOIN " +
                    "Authors A " +
                    "ON T.AuthorsId=A.Id " +
                    "AND T.MoodsId <> 12 " +
                    "AND T.MoodsId <> 15 " +
                    "AND T.MoodsId <> 19 " +
                    "ORDER BY T.IsShownAsNotification " +
                    "ASC LIMIT 1";
            rqstCode=2000;
        }

        PositiveMindsDbHelper dbHelper = new PositiveMindsDbHelper(getBaseContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Both queries order by the show counter ascending with LIMIT 1, so the cursor holds at
        // most the single least-shown row.
        Cursor c = db.rawQuery(query,null);
        Log.d("TAG5",DatabaseUtils.dumpCursorToString(c));
        c.moveToFirst();
        // Indexes follow the SELECT list: 0 Id, 1 Thought, 3 ThoughtBackgroundImage, 5 AuthorName,
        // 7 NotificationCount.
        thoughtId = c.getInt(0);
        authorsImageIcon = c.getString(3);
        thought = c.getString(1);
        authorName = c.getString(5);

        // A thought shown 3 times is stored back as 4, which moves it behind rows still at 3 or
        // lower on the next run.
        int notificationCount = c.getInt(7) + 1;

        c.close();
        dbHelper.close();

        PositiveMindsDbHelper positiveMindsDbHelper = new PositiveMindsDbHelper(getBaseContext());
        SQLiteDatabase writeDb = positiveMindsDbHelper.getWritableDatabase();
        // rawQuery only runs its statement when the cursor is stepped, so the moveToFirst below is
        // what applies this update.
        Cursor writecursor = writeDb.rawQuery(" UPDATE Thoughts SET IsShownAsNotification = ? WHERE Id = ?",new String[] {Integer.toString(notificationCount),Integer.toString(thoughtId)});
        writecursor.moveToFirst();
        writecursor.close();
        positiveMindsDbHelper.close();

        Intent notificationIntent = new Intent(this, ThoughtsActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("ShowQuotesOfTheDay",intent.getStringExtra("NotificationType"));
        notificationIntent.putExtra("ThoughtId", thoughtId);
        // A distinct action per call keeps this intent from matching an earlier PendingIntent, so
        // each notification keeps its own extras.
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        // Request codes 1000 and 2000 keep the good-morning and general PendingIntents apart;
        // FLAG_UPDATE_CURRENT swaps in the new extras if one still matches.
        PendingIntent contentIntent = PendingIntent.getActivity(this, rqstCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(),"MyChannel");
        mBuilder.setSmallIcon(R.drawable.ic_notify_happiness_icon);
        mBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentText(thought);
        // Uses equals on the literal so a missing extra gives the general title.
        if("GoodMorning".equals(intent.getStringExtra("NotificationType")))
        {
            mBuilder.setContentTitle("Good Morning");
        } else
        {
            mBuilder.setContentTitle("Thought Of The Day");
        }
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setShowWhen(true);

        //Create UniqueInteger Id for notification
        int id = UniqueInteger.getID();

        mBuilder.setDefaults(Notification.DEFAULT_SOUND);


        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fresh id per call means each run adds a new notification instead of replacing the last
        // one.
        mNotificationManager.notify(id, mBuilder.build());
    }


}
