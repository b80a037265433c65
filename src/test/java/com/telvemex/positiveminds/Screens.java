package com.telvemex.positiveminds;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helpers: starting the activity that another one started, and waiting for a list. */
final class Screens {
    private Screens() {}

    /** Sets up the activity that was started next, which must be of the expected class. */
    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs the main looper until the condition holds, within a bounded time. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }

    /** Taps the given home-screen button and waits for the list of the screen that it starts. */
    static RecyclerView open(int homeButton, int listId, Class<? extends Activity> screen) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(homeButton).performClick();
        return loaded(startNext(home, screen), listId);
    }

    /** Waits until the list holds rows, and lays them out. */
    static RecyclerView loaded(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** ThoughtsActivity on the thoughts of mood 1, Happiness, as a tap in the mood list opens it, once loaded. */
    static ThoughtsActivity happiness() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThoughtsActivity.class)
                .putExtra("com.telvemex.positiveminds.MoodsId", 1)
                .putExtra("SelectionOption", "Category");
        ThoughtsActivity activity = Robolectric.buildActivity(ThoughtsActivity.class, intent).setup().get();
        loaded(activity, R.id.rv_thoughts);
        return activity;
    }

    /** Each row of the list as the adapter binds it: the text of the given view. */
    static List<String> boundTexts(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The text of the given view in each row that the list shows. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
