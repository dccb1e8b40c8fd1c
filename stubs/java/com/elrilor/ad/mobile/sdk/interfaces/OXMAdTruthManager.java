package com.elrilor.ad.mobile.sdk.interfaces;

/** Stand-in for the ad SDK's AdTruth manager. */
public interface OXMAdTruthManager {
	void setDomain(String domain);

	String readAdTruth();
}
