/*
 * Persists a list of package names to a private file in app storage and reads it back in saved
 * order. saveHistory rewrites the whole file each time. Both methods swallow I/O failures: a
 * missing or unreadable file yields an empty or partial list, and a failed write leaves whatever
 * was written. closeQuietly closes each reader, writer and stream and ignores errors from close.
 */
package com.cynevo.studio.clean.booster.master.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the list of killed apps, one package name per line.
 */
public class KillHistoryStore {

    /**
     * Resolved by openFileInput and openFileOutput inside the app's private files directory, so
     * the history is visible only to this app.
     */
    private static String historyFileName = "kill_apps.history";

    public List<String> loadHistory(Context context) {
        List<String> killAppList = new ArrayList<>();

        FileInputStream fin = null;
        BufferedReader reader = null;
        try {
            fin = context.openFileInput(historyFileName);
            reader = new BufferedReader(new InputStreamReader(fin));

            String line;
            // Each line becomes one entry exactly as read, so blank lines or duplicates in the
            // file come back unchanged.
            while ((line = reader.readLine()) != null) {
                killAppList.add(line);
            }

        } catch (FileNotFoundException fe) {

        } catch (IOException ex) {

        } finally {
            // The reader is closed before its underlying stream, and errors from either close are
            // dropped.
            if (reader != null)
                closeQuietly(reader);
            if (fin != null)
                closeQuietly(fin);
        }

        return killAppList;
    }

    public void saveHistory(Context context, List<String> packages) {
        FileOutputStream fos = null;
        BufferedWriter bw = null;

        try {
            // MODE_PRIVATE truncates an existing file, so the given list replaces the previous
            // history rather than adding to it.
            fos = context.openFileOutput(historyFileName, Context.MODE_PRIVATE);
            bw = new BufferedWriter(new OutputStreamWriter(fos));

            for (String pkg : packages) {
                bw.write(pkg);
                bw.newLine();
            }

        } catch (FileNotFoundException fe) {

        } catch(IOException ex){
            Log.e("Task manager", ex.getMessage());
        }finally {
            // Closing the writer first flushes its buffer into fos; if fos were closed first,
            // buffered lines would be lost.
            if (bw != null)
                closeQuietly(bw);
            if (fos != null)
                closeQuietly(fos);
        }
    }

    private void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {}
    }
}
