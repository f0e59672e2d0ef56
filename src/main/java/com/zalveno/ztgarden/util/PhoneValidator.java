package com.zalveno.ztgarden.util;

import java.util.regex.Pattern;

/**
 * Checks mainland China mobile numbers: eleven digits starting with 1.
 */
public class PhoneValidator {
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    public static boolean isValid(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
