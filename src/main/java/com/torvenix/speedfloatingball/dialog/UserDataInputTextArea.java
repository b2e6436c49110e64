/*
 * A single-line EditText with a 14sp hint and text that fills its LinearLayout parent's width and
 * wraps its height, with all margins derived from one padding value.
 */
package com.torvenix.speedfloatingball.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

// The auth form's one-line input.
public class UserDataInputTextArea extends EditText {

    public UserDataInputTextArea(Context context, String hint, int padding) {
        super(context);
        setHint(hint);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        // Side margins are three times the top margin, so padding 10 gives a top margin of 10 and
        // left and right margins of 30.
        params.leftMargin = params.rightMargin = padding * 3;
        setLayoutParams(params);
    }
}
