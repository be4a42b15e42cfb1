/*
 * Drives Robolectric activities through the app's start-up path for tests. load primes the prefs,
 * starts SplashActivity, waits for the screen it hands off to and then empties the basket. next
 * drains the shadow's queue of started activities inside TestBackend.await, so server answers run
 * on the main looper while it waits. find, tap and texts walk the decor view tree depth-first and
 * look only at shown TextViews.
 */
package ru.dalnedor.otf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import app.prefs.Prefs;
import testing.TestBackend;

/** Runs the start-up screens: starts a screen, follows the screen it opens, finds and taps texts. */
final class StartFlow {
    private StartFlow() {
    }

    /** Loads the stand-in's data as the app does: a signed-in subscriber in Vladivostok starts it. */
    static void load(android.content.Context context) {
        TestBackend.start();
        Prefs.setCityId(2, context);
        Prefs.setAuthorized(true, context);
        Prefs.setSubscription(30, context);
        // The intent the splash opens is only waited for and then discarded, so the basket is
        // cleared after the hand-off.
        next(start(SplashActivity.class, null));
        App.instance.getBasket().clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity
        // already has its views shown.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity opens (skipping system requests such as permissions), or null. */
    static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        TestBackend.await(() -> {
            Intent started;
            // Drains every queued start and skips intents without a component, such as system
            // requests, so the last explicit one wins; after ten seconds without one, await gives
            // false and null is returned.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null)
                if (started.getComponent() != null) next[0] = started;
            return next[0] != null;
        });
        return next[0];
    }

    static String screen(Intent intent) {
        // next returns only intents that have a component, so getComponent is non-null for its
        // results.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static View find(View view, String text) {
        // Depth-first, so the first match in child order wins; contentEquals compares characters,
        // so styled text matches too.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Taps the shown text: the view itself or the nearest clickable one holding it. The server's
     * answers to what came before and to the tap itself are waited for.
     */
    static void tap(Activity activity, String text) {
        // Waiting first lets screens that fill in from server answers show the text before the
        // search.
        TestBackend.awaitAnswers();
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        TestBackend.awaitAnswers();
    }

    static List<String> texts(View view, List<String> out) {
        // Collects in the same order find searches, with a parent before its children.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }
}
