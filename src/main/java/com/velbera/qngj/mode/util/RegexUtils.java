/*
 * Holds precompiled patterns for phone and ID numbers. Each check answers false for null instead
 * of throwing.
 */
package com.velbera.qngj.mode.util;

import java.util.regex.Pattern;

/**
 * Format checks for user input.
 */
public final class RegexUtils {

    /**
     * The match covers the whole string, so 13812345678 passes while 12812345678 or a 12-digit
     * number fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The final character may also be a lower-case x. A 16-digit string matches neither branch.
     */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{17}[\\dXx]|\\d{15})$");

    private RegexUtils() {
    }

    /** Mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** Resident ID number by shape only: 17 digits then a digit or X, or 15 digits (no checksum). */
    public static boolean checkIdCard(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }
}
