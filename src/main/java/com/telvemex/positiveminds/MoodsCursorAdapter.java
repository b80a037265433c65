/*
 * Binds cursor rows to list items, each with a text label and an image. The columns read depend on
 * MoodsActivity.selectionOption: author name and image, or mood name and image. A null or empty
 * image name falls back to a fixed icon, and a named image is resolved through the DrawableURLId
 * callback. Each row's Id is stored as a view tag, and a tap sends that id and the current
 * selection to ThoughtsActivity.
 */
package com.telvemex.positiveminds;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class MoodsCursorAdapter extends RecyclerView.Adapter<MoodsCursorAdapter.MoodsViewHolder> {
    private Cursor mCursor;
    private Context mCntxt;
    private final DrawableURLId mDrawableURLId;
    public final String INTENT_MOODS_ID = "com.telvemex.positiveminds.MoodsId";
    /**
     * Callback that maps an image name stored in the database to a drawable resource id.
     * MoodsActivity implements it.
     */
    public interface DrawableURLId {
        int drawableId(final String itemURLId);
    }
    public MoodsCursorAdapter(Context c,DrawableURLId dU) {
        mCntxt = c;
        mDrawableURLId = dU;
    }
    @Override
    public MoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCntxt).inflate(R.layout.moods_item_view,parent,false);
        return new MoodsViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MoodsViewHolder holder, int position) {
        try {
            int moodsId;
            // The starting value 1 is always overwritten by one of the two branches.
            int moodsIndex = 1;
            String moods;
            int columnIdx;
            // Column names here must match the provider's tables: Id, AuthorName and ImageURL for
            // authors, and Id, Mood and MoodsImageURL for moods.
            if (MoodsActivity.selectionOption.equals("Authors")) {
                moodsId = mCursor.getColumnIndex("Id");
                moodsIndex = mCursor.getColumnIndex("AuthorName");
                columnIdx = mCursor.getColumnIndex("ImageURL");
                // The cursor is shared by all rows, so each bind must move to its position before
                // any read.
                mCursor.moveToPosition(position);
                String imageName = mCursor.getString(columnIdx);
                // A null or empty name uses the branch's default icon.
                if(imageName!=null && !imageName.equals("")) {
                    holder.mCategoryList.setImageResource(mDrawableURLId.drawableId(imageName));
                }else{
                    holder.mCategoryList.setImageResource(R.drawable.authors_icon);
                }
            } else {
                moodsId = mCursor.getColumnIndex("Id");
                moodsIndex = mCursor.getColumnIndex("Mood");
                columnIdx = mCursor.getColumnIndex("MoodsImageURL");
                mCursor.moveToPosition(position);
                String imageName = mCursor.getString(columnIdx);
                if(imageName!=null && !imageName.equals("")) {
                    holder.mCategoryList.setImageResource(mDrawableURLId.drawableId(imageName));
                }else{
                    holder.mCategoryList.setImageResource(R.drawable.vivekanada_icon);
                }
            }
            moods = mCursor.getString(moodsIndex);
            int moodsIdNo = mCursor.getInt(moodsId);
            //set the complete view so that we can get it when clicked
            holder.itemView.setTag(Integer.valueOf(moodsIdNo));
            holder.mMoods.setText(moods);
            holder.mMoods.setTag(Integer.valueOf(moodsIdNo));
        }catch (Exception e){
            Log.e("MoodsCusrAdptr",e.getMessage());
        }
    }
    private void setAnimation(View viewToAnimate, int position) {
        Animation animaton = AnimationUtils.loadAnimation(mCntxt, android.R.anim.fade_in);
        animaton.setInterpolator(mCntxt, android.R.anim.bounce_interpolator);
        viewToAnimate.startAnimation(animaton);
    }
    @Override
    public int getItemCount() {
        // With no cursor yet, or a null one delivered, the list has zero rows.
        if(mCursor == null){
            return 0;
        }else {
            return mCursor.getCount();
        }
    }
    public Cursor swapCursor(Cursor c) {
        // check if this cursor is the same as the previous cursor (mCursor)
        if (mCursor == c) {
            return null; // bc nothing has changed
        }
        Cursor temp = mCursor;
        this.mCursor = c; // new cursor value assigned

        //check if this is a valid cursor, then update the cursor
        if (c != null) {
            this.notifyDataSetChanged();
        }
        return temp;
    }
    class MoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView mMoods;
        ImageView mCategoryList;
        public MoodsViewHolder(View itemView) {
            super(itemView);
            mMoods = (TextView) itemView.findViewById(R.id.tv_moods_itemview);
            mCategoryList = (ImageView) itemView.findViewById(R.id.iv_all_category_list);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            try {
                // If binding failed before setTag, the tag is null and unboxing throws, which is
                // caught and logged.
                int moodsId = (Integer) v.getTag();
                Intent intent = new Intent(mCntxt, ThoughtsActivity.class);
                intent.putExtra(INTENT_MOODS_ID, moodsId);
                // This key is the plain "SelectionOption", not the full key MainActivity uses for
                // its extra.
                intent.putExtra("SelectionOption", MoodsActivity.selectionOption);
                // mCntxt is the MoodsActivity passed in, so no new-task flag is needed here.
                mCntxt.startActivity(intent);
            }catch (Exception e){
                Log.e("MoodCrsrAdptrOnClk",e.getMessage());
            }
        }
    }
}
