/*
 * Provides the shared base for the app's Robolectric tests. Before each test it starts everything
 * StandIns manages, then resets the backend server, the face service and LockRegistry so no state
 * carries over between tests. The static helpers find views by their visible text, drive the main
 * looper while waiting on conditions, and build started activities as the system would. With
 * these, a test reads as taps, typed text and expected toasts.
 */
package com.velbera.qngj;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbera.qngj.mode.util.sp.SpUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandIns;
import stubs.backend.BackendServer;
import stubs.device.LockRegistry;

/** Base of the app's tests: the stand-ins run, their state is fresh, and the app runs in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Assigned fresh in standIns before every test and read by loginAs and by subclass assertions.
     */
    protected BackendServer server;

    @Before
    public void standIns() {
        StandIns.startAll();
        server = StandIns.backend();
        server.reset();
        StandIns.face().reset();
        LockRegistry.reset();
    }

    /** Runs the main looper until the condition holds; network answers arrive from other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 15 s deadline is wall-clock time. Between checks the loop idles the main looper and
        // sleeps 20 ms, so callbacks posted from other threads get run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // One more idle after the condition holds runs whatever the satisfying event posted;
        // result() relies on this by waiting on a condition that is already true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the account in as the app does after a successful login: its mobile_id is stored. */
    protected void loginAs(String phone) {
        // Only the stored mobile_id is set; no login screen runs.
        SpUtil.put("mobile_id", server.mobileIdOf(phone));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity that the app started last, as the host would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Checked by class name, so a wrong target fails with both names in the message.
        if (!expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        // The activity goes through create to resume with the app's own intent, so its extras
        // reach it.
        return launch(expected, intent);
    }

    /** The texts a user sees below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // INVISIBLE and GONE views are skipped together with all their children; the recursion is
        // depth-first, so the order follows the view tree.
        if (view.getVisibility() != View.VISIBLE) return out;
        // EditTexts count as well, since they are TextViews; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible view showing exactly this text. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // Matches only the whole text exactly, and returns the first hit in depth-first order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until the app shows this toast, then clears it. */
    protected static void toast(String text) {
        // Only the latest toast is compared. The reset afterwards means a later check for the same
        // message passes only if the toast is shown again.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    protected static void tap(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text + " in " + texts(activity), view);
        // performClick calls the click handling directly rather than going through touch events.
        view.performClick();
        // Idling lets work posted by the click run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
