/*
 * Builds an untitled, non-cancelable dialog on a transparent window whose content is a single
 * vertical panel. The constructor adds the title and message. Subclasses then call addInput and
 * addButton, and each call appends to the bottom of the panel, so call order is the on-screen
 * order. The first addButton call also adds a divider and a fixed-height row, and every later
 * button shares that row. Sizes go through dp, which scales by display density.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

// What the SDK's dialogs share: a white rounded panel with a bold title, a grey message and a row of buttons.
public class BaseDialog extends Dialog {
    private final LinearLayout panel;
    private LinearLayout buttonRow;

    public BaseDialog(Activity activity, String title, String message) {
        super(activity);
        // DialogManager.getCurrentDialog compares this owner to tie the dialog to its activity.
        setOwnerActivity(activity);
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // A transparent window background lets the panel's rounded corners show in place of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        // The radius of 10 is in pixels; unlike the other sizes, it is not scaled through dp.
        background.setCornerRadius(10.0F);
        background.setColor(Color.WHITE);
        panel.setBackground(background);

        TextView titleText = addText(title, 18, Color.BLACK);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        addText(message, 14, Color.parseColor("#909090"));
        setContentView(panel);
    }

    private TextView addText(String text, int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        // No bottom padding; the space below comes from the next view, such as the divider's 24dp
        // top margin.
        textView.setPadding(dp(24), dp(16), dp(24), 0);
        panel.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    protected EditText addInput(String hint) {
        EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setSingleLine(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 24dp side margins match the texts' side padding, so inputs line up with the message.
        params.leftMargin = params.rightMargin = dp(24);
        panel.addView(input, params);
        return input;
    }

    protected void addButton(String text, View.OnClickListener listener) {
        // The divider and row are created only once; later calls reuse buttonRow, so all buttons
        // sit side by side.
        if (buttonRow == null) {
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.parseColor("#e8e8e8"));
            // The divider is 2 pixels high, not scaled by density.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            dividerParams.topMargin = dp(24);
            panel.addView(divider, dividerParams);
            buttonRow = new LinearLayout(getContext());
            panel.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5F);
        button.setTextColor(Color.parseColor("#0089FF"));
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        // Zero width with weight 1 gives each button an equal share, so two buttons get half the
        // row each.
        buttonRow.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(int dp) {
        // The cast truncates: at density 2.625, 24dp is 63.0, giving 63, and 50dp is 131.25,
        // giving 131.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }
}
