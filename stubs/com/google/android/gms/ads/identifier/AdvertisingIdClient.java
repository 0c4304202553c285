/*
 * Stand-in for the ad service's AdvertisingIdClient, which is not rebuilt here: it answers from
 * the device's Settings.Secure, key "advertising_id" (absent: IOException, as on a device without
 * the service) and key "limit_ad_tracking" (1: limited).
 */
package com.google.android.gms.ads.identifier;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		if (Settings.Secure.getString(resolver, "advertising_id") == null)
			throw new IOException("no advertising ID service on this device");
		return new Info(Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) == 1);
	}

	/**
	 * Unlike the real Info, this has no getId().
	 */
	public static class Info {
		private final boolean limitAdTracking;

		Info(boolean limitAdTracking) {
			this.limitAdTracking = limitAdTracking;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}
}
