/*
 * Lazily created singleton that answers whether a country code is in a fixed list of 61 two-letter
 * codes, comparing in lower case. The list lives in a static field, built from the instance array
 * the first time a constructor runs.
 */
package com.ellelor.igluco.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountrySet {
    public  final int firstIndex = 0;
    public final int secondIndex = 1;
    public final int  thirdIndex = 2;

    private CountrySet() {
        if (countryCodes == null) {
            countryCodes = new ArrayList<>();
            // Arrays.asList wraps countryCodeArray as a fixed-size view, which replaces the
            // ArrayList made on the line before; the list cannot grow.
            countryCodes = Arrays.asList(countryCodeArray);
        }
    }

    private static CountrySet instance;

    public static CountrySet getInstance() {
        if (instance == null) {
            instance = new CountrySet();
        }

        return instance;
    }

    private static List<String> countryCodes;

    String[] countryCodeArray = new String[]{
            "al", "an", "at", "az", "be", "bg",
            "bq", "by", "ch", "cy", "cz", "de",
            "dk", "ee", "es", "fi", "fo", "fr",
            "gb", "ge", "gf", "gg", "gi", "gr",
            "hr", "hu", "ie", "im", "io", "is",
            "it", "je", "li", "lt", "lu", "lv",
            "mc", "md", "me", "mf", "mk", "mt",
            "nl", "no", "pf", "pl", "pt", "ro",
            "rs", "ru", "se", "si", "sk", "sm",
            "sx", "tf", "tr", "ua", "va", "vg",
            "ad"
    };

    /**
     * Null or empty input gives false. Otherwise the code is lowercased and matched exactly, so DE
     * gives true and us gives false. The constructor call only fills the static list when it is
     * still null.
     */
    public boolean containsCountry(String countryCode) {
        if (countryCodes == null) {
            new CountrySet();
        }
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        return countryCodes.contains(countryCode.toLowerCase());
    }
}
