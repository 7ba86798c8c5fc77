package com.zalnetor.v.activity.rechargetab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.zalnetor.v.JobTest;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.mainmenu.MainActivity;
import com.zalnetor.v.fragment.inbox.InboxFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way a user reaches the payment and service screens: log in, then the main screen's cards,
 * rows and sheets; and the dialogs those screens answer with.
 */
public abstract class UserPath extends JobTest {

    /** Logs in through the login screen and starts the main screen it opens. */
    protected static MainActivity openMain(String email, String password) throws Exception {
        return launch(MainActivity.class, logIn(email, password));
    }

    /** Taps the view once it shows and starts the screen that the tap opens. */
    protected static <T extends Activity> T open(final Activity from, final int viewId, Class<T> type) throws Exception {
        tap(from, viewId);
        return launch(type, started(type));
    }

    /** Taps the view once it shows. */
    protected static void tap(final Activity activity, final int viewId) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View view = activity.findViewById(viewId);
                return view != null && view.isShown();
            }
        });
        activity.findViewById(viewId).performClick();
    }

    /** The next intent the app starts for that screen. */
    protected static Intent started(Class<?> type) throws Exception {
        return started(type.getName());
    }

    /**
     * The next intent the app starts that names this screen class or action, passing over the
     * others it starts meanwhile (such as the intro that the main screen opens on a first run).
     */
    protected static Intent started(final String classOrAction) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (classOrAction.equals(next.getAction()) || next.getComponent() != null
                            && next.getComponent().getClassName().equals(classOrAction)) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Runs the checkout screen that the activity started (the payment stand-in) and hands its
     * result back as the platform does; returns the settings it was started with.
     */
    protected static CheckoutSettings checkout(Activity from) throws Exception {
        Intent intent = started(CheckoutActivity.class);
        ShadowActivity checkout = shadowOf(launch(CheckoutActivity.class, intent));
        shadowOf(from).receiveResult(intent, checkout.getResultCode(), checkout.getResultIntent());
        return intent.getParcelableExtra(CheckoutActivity.EXTRA_CHECKOUT_SETTINGS);
    }

    /** The inbox's row at that position, once the list shown over the main screen has loaded. */
    protected static View inboxRow(final MainActivity main, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return inbox(main).getChildCount() > position;
            }
        });
        return inbox(main).getChildAt(position);
    }

    private static ViewGroup inbox(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        InboxFragment inbox = (InboxFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        return inbox.getView().findViewById(R.id.recycler_view);
    }

    /** The message of the next dialog shown after the given one (null: after none). */
    protected static String nextDialogMessage(final Dialog before) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog != before && dialog.isShowing();
            }
        });
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
