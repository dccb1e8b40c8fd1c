package com.elrilor.model;

import com.elrilor.utilities.AdModelLoadedListener;

/** Part of the ad SDK stand-in: reaches the package's OXMAdCallParamsWrapper from the banner. */
public class AdCallUrl {

	public static String generate(AdCallParams params, String domain, String portraitId, String landscapeId,
			AdModelLoadedListener listener) {
		return new OXMAdCallParamsWrapper(params, domain, portraitId, landscapeId, false, listener).generateURL();
	}
}
