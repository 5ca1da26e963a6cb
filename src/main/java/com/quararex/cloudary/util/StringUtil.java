/*
 * Case-insensitive substring search that tries regionMatches at each offset and returns the first
 * hit, so "</head>" is found at 6 in "<HTML></HEAD>".
 */
package com.quararex.cloudary.util;

public final class StringUtil {

    public static int indexOfIgnoreCase(String string, String target) {
        if (string == null || target == null) {
            throw new NullPointerException("\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd");
        }
        // Two empty strings give 0, an empty target in a non-empty string gives 0, and an empty
        // string with a non-empty target gives -1; null arguments throw.
        if (string.length() > 0 || !target.equals("")) {
            int max = string.length();
            for (int i = 0; i < max; i++) {
                if (string.regionMatches(true, i, target, 0, target.length())) {
                    return i;
                }
            }
            return -1;
        } else {
            return string.length();
        }
    }
}
