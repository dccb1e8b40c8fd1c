package com.elrilor.model;

import java.util.Hashtable;

/** Stand-in for the ad SDK's ad call parameters: plain and custom parameters, and the scheme. */
public class AdCallParams {
	public enum OXMConnectionType {
		WIFI, CELL
	}

	private final Hashtable<String, String> parameters = new Hashtable<String, String>();
	private final Hashtable<String, String> customParameters = new Hashtable<String, String>();
	private boolean ssl;

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public Hashtable<String, String> getParameters() {
		return parameters;
	}

	public Hashtable<String, String> getCustomParameters() {
		return customParameters;
	}

	public boolean isSSL() {
		return ssl;
	}
}
