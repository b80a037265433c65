/*
 * Shows a list of either authors or moods read from the app's content provider, depending on the
 * selection extra. The choice is kept in a public static field, and both the background loader
 * here and MoodsCursorAdapter read it. The loader queries on a background thread, and the adapter
 * gets the cursor through swapCursor. This activity also turns the image names stored in rows into
 * drawable ids for the adapter.
 */
package com.telvemex.positiveminds;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.mopub.mobileads.MoPubView;
import com.telvemex.positiveminds.Data.PositiveMindsContract;

public class MoodsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>,MoodsCursorAdapter.DrawableURLId {
    private static final int TASK_LOADER_ID = 0;
    RecyclerView mRecyclerView;
    private MoodsCursorAdapter mAdapter;
    /**
     * Set in onCreate before initLoader because loadInBackground and MoodsCursorAdapter call
     * equals on it, and a null value would throw there. MainActivity sets it to null when opening
     * favourites.
     */
    public static String selectionOption;
    private static final String TAG = MainActivity.class.getSimpleName();
    private MoPubView moPubView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_moods);
            mRecyclerView = (RecyclerView) findViewById(R.id.rv_moods);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mAdapter = new MoodsCursorAdapter(this,this);
            mRecyclerView.setAdapter(mAdapter);
            Intent intent = getIntent();
            // Same key text as MainActivity.INTENT_SELECTION_OPTION. A missing extra defaults to
            // "Category", which, like any value other than "Authors", shows the moods list.
            if(intent.hasExtra("com.telvemex.positiveminds.SelectionOption")){
                selectionOption = intent.getStringExtra("com.telvemex.positiveminds.SelectionOption");
            }else{
                selectionOption = "Category";
            }
            moPubView = (MoPubView) findViewById(R.id.ad_moods_banner_view);
            moPubView.setAdUnitId(getString(R.string.moPubBannerAdUnitId));
            moPubView.loadAd();
             /*
            * Ensures a loader is initialized and active. If the loader doesn't already exist, one is
            * created and starts the AsyncTaskLoader.
            *
            * Unlike onCreate, this will not restart the loader if it already exists.
            */
            getSupportLoaderManager().initLoader(TASK_LOADER_ID, null, this);
        }catch (Exception ex){
            Log.e("MoodsActvty:onCreate",ex.getMessage());
        }
    }
    @Override
    public void onDestroy(){
        moPubView.destroy();
        super.onDestroy();
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, final Bundle args) {
        return new AsyncTaskLoader<Cursor>(this) {
            // Caches the last delivered cursor so a restarted loader hands it back at once instead
            // of querying again.
            Cursor mMoodsData = null;
            @Override
            protected void onStartLoading() {
                if (mMoodsData != null) {
                    // Delivers any previously loaded data immediately
                    deliverResult(mMoodsData);
                }else{
                    forceLoad();
                }
            }
            @Override
            public Cursor loadInBackground() {
                try {
                    // Only the exact string "Authors" queries the authors table, sorted by
                    // AuthorName. Every other value queries moods, sorted by Mood.
                    if(selectionOption.equals("Authors")){
                        return getContentResolver().query(PositiveMindsContract.Authors.CONTENT_URI,
                                    null,
                                    null,
                                    null,
                                    "AuthorName");

                    }else {
                        return getContentResolver().query(PositiveMindsContract.Moods.CONTENT_URI,
                                    null,
                                    null,
                                    null,
                                    "Mood");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to asynchronously load data.");
                    e.printStackTrace();
                    // A failed query delivers null, which the adapter treats as no cursor, so a
                    // first load shows an empty list.
                    return null;
                }
            }
            @Override
            public void deliverResult(Cursor data) {
                mMoodsData = data;
                super.deliverResult(data);
            }
        };
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The new cursor redraws the list when non-null. The previous cursor that swapCursor
        // returns is dropped here.
        mAdapter.swapCursor(data);
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }
    @Override
    public int drawableId(String imageName) {
        // Builds a fully qualified name such as "com.telvemex.positiveminds:drawable/foo" for
        // image name "foo", so type and package can be null. getIdentifier returns 0 when no such
        // drawable exists.
        return this.getResources().getIdentifier("com.telvemex.positiveminds:drawable/"+imageName,null,null);
    }
}
