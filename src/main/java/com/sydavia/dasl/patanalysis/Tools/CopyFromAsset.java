/*
 * Copies bundled assets whose names contain a filter string into outputPath and returns where the
 * last one was written. It returns "" when nothing matched or any step failed.
 */
package com.sydavia.dasl.patanalysis.Tools;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFromAsset {

    public static String copyAssets(Context context, String outputPath, String filter)
    {
        AssetManager assetManager = context.getAssets();

        String[] files = null;
        String path = "";

        try {
            // If listing fails, files stays null and "" is returned.
            files = assetManager.list("");
        } catch (IOException e) {

        }

        if (files==null)
            return path;

        for (String filename : files) {

            // Matching is by substring: an empty filter matches every asset, and "a.pdf" also
            // matches "data.pdf".
            if (!filename.contains(filter))
                continue;

            InputStream inputStream = null;
            OutputStream fileOutputStream = null;

            try {

                inputStream = assetManager.open(filename);

                File outFile = new File(outputPath, filename);

                fileOutputStream = new FileOutputStream(outFile);

                copyFile(inputStream, fileOutputStream);

                // path is overwritten on each copy, so with several matches the result is the last
                // one in listing order.
                path = outFile.getPath();

            } catch (IOException e) {
                return "";
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        return "";
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        return "";
                    }
                }
            }
        }
        return path;
    }

    /**
     * Streams 1024 bytes at a time until read returns -1. It neither flushes nor closes, so the
     * caller owns both streams.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
