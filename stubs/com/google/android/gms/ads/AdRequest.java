// Stand-in for the Google Mobile Ads AdRequest. The ad service is not rebuilt; FingerPaint only
// declares a field of this type and sets it to null, so the class has no members.
package com.google.android.gms.ads;

public class AdRequest {
}
