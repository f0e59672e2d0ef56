/*
 * Turns names into tone-free, lower-case pinyin strings for sorting and searching, either the
 * whole reading of each character or only its first letter. Both public methods walk the name one
 * char at a time and ask reading for each, so they always agree on how a character is read. The
 * one output format is built once in a static block and shared by every call. A null name throws
 * from toCharArray, so callers must pass a string.
 */
package com.zalveno.ztgarden.account;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Lower-case pinyin of names, without tones: each Chinese character becomes its (first) reading,
 * any other character stays as it is, lower-cased.
 */
public class PinyinHelper {
    /**
     * Configured once in the static block below and only read afterwards, so concurrent calls
     * share it without changing it.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", so 女 comes out as "nv" and the strings stay plain ASCII letters.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** "王小明" gives "wangxiaoming". */
    public static String getPinyin(String name) {
        StringBuilder pinyin = new StringBuilder();
        for (char c : name.toCharArray()) {
            pinyin.append(reading(c));
        }
        return pinyin.toString();
    }

    /** "王小明" gives "wxm". */
    public static String getInitials(String name) {
        StringBuilder initials = new StringBuilder();
        for (char c : name.toCharArray()) {
            String reading = reading(c);
            // The length check keeps charAt(0) from throwing on an empty reading; for "王A" the
            // initials are "w" then "a", giving "wa".
            if (reading.length() > 0) {
                initials.append(reading.charAt(0));
            }
        }
        return initials.toString();
    }

    private static String reading(char c) {
        try {
            // pinyin4j returns null for a char that isn't a Chinese character, and several
            // readings for a character that has more than one; only the first is used, so such
            // characters always sort under the same reading.
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // The fallback for anything pinyin4j can't read: 'A' gives "a" and '1' gives "1", so Latin
        // names and digits sort among the pinyin ones.
        return String.valueOf(Character.toLowerCase(c));
    }
}
