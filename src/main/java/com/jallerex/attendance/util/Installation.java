/*
 * Provides one installation identifier for the app, stored in a hidden file in three directories:
 * the app's files directory, and ".woqu" and "data" on external storage. id() reads the
 * directories in that order and keeps the first non-blank content. If none is found, it creates a
 * random UUID, then writes the result back to all three files so every location holds the same
 * value. The result is cached in a static field, and id() is synchronized, so the files are
 * touched only on the first call per process.
 */
package com.jallerex.attendance.util;

import android.os.Environment;

import com.jallerex.attendance.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class Installation {
    private static final String DEVICE_ID_FILE = ".woqu_deviceid";
    private static String sID = null;

    public synchronized static String id() {
        // Once sID is set, later calls return it without reading or writing any file.
        if (sID == null) {
            File[] files = new File[]{
                    AppContext.getInstance().getFilesDir(),
                    new File(Environment.getExternalStorageDirectory(), ".woqu"),
                    new File(Environment.getExternalStorageDirectory(), "data")
            };
            List<File> deviceFileList = new ArrayList<File>();
            for (File file : files) {
                if (!file.exists()) {
                    file.mkdirs();
                }
                File installFile = new File(file, DEVICE_ID_FILE);
                deviceFileList.add(installFile);
                // Directories are still created and collected after a value is found, but only the
                // first non-blank file is read.
                if (sID == null) {
                    String installFileStr = readInstallationFile(installFile);
                    if (StringUtils.isNotBlank(installFileStr)) {
                        sID = installFileStr;
                    }
                }
            }
            if (sID == null) {
                sID = UUID.randomUUID().toString();
            }
            // Rewriting every file copies a value found in one location into the others, for
            // example after external storage was cleared.
            for (File deviceFile : deviceFileList) {
                writeToFile(deviceFile, sID);
            }
            return sID;
        } else {
            return sID;
        }
    }

    private static String readInstallationFile(File installation) {
        String content = null;
        // A missing file or any read error gives null, which id() treats the same as a blank file.
        if (installation.exists()) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(installation, "r");
                // The whole file is read and decoded with the platform default charset; any
                // surrounding whitespace is kept in the id.
                byte[] bytes = new byte[(int) randomAccessFile.length()];
                randomAccessFile.readFully(bytes);
                content = new String(bytes);
            } catch (Exception e) {
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return content;
    }

    private static void writeToFile(File installation, String str) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(installation);
            out.write(str.getBytes());
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }


}
