package de.blinkt.openvpn;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Takes the config and credentials from intent extras and requests VPN permission if needed. It
 * then connects, or shows a toast when the VPN service call fails, and always finishes.
 */
public class VpnAuthActivity extends AppCompatActivity {
    private String config;
    private String username;
    private String password;

    private void connectVpn() {
            try {
                OpenVpnApi.startVpnService(this, this.config, this.username, this.password);
            } catch (RemoteException e) {
                Toast.makeText(this, "Could not connect to the VPN service", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The user granted the VPN permission
            if (resultCode == RESULT_OK) {
                connectVpn();
            }
            finish();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.config = getIntent().getStringExtra("config");
            this.username = getIntent().getStringExtra("username");
            this.password = getIntent().getStringExtra("password");
            // prepare returns null when permission is already granted. Otherwise the consent
            // screen opens and connecting continues in onActivityResult.
            Intent requestpermission = VpnService.prepare(this);
            if (requestpermission != null) {
                startActivityForResult(requestpermission, 0);
                return;
            }
            connectVpn();
            finish();
        }
}
