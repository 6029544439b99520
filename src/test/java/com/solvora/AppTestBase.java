package com.solvora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvibex.crm.core.webservices.manager.APIRepository;
import com.solvora.config.Country;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import crmstub.CrmServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Runs the app under Robolectric against the CRM stand-in, started once per sandbox on a free loopback
 * port; the app is pointed at it through Country's settings. Statics that outlive one test's
 * Application (the app's cached repository and preferences, Picasso's singleton) are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Port 0 lets the system pick a free port, which apiBaseUrl() carries. It is static, so one
     * server serves every test in the class.
     */
    protected static final CrmServer SERVER = CrmServer.start(0);

    /** Runs before Robolectric creates the first test's Application, which reads the setting. */
    @BeforeClass
    public static void pointTheAppAtTheStandIn() {
        System.setProperty(Country.PROPERTY_API_BASE_URL, SERVER.apiBaseUrl());
        // Uploads go to the local machine as well.
        System.setProperty(Country.PROPERTY_UPLOAD_HOST, "127.0.0.1");
    }

    @After
    public void clearStatics() throws Exception {
        // Must run before the statics are cleared: drainCalls reads sApiRepository and returns
        // early once it is null.
        drainCalls();
        // Puts the server's data back, so every test starts from the same leads and threads.
        SERVER.reset();
        for (Field field : CrmCarsApplication.class.getDeclaredFields()) {
            // Final fields are left alone. Any other static is set to null, which throws for a
            // primitive field.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // Picasso's singleton would otherwise keep the first test's Context. The field name must
        // match the library's field.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Lets the calls still running end and their answers reach the main looper while this test's
     * Application and statics are there, so no answer lands in the next test's set-up.
     */
    private static void drainCalls() throws Exception {
        Field repository = CrmCarsApplication.class.getDeclaredField("sApiRepository");
        repository.setAccessible(true);
        // No repository means no call was ever made.
        if (repository.get(null) == null) {
            return;
        }
        Field retrofit = APIRepository.class.getDeclaredField("mRetrofit");
        retrofit.setAccessible(true);
        // Assumes the repository's Retrofit uses an OkHttpClient as its call factory.
        Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) retrofit.get(repository.get(null))).callFactory()).dispatcher();
        // Waits 10 s at most, so a call that never ends delays teardown without hanging it.
        long end = System.currentTimeMillis() + 10000;
        do {
            // The looper runs before every check, so answers that have arrived are handled and
            // their calls leave the counts.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
        // Handles an answer that came in during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as a launcher does: the manifest's Application, then its MAIN/LAUNCHER activity. */
    protected static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /** Signs in as the stand-in's dealer through the sign-in screen; returns the screen that opens (the stock list). */
    protected static Activity signIn() throws Exception {
        final Activity initial = launch();
        idleUntil(() -> initial.findViewById(R.id.login_container).isShown());
        ((TextInputLayout) initial.findViewById(R.id.et_login_email)).getEditText().setText("dealer@example.com");
        ((TextInputLayout) initial.findViewById(R.id.et_login_password)).getEditText().setText("dealer123");
        initial.findViewById(R.id.btn_sign_in).performClick();
        // The sign-in answer arrives asynchronously; the next screen starts only after it.
        idleUntil(() -> shadowOf(initial).peekNextStartedActivity() != null);
        return follow(initial);
    }

    /** Builds and shows the activity that the app started last from the given one. */
    protected static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so a second follow from the same activity
        // needs another start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started from " + from.getClass().getSimpleName());
        }
        return start(intent);
    }

    private static Activity start(Intent intent) throws Exception {
        // The intent must name its component explicitly.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper (where Retrofit hands its answers), its clock moving on 50 ms a turn for animations and
     * delayed posts, until the condition holds; 30 s at most.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 30 s of real time, checked between turns however far the looper clock has moved.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after a turn, so it always gets at least one turn of
            // the looper.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen did not change in time");
            }
            // The sleep gives the HTTP threads real time to answer.
            Thread.sleep(20);
        }
    }

    /** Whether a line logged under the tag holds the text (the tracker stand-ins log the hits they send). */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts shown on the activity and on the dialog in front of it, in layout order. */
    protected static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, and only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Children are visited depth first, which gives layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
