package com.elrilor.ad.mobile.sdk.interfaces;

import com.elrilor.model.AdCallParams;

/** Stand-in for the ad SDK's network manager. */
public interface OXMNetworkManager {
	AdCallParams.OXMConnectionType getConnectionType();
}
