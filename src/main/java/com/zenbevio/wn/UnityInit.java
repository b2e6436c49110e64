package com.zenbevio.wn;

import android.content.Context;

public class UnityInit {
    public static void init(Context context) {
    }
}
