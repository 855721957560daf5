package com.telvivo.get.apk.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.get.apk.AppInfoActivity;
import com.telvivo.get.apk.MainActivity;
import com.telvivo.get.apk.R;
import com.telvivo.get.apk.beans.BeanApp;
import com.telvivo.get.apk.threads.SaveApk;

import java.util.List;

/**
 * Selection lives in each BeanApp's checked flag and is mirrored into MainActivity's apps list
 * (beanApps), which SaveApk receives for saving.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {

    private Context context;
    private List<BeanApp> apps;
    //to open app info screen
    private Intent intent;
    //selected app list for download at once
    private List<BeanApp> beanApps;
    //count for closing multi-selection view
    private int checkedCount;
    //to load multi-selection view
    private boolean isLongClick;
    private boolean runOnce;

    /**
     * The context must be a MainActivity: it is cast for its apps list here and for
     * onMultiSelection, and cast to Activity for permission calls.
     */
    public AppAdapter(Context context, List<BeanApp> apps) {
        this.context = context;
        this.apps = apps;
        // One Intent is reused for every info click; its KEY_PACKAGE extra is overwritten on each
        // click.
        intent = new Intent(context, AppInfoActivity.class);
        //getting activity main apps list
        beanApps = ((MainActivity) context).apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BeanApp beanApp = apps.get(position);
        //setting app name, and apk icon
        Drawable icon = beanApp.getIcon();
        if (icon != null) 
            holder.icon.setImageDrawable(icon);
        holder.name.setText(beanApp.getName());
        //getting size of apk with different factor of 1024
        if (beanApp.getApkSize() > 1) 
            holder.size.setText(beanApp.getApkSize() + " MB");
        else 
            holder.size.setText(beanApp.getApkSize() * 1024 + " KB"); 

        // Holders are recycled, so the bound position is refreshed on every bind; all listeners
        // read it.
        holder.position = position;//for onSelect() method
        //closing multi-selection view
        if (checkedCount == 0) {
            isLongClick = false;
            holder.select.setVisibility(View.GONE);     
            holder.download.setVisibility(View.VISIBLE);
            //to initate one-time call to MainActivity method
            if (runOnce) {
                ((MainActivity) context).onMultiSelection(false);
                runOnce = false;
            }
        }
        //opening multi-selection view
        if (isLongClick) {
            holder.select.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
            //to initate one-time call to MainActivity method
            if (runOnce) {
                ((MainActivity) context).onMultiSelection(true);
                runOnce = false;
            }
        }
        //changing check icon bases on check status
        holder.select.setChecked(apps.get(position).isChecked());
    }

    @Override
    public int getItemCount() { 
        return  apps.size();
    }

    /**
     * Without the permission, nothing is saved and the current selection stays. The request result
     * arrives with request code 30.
     */
    public void download() {
        //requesting storage write permission if not granted
        if ((ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
                Toast.makeText(context, "Grant app permision to save apk", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 30);             
        } else {
            //resetting all selected apps and multi-selection view
            for (int i = 0; i < apps.size(); i++) 
                apps.get(i).setIsChecked(false);
            // With the count at 0, the following rebind hides the checkboxes, shows the
            // download icons again and tells MainActivity that multi-selection is closed.
            isLongClick = false;
            checkedCount = 0;
            runOnce = true;
            //saving selected apps as apk, refer MainActivity.apps
            new SaveApk(context, beanApps).execute();
            //refreshing RecyclerView
            notifyDataSetChanged();
        }   
    }

    public class Holder extends RecyclerView.ViewHolder {
        //holder objects
        private ImageView icon, download;
        private TextView name, size;
        private CheckBox select;
        private int position;//for onSelect() method

        public Holder(View view) {
            super(view);

            icon = view.findViewById(R.id.img_icon);
            name = view.findViewById(R.id.txt_name);
            size = view.findViewById(R.id.txt_size);
            select = view.findViewById(R.id.chk_selected);
            download = itemView.findViewById(R.id.img_download);
            //Selections handling with check/uncheck view in multiSelection
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSelect();
                }
            });
            //opening multi-selection view
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press on an already checked app changes nothing. Returning true still
                    // consumes it, so the row's click listener does not also fire.
                    if (!apps.get(position).isChecked()) {//only for apps not yet selected
                        isLongClick = true;
                        apps.get(position).setIsChecked(true);
                        checkedCount++;
                        //saving selected app to beanApps, refer saveApk.java
                        beanApps.add(apps.get(position));
                        runOnce = true;//for one-time call to MainActivity method
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });
            //handling download click event
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //saving selected app to beanApps before saving
                    beanApps.add(apps.get(position));
                    download();
                }
            });
            //opening app info
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While multi-selection is open, a tap toggles selection instead of opening
                    // app info.
                    if (isLongClick) 
                        onSelect();
                    else {//showing app info
                        intent.putExtra(AppInfoActivity.KEY_PACKAGE, apps.get(position).getPackageName());
                        context.startActivity(intent);
                    }
                }
            });
        }
        //onSelect including check/uncheck and multi-selection view closing 
        private void onSelect() {
            // checkedCount follows the number of checked apps. When it reaches 0, the next bind
            // closes multi-selection.
            if (apps.get(position).isChecked()) {
                apps.get(position).setIsChecked(false);
                checkedCount--;
                //removing unselected app from beanApps, refer saveApk.java
                beanApps.remove(apps.get(position));
            } else {
                apps.get(position).setIsChecked(true);
                checkedCount++;
                //saving selected app to beanApps, refer saveApk.java
                beanApps.add(apps.get(position));
            }
            runOnce = true;
            notifyDataSetChanged();
        }
    }
}
