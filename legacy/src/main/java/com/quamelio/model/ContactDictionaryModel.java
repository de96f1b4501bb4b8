package com.quamelio.model;

import java.util.HashMap;

/**
 * Singleton class for storing contact dictionary. Dictionary is used for mapping
 * of dictionary symbols into dictionary string values.
 */
public class ContactDictionaryModel {
    /**
     * Single eagerly created instance shared by all callers.
     */
    private static final ContactDictionaryModel ourInstance = new ContactDictionaryModel();
    private HashMap<String, String> contactDictionaryMap = new HashMap<String, String>();
    private ContactDictionaryModel() {}

    public static ContactDictionaryModel getInstance() {
        return ourInstance;
    }

    /**
     * Maps a dictionary symbol to its value; a repeated symbol replaces the old value.
     */
    public void putValues(String priv, String value){
        contactDictionaryMap.put(priv, value);
    }

    public String getValue(String priv){
        return contactDictionaryMap.get(priv);
    }

    /**
     * Gets dict. symbol for given dict. value.
     * @param valueCode
     * @return dict. symbol for given dict. value
     */
    public String getCodeValue(String valueCode){
        // Reverse lookup by scanning every entry. If several symbols share the value, the last one
        // in HashMap iteration order wins. Returns null when none matches.
        return MapUtils.getKeysFromValue(contactDictionaryMap, valueCode);
    }


    public void clearModel(){
        contactDictionaryMap.clear();
    }
}
