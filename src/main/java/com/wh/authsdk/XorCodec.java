/*
 * Reverses a single-byte XOR over a stream or a byte array. decodeStream applies the fixed key to
 * turn stored strings back into text at runtime.
 */
package com.wh.authsdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

// XORs every byte of the input with a single-byte key.
public class XorCodec {
    private static final int keyCode = 2;

    public static String decodeStream(InputStream inputStream) {
        return xorDecodeStream(inputStream, keyCode);
    }

    /**
     * Reads in 2048-byte chunks and writes only the first len bytes of outBuffer each pass, so
     * bytes left from an earlier, longer chunk are never emitted. It closes the input stream,
     * decodes with the platform default charset, and returns "" on any read error.
     */
    public static String xorDecodeStream(InputStream inputStream, int key) {
        try {
            int len;
            byte[] buffer = new byte[2048];
            byte[] outBuffer = new byte[2048];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                for (int i = 0; i < len; i++) {
                    outBuffer[i] = (byte) (key ^ buffer[i]);
                }
                byteArrayOutputStream.write(outBuffer, 0, len);
                byteArrayOutputStream.flush();
            }
            String result = new String(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
            inputStream.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns a new array of the same length and leaves the input unchanged. After the cast to
     * byte, only the low 8 bits of key have an effect.
     */
    public static byte[] xorBytes(byte[] bytes, int key) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            try {
                b[i] = (byte) (bytes[i] ^ key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }
}
