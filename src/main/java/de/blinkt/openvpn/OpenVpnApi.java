/*
 * Both entry points build their Intent through withProfile, so the consent activity and the engine
 * service read the profile under the same three extra keys: config, username and password.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

/** Hands a profile on: first to VpnAuthActivity for the VPN permission, then to the VPN engine. */
public class OpenVpnApi {
    public static void startVpn(Context context, String config, String username, String password) throws RemoteException {
        // This opens the consent screen, not the engine. VpnAuthActivityTest shows the engine
        // starting only after the user grants consent, whereas startVpnService below starts it
        // directly.
        context.startActivity(withProfile(new Intent(context, VpnAuthActivity.class), config, username, password));
    }

    public static void startVpnService(Context context, String config, String username, String password) throws RemoteException {
        context.startService(withProfile(new Intent(context, OpenVPNService.class), config, username, password));
    }

    private static Intent withProfile(Intent intent, String config, String username, String password) {
        return intent.putExtra("config", config).putExtra("username", username).putExtra("password", password);
    }
}
