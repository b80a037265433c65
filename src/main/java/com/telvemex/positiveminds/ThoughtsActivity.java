/*
 * Shows thoughts one at a time in a horizontal, snapping RecyclerView and lets the user favourite,
 * set as image, or share the one in view. onCreate reads the intent extras, builds one content URI
 * for them, and starts a loader whose background query fills the ThoughtsCursorAdapter. When
 * scrolling settles, the scroll listener reads the snapped item's tagged favourite flag into
 * favouriteStatus. invalidateOptionsMenu then makes onPrepareOptionsMenu draw the heart from that
 * flag and reset it. Favouriting writes through the content provider and restarts the loader, and
 * the set-as and share actions wait for the storage permission result before running.
 */
package com.telvemex.positiveminds;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubView;
import com.telvemex.positiveminds.Data.PositiveMindsContract;
import com.telvemex.positiveminds.Utility.Advertisement;
import com.telvemex.positiveminds.Utility.ImageProcessing;

public class ThoughtsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ThoughtsCursorAdapter.DrawableURLId{

    /**
     * Mood or author id read from the intent, used as the last path segment of the mood-based or
     * author URI.
     */
    private int moodsIntentId;
    private int thoughtOfTheDayId;
    /**
     * Heart state for the next menu redraw: 0 draws the blank icon, 1 the filled one;
     * onPrepareOptionsMenu puts it back to 0 after use.
     */
    private int favouriteStatus =0;
    private String selectionOption;
    private String showQuotesOfTheDay;
    /**
     * Item view the pager last snapped to; it stays null until the first idle scroll, and
     * onLoadFinished relies on that to seed the heart.
     */
    private View mItemView;

    private Uri uriQuotesOfTheDay;
    private String showAllFav = "";

    private ThoughtsCursorAdapter mThoughtsCursorAdapter;

    private RecyclerView mRecyclerView;

    private static final int TASK_LOADER_ID = 1;
    private Uri uriAllThoughts;

    private AdView mAdView;

    private InterstitialAd mInterstitialAd;

    private static final String TAG = ThoughtsActivity.class.getSimpleName();

    /*************---------------------MoPub Banner Ad Declaration-------*********/
    private MoPubView moPubView;
    /**
     * The two request codes tell onRequestPermissionsResult which action to run once permission is
     * granted: 1 for set-as, 2 for share.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_EXTERNAL_STORAGE_SHARE = 2;
    /**
     * Both storage permissions are requested together, though verifyStoragePermissions checks only
     * the write one.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private Uri uriThoughtsBasedOnMoods;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_thoughts);
            mRecyclerView = (RecyclerView)findViewById(R.id.rv_thoughts);
        /*
        caching
         */
            mRecyclerView.setHasFixedSize(true);
        /*
		  Snap Helper helps and sets the scrolling behaviour to snap to every next scroll
		 */
            final PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);

        	/*
		  LayoutManager
		 */
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);

            // Each extra falls back to a default when absent: mood id 0, "Authors", "NoShowFav" or
            // "NoShow". Two different keys are read: "SelectionOption" fills selectionOption,
            // while "com.telvemex.positiveminds.SelectionOption" fills showAllFav.
            Intent intent = getIntent();
            // Setting up the snap helper before the layout manager is fine, because the scroll
            // listener below uses both through these finals.
            if(intent.hasExtra("com.telvemex.positiveminds.MoodsId")) {
                moodsIntentId = intent.getIntExtra("com.telvemex.positiveminds.MoodsId", 0);
            }else{
                moodsIntentId =0;
            }
            if(intent.hasExtra("SelectionOption")){
                selectionOption = intent.getStringExtra("SelectionOption");
            } else {
                selectionOption = "Authors";
            }
            if(intent.hasExtra("com.telvemex.positiveminds.SelectionOption")){
                showAllFav = intent.getStringExtra("com.telvemex.positiveminds.SelectionOption");
            } else {
                showAllFav = "NoShowFav";
            }
            if(intent.hasExtra("ShowQuotesOfTheDay")){
                showQuotesOfTheDay = intent.getStringExtra("ShowQuotesOfTheDay");
                // The thought id is read only alongside ShowQuotesOfTheDay; otherwise
                // thoughtOfTheDayId keeps its default of 0.
                thoughtOfTheDayId = intent.getIntExtra("ThoughtId", 0);
            } else {
                showQuotesOfTheDay = "NoShow";
            }

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Only a settled scroll counts, so a fling across several items runs the ad
                    // and favourite checks once, for the item it lands on.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mItemView = snapHelper.findSnapView(layoutManager);
                        if(mItemView != null) {

                            // The adapter position of the snapped item decides whether an
                            // interstitial shows or is preloaded.
                            showInterstitialAd(recyclerView.getLayoutManager().getPosition(mItemView));
                            TextView mFavourite = (TextView) mItemView.findViewById(R.id.tv_thoughts_Author_Name);
                            // The adapter stores the favourite flag as the string "0" or "1" in
                            // this view's tag, never as visible text.
                            String favouriteTag = (String) mFavourite.getTag();

                            if (Integer.parseInt(favouriteTag) == 0) {
                                favouriteStatus = 0;
                    /*
                    make as non favourite icon
                     */
                            } else if (Integer.parseInt(favouriteTag) == 1) {
                                favouriteStatus = 1;
                    /*
                    make as favourite icon
                     */
                            }
                            // Redrawing the menu lets onPrepareOptionsMenu apply the
                            // favouriteStatus just set.
                            invalidateOptionsMenu();
                        }else{
                            // With no snap view there is no item in the pager, for example when
                            // the query returned no rows.
                            Toast.makeText(getBaseContext(),"Sorry ! No more thoughts in this category. We will add soon",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            mThoughtsCursorAdapter = new ThoughtsCursorAdapter(this, this);
            mRecyclerView.setAdapter(mThoughtsCursorAdapter);

            this.getSupportLoaderManager().initLoader(
                    TASK_LOADER_ID, null, this);

            // One URI is built, in this priority: Category with no notification gives
            // Thoughts/moodBased/<moodsId>; a GoodMorning or ThoughtOfTheDay extra gives
            // Thoughts/notification/<thoughtId>; a favourites extra other than "NoShowFav" gives
            // all Thoughts; anything else gives Authors/<moodsId>. For example, Category with mood
            // 3 queries .../moodBased/3.
            if (selectionOption.equals("Category") && showQuotesOfTheDay.equals("NoShow")) {
                uriThoughtsBasedOnMoods = PositiveMindsContract.Thoughts.CONTENT_URI;
                uriThoughtsBasedOnMoods = uriThoughtsBasedOnMoods.buildUpon().appendPath("moodBased")
                        .appendPath(Integer.toString(moodsIntentId))
                        .build();
            } else if (!showQuotesOfTheDay.equals("NoShow") && (showQuotesOfTheDay.equals("GoodMorning") || showQuotesOfTheDay.equals("ThoughtOfTheDay"))) {
                uriQuotesOfTheDay = PositiveMindsContract.Thoughts.CONTENT_URI;
                uriQuotesOfTheDay = uriQuotesOfTheDay.buildUpon().appendPath("notification")
                        .appendPath(Integer.toString(thoughtOfTheDayId))
                        .build();
            } else if (!showAllFav.equals("NoShowFav")) {
                uriAllThoughts = PositiveMindsContract.Thoughts.CONTENT_URI;
            } else {
                uriThoughtsBasedOnMoods = PositiveMindsContract.Authors.CONTENT_URI;
                uriThoughtsBasedOnMoods = uriThoughtsBasedOnMoods.buildUpon().appendPath(Integer.toString(moodsIntentId)).build();
            }

        /*************---------------------MoPub Banner Ad function-------*********/
            moPubView = (MoPubView)findViewById(R.id.ad_thought_banner_view);
            moPubView.setAdUnitId(getString(R.string.moPubBannerAdUnitId));
            moPubView.loadAd();
            // The interstitial is set up here; showInterstitialAd later loads and shows it.
            mInterstitialAd = new Advertisement(this).setInterstitialAd(this);
        }catch(Exception e){Log.e("ThghtActvtyOnCrt",e.getMessage());}
    }


    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity's own teardown so it can release its
        // resources.
        moPubView.destroy();
        super.onDestroy();
    }

    public void showInterstitialAd(int position){
        try {
            // Positions 6, 12, 18 and so on show the interstitial if it is ready. Any other
            // position, including 0, starts a load if none is pending or done, so an ad can be
            // ready by the next multiple of 6. For example, settling on position 5 preloads and
            // position 6 shows.
            if (position % 6 == 0 && position != 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            } else {
                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.testDeviceId)).build();
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        }catch(Exception e){Log.e("shwInterStitialAd", e.getMessage());}
    }


    public boolean onCreateOptionsMenu(Menu menu){
        try {
            getMenuInflater().inflate(R.menu.thoughts_menu, menu);
            // The heart always starts blank here; onPrepareOptionsMenu swaps in the filled icon
            // when favouriteStatus is 1.
            menu.findItem(R.id.menu_item_favourite).setIcon(R.drawable.heart_blank);
            return true;
        }catch(Exception e){Log.e("ThghtActcrtOptionMnu",e.getMessage());
            return false;}
    }

    @Override
    public void onBackPressed() {
        try {
            // After the default back action, a thought opened from a notification starts
            // MainActivity, so the user lands on the main screen instead of leaving the app.
            super.onBackPressed();
            if (!showQuotesOfTheDay.equals("NoShow") && (showQuotesOfTheDay.equals("GoodMorning") || showQuotesOfTheDay.equals("ThoughtOfTheDay"))) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }catch(Exception e){Log.e("ThghtActonBackPressed",e.getMessage());}
    }

    public boolean onSupportNavigateUp(){
        try {
            // Up goes to MainActivity for notification launches or when MoodsActivity's static
            // selectionOption is null. Otherwise it reopens MoodsActivity and passes that
            // selection back under the SelectionOption key.
            if (!showQuotesOfTheDay.equals("NoShow") && (showQuotesOfTheDay.equals("GoodMorning") || showQuotesOfTheDay.equals("ThoughtOfTheDay"))) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else if (MoodsActivity.selectionOption == null) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MoodsActivity.class);
                intent.putExtra("com.telvemex.positiveminds.SelectionOption", MoodsActivity.selectionOption);
                startActivity(intent);
            }
            return true;
        }catch(Exception e){Log.e("ThghtActonSpprtNavUp",e.getMessage());
            return false;}
    }

    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.menu_item_favourite:
                 /*
                 Implement add to favourite db operation
                  */
                saveAsFavourite();
                return true;
            case R.id.menu_item_set_as:

                try {
                    // verifyStoragePermissions returns false while the permission dialog is
                    // showing; if the user grants it, onRequestPermissionsResult runs setAsOption.
                    if (verifyStoragePermissions(REQUEST_EXTERNAL_STORAGE) == true) {
                        setAsOption();
                    } else {
                        Toast.makeText(getBaseContext(), "Please grant permission to read and write than share", Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){Log.e("mnuItemSetAs", e.getMessage());
                    return false;}
                return true;
            case R.id.menu_item_share:
                try {
                    if(verifyStoragePermissions(REQUEST_EXTERNAL_STORAGE_SHARE) == true){
                        allShareFunction();
                    }else{
                        Toast.makeText(getBaseContext(),"Please grant permission to read and write than share",Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    // Any failure while sharing is reported to the user as there being no thought
                    // to share.
                    Toast.makeText(getBaseContext(),"There is no thought to share",Toast.LENGTH_SHORT).show();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setAsOption(){
        try{
            ImageProcessing imageClass = new ImageProcessing();
            View view = getWindow().getDecorView();
            // Only the thought's view_thought layout is captured, not the whole screen.
            View v = view.findViewById(R.id.view_thought);
            Bitmap b = imageClass.takeScreenshot(v);
            imageClass.saveBitmap(b);
            // The image is saved first so that the intent can point at the saved file path; the
            // chooser uses request code 200.
            Intent shareIntent = imageClass.setAsOption(this, imageClass.getSavedImagePath());
            startActivityForResult(
                    Intent.createChooser(shareIntent, "Set image as"),200);
        }catch(Exception e){Log.e("setAsOption",e.getMessage());}
    }

    /*
    Shares a screenshot of the current thought
     */
    private void allShareFunction(){
        try {
            ImageProcessing imageClass = new ImageProcessing();
            View view = getWindow().getDecorView();
            View v = view.findViewById(R.id.view_thought);
            Bitmap b = imageClass.takeScreenshot(v);
            imageClass.saveBitmap(b);

            // The share intent is built from the content resolver and the path of the screenshot
            // just saved.
            Intent shareIntent = imageClass.share(getContentResolver(),this, imageClass.getSavedImagePath());
            startActivity(shareIntent);
        }catch(Exception e){Log.e("allShareFunction",e.getMessage());}
    }

    /*
    Requiring the thoughts again, after database change
     */
    protected void onResume() {
        super.onResume();

        /*
      Restart the loader after favourite list
         */
        getSupportLoaderManager().restartLoader(TASK_LOADER_ID, null, this);
    }

    /*
    Loader Methods
     */
    /**
     * Return a new [AsyncTaskLoader] instance that queries the thoughts for the current selection.
     *
     * @param id   The ID whose data is being created.
     * @param args Arguments to create the loader with; should be null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        /**
         * A [android.content.AsyncTaskLoader] that queries the [ContentResolver] when it loads data in
         * the background.
         */
        return new AsyncTaskLoader<Cursor>(this) {

            /**
             * Used to cache the thoughts data.
             */
            private Cursor mThoughtsData = null;

            /**
             * Invoked to initiate the data load. Will only be invoked by the loader manager once each time
             * {@link android.support.v4.app.LoaderManager#initLoader(int, Bundle,
             * android.support.v4.app.LoaderManager.LoaderCallbacks)} is called.
             */
            @Override
            protected void onStartLoading() {
                if (null != mThoughtsData) {
                    // Deliver any previously loaded data immediately.
                    deliverResult(mThoughtsData);
                } else {
                    // Force a new load.
                    forceLoad();
                }
            }

            /**
             * Queries the content resolver
             *
             * @return A new [Cursor] containing queried data or null if any exception in
             * getContentResolver().query()
             */
            @Override
            public Cursor loadInBackground() {
                try {
                    Cursor cursor;
                    // Tests the same extras in the same order as onCreate to choose which of the
                    // URIs it built to query, always sorting by the Thought column.
                    if(selectionOption.equals("Category") && showQuotesOfTheDay.equals("NoShow")) {
                        cursor = getContentResolver()
                                .query(uriThoughtsBasedOnMoods, null, null, null, "Thought");
                    } else if(!showQuotesOfTheDay.equals("NoShow")){
                        cursor = getContentResolver()
                                .query(uriQuotesOfTheDay, null, null, null, "Thought");
                    } else if(!showAllFav.equals("NoShowFav")){
                        cursor = getContentResolver()
                                .query(uriAllThoughts, null, null, null, "Thought");
                    } else {
                    cursor = getContentResolver()
                            .query(uriThoughtsBasedOnMoods, null, null, null, "Thought");
                }
                return cursor;

            } catch (
            Exception e)
            {
                Log.e(TAG, "Failed to asynchronously load data.");
                e.printStackTrace();
                // A failed query delivers null to onLoadFinished, which passes it on to the
                // adapter's swapCursor.
                return null;
            }
        }

            /**
             * Sends the result of the load to the registered listener.
             *
             * @param data The result of the load
             */
            @Override
            public void deliverResult(Cursor data) {
                // Caching here lets onStartLoading hand the same cursor back, without a new query,
                // when the activity restarts.
                mThoughtsData = data;
                super.deliverResult(data);
            }
        };
    }

    /**
     * Runs on the UI thread.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor returned by swapCursor is not closed here.
        mThoughtsCursorAdapter.swapCursor(data);
        // Before any scroll there is no snap view, so the heart takes the first thought's flag.
        if (mItemView == null && data != null && data.moveToFirst()) {
            favouriteStatus = data.getInt(data.getColumnIndex("IsFavourite"));
            invalidateOptionsMenu();
        }
    }

    /**
     * Runs on the UI thread.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the cursor on reset stops the adapter from reading one the loader no longer
        // owns.
        mThoughtsCursorAdapter.swapCursor(null);
    }

    public void saveAsFavourite(){
        try {
            // The window lookup returns the first matching view in the hierarchy. The tag on that
            // author view holds the favourite flag, and the tag on the thought view holds the
            // thought id as an Integer.
            if (this.getWindow().findViewById(R.id.tv_thoughts_Author_Name) != null) {
                TextView mFavourite = (TextView) this.getWindow().findViewById(R.id.tv_thoughts_Author_Name);
                String mFavouriteValue = mFavourite.getTag().toString();

                TextView thoughtView = (TextView) this.getWindow().findViewById(R.id.tv_thoughts_itemview);
                int thoughtId = (Integer) thoughtView.getTag();

                // Only the icon state is flipped here: a "0" tag makes the heart filled and a "1"
                // tag makes it blank.
                if (Integer.parseInt(mFavouriteValue) == 0) {
                    favouriteStatus = 1;
                    Toast.makeText(getBaseContext(), "Marked as favourite", Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(mFavouriteValue) == 1) {
                    favouriteStatus = 0;
                    Toast.makeText(getBaseContext(), "Removed from favourite list", Toast.LENGTH_SHORT).show();
                }

                invalidateOptionsMenu();

                Uri uri = PositiveMindsContract.Thoughts.CONTENT_URI;
                uri = uri.buildUpon().appendPath("favUpdate")
                        .appendPath(Integer.toString(thoughtId))
                        .build();

                ContentValues cv = new ContentValues();
                // The update carries the thought id and the flag as it stood before the toggle.
                // For example, id 42 with tag "0" sends FavouriteValue "0" to
                // Thoughts/favUpdate/42 while the heart turns filled.
                cv.put("Values", thoughtId);
                cv.put("FavouriteValue", mFavouriteValue);

                getContentResolver().update(uri, cv, null, null);
			  /*
			Restart the loader
			   */
                getSupportLoaderManager().restartLoader(TASK_LOADER_ID, null, this);
            } else

            {
                Toast.makeText(getBaseContext(), "There is no thought to make as favourite", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){Log.e("", e.getMessage());}
    }

    @Override
    public int drawableId(String url) {
        // Resolves a drawable by name: "name" becomes com.telvemex.positiveminds:drawable/name.
        // getIdentifier returns 0 when no such drawable exists.
        return getResources().getIdentifier("com.telvemex.positiveminds:drawable/" + url, null, null);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The flag is used once and then reset to 0, so any later redraw shows a blank heart
        // unless the scroll listener or onLoadFinished sets the flag again first.
        if (favouriteStatus == 0) {
            menu.findItem(R.id.menu_item_favourite).setIcon(R.drawable.heart_blank);
        } else {
            menu.findItem(R.id.menu_item_favourite).setIcon(R.drawable.heart_filled);
        }
        favouriteStatus = 0;
        return super.onPrepareOptionsMenu(menu);
    }

    private boolean verifyStoragePermissions(int requestCode) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The check covers only the write permission. If it is missing, both permissions are
        // requested and this call returns false; the action then waits for
        // onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    requestCode
            );
        }
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /************************************************
     *runtime permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {
            // The request code picks the action the user asked for: 1 runs set-as, 2 runs share.
            if(requestCode == REQUEST_EXTERNAL_STORAGE) {
                setAsOption();
            } else if(requestCode == REQUEST_EXTERNAL_STORAGE_SHARE) {
                allShareFunction();
            }
        }
    }
    }
