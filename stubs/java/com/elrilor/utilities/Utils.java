package com.elrilor.utilities;

import android.util.Log;

import java.security.MessageDigest;

/** Stand-in for the ad SDK's helpers: logging and the hashes of device ids. */
public class Utils {

	public static void log(Object caller, String message) {
		Log.d(caller.getClass().getSimpleName(), message);
	}

	/** Whether the default ad formats are left out of the ad call; this stand-in keeps them. */
	public static boolean avoidJSC_MOB273() {
		return false;
	}

	public static String md5(String value) {
		return hash("MD5", value);
	}

	public static String generateSHA1(String value) {
		return hash("SHA-1", value);
	}

	private static String hash(String algorithm, String value) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(value.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
