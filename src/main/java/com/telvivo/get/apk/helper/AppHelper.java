/*
 * Wraps PackageManager lookups of an app's label, icon, version and permission descriptions behind
 * one lazily created shared instance. Every lookup catches any exception and returns a fallback
 * instead: "Unknown" for the label, null for the icon, 0 for the version code, and "NA" for the
 * version name or permission description.
 */
package com.telvivo.get.apk.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;

public class AppHelper {
    //single instance
    private static AppHelper instance;
    //global code for request
    public static final int MY_PERMISSIONS_REQUEST_WRITE= 20;

    private AppHelper() {

    }
    //getting AppHelper instance
    public static AppHelper getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) 
            instance = new AppHelper();
        return instance;
    }
    //getting app name
    public String getAppLable(String packageName, PackageManager packageManager) {
        String name = "Unknown";
        ApplicationInfo info = null;
        //getting app info for name
        try {
            // Throws when the package is not installed; the exception is swallowed so that info
            // stays null and the "Unknown" default is returned.
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (Exception e) {   
        }
        if (info != null) 
            name = packageManager.getApplicationLabel(info).toString();  //getting app label
        return name;
    }
    //getting app icon
    public Drawable getAppIcon(String packageName, PackageManager packageManager) {
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (Exception e) {
        }
        if (info != null) {
            return packageManager.getApplicationIcon(info);
        }
        // Callers must handle null here, as AppAdapter does by keeping its current image when the
        // icon is null.
        return null;
    }
    //getting permission decription
    public String permissionDes(String permission, PackageManager packageManager)  {
        String pem = "NA";
        try {
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
            CharSequence sequence = permissionInfo.loadDescription(packageManager);
            // A permission may have no description, so "NA" covers both a missing description and
            // a failed lookup.
            if (sequence != null)
                pem = sequence.toString();
        } catch (Exception e) {
            e.printStackTrace();
            pem = "NA";
        }
        return pem;
    }
    //getting version sode
    public int versionCode(String packageName, PackageManager packageManager) {
        // 0 stays as the result when the package cannot be found.
        int code = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            code = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return code;
    }
    //getting version name
    public String versionName(String packageName, PackageManager packageManager) {
        String name = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            name = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the empty starting value, "NA" marks a failed lookup.
            name = "NA";
        }
        return name;
    }
}
