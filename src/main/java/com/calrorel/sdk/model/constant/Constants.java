/*
 * Groups fixed values by concern in static nested classes: SDK identifiers, media types,
 * preference keys, REST header names and endpoints, and the class names of the layer managers.
 */
package com.calrorel.sdk.model.constant;

import com.squareup.okhttp.MediaType;

public final class Constants {

    public static class SDK {
        public static final String TAG = "API_A";
        public static final String SDK = "AirAdsSdk";
    }

    public static class Media {
        /**
         * Parsed once when Media is first loaded, not on each use.
         */
        public static final MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");

        public static final String HTML_TYPE = "text/html";
        public static final String ENCODING = "utf-8";
    }

    /**
     * Each key's value equals its constant name except RCPM, whose value is lowercase.
     */
    public static class Preferences {
        public static final String DEFAULT_VALUE = "DEFAULT_VALUE";

        public static final String ANON_ID = "ANON_ID";

        public static final String A_PUB_ID = "A_PUB_ID";
        public static final String A_APP_ID = "A_APP_ID";
        public static final String A_DEVICE_ID = "A_DEVICE_ID";
        public static final String A_SUPPLIER_TOKEN = "A_SUPPLIER_TOKEN";

        public static final String REQUEST_ID = "REQUEST_ID";
        public static final String RCPM = "rcpm";
    }

    public static class Rest {
        /*
        * ####################
        * #     EXTENSION    #
        * ####################
         */
        //HEADERS KEYS
        public static final String APP_ID_HEADER_KEY = "XAirAdsAppId-1364";
        public static final String PUB_ID_HEADER_KEY = "XAirAdsPubId-0829";

        /*
        * ####################
        * #     OPERATION    #
        * ####################
         */
        public static final String INIT_URI = "";

        public static final String CP_MEDIA_URI =
                "https://cross-promotion.adserver.example/air-ads-server/api/ads/get";

        /**
         * Shares its host and path prefix with CP_MEDIA_URI, ending in network/ad instead of get.
         */
        public static final String SSP_MEDIA_URI =
                "https://cross-promotion.adserver.example/air-ads-server/api/ads/network/ad";
    }

    public static class Layer {
        /**
         * Fully qualified names of the manager classes the layer adapters construct; the compiler
         * does not check these strings, so moving or renaming either class leaves them stale.
         */
        public static final String DOMAIN_ENTRY =
                "com.calrorel.sdk.domain.manager.impl.DomainManager";

        public static final String PROVIDER_ENTRY =
                "com.calrorel.sdk.provider.manager.impl.ProviderManager";
    }
}
