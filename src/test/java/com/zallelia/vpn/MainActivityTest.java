/*
 * These Robolectric tests build MainActivity through its full lifecycle. They then press the
 * startup notice buttons, server buttons and toolbar menu items. Each test checks what the
 * activity started, stored in default shared preferences, or showed as a dialog or toast. The
 * expected toast text comes from the InterstitialAd stub's show(), so it depends on that stub.
 */
package com.zallelia.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import com.zallelia.speedyvpn.R;

import de.blinkt.openvpn.VpnAuthActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test starts from fresh Robolectric state, so the welcome notice is expected on the
     * first launch in every test.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AlertDialog notice() {
        // This assumes the most recent dialog is the startup notice. It gives null if no dialog
        // was shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mainScreenHasToolbarAsActionBarAndRegistersEveryServerButton() throws Exception {
        MainActivity activity = launch();
        ActionBar bar = activity.getSupportActionBar();
        assertNotNull(bar);
        // The title bit of the display options must be clear, meaning the toolbar shows no title
        // text.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        int buttons = 0;
        // Every R.id field whose name starts with btn_ counts as a server button and must have the
        // activity itself as its click listener. The field name serves as the failure message.
        for (Field field : R.id.class.getFields()) {
            if (field.getName().startsWith("btn_")) {
                buttons++;
                assertEquals(field.getName(), activity, shadowOf((android.view.View) activity.findViewById(field.getInt(null))).getOnClickListener());
            }
        }
        // The count is pinned at 48, so adding or removing a btn_ id means changing this number.
        assertEquals(48, buttons);
    }

    @Test
    public void agreeStoresTheFlagAndTheNextLaunchShowsNoNotice() {
        MainActivity activity = launch();
        assertTrue(notice().isShowing());
        notice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice().isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("welcomeScreenShown", false));
        // The dialog count is taken before a second launch. With the flag stored, that launch must
        // add no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void disagreeClosesTheAppAndLeavesTheFlagUnset() {
        MainActivity activity = launch();
        notice().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("welcomeScreenShown", false));
    }

    @Test
    public void interstitialIsShownOnceLoadedAfterTheTimer() throws Exception {
        launch();
        // This is a real-time sleep, so a timer in the activity has had 4.5 s to fire. Idling then
        // runs the stub's posted onAdLoaded and the show() call that raises the toast.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Interstitial ad ca-app-pub-0000000000000000/0000000000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverButtonOpensVpnAuthActivityWithItsProfile() {
        MainActivity activity = launch();
        // The expected config pins the exact profile text for btn_uk2, trailing newline included.
        activity.findViewById(R.id.btn_uk2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VpnAuthActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("client\ndev tun\nproto udp\nremote uk2.example.net 1194\n", intent.getStringExtra("config"));
    }

    private Intent clickMenuItem(MainActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no menu item has the id. A missing entry
        // therefore fails here rather than as a null intent later.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void moreAppsPrivacyAndRateAppOpenTheirPages() {
        MainActivity activity = launch();
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDev", clickMenuItem(activity, R.id.item_more_apps).getDataString());
        assertEquals("https://app-site.example/home", clickMenuItem(activity, R.id.privacy).getDataString());
        assertEquals("market://details?id=com.zallelia.speedyvpn", clickMenuItem(activity, R.id.item_rate_app).getDataString());
    }

    @Test
    public void rateAppFallsBackToTheWebListingWithoutAStore() {
        MainActivity activity = launch();
        String web = "http://play.google.com/store/apps/details?id=com.zallelia.speedyvpn";
        // With checkActivities on, starting an activity that nothing resolves throws. Only the
        // http web listing is registered, so the market link fails and the activity must fall back
        // to that listing.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), info);
        assertEquals(web, clickMenuItem(activity, R.id.item_rate_app).getDataString());
    }

    @Test
    public void shareSendsTheStoreLinkAsPlainText() {
        Intent intent = clickMenuItem(launch(), R.id.item_share);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // endsWith accepts any lead-in text before the link. The shared link is https, while the
        // fallback above is http.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.zallelia.speedyvpn"));
    }
}
