/*
 * Builds and swaps the contents of a rounded white vertical dialog panel that shows real-name
 * verification and play-time limit screens. The constructor sizes the panel by screen orientation.
 * Depending on mode, it then either starts a background thread running AuthCheckRunnable (mode 0)
 * or builds the limit notice at once (mode 1). Each build method appends its views and records the
 * directly added ones in childViews, so clearViews can strip one screen before another is built.
 * handleAuthResponse parses a JSON reply, posts the next LayoutRunnable step, and on empty,
 * rejected or unparsable replies runs fallbackTask.
 */
package com.torvenix.speedfloatingball.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zfork.multiplatforms.android.bomb.ActivityTask;
import com.zfork.multiplatforms.android.bomb.AuthCheckRunnable;
import com.zfork.multiplatforms.android.bomb.AuthFallbackCallable;
import com.zfork.multiplatforms.android.bomb.CounterClickListener;
import com.zfork.multiplatforms.android.bomb.DialogHelper;
import com.zfork.multiplatforms.android.bomb.DisplayUtils;
import com.zfork.multiplatforms.android.bomb.IndexedClickListener;
import com.zfork.multiplatforms.android.bomb.LayoutClickListener;
import com.zfork.multiplatforms.android.bomb.LayoutRunnable;
import com.zfork.multiplatforms.android.bomb.ScheduledTask;
import com.zfork.multiplatforms.android.bomb.SdkHolder;
import com.zfork.multiplatforms.android.bomb.SdkManager;
import com.zfork.multiplatforms.android.bomb.SubmitAuthListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * All views are created in code, and their sizes are multiples of the padding unit handed to each
 * builder, so one value scales the whole dialog.
 */
public class RNRDialogLayout extends LinearLayout {
    public static final int DEFAULT_MODE = 0;
    /**
     * Unit the constructor passes as padding to the builders; layout params treat its multiples as
     * raw pixels.
     */
    public final int scale;
    public final AtomicReference stateRef;
    /**
     * Only views added directly to this panel are listed, which is what clearViews removes; views
     * nested in a titleBar or button container are not listed and leave with their parent.
     */
    public final ArrayList<View> childViews;
    public final DialogHelper helper;
    /**
     * Set before the background thread starts, so handleAuthResponse finds it already in place on
     * any thread.
     */
    public final AuthFallbackCallable fallbackTask;

    public RNRDialogLayout(Context context, int scale, int mode) {
        super(context);
        // Treated as portrait unless the configuration reports landscape, so undefined or square
        // orientations get the full-width layout.
        boolean portrait = true;
        this.stateRef = new AtomicReference();
        this.childViews = new ArrayList<>();
        this.fallbackTask = new AuthFallbackCallable(this);

        // 判断是否横屏
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        }

        // 设置根布局为垂直方向
        this.setOrientation(LinearLayout.VERTICAL);

        // 设置布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                portrait ? ViewGroup.LayoutParams.MATCH_PARENT : scale * 36, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.scale = scale;
        // Portrait fills the parent minus scale*2 on each side. Landscape uses a fixed scale*36 px
        // with no margins; for example, scale 30 gives a 1080 px wide panel.
        if (portrait) {
            layoutParams.leftMargin = layoutParams.rightMargin = scale * 2;
        }
        this.setLayoutParams(layoutParams);

        // 设置圆角背景
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels, so corners do not grow with scale or screen density.
        background.setCornerRadius(10.0F);
        background.setColor(Color.WHITE);
        this.setBackground(background);

        // 初始化辅助类
        this.helper = new DialogHelper(context);
        Activity activity;
        // Only modes 0 and 1 do anything; any other value leaves the panel empty and starts no
        // thread.
        switch (mode) {
            case DEFAULT_MODE:
                activity = SdkHolder.instance.getTopActivity();
                if (activity != null) {
                    // Runs on the top activity's UI thread; it is skipped when no activity is on
                    // top, but the thread below still starts.
                    activity.runOnUiThread(new ActivityTask(this, activity, 2));
                }
                (new Thread(new AuthCheckRunnable(this, context, scale))).start();
                break;
            case 1:
                // Mode 1 builds the notice synchronously on the constructing thread, with no
                // network step.
                this.buildMinorNotice(scale, context);
        }
    }

    public final void buildStub(int padding, Context context) {
    }

    /**
     * Appends the limit notice: title, policy text, allowed hours, divider and exit button. It
     * does not clear first, so callers run clearViews before it to avoid stacking screens.
     */
    public final void buildMinorNotice(int padding, Context context) {
        // 防沉迷标题
        TextView titleText = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = padding * 2;
        titleText.setLayoutParams(titleParams);
        titleText.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.BLACK);
        titleText.setText("防沉迷提示");
        childViews.add(titleText);
        addView(titleText);

        // 防沉迷政策提示文字
        TextView tipText = new TextView(context);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gap below the title is 16 dp converted for density, while side margins are padding*3
        // px, so the two scale by different rules.
        tipParams.topMargin = DisplayUtils.dpToPx(16, context);
        tipParams.leftMargin = tipParams.rightMargin = padding * 3;
        tipText.setLayoutParams(tipParams);
        tipText.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipText.setTextColor(Color.parseColor("#909090"));
        tipText.setText("根据国家防沉迷政策要求，该时段暂不对未成年人开放游戏。");
        childViews.add(tipText);
        addView(tipText);

        // 包含的时间文字
        TextView timeText = new TextView(context);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.topMargin = DisplayUtils.dpToPx(8, context);
        timeParams.leftMargin = timeParams.rightMargin = padding * 3;
        timeText.setLayoutParams(timeParams);
        timeText.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        timeText.setTextColor(Color.parseColor("#FF9800"));
        timeText.setText("未成年用户：仅在周五、周六、周日和法定节假日每日20时至21时提供1小时游戏服务");
        childViews.add(timeText);
        addView(timeText);

        // 分割线
        View dividerView = new View(context);
        dividerView.setBackground(new ColorDrawable(Color.parseColor("#e8e8e8")));
        // Two pixels tall whatever the density; the same divider height is used in every screen.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        dividerParams.topMargin = padding * 3;
        dividerView.setLayoutParams(dividerParams);
        childViews.add(dividerView);
        addView(dividerView);

        // 退出游戏按钮
        TextView exitButton = new TextView(context);
        exitButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5F);
        exitButton.setGravity(Gravity.CENTER);
        exitButton.setTextColor(Color.parseColor("#0089FF"));
        exitButton.setText("退出游戏");
        // Height is padding*5 px, so with padding 30 the tap area is 150 px tall.
        exitButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 5));
        // The listener gets this panel, so its action can act on the dialog it belongs to.
        exitButton.setOnClickListener(new IndexedClickListener(6, this));
        childViews.add(exitButton);
        addView(exitButton);
    }

    /**
     * Appends the manual verification form: title bar with back button, explanation, name and ID
     * inputs, divider and submit button. Like the other builders, it expects the panel to be
     * cleared first.
     */
    public final void buildAuthForm(int padding, Context context) {
        // 创建标题栏
        RelativeLayout titleBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 4);
        titleBarParams.topMargin = DisplayUtils.dpToPx(16, context);
        titleBar.setLayoutParams(titleBarParams);

        // 创建返回按钮
        ImageButton backButton = new ImageButton(context);
        Drawable backDrawable = null;
        InputStream iconBackIn = null;
        // The back icon is read from the app's assets; any failure to open or decode leaves
        // backDrawable null, which selects the system icon below.
        try {
            // 尝试从assets加载资源
            String filePathBack = "zkdrawable/";
            String iconNameBack = "icon_bm_auth_back.png";
            String fileNameBack = filePathBack + iconNameBack;
            if (!fileNameBack.endsWith(".png")) {
                fileNameBack += ".png";
            }
            iconBackIn = getContext().getAssets().open(fileNameBack);
            backDrawable = Drawable.createFromStream(iconBackIn, null);
        } catch (Exception e) {
            // A missing asset only prints a stack trace; the form is still built.
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released whether decoding succeeded or threw.
            if (iconBackIn != null) {
                try {
                    iconBackIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 如果没找到图标，使用系统图标
        if (backDrawable == null) {
            // The system icon is set as the image with no background. A loaded asset is instead
            // set as the background, so it is stretched to the padding*2 square.
            backDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            backButton.setImageDrawable(backDrawable);
            backButton.setBackground(null);
        } else {
            backButton.setBackground(backDrawable);
        }
        // Square of padding*2 px, centred vertically in the padding*4 title bar and inset
        // padding*3 from the left, matching the text margins below.
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(padding * 2, padding * 2);
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButtonParams.leftMargin = padding * 3;
        backButton.setLayoutParams(backButtonParams);
        // Last argument 0 distinguishes this listener from the manual-verification button's
        // listener, which uses 1 with the same class.
        backButton.setOnClickListener(new LayoutClickListener(this, context, padding, 0));
        titleBar.addView(backButton);

        // 添加标题
        TextView titleV = new TextView(context);
        titleV.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        titleV.setTypeface(null, Typeface.BOLD);
        titleV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleV.setTextColor(Color.BLACK);
        titleV.setText("实名认证");
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT keeps the title centred across the whole bar, independent of the back
        // button's width.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleV.setLayoutParams(titleParams);
        titleBar.addView(titleV);
        // Only the bar is tracked; the back button and title are removed with it.
        childViews.add(titleBar);
        addView(titleBar);

        // 添加描述文字
        TextView descV = new TextView(context);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.topMargin = DisplayUtils.dpToPx(16, context);
        descParams.leftMargin = descParams.rightMargin = padding * 3;
        descV.setLayoutParams(descParams);
        descV.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        descV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descV.setTextColor(Color.parseColor("#909090"));
        descV.setText("根据《国家新闻出版署关于防止未成年人沉迷网络游戏工作的通知》，需要实名认证后才能开始游戏。");
        childViews.add(descV);
        addView(descV);

        // 添加姓名输入框
        UserDataInputTextArea nameInput = new UserDataInputTextArea(context, "请输入你的真实姓名", padding);
        nameInput.setHintTextColor(Color.parseColor("#C4C4C4"));
        nameInput.setTextColor(Color.parseColor("#505050"));
        childViews.add(nameInput);
        addView(nameInput);

        // 添加身份证号码输入框
        UserDataInputTextArea idInput = new UserDataInputTextArea(context, "请输入你的身份证号码", padding);
        idInput.setHintTextColor(Color.parseColor("#C4C4C4"));
        idInput.setTextColor(Color.parseColor("#505050"));
        childViews.add(idInput);
        addView(idInput);

        // 添加分隔线
        View dividerView = new View(context);
        dividerView.setBackground(new ColorDrawable(Color.parseColor("#e8e8e8")));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        dividerParams.topMargin = padding;
        dividerView.setLayoutParams(dividerParams);
        childViews.add(dividerView);
        addView(dividerView);

        // 添加提交按钮
        TextView submitButton = new TextView(context);
        submitButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5F);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextColor(Color.parseColor("#0089FF"));
        submitButton.setText("提交认证");
        // The listener keeps references to both input views and reads their contents only when
        // tapped, not at build time.
        submitButton.setOnClickListener(new SubmitAuthListener(this, nameInput, idInput, context));  //设置提交按钮点击响应事件
        submitButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 5));
        childViews.add(submitButton);
        addView(submitButton);
    }

    /**
     * Appends the quick-verification choice screen: title, explanation, benefit lines, divider and
     * a two-button row. Each call makes a new click counter, so rebuilding the screen resets it.
     */
    public final void buildRealNameView(int padding, Context context) {
        // 标题
        TextView titleText = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = padding * 2;
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleText.setLayoutParams(titleParams);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.BLACK);
        titleText.setText("八门神器快速实名认证");
        childViews.add(titleText);
        addView(titleText);

        // 为落实国家防沉迷政策要求，游戏用户需实名认证。未成年人游戏时长将受限。
        // 当前游戏已接入八门神器快速认证服务。如果您已在八门神器APP内完成实名认证，此服务可帮助您：
        // 快速通过游戏内的实名认证流程；
        // 保护个人敏感信息安全，不泄露给第三方。
        TextView tipText = new TextView(context);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = DisplayUtils.dpToPx(16, context);
        tipParams.leftMargin = tipParams.rightMargin = padding * 3;
        tipText.setLayoutParams(tipParams);
        tipText.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipText.setTextColor(Color.parseColor("#909090"));
        // The embedded newline splits the text into two paragraphs inside one TextView.
        tipText.setText("为落实国家防沉迷政策要求，游戏用户需实名认证。未成年人游戏时长将受限。\n当前游戏已接入八门神器快速认证服务。如果您已在八门神器APP内完成实名认证，此服务可帮助您：");
        childViews.add(tipText);
        addView(tipText);

        // 服务说明
        TextView benefitText = new TextView(context);
        LinearLayout.LayoutParams benefitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        benefitParams.topMargin = DisplayUtils.dpToPx(8, context);
        benefitParams.leftMargin = benefitParams.rightMargin = padding * 3;
        benefitText.setLayoutParams(benefitParams);
        benefitText.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        benefitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5F);
        benefitText.setTextColor(Color.parseColor("#FF9800"));
        benefitText.setText("- 快速通过游戏内的实名认证流程；\n- 保护个人敏感信息安全，不泄露给第三方。");
        childViews.add(benefitText);
        addView(benefitText);

        // 分割线
        View dividerView = new View(context);
        dividerView.setBackground(new ColorDrawable(Color.parseColor("#e8e8e8")));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        dividerParams.topMargin = padding * 3;
        dividerView.setLayoutParams(dividerParams);
        childViews.add(dividerView);
        addView(dividerView);

        // 按钮容器
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The row is padding*5 px tall, matching the single-button height of the other screens.
        buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 5));
        // Tracked before it is filled but added to the panel only after both buttons are in it.
        childViews.add(buttonContainer);

        // 手动认证按钮
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        btnParams.weight = 1;
        TextView manualButton = new TextView(context);
        manualButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        manualButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5F);
        manualButton.setTextColor(Color.parseColor("#505050"));
        manualButton.setText("手动认证");
        manualButton.setGravity(Gravity.CENTER);
        manualButton.setLayoutParams(btnParams);
        manualButton.setOnClickListener(new LayoutClickListener(this, context, padding, 1));
        buttonContainer.addView(manualButton);

        // 竖线
        View verticalDivider = new View(context);
        verticalDivider.setLayoutParams(new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
        verticalDivider.setBackgroundColor(Color.parseColor("#e8e8e8"));
        buttonContainer.addView(verticalDivider);

        // 快速认证按钮
        TextView quickButton = new TextView(context);
        // The same LayoutParams object is reused from the manual button, so changing it alters
        // both buttons.
        quickButton.setLayoutParams(btnParams);
        quickButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        quickButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5F);
        quickButton.setTextColor(Color.parseColor("#0089FF"));
        quickButton.setText("快速认证");
        quickButton.setGravity(Gravity.CENTER);
        // Counter starts at 3 and is reachable only through this listener, so each build gets a
        // fresh one.
        AtomicInteger attemptsLeft = new AtomicInteger(3);
        quickButton.setOnClickListener(new CounterClickListener(this, attemptsLeft, 3));
        buttonContainer.addView(quickButton);
        addView(buttonContainer);
    }

    /**
     * Removes every tracked view from the panel, then empties the list so the next builder starts
     * from an empty panel.
     */
    public final void clearViews() {
        Iterator<View> iterator = this.childViews.iterator();

        while (iterator.hasNext()) {
            View view = iterator.next();
            // removeView does not touch childViews, so iterating while removing is fine; the list
            // is cleared once afterwards.
            this.removeView(view);
        }

        this.childViews.clear();
    }

    public final void refreshLayout() {
        // Posted rather than run directly, so it executes on the UI thread even when called from a
        // worker thread.
        this.post(new LayoutRunnable(this, 0));
    }

    /**
     * Returns -1 for an empty reply, a status other than 1, no content object, or authStatus 0, in
     * each case after running fallbackTask. Returns 1 when verified and limitStatus is at least 1.
     * Otherwise returns 0, including when parsing throws.
     */
    public static int handleAuthResponse(RNRDialogLayout dialog, String responseString) {
        AuthFallbackCallable fallbackTask = dialog.fallbackTask;
        boolean failed = false;

        try {
            // A null responseString throws here and is handled by the catch as a failure, not as
            // an empty reply.
            if (responseString.isEmpty()) {
                fallbackTask.call();
                return -1;
            }

            JSONObject responseJson = new JSONObject(responseString);
            // A missing or non-numeric status reads as 0 and is rejected like any value other than
            // 1.
            int status = responseJson.optInt("status", 0);
            if (status != 1) {
                fallbackTask.call();
                return -1;
            }

            JSONObject content = responseJson.optJSONObject("content");
            if (content == null) {
                fallbackTask.call();
                return -1;
            }

            int authStatus = content.optInt("authStatus", 0);
            if (authStatus == 0) {
                fallbackTask.call();
                return -1;
            }

            if (authStatus == 1) {
                int limitStatus = content.optInt("limitStatus", 0);
                // Any limitStatus of 1 or more selects step 3; 0 or negative selects the timed
                // branch below.
                if (limitStatus >= 1) {
                    dialog.post(new LayoutRunnable(dialog, 3));
                    return 1;
                } else {
                    // 3600000 ms is one hour; the task runs on a new Timer thread independent of
                    // this dialog's lifetime.
                    new Timer().schedule(new ScheduledTask(1), 3600000L);
                    dialog.post(new LayoutRunnable(dialog, 1));
                    return 0;
                }
            } else {
                // Any authStatus other than 0 or 1, such as 2 or -1, saves auth state 2 and moves
                // to step 1 without a timer, then falls through to return 0.
                SdkManager.saveAuthState(2, dialog.getContext());
                dialog.post(new LayoutRunnable(dialog, 1));
            }
        } catch (Exception e) {
            // If a fallbackTask.call above throws, control lands here instead of returning -1, so
            // the method ends up returning 0.
            Log.e("MetaLog", e.getMessage(), e);
            failed = true;
        } finally {
            // Runs on every exit, including the early returns, so each reply also posts
            // LayoutRunnable step 0 after any step posted above.
            dialog.refreshLayout();
        }

        // 解析出错时再执行一次回退任务
        if (failed) {
            try {
                fallbackTask.call();
            } catch (Exception e) {
                Log.e("MetaLog", e.getMessage(), e);
            }
        }

        // Reached after the authStatus-other-than-0-or-1 branch or after any caught exception.
        return 0;
    }
}
