package com.telvemex.positiveminds.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every URI of the provider, through a ContentResolver, on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class PositiveMindsContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private List<String> column(String uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        // The cursor is closed by try-with-resources, even when an assertion later fails.
        try (Cursor cursor = resolver.query(Uri.parse("content://com.telvemex.positiveminds/" + uri),
                null, selection, args, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    @Test
    public void moodsAndAuthorsListsLeaveOutTheMorningMoodAndHiddenAuthors() {
        assertEquals(Arrays.asList("Calm", "Courage", "Gratitude", "Happiness", "Hope"),
                column("Moods", "Mood", null));
        // The row comes from the selection Id = 12, not from the 1 in the path. This path
        // therefore reaches the morning mood that the list hides.
        assertEquals(Arrays.asList("Good Morning"), column("Moods/1", "Mood", "Id = ?", "12"));
        assertEquals(Arrays.asList("Confucius", "Lao Tzu", "Marcus Aurelius", "Seneca", "Swami Vivekananda"),
                column("Authors", "AuthorName", null));
    }

    @Test
    public void thoughtUrisSelectByMoodAuthorIdAndFavourite() {
        // Mood 12, Good Morning, has thoughts 13, 14 and 15. They are sorted first because this
        // path's row order is not checked.
        assertEquals(Arrays.asList("13", "14", "15"), sorted(column("Thoughts/moodBased/12", "Id", null)));
        assertEquals(Arrays.asList("18"), column("Thoughts/moodBased/15", "Id", null));
        assertEquals(Arrays.asList("3", "7", "9", "14"), sorted(column("Authors/2", "Id", null)));
        // An author id with no thoughts gives an empty list rather than an error.
        assertEquals(Arrays.asList(), column("Authors/17", "Id", null));
        // The plain Thoughts path returns only favourites, and the order 9 then 1 is part of the
        // check.
        assertEquals(Arrays.asList("9", "1"), column("Thoughts", "Id", null));
        assertEquals(Arrays.asList("0"), column("Thoughts/notification/16", "NotificationCount", null));
        // Thought 16 belongs to author PositiveMinds, who is missing from the Authors list.
        assertEquals(Arrays.asList("PositiveMinds"), column("Thoughts/notification/16", "AuthorName", null));
    }

    @Test
    public void favUpdateTogglesTheFlagThatItIsGiven() {
        Uri thought2 = Uri.parse("content://com.telvemex.positiveminds/Thoughts/favUpdate/2");
        ContentValues notFavourite = new ContentValues();
        // The value passed is the current flag, and the provider stores its opposite. Passing 0
        // for thought 2 makes it a favourite, so the favourites become 9, 1, 2.
        notFavourite.put("FavouriteValue", "0");
        resolver.update(thought2, notFavourite, null, null);
        assertEquals(Arrays.asList("9", "1", "2"), column("Thoughts", "Id", null));

        ContentValues favourite = new ContentValues();
        favourite.put("FavouriteValue", "1");
        // Passing 1 for thought 9 removes it, leaving 1 and 2.
        resolver.update(Uri.parse("content://com.telvemex.positiveminds/Thoughts/favUpdate/9"), favourite, null, null);
        assertEquals(Arrays.asList("1", "2"), column("Thoughts", "Id", null));
    }

    @Test
    public void unknownUrisAreRejected() {
        // favUpdate answers only updates, moodBased needs a number, and Quotes matches nothing.
        // fail is reached only if no exception is thrown.
        for (String uri : new String[]{"Thoughts/favUpdate/1", "Thoughts/moodBased/x", "Quotes"}) {
            try {
                column(uri, "Id", null);
                fail("query " + uri);
            } catch (UnsupportedOperationException expected) {
            }
        }
        try {
            // Updating the plain Thoughts path is rejected too, so an update must name a favUpdate
            // row.
            resolver.update(PositiveMindsContract.Thoughts.CONTENT_URI, new ContentValues(), null, null);
            fail("update Thoughts");
        } catch (UnsupportedOperationException expected) {
        }
    }

    private static List<String> sorted(List<String> ids) {
        // Sorts in place by numeric value. A plain string sort would put "14" before "3".
        ids.sort((a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
        return ids;
    }
}
