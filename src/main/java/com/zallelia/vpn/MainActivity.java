/*
 * Shows a list of server buttons and starts an OpenVPN connection from a profile bundled in the
 * app's assets when one is tapped. onCreate registers the activity as the click listener for the
 * server buttons. onClick maps the tapped button's id to an asset base name, and loadProfile reads
 * that file and hands its text to OpenVpnApi.startVpn. onCreate also shows a notice dialog until
 * the user agrees, with the agreement stored in default shared preferences, loads a banner ad, and
 * schedules an interstitial ad that is shown as soon as it loads. The toolbar menu opens store,
 * share and privacy pages through implicit intents.
 */
package com.zallelia.vpn;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallelia.speedyvpn.R;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener itself so a single onClick serves every registered server
 * button, told apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference key whose true value records that the user agreed to the notice; a missing key
     * reads as false, so a fresh install shows the dialog.
     */
    final String welcomeScreenKey = "welcomeScreenShown";
    private AdView adView;
    private FirebaseAnalytics analytics;
    /**
     * Assigned in onCreate before the dialog is built and read again inside the Agree callback, so
     * it must be set before the dialog can be clicked.
     */
    SharedPreferences preferences;
    /**
     * Created only on the UI thread by the delayed timer task, so it stays null for at least the
     * first four seconds after onCreate.
     */
    private InterstitialAd interstitialAd;

    /**
     * Reads assets/<name>.ovpn line by line into one string, then passes it to OpenVpnApi.startVpn
     * with null username and password; for name "jp3" the file read is jp3.ovpn.
     */
    private void loadProfile(String name) {
        String profile = "";
        // try-with-resources closes the reader chain in reverse order, including when a read
        // throws.
        try (InputStream inputStream = getAssets().open(name + ".ovpn");
             InputStreamReader inreader = new InputStreamReader(inputStream);
             BufferedReader bufreader = new BufferedReader(inreader)) {
            String line = "";
            while ((line = bufreader.readLine()) != null) {
                // readLine strips each line terminator, so a newline is appended back; a
                // three-line file yields three lines that each end in a single "\n", whatever the
                // original line endings were.
                profile += line + "\n";
            }
        } catch (IOException e) {
            // Only reports the read failure; control still continues to the start call below with
            // whatever text was collected before the exception.
            Toast.makeText(this, "There was an error occured, please contact the developer", Toast.LENGTH_LONG).show();
        }
        try {
            // RemoteException is the only failure caught here; it produces a toast and the method
            // returns normally.
            OpenVpnApi.startVpn(this, profile, null, null);
        } catch (RemoteException e) {
            Toast.makeText(this, "Default certificate file parsing error", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case turns btn_<code> into the asset base name <code>; an id with no case does
        // nothing. Adding a server takes a button in the layout, a listener registration in
        // onCreate, a case here and a matching .ovpn asset.
        switch (v.getId()) {
            case R.id.btn_us1:
                loadProfile("us1");
                break;
            case R.id.btn_us2:
                loadProfile("us2");
                break;
            case R.id.btn_us3:
                loadProfile("us3");
                break;
            case R.id.btn_us4:
                loadProfile("us4");
                break;
            case R.id.btn_us5:
                loadProfile("us5");
                break;
            case R.id.btn_us6:
                loadProfile("us6");
                break;
            case R.id.btn_uk1:
                loadProfile("uk1");
                break;
            case R.id.btn_uk2:
                loadProfile("uk2");
                break;
            case R.id.btn_uk3:
                loadProfile("uk3");
                break;
            case R.id.btn_as1:
                loadProfile("as1");
                break;
            case R.id.btn_ca1:
                loadProfile("ca1");
                break;
            case R.id.btn_ca2:
                loadProfile("ca2");
                break;
            case R.id.btn_jp1:
                loadProfile("jp1");
                break;
            case R.id.btn_jp2:
                loadProfile("jp2");
                break;
            case R.id.btn_jp3:
                loadProfile("jp3");
                break;
            case R.id.btn_jp4:
                loadProfile("jp4");
                break;
            case R.id.btn_jp5:
                loadProfile("jp5");
                break;
            case R.id.btn_nl1:
                loadProfile("nl1");
                break;
            case R.id.btn_de1:
                loadProfile("de1");
                break;
            case R.id.btn_fr1:
                loadProfile("fr1");
                break;
            case R.id.btn_fr2:
                loadProfile("fr2");
                break;
            case R.id.btn_fr3:
                loadProfile("fr3");
                break;
            case R.id.btn_cz1:
                loadProfile("cz1");
                break;
            case R.id.btn_sp1:
                loadProfile("sp1");
                break;
            case R.id.btn_kr1:
                loadProfile("kr1");
                break;
            case R.id.btn_kr2:
                loadProfile("kr2");
                break;
            case R.id.btn_kr3:
                loadProfile("kr3");
                break;
            case R.id.btn_it1:
                loadProfile("it1");
                break;
            case R.id.btn_ru1:
                loadProfile("ru1");
                break;
            case R.id.btn_ru2:
                loadProfile("ru2");
                break;
            case R.id.btn_br1:
                loadProfile("br1");
                break;
            case R.id.btn_br2:
                loadProfile("br2");
                break;
            case R.id.btn_au1:
                loadProfile("au1");
                break;
            case R.id.btn_ro1:
                loadProfile("ro1");
                break;
            case R.id.btn_ro2:
                loadProfile("ro2");
                break;
            case R.id.btn_vt1:
                loadProfile("vt1");
                break;
            case R.id.btn_th1:
                loadProfile("th1");
                break;
            case R.id.btn_th2:
                loadProfile("th2");
                break;
            case R.id.btn_ve1:
                loadProfile("ve1");
                break;
            case R.id.btn_ve2:
                loadProfile("ve2");
                break;
            case R.id.btn_cn1:
                loadProfile("cn1");
                break;
            case R.id.btn_cn2:
                loadProfile("cn2");
                break;
            case R.id.btn_cn3:
                loadProfile("cn3");
                break;
            case R.id.btn_id1:
                loadProfile("id1");
                break;
            case R.id.btn_id2:
                loadProfile("id2");
                break;
            case R.id.btn_gr1:
                loadProfile("gr1");
                break;
            case R.id.btn_do1:
                loadProfile("do1");
                break;
            case R.id.btn_pt1:
                loadProfile("pt1");
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below, or they return null.
        setContentView(R.layout.content_main);

        // Load the interstitial ad after a short delay and show it once loaded
        Timer timerInterstitial = new Timer();
        // TimerTask.run executes on the Timer's own background thread, so the ad work is posted
        // back to the UI thread with runOnUiThread.
        TimerTask timerTaskInterstitial = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the application context, and a new ad object is created each time
                        // onCreate runs, replacing any earlier one in the field.
                        interstitialAd = new InterstitialAd(getApplicationContext());
                        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it finishes loading, with no further
                                // check, so it appears four seconds plus the load time after
                                // onCreate.
                                interstitialAd.show();
                            }
                        });
                    }
                });
            }
        };
        // The 4000 ms delay is counted from this call, not from when the layout is drawn.
        timerInterstitial.schedule(timerTaskInterstitial, 4000);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The dialog appears on every launch until Agree has stored true under welcomeScreenKey.
        if (!preferences.getBoolean(welcomeScreenKey, false)) {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable._notice)

                    .setTitle(R.string.notice)
                    .setMessage(R.string.msgbox)
                    .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean(welcomeScreenKey, true);
                            // commit writes synchronously before the dialog is dismissed, so the
                            // flag is already saved when the callback returns.
                            editor.commit();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the activity without storing the flag, so the notice comes back on
                    // the next start.
                    MainActivity.this.finish();
                }
            }).show();
        }

        analytics = FirebaseAnalytics.getInstance(this);

        // The banner view comes from content_main, which is why this follows setContentView.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title is hidden only when an action bar exists; setSupportActionBar above installs
        // the toolbar as that bar.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Every server button shares this activity as its listener, and the id switch in onClick
        // picks the profile; a button left out of this list never triggers a connection.
        findViewById(R.id.btn_us1).setOnClickListener(this);
        findViewById(R.id.btn_us2).setOnClickListener(this);
        findViewById(R.id.btn_us3).setOnClickListener(this);
        findViewById(R.id.btn_us4).setOnClickListener(this);
        findViewById(R.id.btn_us5).setOnClickListener(this);
        findViewById(R.id.btn_us6).setOnClickListener(this);
        findViewById(R.id.btn_uk1).setOnClickListener(this);
        findViewById(R.id.btn_uk2).setOnClickListener(this);
        findViewById(R.id.btn_uk3).setOnClickListener(this);
        findViewById(R.id.btn_ca1).setOnClickListener(this);
        findViewById(R.id.btn_ca2).setOnClickListener(this);
        findViewById(R.id.btn_jp1).setOnClickListener(this);
        findViewById(R.id.btn_jp2).setOnClickListener(this);
        findViewById(R.id.btn_jp3).setOnClickListener(this);
        findViewById(R.id.btn_jp4).setOnClickListener(this);
        findViewById(R.id.btn_jp5).setOnClickListener(this);
        findViewById(R.id.btn_de1).setOnClickListener(this);
        findViewById(R.id.btn_fr1).setOnClickListener(this);
        findViewById(R.id.btn_fr2).setOnClickListener(this);
        findViewById(R.id.btn_fr3).setOnClickListener(this);
        findViewById(R.id.btn_nl1).setOnClickListener(this);
        findViewById(R.id.btn_sp1).setOnClickListener(this);
        findViewById(R.id.btn_it1).setOnClickListener(this);
        findViewById(R.id.btn_ru1).setOnClickListener(this);
        findViewById(R.id.btn_ru2).setOnClickListener(this);
        findViewById(R.id.btn_br1).setOnClickListener(this);
        findViewById(R.id.btn_br2).setOnClickListener(this);
        findViewById(R.id.btn_au1).setOnClickListener(this);
        findViewById(R.id.btn_ro1).setOnClickListener(this);
        findViewById(R.id.btn_ro2).setOnClickListener(this);
        findViewById(R.id.btn_vt1).setOnClickListener(this);
        findViewById(R.id.btn_th1).setOnClickListener(this);
        findViewById(R.id.btn_th2).setOnClickListener(this);
        findViewById(R.id.btn_as1).setOnClickListener(this);
        findViewById(R.id.btn_kr1).setOnClickListener(this);
        findViewById(R.id.btn_kr2).setOnClickListener(this);
        findViewById(R.id.btn_kr3).setOnClickListener(this);
        findViewById(R.id.btn_ve1).setOnClickListener(this);
        findViewById(R.id.btn_ve2).setOnClickListener(this);
        findViewById(R.id.btn_cn1).setOnClickListener(this);
        findViewById(R.id.btn_cn2).setOnClickListener(this);
        findViewById(R.id.btn_cn3).setOnClickListener(this);
        findViewById(R.id.btn_id1).setOnClickListener(this);
        findViewById(R.id.btn_id2).setOnClickListener(this);
        findViewById(R.id.btn_pt1).setOnClickListener(this);
        findViewById(R.id.btn_cz1).setOnClickListener(this);
        findViewById(R.id.btn_do1).setOnClickListener(this);
        findViewById(R.id.btn_gr1).setOnClickListener(this);
        // Hands the VPN library the app's cache directory for its log cache once the UI is set up.
        VpnStatus.initLogCache(getApplicationContext().getCacheDir());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_botton, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch starts an implicit intent; an unmatched id falls through and the method
        // still returns true.
        switch (item.getItemId()) {
            case R.id.item_more_apps:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")));
                }
                break;

            case R.id.item_rate_app:
                try {
                    // Tries the market: scheme first, which resolves only when a store app can
                    // handle it; if nothing does, the catch opens the same details page over the
                    // web.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.item_share:
                // The link is built from getPackageName, so it always points at the installed
                // package's own store page.
                String msg = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "Enjoy free fast and secure vpn on Android\n \n" + msg);
                // The text/plain type lets the system offer any app that accepts shared text.
                i.setType("text/plain");
                startActivity(i);
                break;

            case R.id.privacy:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/home")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/home")));
                }
                break;
        }


        // Reports the selection as handled for any item, so it is not passed on to other handlers.
        return true;
    }
}
