/*
 * Reverse lookup over a string map. It scans every key and returns the last one, in hash iteration
 * order, whose value equals the given object, or null if none does.
 */
package com.quamelio.model;

import java.util.HashMap;

class MapUtils {

    private MapUtils() {}

    public static String getKeysFromValue(HashMap<String, String> hm, Object o){
        String key = null;
        for  (String o1 : hm.keySet()){
            if (hm.get(o1).equals(o)) {
                key = o1;
            }
        }
       return key;
    }
}
