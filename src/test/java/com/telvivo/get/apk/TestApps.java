/*
 * Shared helpers for the screen tests. install writes an apk file of the given size and passes it
 * to installAt, which registers a package pointing at that path with the shadow package manager;
 * every app gets version code 7 and name 2.1. startMain builds the list screen and idles the main
 * looper so its rows exist, and row and text read what a screen shows.
 */
package com.telvivo.get.apk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Installs apps in Robolectric's package manager, each with an apk file that the test made, and
 * finds their rows on the list screen.
 */
final class TestApps {

    static File install(File dir, String packageName, String label, int size, String... permissions) throws IOException {
        File apk = new File(dir, packageName + ".apk");
        // Each byte is i * 31 plus the package name's length, cast to byte (for the 17-character
        // com.example.notes, byte 0 is 17 and byte 1 is 48), so a byte-for-byte compare catches a
        // truncated copy or one of another package's file.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++)
            bytes[i] = (byte) (i * 31 + packageName.length());
        Files.write(apk.toPath(), bytes);
        installAt(apk.getAbsolutePath(), packageName, label, permissions);
        return apk;
    }

    static void installAt(String apkPath, String packageName, String label, String... permissions) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        // Both paths point at the given file; for an installAt call without install, that path may
        // have no file behind it.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 7;
        info.versionName = "2.1";
        // With no permissions, requestedPermissions stays null rather than an empty array, so
        // screens are tested against the null case.
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        info.applicationInfo = appInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static MainActivity startMain() {
        // setup() takes the activity through create, start and resume; idle then runs what it
        // posted so the list has its rows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list row that shows the given app name, or null.
     */
    static View row(MainActivity main, String name) {
        // Only rows laid out as children of the RecyclerView are searched, so an app scrolled out
        // of view also reads as absent.
        RecyclerView list = main.findViewById(R.id.rv_app_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txt_name)).getText().toString()))
                return row;
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
