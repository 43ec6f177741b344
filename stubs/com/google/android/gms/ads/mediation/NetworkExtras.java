// Stand-in for Google Mobile Ads' type of an ad network's extras on a request.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
