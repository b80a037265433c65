/*
 * Binds cursor rows to thought item views. Each holder shows the quoted thought with its author
 * and, when present, its source, and stores the thought id and a "0"/"1" favourite flag in view
 * tags that ThoughtsActivity reads back. The host supplies new cursors through swapCursor; column
 * indexes are resolved each time a holder is created, and drawable lookups go through the
 * DrawableURLId interface.
 */
package com.telvemex.positiveminds;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ThoughtsCursorAdapter extends RecyclerView.Adapter<ThoughtsCursorAdapter.ThoughtsViewHolder>{

	/**
	 * Column positions are shared by every holder and are refilled whenever a holder is built.
	 */
	private int thoughtsIndex;
	private int authorsNameIndex;
	private int thoughtsIdIndex;
	private int imageURLIndex;
	private int sourceIndex;
	private int favouriteIndex;

	private final DrawableURLId mDrawableURLId;

	private Cursor mCursor;
	private Context mCntxt;
	public ThoughtsCursorAdapter(Context cntxt, DrawableURLId aDrawableURLId){
		mCntxt = cntxt;
		mDrawableURLId = aDrawableURLId;
	}
	@Override
	public ThoughtsCursorAdapter.ThoughtsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mCntxt)
				.inflate(R.layout.thoughts_item_view, parent,false);
		return new ThoughtsViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(ThoughtsViewHolder holder, int position) {
		try{
		// The cursor is moved to the row matching the adapter position before any column is read.
		mCursor.moveToPosition(position);

		int idThoughts = mCursor.getInt(thoughtsIdIndex);
		String thoughtsString = mCursor.getString(thoughtsIndex);
		String authorsNameString = mCursor.getString(authorsNameIndex);
		String sourceString = mCursor.getString(sourceIndex);
		int favourites = mCursor.getInt(favouriteIndex);

		holder.itemView.setTag(Integer.valueOf(idThoughts));
		// The source is added only when it is not null, empty or a single space. For example, a
		// thought by an author with source "Meditations" shows as "thought" followed by a blank
		// line and "Author, Meditations".
		if (sourceString != null && !sourceString.equals("") && !sourceString.equals(" ")) {
			holder.mThoughts.setText(
					"\"" + thoughtsString + "\"" + "\n\n" + authorsNameString + ", " + sourceString);
		} else{
			holder.mThoughts.setText(
					"\"" + thoughtsString + "\"" + "\n\n" + authorsNameString);
		}

		holder.mThoughts.setTag(Integer.valueOf(idThoughts));
		// The author view is left blank and serves only to carry the flag; any value other than 1
		// is stored as "0".
		holder.mAuthorsName.setText("");
		if (favourites == 1) {
			holder.mAuthorsName.setTag(Integer.toString(favourites));
		} else {
			holder.mAuthorsName.setTag(Integer.toString(0));
		}
		}catch(Exception e){Log.e("ThghtCrsrAdptrBndVwHldr",e.getMessage());}
		
	}

	class ThoughtsViewHolder extends RecyclerView.ViewHolder{
		TextView mThoughts;
		TextView mAuthorsName;
		LinearLayout mThoughtsWithAuthor;
		public ThoughtsViewHolder(View itemView) {
			super(itemView);
			mThoughts = (TextView) itemView.findViewById(R.id.tv_thoughts_itemview);
			mAuthorsName = (TextView) itemView.findViewById(R.id.tv_thoughts_Author_Name);
			mThoughtsWithAuthor = (LinearLayout) itemView.findViewById(R.id.view_thought);

			// A holder can be created only after a non-null cursor has been set, since these
			// lookups read mCursor. getItemCount returns 0 until then, so none are requested
			// earlier.
			thoughtsIdIndex = mCursor.getColumnIndex("Id");
			thoughtsIndex = mCursor.getColumnIndex("Thought");
			favouriteIndex = mCursor.getColumnIndex("IsFavourite");
			imageURLIndex = mCursor.getColumnIndex("ThoughtBackgroundImage");
			authorsNameIndex = mCursor.getColumnIndex("AuthorName");
			sourceIndex = mCursor.getColumnIndex("Source");
		}


	}
	@Override
	public int getItemCount() {
		return null == mCursor ? 0 : mCursor.getCount();
	}
	
	/**
	 * Returns the previous cursor without closing it. Passing the cursor already held returns null
	 * and changes nothing; passing null clears the data without notifying the view.
	 */
	public Cursor swapCursor(Cursor c) {
		// check if this c is the same one already held
        if (mCursor == c) {
            return null;
        }

        Cursor temp = mCursor;
        this.mCursor = c;
		
		if (null != c) {
			this.notifyDataSetChanged();
		}
		return temp;
	}
	/*
Interface is used to get the drawable ID from the Activity class
 */
	public interface DrawableURLId{
		int drawableId(String url);

	}
}
