package com.elrilor.ad.mobile.sdk.interfaces;

import com.elrilor.errors.AdError;
import com.elrilor.model.MRAIDAction;

/**
 * The interface containing callbacks methods for different events during
 * MRAID ad lifecycle.
 */

public interface AdEventsListener
{
    /**
     * Callback method used when the an ad fails to load.
     * 
     * @param error
     *            the AdError that caused the failure.
     */
    public void onAdFailedToLoad(AdError error);

    /**
     * Callback method used when the an ad load was successful.
     */
    public void onAdDidLoad();

    /**
     * Callback method indicating an action will begin.
     */
    public void onActionWillBegin(MRAIDAction action);

    /**
     * Callback method indicating an action did finish.
     */
    public void onActionDidFinish(MRAIDAction action);

    /**
     * Callback method indicating an action did begin.
     */
    public void onActionDidBegin(MRAIDAction action);

    /**
     * Callback method indicating the ad closed.
     */
    public void onAdClose();

}
