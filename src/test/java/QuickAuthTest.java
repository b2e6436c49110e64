/*
 * Tests the quick-auth flow that RNRDialogLayout runs against AuthServer's /bm route. start builds
 * an activity, initialises SdkHolder.instance with an exit action that counts its runs, and
 * creates the layout. restart makes another layout on the same activity, as a later start would.
 * Tests seed quickAccounts and the server clock, then check the choice screen's texts,
 * SdkManager's saved auth state, the dialogs showing, toasts and the recorded GET and POST calls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;
import com.zfork.multiplatforms.android.bomb.DisplayUtils;
import com.zfork.multiplatforms.android.bomb.ScheduledTask;
import com.zfork.multiplatforms.android.bomb.SdkHolder;
import com.zfork.multiplatforms.android.bomb.SdkManager;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QuickAuthTest extends HostSupport {
    private static final String CHOICE_TITLE = "八门神器快速实名认证";
    /**
     * Counts how many times the layout runs the exit action.
     */
    private final AtomicInteger exits = new AtomicInteger();
    private Activity activity;

    // As UnityInit.init starts it, with an exit action of the test's own.
    private RNRDialogLayout start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SdkHolder.instance is what SubmitAuthListener sends through, so it is set up before any
        // layout exists.
        SdkHolder.instance.init(activity, exits::incrementAndGet);
        return restart();
    }

    private RNRDialogLayout restart() {
        return new RNRDialogLayout(activity, DisplayUtils.dpToPx(10, activity), RNRDialogLayout.DEFAULT_MODE);
    }

    private RNRDialogLayout startMinor(LocalDateTime now) throws Exception {
        server.clock = () -> now;
        // The minor is known only to the /bm side.
        server.quickAccounts.put(app.getPackageName(), MINOR_ID);
        return start();
    }

    @Test
    public void noAccountGetsTheChoiceOfManualOrQuickAuth() throws Exception {
        RNRDialogLayout layout = start();
        waitFor(() -> texts(layout).contains(CHOICE_TITLE));
        // The single GET is the startup status lookup; no POST happens before a submit.
        assertEquals(List.of("GET /bm"), server.calls);
        assertEquals(1, showingDialogs().size());
    }

    @Test
    public void verifiedAdultIsSavedAndNotCheckedAtTheNextStart() throws Exception {
        server.quickAccounts.put(app.getPackageName(), ADULT_ID);
        start();
        // Auth state 2 matches AuthServer's authStatus 2 for an adult. After restart, the calls
        // list still holds one GET, so the saved state was used without asking the server again.
        waitFor(() -> SdkManager.getAuthState(activity) == 2 && showingDialogs().isEmpty());
        restart();
        waitFor(() -> showingDialogs().isEmpty());
        assertEquals(List.of("GET /bm"), server.calls);
    }

    @Test
    public void minorOutsideTheWindowGetsTheNotice() throws Exception {
        // A Thursday at noon has no time left in the window, so AuthServer answers limitStatus 1.
        RNRDialogLayout layout = startMinor(LocalDateTime.of(2026, 12, 10, 12, 0));
        waitFor(() -> texts(layout).contains("防沉迷提示"));
    }

    @Test
    public void minorInsideTheWindowPlaysItsHourThenGetsTheNotice() throws Exception {
        // A Friday at 20:10 is inside the window, with 3000 seconds left, so no notice shows at
        // first.
        startMinor(LocalDateTime.of(2026, 12, 11, 20, 10));
        waitFor(() -> !server.calls.isEmpty() && showingDialogs().isEmpty());
        // Runs the scheduled task directly instead of waiting out the hour.
        new ScheduledTask(1).run();
        waitFor(() -> showingDialogs().size() == 1
                && texts(showingDialogs().get(0).getWindow().getDecorView()).contains("防沉迷提示"));
    }

    @Test
    public void manualFormChecksItsFieldsGoesBackAndSubmits() throws Exception {
        RNRDialogLayout layout = start();
        waitFor(() -> texts(layout).contains(CHOICE_TITLE));
        find(layout, "手动认证").performClick();
        find(layout, "提交认证").performClick();
        assertEquals("请输入你的真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) find(layout, "请输入你的真实姓名")).setText("张三");
        find(layout, "提交认证").performClick();
        assertEquals("请输入你的身份证号码", ShadowToast.getTextOfLatestToast());
        // Both empty-field checks are local: still only the startup GET.
        assertEquals(List.of("GET /bm"), server.calls);

        ((ViewGroup) layout.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(texts(layout).contains(CHOICE_TITLE));

        find(layout, "手动认证").performClick();
        ((EditText) find(layout, "请输入你的真实姓名")).setText("张三");
        ((EditText) find(layout, "请输入你的身份证号码")).setText(ADULT_ID);
        find(layout, "提交认证").performClick();
        waitFor(() -> SdkManager.getAuthState(activity) == 2 && showingDialogs().isEmpty());
        // After the POST, AuthServer stores the ID for this package, so the state becomes 2 and
        // the dialog goes away.
        assertEquals(List.of("GET /bm", "POST /bm"), server.calls);
    }

    @Test
    public void quickAuthChecksAgainThreeTimesAtMost() throws Exception {
        RNRDialogLayout layout = start();
        waitFor(() -> texts(layout).contains(CHOICE_TITLE));
        View quick = find(layout, "快速认证");
        // The fourth click is refused with the toast. The startup GET plus three re-checks make
        // four calls.
        for (int i = 0; i < 4; i++) {
            quick.performClick();
        }
        assertEquals("快速认证最多可尝试3次，请使用手动认证", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.calls.size() == 4);
    }

    @Test
    public void minorNoticeExitRunsTheExitAction() throws Exception {
        RNRDialogLayout layout = startMinor(LocalDateTime.of(2026, 12, 10, 12, 0));
        waitFor(() -> texts(layout).contains("退出游戏"));
        find(layout, "退出游戏").performClick();
        // The exit button runs the action passed to init exactly once.
        assertEquals(1, exits.get());
    }
}
