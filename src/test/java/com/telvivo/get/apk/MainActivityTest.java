/*
 * Drives the list screen under Robolectric with two user apps backed by real files in a temporary
 * folder and one app whose apk path lies under /system/app. The tests cover the listing and its
 * size labels, saving one app through a row's download icon, the permission request with code 30
 * and its grant or denial through MainActivity.onRequestPermissionsResult, a copy that fails
 * because the source is gone, and multi-selection: a long press opens it, clicks check rows, the
 * toolbar's download action saves every checked app, and unchecking the last one closes it.
 */
package com.telvivo.get.apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telvivo.get.apk.helper.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so tests can compare saved bytes with the source, or delete the source to make a copy
     * fail.
     */
    private File notes;
    private File tiny;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // 3 * 1024 * 1024 = 3145728 bytes is exactly 3.0 MB, so the label checked below involves
        // no rounding.
        notes = TestApps.install(tmp.getRoot(), "com.example.notes", "Notes", 3 * 1024 * 1024);
        tiny = TestApps.install(tmp.getRoot(), "com.example.tiny", "Tiny", 512);
        // No file is written at this /system/app path; the listing test expects this app left out
        // of the list.
        TestApps.installAt("/system/app/Clock/Clock.apk", "com.example.clock", "Clock");
    }

    @Test
    public void listsUserAppsWithTheirSizes() {
        MainActivity main = TestApps.startMain();

        // Under a megabyte the size is given in KB: 512 bytes / 1024 = 0.5 KB, while Notes'
        // 3145728 bytes read as 3.0 MB.
        assertEquals("3.0 MB", TestApps.text(TestApps.row(main, "Notes"), R.id.txt_size));
        assertEquals("0.5 KB", TestApps.text(TestApps.row(main, "Tiny"), R.id.txt_size));
        // row returns null when no row shows the name, so this checks the /system/app app is not
        // listed.
        assertNull(TestApps.row(main, "Clock"));
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void downloadIconSavesTheApkByAppName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = TestApps.startMain();

        TestApps.row(main, "Notes").findViewById(R.id.img_download).performClick();
        TestApps.idle();

        String folder = new Preferences(main).getRootPath();
        // Comparing every byte, not just the length, shows the saved file is an exact copy.
        assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(new File(folder, "Notes.apk").toPath()));
        assertEquals("Apk has extracted at \n" + folder, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadIconAsksForThePermissionFirst() throws Exception {
        MainActivity main = TestApps.startMain();

        TestApps.row(main, "Notes").findViewById(R.id.img_download).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // 30 is the code MainActivity.onRequestPermissionsResult answers for the list screen.
        assertEquals(30, request.requestCode);
        // Nothing is saved while the request is pending, so no folder has been recorded yet.
        assertNull(new Preferences(main).getRootPath());

        // The grant is made on the application as well as passed as the result, so any later
        // permission check passes too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On a grant MainActivity calls AppsFragment.download() again for the app the row queued
        // before asking.
        main.onRequestPermissionsResult(30, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApps.idle();

        assertTrue(new File(new Preferences(main).getRootPath(), "Notes.apk").exists());
    }

    @Test
    public void deniedPermissionSavesNothing() {
        MainActivity main = TestApps.startMain();

        TestApps.row(main, "Notes").findViewById(R.id.img_download).performClick();
        // Outside multi-selection a denial makes MainActivity clear its queued apps, so the idle
        // below has nothing to save.
        main.onRequestPermissionsResult(30, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        TestApps.idle();

        assertEquals("You are not able to Extract", ShadowToast.getTextOfLatestToast());
        assertNull(new Preferences(main).getRootPath());
    }

    @Test
    public void downloadIconToastsAndAsksAgainAfterAnEarlierDenial() {
        MainActivity main = TestApps.startMain();
        // Reports an earlier denial, so the row should explain before asking again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        TestApps.row(main, "Notes").findViewById(R.id.img_download).performClick();

        assertEquals("Grant app permision to save apk", ShadowToast.getTextOfLatestToast());
        assertEquals(30, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aFailedCopyIsToldAsAFailure() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = TestApps.startMain();
        // Deleting the source after the list is built keeps the row but makes the copy fail.
        notes.delete();

        TestApps.row(main, "Notes").findViewById(R.id.img_download).performClick();
        TestApps.idle();

        assertEquals("Failed to extract", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiSelectionSavesEveryCheckedApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = TestApps.startMain();
        Toolbar toolbar = main.findViewById(R.id.app_bar);

        // A long press opens multi-selection with Notes checked, as Notes.apk being saved later
        // shows.
        TestApps.row(main, "Notes").performLongClick();
        TestApps.idle();
        View tinyRow = TestApps.row(main, "Tiny");
        // In multi-selection each row shows a check box in place of its download icon, and
        // onMultiSelection makes the toolbar's download action visible.
        assertEquals(View.VISIBLE, tinyRow.findViewById(R.id.chk_selected).getVisibility());
        assertEquals(View.GONE, tinyRow.findViewById(R.id.img_download).getVisibility());
        assertTrue(toolbar.getMenu().findItem(R.id.action_download).isVisible());

        // In this mode a plain click checks Tiny instead of opening its details.
        tinyRow.performClick();
        TestApps.idle();
        // Fires the toolbar action as a tap does, which makes MainActivity call
        // AppsFragment.download().
        toolbar.getMenu().performIdentifierAction(R.id.action_download, 0);
        TestApps.idle();

        String folder = new Preferences(main).getRootPath();
        assertTrue(new File(folder, "Notes.apk").exists());
        assertArrayEquals(Files.readAllBytes(tiny.toPath()), Files.readAllBytes(new File(folder, "Tiny.apk").toPath()));
        // With two apps saved, the toast's wording is plural.
        assertEquals("Apks have extracted at \n" + folder, ShadowToast.getTextOfLatestToast());
        // Saving closes multi-selection: the action is hidden again and rows show their download
        // icons.
        assertFalse(toolbar.getMenu().findItem(R.id.action_download).isVisible());
        assertEquals(View.VISIBLE, TestApps.row(main, "Tiny").findViewById(R.id.img_download).getVisibility());
    }

    @Test
    public void uncheckingTheLastAppClosesMultiSelection() {
        MainActivity main = TestApps.startMain();
        Toolbar toolbar = main.findViewById(R.id.app_bar);

        TestApps.row(main, "Notes").performLongClick();
        TestApps.idle();
        // Clicking the only checked row unchecks it, leaving nothing checked.
        TestApps.row(main, "Notes").performClick();
        TestApps.idle();

        assertFalse(toolbar.getMenu().findItem(R.id.action_download).isVisible());
        assertEquals(View.GONE, TestApps.row(main, "Notes").findViewById(R.id.chk_selected).getVisibility());
        // The selected-apps list is emptied when the selection closes this way.
        assertTrue(main.apps.isEmpty());
    }
}
