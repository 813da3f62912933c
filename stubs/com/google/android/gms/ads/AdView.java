// Stand-in for the ad service's banner view: the ad service is not rebuilt here. Once loadAd is
// called it shows a plain placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This ignores the request and completes at once, whereas the real AdView loads
     * asynchronously.
     */
    public void loadAd(AdRequest request) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#FFF59D"));
        setTextColor(Color.BLACK);
        setText("Ad banner");
    }
}
