/*
 * Copies the APK file of one or more apps into a directory on external storage in the background,
 * then reports the outcome in a toast. The constructor fixes the destination once: the stored root
 * path if that path still exists, otherwise a folder derived from the external files directories
 * and stored back. doInBackground copies each APK in list order and keeps a single success flag,
 * which onPostExecute turns into a message before emptying the list.
 */
package com.telvivo.get.apk.threads;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.telvivo.get.apk.beans.BeanApp;
import com.telvivo.get.apk.helper.Preferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SaveApk extends AsyncTask<String,Integer,Boolean> {
    private Context context;
    private List<BeanApp> apps;
    private final String directory = "Get Apk";
    private long totalSize;
    private String basePath;
    private boolean isByPackageName;

    /**
     * Wraps the one app in a new list so both constructors share the list-based setup.
     */
    public SaveApk(Context context, BeanApp app){
        this(context,new ArrayList<BeanApp>());
        this.apps.add(app);
    }
    public SaveApk(Context context, List<BeanApp> apps) {
        this.context = context;
        this.apps = apps;
        Preferences preferences = new Preferences(context);
        isByPackageName = preferences.isNameByPackage();
        if ((preferences.getRootPath() != null) && (new File(preferences.getRootPath()).exists())){
            basePath = preferences.getRootPath();
        }else {
            // Prefer the secondary storage volume when one is available and its root can be written
            File[] files = ContextCompat.getExternalFilesDirs(context, null);
            // Everything before the first "Android" is the volume root, so
            // "/storage/emulated/0/Android/data/p/files" gives "/storage/emulated/0/" and the
            // folder becomes "/storage/emulated/0/Get Apk".
            if (files.length>1 && files[1] != null && new File(files[1].getAbsolutePath().split("Android")[0]).canWrite()) {
                basePath = files[1].getAbsolutePath().split("Android")[0] + directory;
            }else {
                basePath = files[0].getAbsolutePath().split("Android")[0] + directory;
            }
            // The folder is created before its path is stored, so later tasks find that path
            // existing and reuse it.
            new File(basePath).mkdirs();
            preferences.setRootPath(basePath);
        }
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        if(apps == null || apps.size() == 0)
            return false;
        boolean saved = true;

        for(int i=0;i<apps.size();i++){
            File file = new File(apps.get(i).getApkPath());
            // Sizes are summed in whole kilobytes by integer division, so a 3000-byte file adds 2.
            totalSize += (file.length()/1024);
        }
        for(int i=0;i<apps.size();i++){
            File file;
            // The preference picks package name or app name for the file; two apps with the same
            // name map to one file, and the later copy replaces the earlier because the output
            // stream truncates.
            if (isByPackageName){
                file = new File(basePath+"/"+apps.get(i).getPackageName()+".apk");
            }else {
                file = new File(basePath+"/"+apps.get(i).getName()+".apk");
            }
            BufferedOutputStream out=null;
            BufferedInputStream in=null;
            try {
                in = new BufferedInputStream(new FileInputStream(new File(apps.get(i).getApkPath())));
                out = new BufferedOutputStream(new FileOutputStream(file));
                int j = 0;
                byte[] b = new byte[2048];
                // read returns how many bytes it filled, which may be fewer than 2048, so only
                // that many are written.
                while ((j = in.read(b)) != -1) {
                    out.write(b, 0, j);
                }
            }catch (IOException e){
                e.printStackTrace();
                saved = false;
            }finally {
                try {
                    // The nested finally closes the input even when closing the output throws; a
                    // failed close may lose buffered bytes, so it also counts as a failure.
                    try {
                        if (out != null)
                            out.close();
                    } finally {
                        if(in != null)
                            in.close();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    saved = false;
                }
            }

            // An IOException for one app is logged and the loop goes on to the next app; the
            // result then tells of the failure.
            if(i == apps.size()-1){
                return saved;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (aBoolean){
            String baseInfo = "Apk has extracted at \n";
            if (apps.size() > 1){
                baseInfo = "Apks have extracted at \n";
            }
            Toast.makeText(context, baseInfo+basePath, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(context, "Failed to extract", Toast.LENGTH_SHORT).show();
        }
        // Clears the list given to the constructor, so a caller that passed its own list finds it
        // empty after the task.
        apps.clear();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
