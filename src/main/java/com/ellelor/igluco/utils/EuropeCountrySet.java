/*
 * Fills a private list, per instance, with the same 61 lowercase two-letter country codes that
 * EuropeCloudCountrySet holds, in a different order.
 */
package com.ellelor.igluco.utils;

import java.util.ArrayList;
import java.util.List;

public class EuropeCountrySet {
    /**
     * Filled only by the constructor.
     */
    private List<String> countryCodes=new ArrayList<>() ;
    public EuropeCountrySet(){
        countryCodes.add("fi");
        countryCodes.add("se");
        countryCodes.add("no");
        countryCodes.add("is");
        countryCodes.add("dk");
        countryCodes.add("fo");
        countryCodes.add("ee");
        countryCodes.add("lv");
        countryCodes.add("lt");
        countryCodes.add("by");
        countryCodes.add("ru");
        countryCodes.add("ua");
        countryCodes.add("md");
        countryCodes.add("pl");
        countryCodes.add("cz");
        countryCodes.add("sk");
        countryCodes.add("hu");
        countryCodes.add("de");
        countryCodes.add("at");
        countryCodes.add("ch");
        countryCodes.add("li");
        countryCodes.add("gb");
        countryCodes.add("ie");
        countryCodes.add("nl");
        countryCodes.add("be");
        countryCodes.add("lu");
        countryCodes.add("fr");
        countryCodes.add("mc");
        countryCodes.add("ro");
        countryCodes.add("bg");
        countryCodes.add("rs");
        countryCodes.add("mk");
        countryCodes.add("al");
        countryCodes.add("gr");
        countryCodes.add("si");
        countryCodes.add("hr");
        countryCodes.add("it");
        countryCodes.add("va");
        countryCodes.add("sm");
        countryCodes.add("mt");
        countryCodes.add("es");
        countryCodes.add("pt");
        countryCodes.add("ad");
        countryCodes.add("an");
        countryCodes.add("az");
        countryCodes.add("bq");
        countryCodes.add("cy");
        countryCodes.add("ge");
        countryCodes.add("gf");
        countryCodes.add("gg");
        countryCodes.add("gi");
        countryCodes.add("im");
        countryCodes.add("io");
        countryCodes.add("je");
        countryCodes.add("me");
        countryCodes.add("mf");
        countryCodes.add("pf");
        countryCodes.add("sx");
        countryCodes.add("tf");
        countryCodes.add("tr");
        countryCodes.add("vg");
    }
}
