// Small replacement for OpenCV's Android LoaderCallbackInterface. OpenCV's Android helper classes
// have no JVM build in any registry; this holds only what FingerPaint uses.
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** The library was loaded. */
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
