// Stand-in for the ad service's full-screen ad: the ad service is not rebuilt here. loadAd
// completes later on the main thread, as a real load does, and show() puts up a toast naming the
// ad unit as a placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Loading always succeeds here, whereas a real load can fail and call
                // onAdFailedToLoad instead.
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        Toast.makeText(context, "Interstitial ad " + adUnitId, Toast.LENGTH_LONG).show();
    }
}
