// Stand-in for the Google Mobile Ads library, which is not served here: a banner that never
// loads an ad, so it stays an empty container.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner view declared in layouts. It has no children, so with wrap_content it takes no room.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Does nothing: no ad is ever fetched. */
    public void loadAd(AdRequest request) {
    }
}
