package com.ixtavex.kit.network;

import java.util.Comparator;
import java.util.Map;

class AndonExServiceKeyComparator implements Comparator<Map.Entry<String, String>> {

    /**
     * @param o1  the first object to be compared.
     * @param o2  the second object to be compared.
     */
    @Override
    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
        return o1.getKey().compareTo(o2.getKey());
    }
}
