/*
 * Linear searches over string arrays and a way to list an enum's constant names as strings.
 */
package com.alrovel.halfway.utils;

import java.util.Arrays;

public class StringHelper {

    /**
     * Exact equality; returns true on the first element equal to string.
     */
    public static boolean stringArrayEquals(String[] stringArray, String string) {
        for(String s : stringArray) {
            if(s.equals(string)) {
                return true;
            }
        }
        return false;
    }

    public static boolean stringContainsAnyArray(String[] stringArray, String string) {
        for(String s : stringArray) {
            if(string.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first array entry found as a substring of string, in array order, or null if
     * none match.
     */
    public static String returnStringContaining(String[] stringContaining, String string) {
        for(String s : stringContaining) {
            if(string.contains(s)) {
                return s;
            }
        }

        return null;
    }

    public static String[] getNames(Class<? extends Enum<?>> e) {
        // Arrays.toString gives "[A, B]". The regex drops the first and last characters, and the
        // split yields each constant's toString, for example "None", "Console" for LogType.
        return Arrays.toString(e.getEnumConstants()).replaceAll("^.|.$", "").split(", ");
    }
}
