// Stand-in for the OpenVPN engine and its tunnel, a device that can't run here: nothing connects
// out. Started with a config, it appends the remote line that names the server to the status log
// that VpnStatus keeps, then stops itself.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;

public class OpenVPNService extends VpnService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String config = intent == null ? null : intent.getStringExtra("config");
        if (config != null) {
            for (String line : config.split("\n")) {
                if (line.trim().startsWith("remote ")) {
                    VpnStatus.logInfo(line.trim());
                }
            }
        }
        // The stub stops right away, whereas the real service keeps running to hold the tunnel.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
