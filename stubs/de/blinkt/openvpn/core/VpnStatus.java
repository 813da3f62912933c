// Stand-in for the VPN core's status log: a text file in the cache folder that
// initLogCache(File) names.
package de.blinkt.openvpn.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class VpnStatus {
    private static File log;

    public static void initLogCache(File cacheDir) {
        log = new File(cacheDir, "status.log");
    }

    /**
     * This is package-private here, whereas the real logInfo is public.
     */
    static void logInfo(String line) {
        try (FileWriter writer = new FileWriter(log, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
        }
    }
}
