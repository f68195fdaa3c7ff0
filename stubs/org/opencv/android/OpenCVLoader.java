// Small replacement for OpenCV's Android OpenCVLoader. OpenCV's Android helper classes have no JVM
// build in any registry; this loads the native library bundled in org.openpnp:opencv instead.
package org.opencv.android;

public class OpenCVLoader {

    /** Loads the OpenCV native library; returns whether it loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
