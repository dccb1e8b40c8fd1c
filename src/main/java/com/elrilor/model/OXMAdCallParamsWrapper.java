/*
 * Builds the ad request URL from a set of ad call parameters, an ad domain and a
 * portrait/landscape id pair. generateURL is the entry point: it adds a stored lcookie, picks the
 * scheme, checks the domain and ids, and writes the id segment. It then calls
 * detectUnspecifiedParams to fill missing device, location and network keys into the parameter
 * table. Finally it appends that table and the custom table through convertParamsToString.
 * Non-critical problems are logged and, if a listener was given, passed to
 * adModelNonCriticalError.
 */
package com.elrilor.model;

import android.Manifest;
import android.text.TextUtils;

import com.elrilor.ad.mobile.sdk.entity.OXMPreference;
import com.elrilor.ad.mobile.sdk.interfaces.OXMAdTruthManager;
import com.elrilor.ad.mobile.sdk.interfaces.OXMDeviceManager;
import com.elrilor.ad.mobile.sdk.interfaces.OXMLocationManager;
import com.elrilor.ad.mobile.sdk.interfaces.OXMNetworkManager;
import com.elrilor.ad.mobile.sdk.interfaces.OXMPreferencesManager;
import com.elrilor.ad.mobile.sdk.managers.OXMManagersResolver;
import com.elrilor.errors.PermissionDeniedForApplication;
import com.elrilor.utilities.AdModelLoadedListener;
import com.elrilor.utilities.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

class OXMAdCallParamsWrapper {

    /**
     * May be null until generateURL replaces it with a new AdCallParams; it also receives the
     * lcookie parameter.
     */
    private transient AdCallParams mAdCallParams;
    private String mDomain = null;
    private String mPortraitId = null;
    private String mLandscapeId = null;
    /**
     * Chooses the query key for the ids: pgid when true, auid when false.
     */
    private boolean mIsGroupIds = false;
    /**
     * May be null; every error report checks it before calling it.
     */
    private transient AdModelLoadedListener mModelEventsListener;

    /**
     * Stores the arguments unchecked; a null parameter object, a null or empty domain and null ids
     * are only dealt with when generateURL runs.
     */
    public OXMAdCallParamsWrapper(AdCallParams clParams, String domain, String pid, String lid, boolean groupIds, AdModelLoadedListener listener) {
        setAdCallParams(clParams);
        setAdDomain(domain);
        setPortraitId(pid);
        setLandscapeId(lid);
        setIsGroupIds(groupIds);
        setAsyncCallbacksListener(listener);
    }

    private AdModelLoadedListener getAsyncCallbacksListener() {
        return mModelEventsListener;
    }

    private void setAsyncCallbacksListener(AdModelLoadedListener listener) {
        mModelEventsListener = listener;
    }

    private void setIsGroupIds(boolean isGroupIds) {
        mIsGroupIds = isGroupIds;
    }

    private boolean isGroupIds() {
        return mIsGroupIds;
    }

    private void setAdCallParams(AdCallParams clParams) {
        mAdCallParams = clParams;
    }

    private AdCallParams getAdCallParams() {
        return mAdCallParams;
    }

    /**
     * Returns portrait ad unit id
     *
     * @return string which contains portrait ad unit id
     */
    private String getPortraitId() {
        return mPortraitId;
    }

    /**
     * Returns landscape ad unit id
     *
     * @return string which contains landscape ad unit id
     */
    private String getLandscapeId() {
        return mLandscapeId;
    }

    private void setPortraitId(String id) {
        mPortraitId = id;
    }

    private void setLandscapeId(String id) {
        mLandscapeId = id;
    }

    private void setAdDomain(String domain) {
        mDomain = domain;
    }

    private String getAdDomain() {
        return mDomain;
    }

    /**
     * Returns null unless the domain is non-null and non-empty and both ids are non-null. Even
     * then the lcookie has already been set on the parameters, but the ad truth manager gets no
     * domain.
     */
    public String generateURL() {
        String url = null;
        StringBuilder template = new StringBuilder();

        // Creating empty parameters here keeps every later getAdCallParams() call from hitting
        // null.
        if (getAdCallParams() == null) {
            setAdCallParams(new AdCallParams());
        }

        OXMPreferencesManager preferencesManager = OXMManagersResolver.getInstance().getPreferencesManager();
        OXMAdTruthManager adTruthManager = OXMManagersResolver.getInstance().getAdTruthManager();

        // The cookie is set before the parameter tables are read below, so a valid, unexpired
        // cookie is sent as the lcookie key.
        OXMPreference lcookie = preferencesManager.loadLCookieValue();
        if (!TextUtils.isEmpty(lcookie.getValue()) && !lcookie.isExpired()) {
            getAdCallParams().setParameter("lcookie", lcookie.getValue());
        }

        Hashtable<String, String> params = getAdCallParams().getParameters();
        Hashtable<String, String> cParams = getAdCallParams().getCustomParameters();
        template.append(getAdCallParams().isSSL() ? "https://" : "http://");

        if (getAdDomain() != null && getPortraitId() != null && getLandscapeId() != null && !getAdDomain().equals("")) {
            template.append(getAdDomain());
            adTruthManager.setDomain(template.toString());
            template.append("/ma/1.0/arj?");
            // Example: portrait "11" and landscape "22" give "auid=11,22"; if both are "11" the id
            // is sent once as "auid=11". With group ids the same rule yields pgid.
            if (!isGroupIds()) {
                // if portrait and landscape are different - send both
                if (!getPortraitId().equals(getLandscapeId())) {
                    template.append("auid=" + getPortraitId() + "," + getLandscapeId());
                } else {
                    template.append("auid=" + getPortraitId());
                }
            } else {
                // if groups are different - send both
                if (!getPortraitId().equals(getLandscapeId())) {
                    template.append("pgid=" + getPortraitId() + "," + getLandscapeId());
                } else {
                    template.append("pgid=" + getPortraitId());
                }
            }

            // Auto-detection must run before conversion so the added keys land in the same table
            // that is serialised next. Custom parameters are appended after it and are never
            // auto-filled.
            detectUnspecifiedParams(params);

            template.append(convertParamsToString(params));
            template.append(convertParamsToString(cParams));

            url = template.toString();
        }
        return url;
    }

    /**
     * Generates string which contains all parameters for OpenX ad call
     *
     * @param params parameters which should be included in string
     * @return string which contains parameters that should be posted in URL
     */
    private String convertParamsToString(Hashtable<String, String> params) {
        // Produces a run of "&key=value" pairs that follows the id segment, so the result looks
        // like "arj?auid=11&sp=Android&...". Keys are written as they are; only values are
        // encoded.
        StringBuilder template = new StringBuilder();

        // Hashtable enumeration order is not defined, so the order of pairs in the URL can differ
        // between runs. Pairs with an empty value are dropped.
        for (Enumeration<String> keys = params.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            String value = params.get(key);
            if (value != null && !value.equals("")) {
                try {
                    // "af" is left raw, so its default "3,5" keeps a literal comma. Every other
                    // value is URL-encoded as UTF-8, e.g. "a b" becomes "a+b".
                    if (!key.equals("af")) {
                        value = URLEncoder.encode(value, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    com.elrilor.errors.UnknownError err = new com.elrilor.errors.UnknownError(e.getMessage());
                    Utils.log(this, err.getMessage());

                    if (getAsyncCallbacksListener() != null) {
                        getAsyncCallbacksListener().adModelNonCriticalError(err);
                    }
                }
                template.append("&" + key + "=" + value);
            }
        }
        return template.toString();
    }

    /**
     * Fills the given table in place. Most keys are added only when missing and when the detected
     * value is non-null and non-empty, so caller-set values win. The hashed device id and MAC keys
     * are the exception: they are overwritten whenever a value is found.
     */
    private void detectUnspecifiedParams(Hashtable<String, String> params) {
        OXMDeviceManager deviceManager = OXMManagersResolver.getInstance().getDeviceManager();
        OXMLocationManager locationManager = OXMManagersResolver.getInstance().getLocationManager();
        OXMNetworkManager networkManager = OXMManagersResolver.getInstance().getNetworkManager();
        OXMAdTruthManager adTruthManager = OXMManagersResolver.getInstance().getAdTruthManager();

        String autoDetectedValue = null;

        // Latitude and longitude are read only with fine location permission. Each is added on its
        // own, so a null longitude does not block latitude.
        if (deviceManager.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (!params.containsKey("lat")) {
                Double latitude = locationManager.getLatitude();
                if (latitude != null) {
                    params.put("lat", String.valueOf(latitude.doubleValue()));
                }
            }
            if (!params.containsKey("lon")) {
                Double longitude = locationManager.getLongtitude();
                if (longitude != null) {
                    params.put("lon", String.valueOf(longitude.doubleValue()));
                }
            }
        } else {
            // Without the permission, a PermissionDeniedForApplication is logged and reported on
            // every URL build.
            PermissionDeniedForApplication permDenied = new PermissionDeniedForApplication(Manifest.permission.ACCESS_FINE_LOCATION);
            Utils.log(this, permDenied.getMessage());

            if (getAsyncCallbacksListener() != null) {
                getAsyncCallbacksListener().adModelNonCriticalError(permDenied);
            }
        }

        if (!params.containsKey("sp")) {
            params.put("sp", "Android");
        }
        if (!params.containsKey("sv")) {
            try {
                params.put("sv", "1.0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The default "af" is added only when the key is absent and Utils.avoidJSC_MOB273()
        // returns false.
        if (!params.containsKey("af") && !Utils.avoidJSC_MOB273()) {
            params.put("af", "3,5");
        }
        // Carrier, country, city, state and zip all follow one pattern: look up only when the key
        // is missing, and store only a non-empty result.
        if (!params.containsKey("crr")) {
            autoDetectedValue = deviceManager.getCarrier();
            if (autoDetectedValue != null && !autoDetectedValue.equals("")) {
                params.put("crr", autoDetectedValue);
            }
        }
        if (!params.containsKey("cnt")) {
            autoDetectedValue = locationManager.getCountry();
            if (autoDetectedValue != null && !autoDetectedValue.equals("")) {
                params.put("cnt", autoDetectedValue);
            }
        }
        if (!params.containsKey("cty")) {
            autoDetectedValue = locationManager.getCity();
            if (autoDetectedValue != null && !autoDetectedValue.equals("")) {
                params.put("cty", autoDetectedValue);
            }
        }
        if (!params.containsKey("stt")) {
            autoDetectedValue = locationManager.getState();
            if (autoDetectedValue != null && !autoDetectedValue.equals("")) {
                params.put("stt", autoDetectedValue);
            }
        }
        if (!params.containsKey("zip")) {
            autoDetectedValue = locationManager.getZipCode();
            if (autoDetectedValue != null && !autoDetectedValue.equals("")) {
                params.put("zip", autoDetectedValue);
            }
        }

        // Only the MD5 and SHA-1 digests of the device id are stored, under two keys, replacing
        // any values already there.
        autoDetectedValue = deviceManager.getDeviceId();
        if (!TextUtils.isEmpty(autoDetectedValue)) {
            params.put("did.ai.md5", Utils.md5(autoDetectedValue));
            params.put("did.ai.sha1", Utils.generateSHA1(autoDetectedValue));
        }

        // did.o1 and did.oi are stored unhashed and only when the caller has not set them.
        if (!params.containsKey("did.o1")) {
            autoDetectedValue = deviceManager.getODIN1();
            if (autoDetectedValue != null && !autoDetectedValue.equals("")) {
                params.put("did.o1", autoDetectedValue);
            }
        }

        if (!params.containsKey("did.oi")) {
            autoDetectedValue = deviceManager.getOpenUDID();
            if (autoDetectedValue != null && !autoDetectedValue.equals("")) {
                params.put("did.oi", autoDetectedValue);
            }
        }

        autoDetectedValue = deviceManager.getDeviceMacAddress();
        if (!TextUtils.isEmpty(autoDetectedValue)) {
            // Colons are stripped before hashing, so "AA:BB:CC" is hashed as "AABBCC".
            autoDetectedValue = autoDetectedValue.replace(":", "");
            params.put("did.ma.md5", Utils.md5(autoDetectedValue));
            params.put("did.ma.sha1", Utils.generateSHA1(autoDetectedValue));
        }

        // Only WIFI maps to "wifi" and CELL to "cell"; any other connection type leaves "net"
        // unset.
        if (deviceManager.isPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE)) {
            if (!params.containsKey("net")) {
                AdCallParams.OXMConnectionType connectionType = networkManager.getConnectionType();
                if (connectionType == AdCallParams.OXMConnectionType.WIFI) {
                    params.put("net", "wifi");
                } else if (connectionType == AdCallParams.OXMConnectionType.CELL) {
                    params.put("net", "cell");
                }
            }
        } else {
            PermissionDeniedForApplication permDenied = new PermissionDeniedForApplication(Manifest.permission.ACCESS_NETWORK_STATE);
            Utils.log(this, permDenied.getMessage());

            if (getAsyncCallbacksListener() != null) {
                getAsyncCallbacksListener().adModelNonCriticalError(permDenied);
            }
        }

        // The ad truth value is read only when the caller has not supplied tp.at.i, and an empty
        // result adds nothing.
        if (!params.containsKey("tp.at.i")) {
            autoDetectedValue = adTruthManager.readAdTruth();
            if (!TextUtils.isEmpty(autoDetectedValue)) {
                // Stored as it is: convertParamsToString encodes it, like every value but "af".
                params.put("tp.at.i", autoDetectedValue);
            }
        }
    }
}
