/*
 * Checks FileManager, a singleton reached through getInstance(context) that keeps entries under a
 * Get Apk folder. With external storage mounted, SDCARD is that folder on external storage and
 * LOCAL is one in the cache directory, and new entries go to external storage; with storage
 * removed, SDCARD is null and entries go to the cache. getFile finds only entries that exist on
 * disk.
 */
package com.telvivo.get.apk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // FileManager is a singleton that outlives a test: each test starts with none.
        ReflectionHelpers.setStaticField(FileManager.class, "fileManager", null);
    }

    @Test
    public void entriesGoToExternalStorageWhenMounted() throws Exception {
        // The storage state is set before this test's first getInstance call, since setUp cleared
        // the singleton left by the previous one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileManager files = FileManager.getInstance(context);
        File sdCard = new File(Environment.getExternalStorageDirectory(), "Get Apk");
        File local = new File(context.getCacheDir(), "Get Apk");

        assertEquals(sdCard, files.getStorage(FileManager.Storage.SDCARD));
        assertEquals(local, files.getStorage(FileManager.Storage.LOCAL));
        files.addDirectory("apks");
        assertTrue(new File(sdCard, "apks").isDirectory());
        assertEquals(new File(sdCard, "apks"), files.getFile("apks"));

        // addFile only works out the path: the file does not exist yet, so getFile returns null
        // until createNewFile makes it.
        File apk = files.addFile("notes.apk");
        assertEquals(new File(sdCard, "notes.apk"), apk);
        assertNull(files.getFile("notes.apk"));
        assertTrue(apk.createNewFile());
        assertEquals(apk, files.getFile("notes.apk"));

        // Where both roots hold a name, the newer entry is found.
        File cached = new File(local, "notes.apk");
        assertTrue(cached.createNewFile());
        // With times of 1,000,000 and 2,000,000 ms the cached copy is newer and is returned;
        // moving the external one to 3,000,000 makes it the one returned.
        assertTrue(apk.setLastModified(1_000_000L));
        assertTrue(cached.setLastModified(2_000_000L));
        assertEquals(cached, files.getFile("notes.apk"));
        assertTrue(apk.setLastModified(3_000_000L));
        assertEquals(apk, files.getFile("notes.apk"));
    }

    @Test
    public void entriesGoToTheCacheWithoutExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FileManager files = FileManager.getInstance(context);

        // With no mounted storage the SDCARD root is null, and addDirectory falls back to the Get
        // Apk folder in the cache.
        assertNull(files.getStorage(FileManager.Storage.SDCARD));
        files.addDirectory("apks");
        assertTrue(new File(context.getCacheDir(), "Get Apk/apks").isDirectory());
        assertEquals(new File(context.getCacheDir(), "Get Apk/apks"), files.getFile("apks"));
    }
}
