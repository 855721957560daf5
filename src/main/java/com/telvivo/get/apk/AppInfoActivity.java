/*
 * Shows the details of one installed app and lets the user save its apk. The caller passes the
 * app's package name in the launching intent under KEY_PACKAGE. onCreate binds the views, then
 * init builds a BeanApp through getApp, which asks the PackageManager for the app and gets its
 * permission list from getPermissions, and fills the views from it. That BeanApp, held in the app
 * field, is handed to SaveApk by the download click listener when write-storage permission is
 * already held, or by onRequestPermissionsResult once it is granted. A banner ad is loaded and
 * made visible only after it arrives.
 */
package com.telvivo.get.apk;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.get.apk.adapters.PermissionAdapter;
import com.telvivo.get.apk.beans.BeanApp;
import com.telvivo.get.apk.helper.AppHelper;
import com.telvivo.get.apk.threads.SaveApk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class AppInfoActivity extends AppCompatActivity {

    /**
     * Intent extra key for the package name of the app to show; init reads it with getStringExtra.
     */
    public static final String KEY_PACKAGE = "package_name";

    private AppHelper appHelper;

    private ScrollView scrollView;

    private ImageView icon;
    private TextView name;
    private TextView packageName;
    private TextView versionCode;
    private TextView versionName;
    private LinearLayout llPermission;
    private ListView permissions;
    private LinearLayout download;

    /**
     * Set once in init and read later by the download listener and the permission callback, so
     * both save the same app that is on screen.
     */
    private BeanApp app;

    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_info_activity);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.scrollView = findViewById(R.id.scrollView);
        this.icon = findViewById(R.id.img_icon);
        this.name = findViewById(R.id.txt_name);
        this.packageName = findViewById(R.id.txt_package);
        this.versionCode = findViewById(R.id.txt_v_code);
        this.versionName = findViewById(R.id.txt_v_name);
        this.llPermission = findViewById(R.id.ll_permission);
        this.permissions = findViewById(R.id.lst_permission);
        this.download = findViewById(R.id.ll_download);

        // init runs after every findViewById call because it writes straight into those views.
        init();
    }

    /**
     * Initializes required instances and objects
     */
    private void init() {
        // Must be assigned before getApp runs, because getApp and getPermissions look up labels,
        // icons, versions and permission texts through it.
        this.appHelper = AppHelper.getInstance();

        try {
            app = getApp(getIntent().getStringExtra(KEY_PACKAGE));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // No such app is installed (any more), so there is nothing to show.
            finish();
            return;
        }

        icon.setImageDrawable(app.getIcon());
        name.setText(app.getName());
        packageName.setText(app.getPackageName());
        // Prefixing an empty string turns the value into a String, so the CharSequence overload of
        // setText is used; an int passed directly would select the overload that treats it as a
        // string resource id.
        versionCode.setText("" + app.getVersionCode());
        versionName.setText(app.getVersionName());
        // getPermissions returns an empty list both when the app requests no permissions and when
        // the lookup fails, and either case hides the whole permission section instead of showing
        // an empty list.
        if (app.getAppPermissions().size() != 0) {
            permissions.setAdapter(new PermissionAdapter(this, app.getAppPermissions()));
        } else {
            llPermission.setVisibility(View.GONE);
        }

        // The scroll to the top is posted to run 70 ms later, after the views and the permission
        // list have been filled, so the screen opens at its top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 70);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing the apk needs external storage permission. The request code must match
                // the check in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(AppInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // After an earlier denial a toast tells why, and the permission is asked for again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AppInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(AppInfoActivity.this, "Grant app permision to save apk", Toast.LENGTH_SHORT).show();
                    }
                    ActivityCompat.requestPermissions(AppInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppHelper.MY_PERMISSIONS_REQUEST_WRITE);
                } else {
                    // Permission is already held, so the save starts at once with the loaded app.
                    new SaveApk(AppInfoActivity.this, app).execute();
                }
            }
        });

        //Banner Ads
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Until an ad has loaded, the ad view keeps the visibility set in the layout.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Creates and returns {@link BeanApp} instance of given package name.
     *
     * @param packageName package name of app whose {@link BeanApp} instance is required.
     * @return {@link BeanApp} instance of given package name.
     * @throws PackageManager.NameNotFoundException if no app with the given package name is installed.
     */
    private BeanApp getApp(String packageName) throws PackageManager.NameNotFoundException {
        final PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

        BeanApp app = new BeanApp();
        // Label, icon and both version values are looked up again by package name through
        // AppHelper rather than read from appInfo.
        app.setName(appHelper.getAppLable(appInfo.packageName, pm));
        app.setIcon(appHelper.getAppIcon(appInfo.packageName, pm));
        app.setPackageName(appInfo.packageName);
        app.setVersionCode(appHelper.versionCode(appInfo.packageName, pm));
        app.setVersionName(appHelper.versionName(appInfo.packageName, pm));
        // publicSourceDir is the path of the installed apk file, stored as the app's apk path.
        app.setApkPath(appInfo.publicSourceDir);
        app.setAppPermissions(getPermissions(appInfo.packageName));

        return app;
    }

    /**
     * Creates and returns list of {@link com.telvivo.get.apk.beans.BeanApp.AppPermission}
     *
     * @param packageName package name of app whose permission list is required
     * @return list of {@link com.telvivo.get.apk.beans.BeanApp.AppPermission}
     */
    private List<BeanApp.AppPermission> getPermissions(String packageName) {
        final PackageManager pm = getPackageManager();
        List<BeanApp.AppPermission> permissions = new ArrayList<>();
        try {
            // The GET_PERMISSIONS flag is what makes requestedPermissions filled in; without it
            // the array stays null.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // The array is null when the app requests no permissions, leaving the list empty. An
            // app requesting two permissions gives two entries, each with its permission name and
            // the description AppHelper finds for it.
            if (packageInfo.requestedPermissions != null) {
                for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                    BeanApp.AppPermission permission = new BeanApp.AppPermission();
                    permission.setPermission(packageInfo.requestedPermissions[i]);
                    permission.setDescription(appHelper.permissionDes(packageInfo.requestedPermissions[i], pm));
                    permissions.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields the empty list instead of an exception.
            e.printStackTrace();
        }
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code passed from the download click listener.
        if (requestCode == AppHelper.MY_PERMISSIONS_REQUEST_WRITE) {
            // An empty grantResults array, as for a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Saves the app field filled in init, the same one the click listener would have
                // used.
                new SaveApk(this, app).execute();
            } else {
                Toast.makeText(this, "You are not able to Extract",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
