package com.zalnetor.v.fragment.currentplans;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetor.v.JobTest;
import com.zalnetor.v.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Steps the plans and profile jobs share: log in, open pages and screens, find rows, answer alerts. */
public abstract class PlansSteps extends JobTest {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Logs in through the login screen and opens the main screen it starts. */
    protected static Activity login(String email, String password) throws Exception {
        controllers.clear();
        return open(logIn(email, password));
    }

    /** Taps a navigation panel row of the main screen and waits for the page it shows. */
    protected static View page(Activity main, int row) throws Exception {
        click(main, row);
        return shown(main);
    }

    /** The page the main screen shows, waiting for it to show. */
    protected static View shown(Activity main) throws Exception {
        final ViewPager pager = main.findViewById(R.id.tutorial_pager);
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Robolectric draws no frames, so the pager's scroll is stepped here as each frame would
                pager.computeScroll();
                found[0] = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
                return found[0] != null && found[0].isShown() && found[0].getLeft() == pager.getScrollX();
            }
        });
        // the frames of the rest of its settling (600 ms at most), after which the pager lets go of
        // the pages it keeps no longer
        for (int i = 0; i < 14; i++) {
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return found[0];
    }

    /** Taps a row (of the navigation panel or a page) and waits for the fragment it shows over the pager. */
    protected static View over(final Activity main, View row) throws Exception {
        row.performClick();
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
                found[0] = shown == null ? null : shown.getView();
                return found[0] != null && found[0].isShown();
            }
        });
        return found[0];
    }

    /** Starts the activity that the intent names, as Android would. */
    protected static Activity open(Intent started) throws Exception {
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Waits for the screen to start an activity of the type (passing over its other starts) and opens it. */
    protected static Activity open(Activity from, Class<? extends Activity> type) throws Exception {
        return open(started(from, type.getName()).intent);
    }

    /** Waits for the screen to start the activity (class name) or action, passing over its other starts. */
    protected static ShadowActivity.IntentForResult started(final Activity from, final String what) throws Exception {
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = shadowOf(from).getNextStartedActivityForResult();
                return found[0] != null && (what.equals(found[0].intent.getAction())
                        || found[0].intent.getComponent() != null && found[0].intent.getComponent().getClassName().equals(what));
            }
        });
        return found[0];
    }

    /** The screen comes to the front again after the one it opened has closed. */
    protected static void resume(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
    }

    /** Hands the result of the finished screen to the one that started it, which comes to the front again. */
    protected static void result(Activity main, ShadowActivity.IntentForResult started, Activity finished) {
        controllers.get(main).pause().stop();
        shadowOf(main).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controllers.get(main).restart().resume();
    }

    /** The row of a list that shows the text, waiting for it to show. */
    protected static View row(final RecyclerView list, final String text) throws Exception {
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (shows(list.getChildAt(i), text)) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    protected static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows the text. */
    protected static void waitForText(final View view, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(view, id).equals(text);
            }
        });
    }

    /** The message of the alert showing now, waiting for one to show. */
    protected static String alert() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return dialogMessage();
    }

    /** Taps a button of the alert showing now. */
    protected static void press(int button) throws Exception {
        alert();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
