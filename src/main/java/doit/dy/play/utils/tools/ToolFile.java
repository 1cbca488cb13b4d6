/*
 * Measures and empties directory trees recursively, and opens asset files through the
 * application's asset manager.
 */
package doit.dy.play.utils.tools;

import doit.dy.play.utils.services.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ToolFile {

    /**
     * Size of everything under dir, in kilobytes.
     */
    public static double getDirSize(File dir) {
        double size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Each file adds its length in kilobytes as a double (a 2048-byte file adds 2.0),
                // and each subfolder adds its own recursive total.
                size += f.isDirectory() ? getDirSize(f) : f.length() / 1024.0;
            }
        }
        return size;
    }

    /**
     * Empties dir; the folder itself stays.
     */
    public static void deleteFile(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // The recursive call empties f first when it is a folder, because File.delete()
                // fails on a directory that is not empty.
                deleteFile(f);
                f.delete();
            }
        }
    }

    public static InputStream readAssetsFileToInput(String fileName) {
        try {
            return App.getInstance().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null when the asset cannot be opened, so callers have to check for it.
            return null;
        }
    }
}
