// Stand-in for the Google Mobile Ads AdView. The ad service is not rebuilt for the JVM/Robolectric
// build, so this plain ViewGroup holds only the members FingerPaint calls. No ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class AdView extends ViewGroup {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stand-in: there is no ad to notify, so the listener is ignored. */
    public void setAdListener(AdListener listener) {
    }

    /**
     * Empty here, while the real AdView resumes and pauses its ad.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
