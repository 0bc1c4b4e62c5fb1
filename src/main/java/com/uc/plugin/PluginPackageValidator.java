/*
 * Looks through the stream's zip entries for one named flash.apk. Without a target folder it only
 * reports whether that entry exists; with one it also copies the entry's bytes into the folder
 * before answering true.
 */
package com.uc.plugin;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Checks a .upp plug-in package: after its first byte (1, read by PluginPackage) comes a zip archive
 * that must hold flash.apk; validate(target) also unpacks flash.apk into the target folder.
 */
final class PluginPackageValidator {
    private static final String APK = "flash.apk";
    private final InputStream stream;

    PluginPackageValidator(InputStream stream, Context context) {
        this.stream = stream;
    }

    final boolean validate() {
        return validate(null);
    }

    /**
     * Stops at the first entry whose name is exactly flash.apk, so an entry with that name inside
     * a sub-folder does not match. Any exception, while reading the archive or while writing the
     * copy, ends in false.
     */
    final boolean validate(File target) {
        try {
            ZipInputStream zip = new ZipInputStream(this.stream);
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!APK.equals(entry.getName())) {
                    continue;
                }
                if (target != null) {
                    target.mkdirs();
                    FileOutputStream out = new FileOutputStream(new File(target, APK));
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the current entry, so this loop copies
                        // only flash.apk's bytes and not the rest of the archive.
                        while ((n = zip.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        // The output file is closed even when a read or write throws; the
                        // exception then reaches the catch below and the result is false.
                        out.close();
                    }
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
