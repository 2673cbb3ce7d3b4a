// Stand-in for Google Mobile Ads (not served): a publisher ad request and its builder.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class PublisherAdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder {
		/**
		 * Ignores the device, which the SDK's builder records.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder addNetworkExtras(AdMobExtras extras) {
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
