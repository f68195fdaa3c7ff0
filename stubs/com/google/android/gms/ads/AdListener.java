// Stand-in for the Google Mobile Ads AdListener. The ad service is not rebuilt; FingerPaint only
// passes null to AdView.setAdListener, so the class has no members.
package com.google.android.gms.ads;

public abstract class AdListener {
}
