package com.telvivo.get.apk.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Singleton over two roots named "Get Apk": one on external storage, only if mounted, and one in
 * the app cache, always.
 */
public class FileManager {
    //for distinguishing between local and sdcard
    public enum Storage {
        LOCAL,
        SDCARD
    }
    //for distinguishing between file and directory
    public enum FileType {
        FILE,
        DIRECTORY
    }
    //single instance
    private static FileManager fileManager;
    //application external and interanl directory
    private File localDir, sdCardDir;
    //root path for storing file
    private String directory = "Get Apk";
    /**
     * intializing applicaiton default directory
     * @param context
    * */
    private FileManager(Context context) {
        //getting sdcard access if, available
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
            sdCardDir = new File(Environment.getExternalStorageDirectory(), directory);
      
        localDir = new File(context.getCacheDir(), directory);
        //checking directory exist if not then create a new directory
        //not using isExist() here to ignore file path result
        if (sdCardDir != null && !sdCardDir.exists()) 
            sdCardDir.mkdirs();
        //not using isExist() here to ignore file path result
        if (!localDir.exists()) 
           localDir.mkdirs();
    }
    //initiate fileManager single instance
    public static FileManager getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (fileManager == null) {
             fileManager = new FileManager(context);
        }
        return fileManager;
    } 

    /**
     * getFile according in specific storage         
     * @param storage : storing location of file
     * @param name : name of file or drectory
     * @return file if exist otherwise null
     * */
    private File getFile(Storage storage, String name) {
        // Null when that storage is unavailable or the entry does not exist.
        File file = null;
        File dir = getStorage(storage);
        if (dir != null) {
            file = new File(dir, name);
            return isExist(file);
        }
        return file;
    }

    /**
     * getFile from all storage locations
     * @param name: name of file or directory
     * @return file if exist otherwise null
     * */
    public File getFile(String name)  {
        File filLocal = getFile(Storage.LOCAL, name);
        File filSdCard = getFile(Storage.SDCARD, name);
        File file = null;
        //checking if both file exist then return last modifed
        //file otherwise return only exist file 
        if (filSdCard != null)
            if (filLocal != null)
                file = filLocal.lastModified() > filSdCard.lastModified() ? filLocal : filSdCard;
            else file = filSdCard;
        else file = filLocal;
        return file;
    }

    /**
     * put file or directory into storage
     * @param name: name of file or directory
     * @return file reference
     * */
    private File putFile(String name, FileType type) {
        // An existing entry in either storage is reused; a new one goes to sdcard, falling back to
        // the cache.
        File file = getFile(name);
        //no entry then add a new one
        if (file == null) {
            File dir = getStorage(Storage.SDCARD);
            if (dir != null)
                file = new File(dir, name);
            //sdcard does not exist
            else
                file = new File(getStorage(Storage.LOCAL), name);
        }
        //directory has to be created explicitly
        if (type == FileType.DIRECTORY)
            file.mkdir();
        return file;
    }
    /**
     * adding directory into specific storage
     * @param name: name of the directory
     * */
    public void addDirectory(String name) {
        putFile(name, FileType.DIRECTORY);
    }
    /**
     * adding file into storage
     * @param name: name of the file
     * @return return file reference
     * */
    public  File addFile(String name) {
        return putFile(name, FileType.FILE);
    }
    /**
     * checking for file existence
     * @param file: reference of file to be checked
     * @return file reference else null
     * */
    private File isExist(File file) {
        return (file.exists()) ? file : null;
    }

    //for emptying cache directory
    private void clear() {
        // Deletes direct children only. A non-empty subdirectory is not deleted, and no error is
        // raised.
        File[] files = localDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
    /**
     * getting specific storage directory
     * @param storage: local or sdcard
     * @return file else null
     * */
    public File getStorage(Storage storage) {
        // LOCAL is never null; SDCARD is null when storage was unmounted at creation.
        if (storage == Storage.LOCAL) 
            return localDir;
        else if (sdCardDir != null) 
                return sdCardDir;
        return null;
    }
}
