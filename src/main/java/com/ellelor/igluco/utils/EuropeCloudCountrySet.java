/*
 * Tests a country code against a private list of 61 lowercase two-letter codes that each
 * constructor call fills. Each instance builds its own copy of the list.
 */
package com.ellelor.igluco.utils;

import java.util.ArrayList;
import java.util.List;

public class EuropeCloudCountrySet {
    private List<String> countryCodes=new ArrayList<>() ;
    public EuropeCloudCountrySet(){
        countryCodes.add("al");
        countryCodes.add("az");
        countryCodes.add("ie");
        countryCodes.add("ee");
        countryCodes.add("ad");
        countryCodes.add("at");
        countryCodes.add("by");
        countryCodes.add("bg");
        countryCodes.add("be");
        countryCodes.add("is");
        countryCodes.add("pl");
        countryCodes.add("dk");
        countryCodes.add("de");
        countryCodes.add("ru");
        countryCodes.add("fr");
        countryCodes.add("fo");
        countryCodes.add("va");
        countryCodes.add("fi");
        countryCodes.add("ge");
        countryCodes.add("gg");
        countryCodes.add("nl");
        countryCodes.add("me");
        countryCodes.add("cz");
        countryCodes.add("hr");
        countryCodes.add("lv");
        countryCodes.add("lt");
        countryCodes.add("li");
        countryCodes.add("lu");
        countryCodes.add("ro");
        countryCodes.add("im");
        countryCodes.add("mt");
        countryCodes.add("mk");
        countryCodes.add("md");
        countryCodes.add("mc");
        countryCodes.add("no");
        countryCodes.add("pt");
        countryCodes.add("se");
        countryCodes.add("ch");
        countryCodes.add("rs");
        countryCodes.add("cy");
        countryCodes.add("sm");
        countryCodes.add("sk");
        countryCodes.add("si");
        countryCodes.add("tr");
        countryCodes.add("ua");
        countryCodes.add("es");
        countryCodes.add("gr");
        countryCodes.add("hu");
        countryCodes.add("it");
        countryCodes.add("gb");
        countryCodes.add("je");
        countryCodes.add("gi");
        countryCodes.add("pf");
        countryCodes.add("gf");
        countryCodes.add("tf");
        countryCodes.add("mf");
        countryCodes.add("bq");
        countryCodes.add("an");
        countryCodes.add("sx");
        countryCodes.add("vg");
        countryCodes.add("io");
    }

    /**
     * Lowercases the input and checks whether it contains any listed code as a substring, stopping
     * at the first hit. DE matches de, and a longer string such as deu also matches through de. An
     * empty string gives false because it contains no two-letter code, and a null argument throws
     * NullPointerException.
     */
    public boolean isCloudCountry(String CountryCode){
        for (int i = 0; i < countryCodes.size(); i++) {
            if (CountryCode.toLowerCase().contains(countryCodes.get(i))) {
                return true;
            }
        }
        return false;
    }
}
