package com.elrilor.utilities;

import com.elrilor.errors.AdError;

/** Stand-in for the ad SDK's listener of the ad model's events. */
public interface AdModelLoadedListener {
	void adModelNonCriticalError(AdError error);
}
