/*
 * Returns its argument unchanged, null included.
 */
package util;

public class TextDecoder {

    // The settings are stored plain, so there is nothing to decode.
    public static String decode(String s) {
        return s;
    }
}
