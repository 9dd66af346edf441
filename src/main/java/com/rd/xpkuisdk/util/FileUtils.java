/*
 * Unpacks downloaded packages into a folder and reads text files, with no state between calls.
 * unzip streams entries one by one, checks each path against leaving the target, and works out
 * whether everything sat under one top folder so callers get that folder back; readText turns any
 * read failure into null.
 */
package com.rd.xpkuisdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the editor's downloads (theme and transition packages): unpacking a zip and
 * reading a text file.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Unpacks the zip at zipPath into destDir and returns the folder holding what was unpacked,
     * ending in "/": the zip's single top folder when all entries sit in one (a theme package
     * "abc/abc.json" gives "destDir/abc/"), else destDir itself. An entry that would land outside
     * destDir fails the whole unzip.
     */
    public static String unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The separator is appended so a sibling such as destDir2 does not pass the prefix test
        // against destDir.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        String top = null;
        boolean singleTop = true;
        byte[] buffer = new byte[16 * 1024];
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            int count = 0;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                File target = new File(dest, name);
                // Canonical paths resolve .. and links, so an entry like ../x is caught before
                // anything is written for it; entries written before it stay on disk.
                if (!target.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("zip entry outside the target folder: " + name);
                }
                int slash = name.indexOf('/');
                String first = slash < 0 ? null : name.substring(0, slash);
                // An entry at the zip's root (no slash) or under a second top folder ends the
                // single-top case: abc/ and abc/abc.json keep top abc, a following readme.txt
                // clears singleTop.
                if (first == null || (top != null && !top.equals(first))) {
                    singleTop = false;
                } else {
                    top = first;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are made here because a zip need not list directory entries
                    // before its files.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int n;
                        // in.read returns -1 at the end of the current entry, not of the zip, so
                        // each file gets only its own bytes.
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
                count++;
            }
            // A zip with no entries, or a file yielding no entry here, is reported as failure.
            if (count == 0) {
                throw new IOException("not a zip or empty: " + zipPath);
            }
        } finally {
            in.close();
        }
        File result = singleTop && top != null ? new File(dest, top) : dest;
        return result.getAbsolutePath() + "/";
    }

    /**
     * The text of the file at path (UTF-8), or null when it cannot be read.
     */
    public static String readText(String path) {
        File file = new File(path);
        // A missing path or a folder gives null without an exception.
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Bytes are decoded only once all are read, so a multibyte character split across
                // buffers stays intact.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
