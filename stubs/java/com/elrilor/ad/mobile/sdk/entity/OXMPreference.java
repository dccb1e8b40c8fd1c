package com.elrilor.ad.mobile.sdk.entity;

/** Stand-in for the ad SDK's stored preference: a value with an expiry time. */
public class OXMPreference {
	private final String value;
	private final long expires;

	public OXMPreference(String value, long expires) {
		this.value = value;
		this.expires = expires;
	}

	public String getValue() {
		return value;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() > expires;
	}
}
