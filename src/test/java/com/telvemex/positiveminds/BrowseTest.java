/*
 * Robolectric tests that start from the home screen, tap its category, author or favourite button
 * and check the list that opens against the shipped database. Each test reads the rows and icons
 * the list lays out, then taps a row so that ThoughtsActivity starts and compares every text its
 * adapter binds. Screens helpers set up each next activity and wait until its list holds rows. The
 * last test presses up on each thoughts screen and checks which screen starts next.
 */
package com.telvemex.positiveminds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Browsing from the home screen by mood, by author and by favourite, on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Reads the drawable resource id that the row's image was created from, through Robolectric's
     * shadow. The row is a laid-out child index, so only rows on screen can be checked.
     */
    private static int imageOf(RecyclerView list, int row) {
        ImageView image = list.getChildAt(row).findViewById(R.id.iv_all_category_list);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Taps the given row of a mood or author list and sets up the thoughts screen that it starts. */
    private static ThoughtsActivity tap(RecyclerView rows, int row) {
        rows.getChildAt(row).performClick();
        // startNext fails the test unless ThoughtsActivity is the next activity started. The cast
        // holds because the list's context is the activity that hosts it.
        return Screens.startNext((Activity) rows.getContext(), ThoughtsActivity.class);
    }

    @Test
    public void categoriesListEveryMoodButTheMorningOneAndOpenItsThoughts() {
        RecyclerView moods = Screens.open(R.id.iv_category, R.id.rv_moods, MoodsActivity.class);

        // The mood names come from the rows on screen, in alphabetical order. Good Morning, mood
        // 12 in the provider, is not among them.
        assertEquals(Arrays.asList("Calm", "Courage", "Gratitude", "Happiness", "Hope"),
                Screens.texts(moods, R.id.tv_moods_itemview));
        // Each mood has its own icon: row 1, Courage, shows vivekanada_icon and row 3, Happiness,
        // shows the happiness icon.
        assertEquals(R.drawable.vivekanada_icon, imageOf(moods, 1));
        assertEquals(R.drawable.ic_notify_happiness_icon, imageOf(moods, 3));

        // Row 1 is Courage, so its three thoughts are expected.
        RecyclerView thoughts = Screens.loaded(tap(moods, 1), R.id.rv_thoughts);
        // Each bound text is the quote in double quotes, a blank line, then the author, with ",
        // source" appended when a source exists. The rows are in alphabetical order of the quote.
        assertEquals(Arrays.asList(
                "\"He who is brave is free.\"\n\nSeneca",
                "\"It does not matter how slowly you go as long as you do not stop.\"\n\nConfucius",
                "\"Take up one idea. Make that one idea your life.\"\n\nSwami Vivekananda"),
                Screens.boundTexts(thoughts, R.id.tv_thoughts_itemview));
    }

    @Test
    public void authorsListTheVisibleOnesAndOpenTheirThoughts() {
        // Authors reuse MoodsActivity and its rv_moods list. Only the button tapped differs from
        // the mood case.
        RecyclerView authors = Screens.open(R.id.iv_authors, R.id.rv_moods, MoodsActivity.class);

        // PositiveMinds, the author of notification thought 16, is not listed, so only visible
        // authors appear.
        assertEquals(Arrays.asList("Confucius", "Lao Tzu", "Marcus Aurelius", "Seneca", "Swami Vivekananda"),
                Screens.texts(authors, R.id.tv_moods_itemview));
        // Seneca, row 3, has no icon of his own and shows authors_icon. Swami Vivekananda, row 4,
        // has his own.
        assertEquals(R.drawable.authors_icon, imageOf(authors, 3));
        assertEquals(R.drawable.vivekanada_icon, imageOf(authors, 4));

        // Row 1 is Lao Tzu, whose two thoughts follow.
        RecyclerView thoughts = Screens.loaded(tap(authors, 1), R.id.rv_thoughts);
        assertEquals(Arrays.asList(
                "\"A journey of a thousand miles begins with a single step.\"\n\nLao Tzu, Tao Te Ching",
                "\"Nature does not hurry, yet everything is accomplished.\"\n\nLao Tzu"),
                Screens.boundTexts(thoughts, R.id.tv_thoughts_itemview));
    }

    @Test
    public void aMoodPagesThroughItsThoughtsWithAuthorAndSource() {
        // Starts ThoughtsActivity directly on mood 1, as a tap in the mood list would.
        RecyclerView thoughts = Screens.happiness().findViewById(R.id.rv_thoughts);

        // boundTexts binds every adapter item, so all seven thoughts count, not only the rows on
        // screen.
        assertEquals(Arrays.asList(
                "\"All the powers in the universe are already ours.\"\n\nSwami Vivekananda",
                "\"Nature does not hurry, yet everything is accomplished.\"\n\nLao Tzu",
                "\"The happiness of your life depends upon the quality of your thoughts.\"\n\nMarcus Aurelius, Meditations",
                "\"True happiness is to enjoy the present, without anxious dependence upon the future.\"\n\nSeneca",
                "\"Very little is needed to make a happy life; it is all within yourself, in your way of thinking.\"\n\nMarcus Aurelius, Meditations",
                "\"Wherever you go, go with all your heart.\"\n\nConfucius",
                "\"While we are postponing, life speeds by.\"\n\nSeneca, Letters to Lucilius"),
                Screens.boundTexts(thoughts, R.id.tv_thoughts_itemview));
    }

    @Test
    public void myFavouritesShowTheFavouriteThoughtsOnly() {
        // My favourites skips the list screen and opens ThoughtsActivity at once.
        RecyclerView thoughts = Screens.open(R.id.iv_my_favourite, R.id.rv_thoughts, ThoughtsActivity.class);

        // These are thoughts 1 and 9, which the shipped database flags as favourites.
        assertEquals(Arrays.asList(
                "\"He who is brave is free.\"\n\nSeneca",
                "\"The happiness of your life depends upon the quality of your thoughts.\"\n\nMarcus Aurelius, Meditations"),
                Screens.boundTexts(thoughts, R.id.tv_thoughts_itemview));
    }

    @Test
    public void upReturnsToTheMoodOrAuthorListAndFromFavouritesHome() {
        // The same string picks the button to tap and the first row expected back.
        for (String list : new String[]{"Category", "Authors"}) {
            RecyclerView rows = Screens.open(list.equals("Category") ? R.id.iv_category : R.id.iv_authors,
                    R.id.rv_moods, MoodsActivity.class);
            ThoughtsActivity thoughts = tap(rows, 0);
            // android.R.id.home is the action bar's up item.
            shadowOf(thoughts).clickMenuItem(android.R.id.home);
            MoodsActivity back = Screens.startNext(thoughts, MoodsActivity.class);
            // The first row shows which list was rebuilt: Calm for moods, Confucius for authors.
            assertEquals(list.equals("Category") ? "Calm" : "Confucius",
                    Screens.texts(Screens.loaded(back, R.id.rv_moods), R.id.tv_moods_itemview).get(0));
        }
        RecyclerView favourites = Screens.open(R.id.iv_my_favourite, R.id.rv_thoughts, ThoughtsActivity.class);
        shadowOf((Activity) favourites.getContext()).clickMenuItem(android.R.id.home);
        // Only startNext checks this step: it fails unless up from favourites starts MainActivity.
        Screens.startNext((Activity) favourites.getContext(), MainActivity.class);
    }
}
