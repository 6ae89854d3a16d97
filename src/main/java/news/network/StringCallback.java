/*
 * Turns the raw response bytes into a UTF-8 string and passes it to onString, which subclasses
 * implement.
 */
package news.network;

import java.io.UnsupportedEncodingException;

/**
 * 返回string结果的回调
 */
public abstract class StringCallback extends ResponseCallback {

    public static String decodeUtf8(byte[] bytes) {
        try {
            // Null bytes give null text, which is then handed on to onString.
            String text = bytes == null ? null : new String(bytes, "utf-8");
            if (text != null && text.startsWith("\ufeff")) {
                // Strip a leading byte order mark.
                return text.substring(1);
            }
            return text;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public void onBytes(byte[] bytes) {
        onString(decodeUtf8(bytes));
    }

    public abstract void onString(String s);

}
