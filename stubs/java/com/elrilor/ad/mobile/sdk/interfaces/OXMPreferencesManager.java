package com.elrilor.ad.mobile.sdk.interfaces;

import com.elrilor.ad.mobile.sdk.entity.OXMPreference;

/** Stand-in for the ad SDK's preferences manager. */
public interface OXMPreferencesManager {
	OXMPreference loadLCookieValue();
}
