package com.telvivo.get.apk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.telvivo.get.apk.beans.BeanApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: the toolbar and the list of apps (AppsFragment).
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The apps selected for saving. AppAdapter fills it and SaveApk receives it.
     */
    public List<BeanApp> apps = new ArrayList<>();

    //download action shows only while multi-selection is open
    private boolean isMultiSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_download).setVisible(isMultiSelection);
        return true;
    }

    /**
     * Called by AppAdapter when multi-selection opens or closes.
     */
    public void onMultiSelection(boolean isOpen) {
        isMultiSelection = isOpen;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_download:
                getAppsFragment().download();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 30 is the request code of AppAdapter.download().
        if (requestCode == 30) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getAppsFragment().download();
            } else {
                // A row's download icon queued its app before asking; a checked selection stays.
                if (!isMultiSelection)
                    apps.clear();
                Toast.makeText(this, "You are not able to Extract", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private AppsFragment getAppsFragment() {
        return (AppsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_apps);
    }
}
