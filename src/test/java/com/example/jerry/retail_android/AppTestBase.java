package com.example.jerry.retail_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jerry.retail_android.ui.acitivity.BottomActivity;
import com.example.jerry.retail_android.ui.acitivity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in server of stubs/server, from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    /**
     * Static, so the class is loaded under the "Dalvik" name once per JVM and not once per test.
     */
    private static boolean androidRetrofit;

    @Before
    public void startServer() {
        if (!androidRetrofit) {
            // Retrofit posts answers to the main looper, as on a device, only where java.vm.name is
            // "Dalvik"; it picks its platform once, so let it see that name while it loads.
            String vm = System.getProperty("java.vm.name");
            // The old name is restored in the finally block, even when loading fails.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                // Initialising the class here, before any Retrofit call, is what makes its
                // platform choice see the name. It has no effect if the class was already
                // initialised.
                Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            androidRetrofit = true;
        }
        // One server serves every test in the JVM. Port 0 lets the system pick a free port, and
        // the server is reset before each test.
        if (server == null) {
            server = StandInServer.start(0);
        }
        server.reset();
        server.useAsProxy();
        // The stand-in answers https with a certificate of its own: the tests trust it, the app keeps the default checks.
        System.setProperty("javax.net.ssl.trustStore", server.keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.KEY_STORE_PASSWORD);
    }

    /** A local port nothing listens on. */
    protected static int closedPort() {
        // Port 0 yields a free port. The socket closes when the try block ends, so the returned
        // port has no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds (answers reach it from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15-second deadline for the whole wait.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles the main looper before each check, so answers posted there from other threads
            // are delivered first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // fail throws an AssertionError, which is what ends the loop on a timeout.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The 20 ms pause gives the network threads time to post answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests answer for a moment. */
    protected static void settle() {
        // The condition depends only on the clock, so this idles the looper about every 20 ms for
        // 600 ms.
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts: a matching toast replaced by a later one does not satisfy
        // the wait. text must not be null.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's start: its launcher activity, as the launcher opens it. */
    protected static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, and checks its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent, so a second call gives the following one or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in through the login form and opens the main screen. */
    protected static BottomActivity signIn(String username, String password) {
        MainActivity main = launch();
        type(main, R.id.userNameText, username);
        type(main, R.id.pwdText, password);
        main.findViewById(R.id.login_btn).performClick();
        // peek leaves the intent in place for next() to take.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        BottomActivity bottom = next(main, BottomActivity.class);
        settle();
        return bottom;
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tab of the main screen's bottom bar. */
    protected static View tab(BottomActivity bottom, int index) {
        return bottom.bottomNavigationView.getChildAt(index);
    }

    /** Measures and lays the view out at the screen's size, 1080×1920. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Lays out the activity's window, so its pagers create their pages. */
    protected static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /** The row at a position of the list, scrolled to and laid out. */
    protected static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only during layout, so the holder can be null until the list
        // is laid out after scrolling.
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The row whose view id shows the value. */
    protected static View rowWithText(RecyclerView list, int id, String value) {
        ArrayList<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row() scrolls and lays out for each index, so seen.get(i) is always the text of row
            // i.
            seen.add(text(row(list, i), id));
            if (value.equals(seen.get(i))) {
                // Fetched again because row() may have re-bound holders.
                return row(list, i);
            }
        }
        // The message lists every text seen, which shows what the list held.
        throw new AssertionError("no row " + value + " in " + seen);
    }

    /** The activity's fragment of that class, looked for in fragments' own fragments too. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager().getFragments(), type);
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        // The search is depth-first and returns the first match. A fragment is checked before its
        // child fragments.
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The date that many days from today (before it when negative), in the pattern. */
    protected static String day(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        // add rolls over months and years. For example, -1 from 1 March gives the last day of
        // February.
        c.add(Calendar.DATE, days);
        // Uses the default locale and time zone, as the app running in the same JVM does.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }
}
