/*
 * These tests drive VpnAuthActivity's consent round trip. The activity is launched with a profile
 * and starts a consent request for a result. The test answers that request with OK or CANCELED. It
 * then checks that the activity finished and whether it started OpenVPNService with the same three
 * extras.
 */
package de.blinkt.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VpnAuthActivityTest {

    private VpnAuthActivity answerConsent(int resultCode) {
        Intent intent = new Intent().putExtra("config", "remote us1.example.net 1194\n")
                .putExtra("username", "user").putExtra("password", "secret");
        VpnAuthActivity activity = Robolectric.buildActivity(VpnAuthActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The pending startActivityForResult is answered by passing back its own intent with the
        // given code and no data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, null);
        // Finishing is required after either answer, so the consent screen does not stay open.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void consentGrantedStartsTheEngineWithTheProfile() {
        Intent service = shadowOf(answerConsent(Activity.RESULT_OK)).getNextStartedService();
        assertEquals(OpenVPNService.class.getName(), service.getComponent().getClassName());
        assertEquals("remote us1.example.net 1194\n", service.getStringExtra("config"));
        assertEquals("user", service.getStringExtra("username"));
        assertEquals("secret", service.getStringExtra("password"));
    }

    @Test
    public void consentRefusedStartsNothing() {
        assertNull(shadowOf(answerConsent(Activity.RESULT_CANCELED)).getNextStartedService());
    }
}
