/*
 * Plain data holder for one app: every setter stores exactly what it is given and every getter
 * returns it, with no checks, copies or derived values. The permission list is kept by reference,
 * so the list passed to setAppPermissions is the same object getAppPermissions hands out, and
 * changes to it show through both. AppPermission pairs a permission name with its text in the same
 * get/set style.
 */
package com.telvivo.get.apk.beans;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One installed app, as listed, shown in detail and saved.
 */
public class BeanApp {

    private String name;
    private Drawable icon;
    private String packageName;
    /**
     * The numeric version is kept apart from versionName, which is free text and may be null.
     */
    private int versionCode;
    private String versionName;
    private String apkPath;
    //apk size in megabytes
    private float apkSize;
    /**
     * Stored and returned as given, so it may be null or empty; a reader has to handle both.
     */
    private List<AppPermission> appPermissions;
    //selected in multi-selection
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public float getApkSize() {
        return apkSize;
    }

    public void setApkSize(float apkSize) {
        this.apkSize = apkSize;
    }

    public List<AppPermission> getAppPermissions() {
        return appPermissions;
    }

    public void setAppPermissions(List<AppPermission> appPermissions) {
        this.appPermissions = appPermissions;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The setter is named setIsChecked while the getter is isChecked, so tools expecting a
     * setChecked pair won't find it.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * A requested permission and its description.
     */
    public static class AppPermission {

        /**
         * The name that PermissionAdapter puts on a row's first line; description goes on the
         * second.
         */
        private String permission;
        private String description;

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
