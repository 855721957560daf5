/*
 * Drives the app-details screen under Robolectric: setUp installs two apps, one requesting two
 * permissions whose descriptions are registered with the package manager, and each test reaches
 * the screen as a user does, by tapping a row on the list screen and building the activity from
 * the intent that tap started. The tests check the fields and permission rows shown, the hidden
 * permission section for an app with none, saving through the download row with and without the
 * storage permission, and that the screen finishes when its package is gone.
 */
package com.telvivo.get.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.ListView;

import com.telvivo.get.apk.helper.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Makes any AsyncTask run its background work on the calling thread, so work a screen
        // hands to one is done by the time the click or idle() that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Notes gets a 2048-byte apk and two permissions; Tiny gets a 512-byte apk and none, which
        // the hidden-section test relies on.
        TestApps.install(tmp.getRoot(), "com.example.notes", "Notes", 2048,
                "com.example.permission.SYNC", "com.example.permission.NOTIFY");
        TestApps.install(tmp.getRoot(), "com.example.tiny", "Tiny", 512);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Registering a PermissionInfo for each requested name gives the package manager a
        // description to return for it, which becomes each row's second line.
        shadowOf(pm).addPermissionInfo(permission("com.example.permission.SYNC", "Syncs your notes"));
        shadowOf(pm).addPermissionInfo(permission("com.example.permission.NOTIFY", "Shows reminders"));
    }

    private static PermissionInfo permission(String name, String description) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.packageName = "com.example.notes";
        // loadDescription returns nonLocalizedDescription as it is when it is set, so no string
        // resource is needed.
        info.nonLocalizedDescription = description;
        return info;
    }

    /**
     * Opens the details screen as a tap on the app's row in the list does.
     */
    private AppInfoActivity openFromList(String name) {
        MainActivity main = TestApps.startMain();
        TestApps.row(main, name).performClick();
        // The tap only records the intent; building the details activity from that same intent
        // gives it whatever the list put in it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        // Runs what the new screen posted to the main looper, so its fields and list are filled
        // before the test reads them.
        TestApps.idle();
        return info;
    }

    @Test
    public void showsTheAppAndItsPermissions() {
        AppInfoActivity info = openFromList("Notes");
        View screen = info.getWindow().getDecorView();

        assertEquals("Notes", TestApps.text(screen, R.id.txt_name));
        assertEquals("com.example.notes", TestApps.text(screen, R.id.txt_package));
        // 7 and 2.1 are the fixed version values TestApps.installAt gives every app.
        assertEquals("7", TestApps.text(screen, R.id.txt_v_code));
        assertEquals("2.1", TestApps.text(screen, R.id.txt_v_name));
        ListView permissions = info.findViewById(R.id.lst_permission);
        assertEquals(2, permissions.getChildCount());
        // NOTIFY is at index 1 and SYNC at index 0, the order the permissions were listed at
        // install, not alphabetical order.
        assertEquals("com.example.permission.NOTIFY", TestApps.text(permissions.getChildAt(1), android.R.id.text1));
        assertEquals("Shows reminders", TestApps.text(permissions.getChildAt(1), android.R.id.text2));
        assertEquals("Syncs your notes", TestApps.text(permissions.getChildAt(0), android.R.id.text2));
        assertEquals(View.GONE, info.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void hidesThePermissionSectionWhenThereAreNone() {
        AppInfoActivity info = openFromList("Tiny");

        assertEquals(View.GONE, info.findViewById(R.id.ll_permission).getVisibility());
    }

    @Test
    public void downloadRowSavesTheApk() {
        // Granting up front lets the click save at once instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppInfoActivity info = openFromList("Notes");

        info.findViewById(R.id.ll_download).performClick();
        TestApps.idle();

        String folder = new Preferences(info).getRootPath();
        // A length of 2048 matches the bytes install wrote, showing the whole apk was copied, and
        // the name Notes.apk shows the app label is the default file name.
        assertEquals(2048, new File(folder, "Notes.apk").length());
        assertEquals("Apk has extracted at \n" + folder, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadRowAsksForThePermissionAndTellsOfADenial() {
        AppInfoActivity info = openFromList("Notes");

        info.findViewById(R.id.ll_download).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        // 20 is the details screen's request code, unlike the 30 that MainActivity answers for the
        // list.
        assertEquals(20, request.requestCode);
        // The denial is fed straight into the activity's callback with the same permissions it
        // asked for.
        info.onRequestPermissionsResult(20, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("You are not able to Extract", ShadowToast.getTextOfLatestToast());
        // The root path is only recorded once a save happens, so null shows nothing was saved.
        assertNull(new Preferences(info).getRootPath());
    }

    @Test
    public void downloadRowToastsAndAsksAgainAfterAnEarlierDenial() {
        AppInfoActivity info = openFromList("Notes");
        // Reports that the user has denied before, so the screen is expected to explain before
        // asking again.
        shadowOf(info.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        info.findViewById(R.id.ll_download).performClick();

        assertEquals("Grant app permision to save apk", ShadowToast.getTextOfLatestToast());
        assertEquals(20, shadowOf(info).getLastRequestedPermission().requestCode);
    }

    @Test
    public void closesForAnAppThatIsNoLongerInstalled() {
        MainActivity main = TestApps.startMain();
        TestApps.row(main, "Tiny").performClick();
        // The package is removed after the tap but before the details screen is built, so the
        // screen cannot find the app it was opened for.
        shadowOf(main.getPackageManager()).deletePackage("com.example.tiny");

        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // isFinishing shows the screen closed itself during setup instead of staying open with
        // nothing to show.
        assertTrue(info.isFinishing());
    }
}
