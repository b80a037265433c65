/*
 * Home screen of the app. Four image buttons share one click handler that opens a moods or authors
 * list, the favourites screen, or the app's store listing. Creating the activity also starts an ad
 * SDK, loads a banner, and schedules two alarms that repeat daily. Each alarm broadcasts to
 * NotificationBroadcastReceiver with a notification type and id. The options menu opens the policy
 * screen.
 */
package com.telvemex.positiveminds;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.mobileads.MoPubView;

import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView mCategory;
    private ImageView mAuthors;
    private ImageView mMyFavourite;
    private ImageView mRateUs;
    /**
     * Extra key read by MoodsActivity through the same literal string to choose between the
     * authors and moods lists. ThoughtsActivity receives "Favourite" under it, so both sides must
     * keep the same key text.
     */
    public final String INTENT_SELECTION_OPTION = "com.telvemex.positiveminds.SelectionOption";
    private static final String TAG = MainActivity.class.getSimpleName();
    private MoPubView moPubView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup is in one try block, so an exception at any step skips the steps after it,
        // including the alarm scheduling, and is only logged.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            mCategory = (ImageView) findViewById(R.id.iv_category);
            mCategory.setOnClickListener(this);

            mAuthors = (ImageView) findViewById(R.id.iv_authors);
            mAuthors.setOnClickListener(this);

            mMyFavourite = (ImageView) findViewById(R.id.iv_my_favourite);
            mMyFavourite.setOnClickListener(this);

            mRateUs = (ImageView) findViewById(R.id.iv_rate_us);
            mRateUs.setOnClickListener(this);

            AppLovinSdk.initializeSdk(getApplicationContext());

            //mopub ad
            moPubView = (MoPubView) findViewById(R.id.ad_home_banner_view);
            moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
            moPubView.loadAd();
            // ad code complete
            //set up notification
            goodMorningThoughtNotification();
            thoughtOfTheDayNotification();
            //set up notification complete
        }catch (Exception ex){
            Log.e("MainActvty:onCreate",ex.getMessage());
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy(){
        // Releases the banner before the activity is torn down.
        moPubView.destroy();
        super.onDestroy();
    }
    public void goodMorningThoughtNotification(){
        // The id is both the PendingIntent request code and an extra. It differs from the 2000
        // used for the other alarm, so the two alarms don't replace each other.
        int notificationId = 1000;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,07);
            calendar.set(Calendar.MINUTE,00);
            calendar.set(Calendar.SECOND,00);

            // Moves a time already past to tomorrow. At 09:30 the 07:00 target is behind now, so
            // the first alarm is 07:00 the next day. At 06:00 it stays today. Milliseconds are not
            // cleared, so they keep the current value.
            if(calendar.getTime().compareTo(new Date())<0)
                calendar.add(Calendar.DAY_OF_MONTH,1);

            Intent notificationIntent = new Intent(this,NotificationBroadcastReceiver.class);
            notificationIntent.putExtra("NotificationType","GoodMorning");
            notificationIntent.putExtra("NotificationId",notificationId);
            PendingIntent broadcast = PendingIntent.getBroadcast(this,notificationId,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats every 24
            // hours from the first trigger, and on newer API levels the system may deliver
            // repeating alarms inexactly.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,broadcast);
        }catch (Exception e){
            Log.e("MainActvty:gdMorningNot",e.getMessage());
        }
    }

    /**
     * Same scheme as the morning alarm, but at 10:00 with id 2000 and type "ThoughtOfTheDay".
     */
    public void thoughtOfTheDayNotification(){
        int notificationId = 2000;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,10);
            calendar.set(Calendar.MINUTE, 00);
            calendar.set(Calendar.SECOND,00);

            if(calendar.getTime().compareTo(new Date())<0)
                calendar.add(Calendar.DAY_OF_MONTH,1);

            Intent notificationIntent = new Intent(this,NotificationBroadcastReceiver.class);
            notificationIntent.putExtra("NotificationType","ThoughtOfTheDay");
            notificationIntent.putExtra("NotificationId",notificationId);
            PendingIntent broadcast = PendingIntent.getBroadcast(this, notificationId, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, broadcast);
        }catch (Exception e){
            Log.e("MainActvty:ThghtDayNot",e.getMessage());
        }
    }
    //create options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean blnMenuCreated = false;
        try {
            getMenuInflater().inflate(R.menu.policy_menu, menu);
            // Set only after inflation succeeds, so a failed inflate returns false and no menu is
            // shown.
            blnMenuCreated = true;
        }catch (Exception e){
            Log.e("PolicyOptionMnu",e.getMessage());
        }
        return blnMenuCreated;
    }
    //selected option menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.menu_item_policy:{
                Intent policy = new Intent(getBaseContext(),PolicyActivity.class);
                // The activity starts from the base context rather than the activity, and Android
                // needs FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
                // context.
                policy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(policy);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    //on selection of View

    @Override
    public void onClick(View v) {
        try {
            // Category and authors both open MoodsActivity and differ only in the extra, while
            // favourites opens ThoughtsActivity directly.
            switch (v.getId()) {
                case R.id.iv_category: {
                    Intent intent = new Intent(getBaseContext(), MoodsActivity.class);
                    intent.putExtra(INTENT_SELECTION_OPTION, "Category");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(intent);
                    break;
                }
                case R.id.iv_authors: {
                    Intent intentAuthor = new Intent(getBaseContext(), MoodsActivity.class);
                    intentAuthor.putExtra(INTENT_SELECTION_OPTION, "Authors");
                    intentAuthor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(intentAuthor);
                    break;
                }
                case R.id.iv_my_favourite: {
                    Intent intentFav = new Intent(getBaseContext(), ThoughtsActivity.class);
                    intentFav.putExtra(INTENT_SELECTION_OPTION, "Favourite");
                    // Resets the static field shared by MoodsActivity and MoodsCursorAdapter, so
                    // it holds null while favourites are shown.
                    MoodsActivity.selectionOption = null;
                    intentFav.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(intentFav);
                    break;
                }
                case R.id.iv_rate_us: {
                    // The market: URI is handled by an installed store app. If none can handle it,
                    // ActivityNotFoundException falls back to the store's web page.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }
                }
            }
        }catch (Exception e){
            Log.e("MainAct:OnClick",e.getMessage());
        }
    }
}
