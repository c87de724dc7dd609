/*
 * Reads whole text files into a String, either from the filesystem or, for paths starting with
 * "assets/", from the app's packaged assets through the main activity's asset manager. Both
 * readers rebuild the text line by line and end every line with "\n". As a result, "\r\n" endings
 * become "\n" and a last line without a newline gains one. Failures return null instead of
 * throwing.
 */
package com.syvevia.opalib.files;

import com.syvevia.opalib.activity.OpalibActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileReader {
    public static String readTextFile(String fullFilePath) {

        if (fullFilePath.startsWith("assets/")) {
            // For example, "assets/data/a.txt" becomes "data/a.txt", a path relative to the asset
            // root.
            return readTextAsset(fullFilePath.substring(7)); // 7 is the length in chars of "assets/"
        }

        StringBuilder text = new StringBuilder();

        try (java.io.FileReader fr = new java.io.FileReader(fullFilePath);
             BufferedReader br = new BufferedReader(fr)) {

            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append("\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return text.toString();
    }

    /**
     * File.exists is also true for directories, not only regular files.
     */
    public static boolean fileExists(String fullFilePath) {
        File file = new File(fullFilePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static String readTextAsset(String relativeAssetPath) {
        // Needs OpalibActivity.mainActivity to be set before the first asset read.
        try (InputStream is = OpalibActivity.mainActivity.getAssets().open(relativeAssetPath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line = null;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append("\n");
            }

            return text.toString();

        } catch (IOException e) {
            return null;
        }
    }
}
