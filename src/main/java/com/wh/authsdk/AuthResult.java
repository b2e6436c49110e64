/*
 * Outcome of one request: code SUCCESS (200) with data, or any other code with a message. Each
 * constructor leaves the other field null.
 */
package com.wh.authsdk;

public class AuthResult {
    public static final int SUCCESS = 200;
    public final int code;
    public final Object data;
    public final String msg;

    public AuthResult(int code, Object data) {
        this.code = code;
        this.data = data;
        this.msg = null;
    }

    public AuthResult(int code, String msg) {
        this.code = code;
        this.data = null;
        this.msg = msg;
    }
}
