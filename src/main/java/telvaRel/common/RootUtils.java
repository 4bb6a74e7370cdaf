/*
 * Decides whether the device looks rooted by three checks in turn, returning true at the first
 * hit: build tags containing "test-keys", any file existing at a fixed list of su paths, or any
 * output line from running which su. The last check starts an external process through
 * executeCommand, which gathers its standard output lines.
 */
package telvaRel.common;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootUtils {
    /**
     * 判断是否有root
     *
     * @return true代表有root，false代表无
     */
    public static boolean isRootDevice() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        try {
            for (String path : paths) {
                if ((new File(path)).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result (process could not start) and an empty list (which printed nothing) both
        // count as not rooted.
        ArrayList<String> output = executeCommand(new String[]{"/system/xbin/which", "su"});
        return output != null && output.size() > 0;
    }

    /**
     * Returns null only when exec fails; otherwise returns the stdout lines read until end of
     * stream or a read error, and destroys the process in both cases.
     */
    private static ArrayList<String> executeCommand(String[] command) {
        ArrayList<String> output = new ArrayList<>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedReader stdOutput = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        try {
            while ((line = stdOutput.readLine()) != null) {
                output.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            process.destroy();
        }
        return output;
    }
}
