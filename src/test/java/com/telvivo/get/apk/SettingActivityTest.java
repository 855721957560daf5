/*
 * Drives the settings screen under Robolectric, opened from the list screen's toolbar menu, with
 * storage permission granted and one 2048-byte app installed. The tests check picking a save
 * folder through FilePickerActivity and cancelling the pick, flipping between naming saved apks by
 * app name and by package name, and the version and rate-us rows. Where a setting changes saving,
 * a save started from the list screen proves its effect.
 */
package com.telvivo.get.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nononsenseapps.filepicker.FilePickerActivity;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both screens stay alive for the whole test, so a setting changed on settings is seen by a
     * save started from main.
     */
    private MainActivity main;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApps.install(tmp.getRoot(), "com.example.notes", "Notes", 2048);
        // Opened from the list screen's toolbar menu, as the user does.
        main = TestApps.startMain();
        ((Toolbar) main.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Saves Notes through its row's download icon and lets posted work finish, so a test can check
     * where and under what name the apk landed.
     */
    private void saveNotesFromList() {
        TestApps.row(main, "Notes").findViewById(R.id.img_download).performClick();
        TestApps.idle();
    }

    @Test
    public void pickedFolderIsShownStoredAndUsed() throws Exception {
        View row = settings.findViewById(R.id.lay_locate_apk);
        // Before any pick the row shows its prompt text rather than a path.
        assertEquals("Set path to save apk.", TestApps.text(row, R.id.txt_desc));

        row.performClick();
        // The click opens the picker for a result; its intent is kept so a result can be handed
        // back for it.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker must open in directory mode with folder creation allowed.
        assertEquals(FilePickerActivity.MODE_DIR, picker.intent.getIntExtra(FilePickerActivity.EXTRA_MODE, -1));
        assertTrue(picker.intent.getBooleanExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false));

        File folder = tmp.newFolder("picked");
        // The folder comes back as a content URI whose path after the root segment is the folder's
        // absolute path; the checks below require the screen to turn it back into that plain path.
        Uri uri = Uri.parse("content://com.telvivo.get.apk.provider/root" + folder.getAbsolutePath());
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(folder.getAbsolutePath(), TestApps.text(row, R.id.txt_desc));
        assertEquals(folder.getAbsolutePath(), new Preferences(settings).getRootPath());
        // The next save uses the stored folder, shown by the 2048-byte file appearing in it.
        saveNotesFromList();
        assertEquals(2048, new File(folder, "Notes.apk").length());
    }

    @Test
    public void cancelledPickChangesNothing() {
        View row = settings.findViewById(R.id.lay_locate_apk);
        row.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();

        // A cancelled result carries no data, so the row keeps its prompt and no root path is
        // stored.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

        assertEquals("Set path to save apk.", TestApps.text(row, R.id.txt_desc));
        assertNull(new Preferences(settings).getRootPath());
    }

    @Test
    public void apkNameRowFlipsTheNaming() {
        View row = settings.findViewById(R.id.lay_apk_name);
        assertEquals("Save apk as App Name", TestApps.text(row, R.id.txt_desc));

        // One click switches naming to the package name.
        row.performClick();
        assertEquals("Save apk as Package Name", TestApps.text(row, R.id.txt_desc));
        saveNotesFromList();
        // No folder was picked here, so this is wherever the save recorded its root path.
        File folder = new File(new Preferences(settings).getRootPath());
        assertTrue(new File(folder, "com.example.notes.apk").exists());
        // Notes.apk being absent shows only the package-named file is written.
        assertFalse(new File(folder, "Notes.apk").exists());

        // A second click flips back, so the row is a toggle and the stored preference reads false
        // again.
        row.performClick();
        assertEquals("Save apk as App Name", TestApps.text(row, R.id.txt_desc));
        assertFalse(new Preferences(settings).isNameByPackage());
    }

    @Test
    public void versionAndRateUsRows() {
        assertEquals("1.0", TestApps.text(settings.findViewById(R.id.lay_version), R.id.txt_desc));
        assertEquals(View.GONE, settings.findViewById(R.id.ad_view).getVisibility());

        settings.findViewById(R.id.lay_rate_us).performClick();

        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rate us opens a view intent on a market: URI naming this app's own package.
        assertEquals(Uri.parse("market://details?id=com.telvivo.get.apk"), market.getData());
    }
}
