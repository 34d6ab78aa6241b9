/*
 * Reads a file's first line as a Double. It returns null for an empty file, unparsable text or any
 * read error other than a missing file, which is rethrown unchecked.
 */
package com.cynevo.studio.clean.booster.master.util.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class SysFileReader {

    private static final String TAG = "f";

    public static Double readDoubleFromFile(String filepath) {
        try {
            // The streams are closed whether or not the read succeeds.
            FileInputStream fs = new FileInputStream(new File(filepath));
            InputStreamReader streamReader = new InputStreamReader(fs);
            BufferedReader bufferedReader = new BufferedReader(streamReader);
            String line;
            try {
                // readLine drops the terminator, so a file holding 42000 and a newline yields
                // 42000.0.
                line = bufferedReader.readLine();
            } finally {
                bufferedReader.close();
                streamReader.close();
                fs.close();
            }

            if (line == null)
                return null;
            try {
                return Double.parseDouble(line);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        } catch (FileNotFoundException e) {
            throw SysFileReader.<RuntimeException>sneakyThrow(e);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // checked throwable escapes unchanged with no throws clause.
        throw (T) thrown;
    }

}
