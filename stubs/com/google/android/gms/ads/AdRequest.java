// Stand-in for Google Mobile Ads' ad request: it keeps what it is built with, to be logged.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder lists keep test device ids and network extras in order only for toString; unlike the
 * library's request, this one takes no keywords or other targeting.
 */
public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private final List<String> testDevices;
	private final List<NetworkExtras> networkExtras;

	private AdRequest(Builder builder) {
		testDevices = builder.testDevices;
		networkExtras = builder.networkExtras;
	}

	@Override
	public String toString() {
		return "AdRequest test devices " + testDevices + ", extras " + networkExtras;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();
		private final List<NetworkExtras> networkExtras = new ArrayList<NetworkExtras>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public Builder addNetworkExtras(NetworkExtras extras) {
			networkExtras.add(extras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
