/*
 * Holds role privileges as one shared map from privilege key to value. Calling putValues again
 * with the same key replaces the earlier value, getValue returns null for a missing key, and
 * clearModel removes every entry.
 */
package com.quamelio.model;

import java.util.HashMap;

/**
 * Singleton class for storing privileges for roles
 */
public class RolesModel {
    private static final RolesModel ourInstance = new RolesModel();
    private HashMap<String, String> rolesHashMap = new HashMap<String, String>();

    private RolesModel() {}

    public static RolesModel getInstance() {
        return ourInstance;
    }

    public void putValues(String priv, String value){
        rolesHashMap.put(priv, value);
    }

    public String getValue(String priv){
        return rolesHashMap.get(priv);
    }

    public void clearModel(){
        rolesHashMap.clear();
    }

}
