package com.zalnetor.v.activity.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetor.v.JobTest;
import com.zalnetor.v.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Steps the main-screen tests share: log in, open the main screen, swipe, read what shows. */
public abstract class MainSteps extends JobTest {

    /** Opens the main screen the intent names; what it starts on opening (the intro) is left unread. */
    protected static ActivityController<? extends Activity> open(Intent started) throws Exception {
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
    }

    /** Logs in, opens the main screen and drops what it started on opening. */
    protected static Activity main(String email, String password) throws Exception {
        Activity main = open(logIn(email, password)).get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    protected static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.pageNumber)).getText().toString();
    }

    protected static int item(Activity main) {
        return ((ViewPager) main.findViewById(R.id.tutorial_pager)).getCurrentItem();
    }

    /** The fragment shown over the pager, if any, after the pending transactions ran. */
    protected static Fragment shownOver(Activity main) {
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Waits until the view with the id shows the text. */
    protected static void waitForText(final Activity main, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, id).equals(text);
            }
        });
    }

    /** Drags the pager one page to the left, as a finger does. */
    protected static void swipeLeft(Activity main) {
        ViewPager pager = main.findViewById(R.id.tutorial_pager);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
    }

    /** The shown view under root that has the text, or null. */
    protected static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
