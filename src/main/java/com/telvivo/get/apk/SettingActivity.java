/*
 * Settings screen made of four rows that share one row layout with txt_title and txt_desc
 * children: the save folder, the apk naming mode, rating the app, and the app's version. The first
 * three rows send their clicks to onClick. The folder row opens a directory picker for FILE_CODE,
 * and onActivityResult stores the picked path in Preferences and shows it. The naming row flips a
 * Preferences flag between package name and app name and shows the matching description. The
 * version name is read in onCreate before init fills the rows.
 */
package com.telvivo.get.apk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.get.apk.helper.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that ties the picker started in onClick to the check in onActivityResult.
     */
    private static final int FILE_CODE = 200;

    private Preferences preferences;

    /**
     * The naming row shows one of these two texts, chosen by preferences.isNameByPackage().
     */
    private String packageDesc = "Save apk as Package Name";
    private String nameDesc = "Save apk as App Name";
    private String versionName;

    private LinearLayout layLocateApk;
    private LinearLayout layApkName;
    private LinearLayout layRateUs;

    private TextView locateApk;
    private TextView version;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = new Preferences(this);

        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = info.versionName;
        // init comes after versionName is set because the version row reads it.
        init();
    }

    private void init() {
        //Locate Apk
        layLocateApk = findViewById(R.id.lay_locate_apk);
        textView(layLocateApk.findViewById(R.id.txt_title)).setText(getStringById(R.string.locate_apk_title));
        locateApk = layLocateApk.findViewById(R.id.txt_desc);
        // With no folder stored yet, the row shows a prompt instead of a path.
        if (preferences.getRootPath() != null) {
            locateApk.setText(preferences.getRootPath());
        } else {
            locateApk.setText("Set path to save apk.");
        }
        layLocateApk.setOnClickListener(this);

        //Apk Name
        layApkName = findViewById(R.id.lay_apk_name);
        textView(layApkName.findViewById(R.id.txt_title)).setText(getStringById(R.string.apk_name_title));
        if (preferences.isNameByPackage()) {
            textView(layApkName.findViewById(R.id.txt_desc)).setText(packageDesc);
        } else {
            textView(layApkName.findViewById(R.id.txt_desc)).setText(nameDesc);
        }
        layApkName.setOnClickListener(this);

        //Rate us
        layRateUs = findViewById(R.id.lay_rate_us);
        textView(layRateUs.findViewById(R.id.txt_title)).setText(getStringById(R.string.rate_us_title));
        textView(layRateUs.findViewById(R.id.txt_desc)).setText(getStringById(R.string.rate_us_desc));
        layRateUs.setOnClickListener(this);

        //Version
        LinearLayout layVersion = findViewById(R.id.lay_version);
        textView(layVersion.findViewById(R.id.txt_title)).setText(getStringById(R.string.version_title));
        version = layVersion.findViewById(R.id.txt_desc);
        // Falls back to "1.0.0" when the package reports no version name.
        if (versionName != null) {
            version.setText(versionName);
        } else {
            version.setText("1.0.0");
        }

        // Banner Ad
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Casts a row child to TextView; a txt_title or txt_desc that is not a TextView would throw
     * ClassCastException.
     */
    private TextView textView(View view) {
        return (TextView) view;
    }

    private String getStringById(int resId) {
        return getResources().getString(resId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other result code leaves the stored path and the row unchanged.
        if (requestCode == FILE_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The picker answers with a content:// Uri of its provider; the picked folder's own
            // path is stored, and the same string is shown in the row.
            String path = Utils.getFileForUri(uri).getAbsolutePath();
            preferences.setRootPath(path);
            locateApk.setText(path);
        }
        // The superclass sees every result, including other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_locate_apk:
                Intent i = new Intent(this, FilePickerActivity.class);
                // The picker returns a folder rather than a file, and the user may create a new
                // folder inside it.
                i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, true);
                i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_DIR);
                startActivityForResult(i, FILE_CODE);
                break;
            case R.id.lay_apk_name:
                // If names are currently by package the setting switches to by name, otherwise to
                // by package.
                if (preferences.isNameByPackage()) {
                    preferences.setByName();
                } else {
                    preferences.setByPackageName();
                }
                // The flag is read again after the switch, so the description always matches what
                // Preferences now holds.
                if (preferences.isNameByPackage()) {
                    textView(layApkName.findViewById(R.id.txt_desc)).setText(packageDesc);
                } else {
                    textView(layApkName.findViewById(R.id.txt_desc)).setText(nameDesc);
                }
                break;
            case R.id.lay_rate_us:
                // Opens the app store's details page for this app's own package through a market:
                // Uri.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telvivo.get.apk")));
                break;
        }
    }
}
