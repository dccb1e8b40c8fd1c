package com.elrilor.model;

/** Stand-in for the ad SDK's MRAID action type, which AdEventsListener names. */
public class MRAIDAction {
}
