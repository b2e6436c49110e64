/*
 * Base for the Robolectric tests. Before each test it clears the mInstance static field of AuthSDK
 * and DialogManager by reflection, so every test gets new singletons. It also starts AuthServer
 * and writes its /sdk and /bm URLs into the app's meta-data; after each test it stops the server.
 * Helpers start an activity the way the game does, pump the main looper while background threads
 * work, and walk view trees for their texts or for the view with a given text or hint.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wh.authsdk.AuthSDK;
import com.wh.authsdk.DialogManager;
import com.zenbevio.wn.UnityInit;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

// The host app's part: the stand-in server, the two meta-data URLs, and a fresh process's AuthSDK and DialogManager.
@RunWith(RobolectricTestRunner.class)
public abstract class HostSupport {
    /**
     * Both numbers pass the check digit. For ADULT_ID the weighted sum is 190, and 190 mod 11 = 3
     * picks '9'. For MINOR_ID the sum is 93, and 93 mod 11 = 5 picks '7'. Their birthdays are
     * 19900307 and 20120101.
     */
    static final String ADULT_ID = "110105199003071239";
    static final String MINOR_ID = "110105201201011237";
    protected final AuthServer server = new AuthServer();
    protected Application app;

    @Before
    public void startHost() throws Exception {
        // Without this reset, a singleton from an earlier test would keep its state. Each class
        // must declare a field named mInstance, or getDeclaredField throws.
        for (Class<?> singleton : new Class<?>[]{AuthSDK.class, DialogManager.class}) {
            Field instance = singleton.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The server must be bound before url() is called, because url() reads the chosen port.
        server.start();
        app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("auth_server_url", server.url("/sdk"));
        metaData.putString("bm_auth_url", server.url("/bm"));
        // The meta-data goes on the package's ApplicationInfo, where the code reads
        // auth_server_url and bm_auth_url.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    @After
    public void stopHost() {
        server.stop();
    }

    // The game's Unity activity: UnityInit.init in its onCreate, then it resumes.
    protected static Activity startAsUnity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // init runs after create and before start, as it would inside onCreate.
        UnityInit.init(controller.get());
        return controller.start().resume().get();
    }

    // Runs the main looper, with time for the background threads, until the condition holds or ten seconds pass.
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of the 200 rounds sleeps 50 ms of real time, about ten seconds in all. Each round
        // also moves the main looper's clock 100 ms, so posted delays fire.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Fails the test if the condition still does not hold when the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    protected static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        // getShownDialogs also returns dialogs that were later dismissed, so only those still
        // showing are kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // The view's own text comes before its children's texts in depth-first order. EditTexts
        // are TextViews, so their text is included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    // The view whose text or hint is the given one.
    protected static <T extends View> T find(View view, String text) {
        // A null hint becomes the string "null" here. The first match in depth-first order is
        // returned, or null if there is none. The cast to T is unchecked.
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
