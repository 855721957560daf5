/*
 * Lists the apps installed on the device in a RecyclerView. onViewCreated first calls getApps,
 * which asks the PackageManager for all installed applications, wraps each in a BeanApp with
 * label, icon, package name, apk path and apk size, and sorts it into a user or a system list by
 * where its apk lies. Only the user list is given to the AppAdapter. download passes straight to
 * that adapter, so it works only after onViewCreated has created it. A banner ad appears once it
 * has loaded.
 */
package com.telvivo.get.apk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.get.apk.adapters.AppAdapter;
import com.telvivo.get.apk.beans.BeanApp;
import com.telvivo.get.apk.helper.AppHelper;
import com.telvivo.get.apk.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends Fragment {

    private AppHelper appHelper;
    private List<BeanApp> userApps;
    private List<BeanApp> systemApps;
    private RecyclerView rvAppList;
    private AppAdapter adapter;

    private AdView mAdView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        this.appHelper = AppHelper.getInstance();
        // Must come before the adapter is built, because getApps creates the userApps list the
        // adapter receives.
        getApps();
        adapter = new AppAdapter(getActivity(), userApps);
        rvAppList = view.findViewById(R.id.rv_app_list);
        rvAppList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAppList.setAdapter(adapter);

        //Banner Ad
        mAdView = view.findViewById(R.id.ad_view);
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
     * Retrieves current apps from device and puts them in respective lists.
     */
    private void getApps() {
        userApps = new ArrayList<>();
        systemApps = new ArrayList<>();

        final PackageManager pm = getActivity().getPackageManager();
        List<ApplicationInfo> appInfos = pm.getInstalledApplications(PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);

        for (ApplicationInfo appInfo : appInfos) {
            BeanApp app = new BeanApp();
            app.setName(appHelper.getAppLable(appInfo.packageName, pm));
            app.setIcon(appHelper.getAppIcon(appInfo.packageName, pm));
            app.setPackageName(appInfo.packageName);
            app.setApkPath(appInfo.publicSourceDir);
            // The size is the apk file's length in bytes converted by Utils.byte2Mb; File.length
            // gives 0 for a file that cannot be read.
            app.setApkSize(Utils.byte2Mb(new File(appInfo.publicSourceDir).length()));

            // Apps whose apk path starts with /system, for example /system/app/Foo/Foo.apk, are
            // system apps; any other location, such as under /data/app, puts the app in the user
            // list.
            if (appInfo.publicSourceDir.startsWith("/system")) {
                systemApps.add(app);
            } else {
                userApps.add(app);
            }
        }
    }

    /**
     * Hands the download over to the adapter.
     */
    public void download() {
        adapter.download();
    }

}
