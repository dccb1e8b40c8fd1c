package com.elrilor.errors;

/** Stand-in for the ad SDK's error of unknown cause. */
public class UnknownError extends AdError {
	public UnknownError(String message) {
		super(message);
	}
}
