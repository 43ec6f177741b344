// Stand-in for BrightRoll's extras on a Google Mobile Ads request.
package com.brightroll;

import com.google.android.gms.ads.mediation.NetworkExtras;

public class BrightRollNetworkExtras implements NetworkExtras {
	private boolean supressesBackDuringLoad;

	public void setSupressesBackDuringLoad(boolean supresses) {
		supressesBackDuringLoad = supresses;
	}

	@Override
	public String toString() {
		return "BrightRollNetworkExtras supressesBackDuringLoad=" + supressesBackDuringLoad;
	}
}
