// Plain stand-in for the ad SDK (its ad network is not rebuilt): blank ads that load at once.
package com.superpro.commercialize.ad;

import android.content.Context;
import android.view.View;

public class NativeAd extends BlankAd {
    public View getView(Context context) {
        return new View(context);
    }
}
