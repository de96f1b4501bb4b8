/*
 * Keeps licence properties as string pairs in one shared instance. putValues overwrites an
 * existing key, getValue returns null for a missing key, and clearModel empties the map.
 */
package com.quamelio.model;

import java.util.HashMap;

/**
 * Singleton class for storing licence properties.
 */
public class LicencePropertiesModel {
    private static final LicencePropertiesModel ourInstance = new LicencePropertiesModel();
    private HashMap<String, String> licenceProps  = new HashMap<String, String>();

    private LicencePropertiesModel() {}

    public static LicencePropertiesModel getInstance() {
        return ourInstance;
    }

    public void putValues(String priv, String value){
        licenceProps.put(priv, value);
    }

    public String getValue(String priv){
        return licenceProps.get(priv);
    }


    public void clearModel(){
        licenceProps.clear();
    }
}
