package com.telvivo.get.apk.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the private preferences file INITIAL_DATA.
 */
public class Preferences {
    //file name to store preferences data
    public static final String PREF_NAME = "INITIAL_DATA";
    //for getting and storing preference
    private SharedPreferences preferences;
    //local String constants correspoding to their uses
    private final String ROOT_PATH = "root";
    /**
     * These strings are the stored keys. Renaming one makes previously saved values unreachable.
     */
    private final String NAMING = "naming convention";

    public Preferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    //store boolean preference
    private void editBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, value);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }
    //getting boolean preference
    private boolean getBoolean(String name) {
        // A missing key reads as false, so naming by app name is the default.
        return preferences.getBoolean(name, false);
    }
    //store string preference
    private void editString(String name, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        editor.commit();
    }
    //getting String preferenc
    private String getString(String name) {
        // Null until a root path has been stored.
        return preferences.getString(name, null);
    }
    //storing default path preference
    public void setRootPath(String path) {
        editString(ROOT_PATH, path);
    }
    //getting default path preference
    public String getRootPath() {
        return  getString(ROOT_PATH);
    }
    
    public boolean isNameByPackage() {
        return getBoolean(NAMING);
    }
    
    public void setByPackageName() {
        editBoolean(NAMING, true);
    }
    
    public void setByName() {
        editBoolean(NAMING, false);
    }
}
