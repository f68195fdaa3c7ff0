// Small replacement for OpenCV's Android BaseLoaderCallback. OpenCV's Android helper classes have
// no JVM build in any registry; FingerPaint subclasses this with a Context and calls
// onManagerConnected itself, so no OpenCV Manager service is involved.
package org.opencv.android;

import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    /** Default handling of a status: nothing to do here, as no manager or dialog exists. */
    @Override
    public void onManagerConnected(int status) {
    }
}
