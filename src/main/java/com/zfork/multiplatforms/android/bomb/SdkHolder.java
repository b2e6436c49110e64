/*
 * Holds the single SdkManager, created when the class loads and shared by the bomb package's
 * classes.
 */
package com.zfork.multiplatforms.android.bomb;

public class SdkHolder {
    public static final SdkManager instance = new SdkManager();
}
