/*
 * Stub managers, made once and shared: the device and network managers read the context afresh
 * from SdkContext on each call, and the others hand back fixed empty values.
 */
package com.elrilor.ad.mobile.sdk.managers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elrilor.ad.mobile.sdk.entity.OXMPreference;
import com.elrilor.ad.mobile.sdk.entity.SdkContext;
import com.elrilor.ad.mobile.sdk.interfaces.OXMAdTruthManager;
import com.elrilor.ad.mobile.sdk.interfaces.OXMDeviceManager;
import com.elrilor.ad.mobile.sdk.interfaces.OXMLocationManager;
import com.elrilor.ad.mobile.sdk.interfaces.OXMNetworkManager;
import com.elrilor.ad.mobile.sdk.interfaces.OXMPreferencesManager;
import com.elrilor.model.AdCallParams;

/**
 * Stand-in for the ad SDK's managers. They read the device through SdkContext with what Android
 * gives (permissions, carrier, Android id, connection type); what this stand-in has no source
 * for (location, AdTruth, other device ids, the stored cookie) stays empty.
 */
public class OXMManagersResolver {
	private static OXMManagersResolver instance;

	public static synchronized OXMManagersResolver getInstance() {
		if (instance == null) {
			instance = new OXMManagersResolver();
		}
		return instance;
	}

	private static Context context() {
		return SdkContext.getSdkContext();
	}

	private final OXMDeviceManager deviceManager = new OXMDeviceManager() {
		public boolean isPermissionGranted(String permission) {
			return context().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		}

		public String getCarrier() {
			return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
		}

		public String getDeviceId() {
			return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		public String getODIN1() {
			return null;
		}

		public String getOpenUDID() {
			return null;
		}

		public String getDeviceMacAddress() {
			return null;
		}
	};

	private final OXMNetworkManager networkManager = new OXMNetworkManager() {
		public AdCallParams.OXMConnectionType getConnectionType() {
			NetworkInfo info = ((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return null;
			}
			return info.getType() == ConnectivityManager.TYPE_WIFI ? AdCallParams.OXMConnectionType.WIFI
					: AdCallParams.OXMConnectionType.CELL;
		}
	};

	private final OXMLocationManager locationManager = new OXMLocationManager() {
		public Double getLatitude() {
			return null;
		}

		public Double getLongtitude() {
			return null;
		}

		public String getCountry() {
			return null;
		}

		public String getCity() {
			return null;
		}

		public String getState() {
			return null;
		}

		public String getZipCode() {
			return null;
		}
	};

	private final OXMAdTruthManager adTruthManager = new OXMAdTruthManager() {
		public void setDomain(String domain) {
		}

		public String readAdTruth() {
			return null;
		}
	};

	private final OXMPreferencesManager preferencesManager = new OXMPreferencesManager() {
		public OXMPreference loadLCookieValue() {
			// Expiry 0 makes isExpired() true whenever the clock is past the epoch, so callers see
			// this cookie as expired.
			return new OXMPreference(null, 0);
		}
	};

	public OXMDeviceManager getDeviceManager() {
		return deviceManager;
	}

	public OXMNetworkManager getNetworkManager() {
		return networkManager;
	}

	public OXMLocationManager getLocationManager() {
		return locationManager;
	}

	public OXMAdTruthManager getAdTruthManager() {
		return adTruthManager;
	}

	public OXMPreferencesManager getPreferencesManager() {
		return preferencesManager;
	}
}
