/*
 * Robolectric tests of the com.wh.authsdk flow against AuthServer. Each test attaches the SDK to
 * the host application, builds an activity and then waits for the SDK's current dialog of one
 * exact class, clicking views found by their text or hint. Server settings and the server clock
 * are set before startGame, so the init reply and the later checks both see them. The third-app
 * tests install a package and a content provider so that the SDK offers its quick path. The
 * assertions cover the ordered server calls, the saved AuthInfo, the latest toast and which dialog
 * is showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.wh.authsdk.AdultTimeOverDialog;
import com.wh.authsdk.AuthApplication;
import com.wh.authsdk.AuthConfig;
import com.wh.authsdk.AuthDialog;
import com.wh.authsdk.AuthInfo;
import com.wh.authsdk.AuthTipDialog;
import com.wh.authsdk.BaseDialog;
import com.wh.authsdk.DialogManager;
import com.wh.authsdk.IdCardUtils;
import com.wh.authsdk.ThirdAuthDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AuthSdkTest extends HostSupport {
    /**
     * This is a Thursday, before AuthServer's Friday-to-Sunday window, so a minor has no time
     * left.
     */
    private static final LocalDateTime THURSDAY_NOON = LocalDateTime.of(2026, 12, 10, 12, 0);
    private ActivityController<Activity> game;

    // The host's Application attaches the SDK, then the game's activity starts and resumes.
    private void startGame() throws Exception {
        AuthApplication.attach(app);
        // The activity is built only after the v3.sdk.init settings have arrived, so its resume
        // sees them.
        waitFor(() -> AuthConfig.getInstance().getSupportRealName() != null);
        // setup() runs create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * The class is compared with ==, so a subclass of cls does not count, and the dialog must also
     * be showing. After the wait, the current dialog is read again and returned.
     */
    private BaseDialog awaitDialog(Activity activity, Class<?> cls) throws Exception {
        waitFor(() -> {
            BaseDialog dialog = DialogManager.getInstance().getCurrentDialog(activity);
            return dialog != null && dialog.getClass() == cls && dialog.isShowing();
        });
        return DialogManager.getInstance().getCurrentDialog(activity);
    }

    private BaseDialog openAuthDialog() throws Exception {
        startGame();
        // The tip dialog's 去认证 button leads to the form dialog.
        find(awaitDialog(game.get(), AuthTipDialog.class).getWindow().getDecorView(), "去认证").performClick();
        return awaitDialog(game.get(), AuthDialog.class);
    }

    /**
     * The two fields are found by their hints and the button by its text.
     */
    private static void submit(BaseDialog dialog, String name, String idCard) {
        View root = dialog.getWindow().getDecorView();
        ((EditText) find(root, "请输入你的真实姓名")).setText(name);
        ((EditText) find(root, "请输入你的身份证号码")).setText(idCard);
        find(root, "提交认证").performClick();
    }

    private void installThirdApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.lion.market";
        info.versionCode = 2024041719;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The provider is registered under the same authority as the package name set above.
        // Birthday plus authStatus 1 makes the account an adult.
        ThirdAuthProvider provider = Robolectric.setupContentProvider(ThirdAuthProvider.class, "com.lion.market");
        provider.birthday = "1990-03-07";
        provider.authStatus = 1;
    }

    @Test
    public void attachFetchesSettingsAndResumeSyncsThenShowsTheNotice() throws Exception {
        server.authTipNotice = "请先完成实名认证";
        startGame();
        BaseDialog tip = awaitDialog(game.get(), AuthTipDialog.class);
        assertTrue(texts(tip.getWindow().getDecorView()).contains("请先完成实名认证"));
        // Exactly these two calls, in this order; with no account, no getRemainTime is made.
        assertEquals(List.of("v3.sdk.init", "v3.sdk.getSdkAuth"), server.calls);
    }

    @Test
    public void idRulesBehindIsAdult() {
        // Digits 7 to 14 of an 18-digit number give the birthday. A 10-character input gives "".
        assertEquals("20120101", IdCardUtils.getBirthday(MINOR_ID));
        assertEquals("", IdCardUtils.getBirthday("2012010112"));
        LocalDate eighteenYearsAgo = LocalDate.now().minusYears(18);
        // Someone born exactly 18 years ago today counts as an adult. One day later does not, and
        // an empty birthday never does.
        assertTrue(new AuthInfo(false, eighteenYearsAgo.format(DateTimeFormatter.BASIC_ISO_DATE)).isAdult());
        assertFalse(new AuthInfo(false, eighteenYearsAgo.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)).isAdult());
        assertFalse(new AuthInfo(false, "").isAdult());
    }

    @Test
    public void adultAuthIsSavedAndTheDialogGoes() throws Exception {
        submit(openAuthDialog(), "张三", ADULT_ID);
        waitFor(() -> DialogManager.getInstance().getCurrentDialog(game.get()) == null);
        assertTrue(AuthInfo.fromJson(AuthConfig.getInstance().getAuthInfo()).isAdult());
    }

    @Test
    public void minorInsideTheWindowCountsDownToTimeOver() throws Exception {
        // A Friday at 20:59:57 gives getRemainTime a reply of 3 seconds.
        server.clock = () -> LocalDateTime.of(2026, 12, 11, 20, 59, 57);
        submit(openAuthDialog(), "李四", MINOR_ID);
        waitFor(() -> server.calls.contains("v3.sdk.getRemainTime"));
        long fetched = System.nanoTime();
        awaitDialog(game.get(), AdultTimeOverDialog.class);
        // More than a second passes between the remaining-time reply and the time-over dialog,
        // which shows that the SDK counts down rather than closing at once.
        assertTrue(System.nanoTime() - fetched > 1_000_000_000L);
    }

    @Test
    public void syncedMinorOutsideTheWindowIsToldTimeIsOver() throws Exception {
        server.clock = () -> THURSDAY_NOON;
        // The minor's account exists only on the /sdk side, so getSdkAuth at startup returns a
        // teenage result.
        server.sdkAccounts.put(app.getPackageName(), MINOR_ID);
        startGame();
        BaseDialog over = awaitDialog(game.get(), AdultTimeOverDialog.class);
        // Index 1 is the second text in depth-first view order.
        assertTrue(texts(over.getWindow().getDecorView()).get(1).startsWith("根据未成年人防沉迷保护法"));
    }

    @Test
    public void wrongIdIsToldAndTheDialogStays() throws Exception {
        BaseDialog dialog = openAuthDialog();
        // This is ADULT_ID with its check digit changed from 9 to 0. The format and birthday still
        // pass, but AuthServer answers 身份证号码校验失败, so nothing is saved.
        submit(dialog, "张三", "110105199003071230");
        waitFor(() -> "身份证号码校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNull(AuthInfo.fromJson(AuthConfig.getInstance().getAuthInfo()));
    }

    @Test
    public void quickThirdAuthSavesTheAppsAccount() throws Exception {
        installThirdApp();
        startGame();
        find(awaitDialog(game.get(), ThirdAuthDialog.class).getWindow().getDecorView(), "快速认证").performClick();
        assertEquals("虫虫助手快速认证成功，正在开始游戏~", ShadowToast.getTextOfLatestToast());
        assertTrue(AuthInfo.fromJson(AuthConfig.getInstance().getAuthInfo()).isAdult());
        assertNull(DialogManager.getInstance().getCurrentDialog(game.get()));
    }

    @Test
    public void manualAuthFromTheThirdAppOffersItsQuickAuth() throws Exception {
        installThirdApp();
        startGame();
        find(awaitDialog(game.get(), ThirdAuthDialog.class).getWindow().getDecorView(), "手动认证").performClick();
        assertNotNull(find(awaitDialog(game.get(), AuthDialog.class).getWindow().getDecorView(), "虫虫助手快速认证"));
    }

    @Test
    public void dialogOfADestroyedActivityReturnsOnTheNext() throws Exception {
        startGame();
        awaitDialog(game.get(), AuthTipDialog.class);
        // After the activity is destroyed, the same dialog must come up again on the next activity
        // that starts.
        game.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        awaitDialog(next, AuthTipDialog.class);
    }
}
