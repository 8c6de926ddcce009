/*
 * Checks AndonLogUtils.buildLogZip against the xlog folder, which both tests empty first so
 * earlier runs leave nothing behind. With no files, the call must return null. With one file dated
 * five days back plus a fresh log line from initLogger and logError, a 3-day zip must hold one
 * entry, and that entry must not be the old file. The second test checks that an entry keeps the
 * log file's name when the logger prefix is non-ASCII.
 */
package com.ixtavex.kit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtavex.kit.base.AndonKitBaseApplication;
import com.tencent.mars.xlog.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * The log zip the feedback screen uploads: what the kit logged in the last days, nothing older.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AndonKitBaseApplication.class)
public class AndonLogUtilsTest {

    @Test
    public void zipHoldsTheLinesOfTheLastDays() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Log.appenderClose();
        // Config is written in full because the simple name is used by Robolectric's annotation in
        // this file.
        File dir = new File(com.ixtavex.kit.config.Config.xlogDir);
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        // An empty folder gives null rather than an empty zip.
        assertNull(AndonLogUtils.buildLogZip(context, 3));

        File old = new File(dir, "old_20200101.xlog");
        assertTrue(old.createNewFile());
        // 5 * 24 * 3600 * 1000L is 432,000,000 ms, which puts the file outside the 3-day window
        // passed below.
        old.setLastModified(System.currentTimeMillis() - 5 * 24 * 3600 * 1000L);
        AndonLogUtils.initLogger(context, "kit");
        AndonLogUtils.logError("Meter", "strip error E4");

        File zip = AndonLogUtils.buildLogZip(context, 3);
        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            zipFile.stream().forEach(e -> names.add(e.getName()));
        }
        assertEquals(1, names.size());
        // Only the fresh log file is zipped; the five-day-old one is left out.
        assertNotEquals(old.getName(), names.get(0));
    }

    @Test
    public void zipKeepsTheNamesOfTheLogFiles() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(com.ixtavex.kit.config.Config.xlogDir);
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        AndonLogUtils.initLogger(context, "血糖");
        AndonLogUtils.logError("Meter", "strip error E4");
        // The name of the first file listed after logging is taken as the log file's name.
        String name = dir.listFiles()[0].getName();

        File zip = AndonLogUtils.buildLogZip(context, 3);
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertEquals(name, zipFile.entries().nextElement().getName());
        }
    }
}
