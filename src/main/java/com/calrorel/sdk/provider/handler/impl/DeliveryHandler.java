/*
 * Sends the HTTP requests for one ad or init model and reports the outcome to a listener. The
 * caller builds the handler with a model, then calls handle, which stores the connector and
 * listener and dispatches on the model's transaction type. For the self-supply source type, bidder
 * tokens are first fetched on a new thread and the ad request goes out as a JSON POST; other
 * source types go out as a GET with query parameters. Responses arrive through OkHttp callbacks,
 * are deserialized into AdResponseDto and passed to onSuccess, while failures go to onError with
 * NO_FILL for ads or INVALID_INIT_PROCEDURE for init.
 */
package com.calrorel.sdk.provider.handler.impl;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.calrorel.sdk.client.init.InitializationManager;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.model.constant.Constants;
import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.mediation.request.AdRequestDto;
import com.calrorel.sdk.model.dto.provider.mediation.request.InitRequestDto;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.model.manager.bidding_ads.base.BiddingInfoListener;
import com.calrorel.sdk.model.manager.bidding_ads.base.PartnersBiddingInfoRetriever;
import com.calrorel.sdk.model.util.common.SerializationUtil;
import com.calrorel.sdk.model.util.log.ALog;
import com.calrorel.sdk.provider.connector.AbstractConnector;
import com.calrorel.sdk.provider.connector.rest.HttpConnector;
import com.calrorel.sdk.provider.handler.OperationHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one model per instance; the listener and connector fields stay null until handle runs, so
 * no other method works before that call.
 */
public final class DeliveryHandler implements OperationHandler {

    /**
     * Request description given at construction; handle passes it to defineInteraction.
     */
    private BaseModel model;

    private Gson gson;

    /**
     * Receives every success and error from the HTTP and bidding callbacks, which may run on
     * threads other than the caller's.
     */
    private DataTransitionListener listener;

    /**
     * Builds and sends every request; it is the connector given to handle, cast to HttpConnector.
     */
    private HttpConnector httpConnector;

    /**
     * Taken from the InitializationManager singleton when the handler is built, so that manager
     * must already hold a retriever by then.
     */
    private PartnersBiddingInfoRetriever biddingInfoRetriever;

    public DeliveryHandler(BaseModel model) {
        this.model = model;
        biddingInfoRetriever = InitializationManager.getInstance().getPartnersBiddingInfoRetriever();
    }

    /**
     * For an init transaction the init request and the ad request are both sent from the same
     * model, and each is asynchronous, so their callbacks can reach the listener in either order.
     * Transaction types other than these two send nothing. handleException runs after dispatch in
     * every case and only logs.
     */
    private void defineInteraction(final BaseModel baseModel) throws IOException {
        switch (baseModel.getTransactionType()) {
            case REST_API_AD:
                sendAdRequest(baseModel);
                break;
            case REST_API_INIT:
                sendInitRequest(baseModel);
                sendAdRequest(baseModel);
                break;
        }
        handleException(baseModel);
    }

    /**
     * Sends the ad request without blocking; the result reaches the listener only through the
     * callback below.
     */
    private void getAdHttpCall(final AdRequestDto adRequestDto) throws IOException {
        Request request = prepareAdRequest(adRequestDto);
        httpConnector.sendRequestAsync(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is reported as NO_FILL carrying the exception message, then
                // logged.
                listener.onError(AErrorCode.NO_FILL, e.getMessage());
                ALog.e("API_A", "handleException[Ads]" + e.getMessage());
                handleException(adRequestDto);
            }

            @Override
            public void onResponse(Response response) {
                ALog.i("API_A", "onResponse[Ads]");
                try {
                    ALog.i("API_A", "*** AIR onResponse code = " + response.code());
                    // Reads the whole body into memory; OkHttp lets a response body be read only
                    // once.
                    String json = response.body().string();
                    ALog.i("API_A", "*** AIR onResponse json = " + json);
                    // Any read or parse exception falls to the catch below and becomes a NO_FILL
                    // error instead of a success.
                    AdResponseDto adResponseDto = (AdResponseDto) SerializationUtil.deserializeObject(json, AdResponseDto.class);
                    listener.onSuccess(adResponseDto);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(AErrorCode.NO_FILL, e.getMessage());
                }
            }

        });
    }

    /**
     * Chooses the HTTP method by source type: self-supply gets a POST with a JSON body, and every
     * other type gets a GET with query parameters on the same base URL. The DTO's URL must be a
     * valid http or https URL, since HttpUrl.parse returns null otherwise.
     */
    private Request prepareAdRequest(final AdRequestDto adRequestDto) {
        Request adRequest = null;
        HttpUrl httpUrl = HttpUrl.parse(adRequestDto.getUrl());
        HttpUrl.Builder httpBuilder = httpUrl.newBuilder();

        if (adRequestDto.getSourceType() == AdSourceType.SELF_SUPPLY_PLATFORM.getPosition()) {
            //  use POST for SELF_SUPPLY_PLATFORM
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("publisherId", adRequestDto.getPublisherId());
                // Language comes from the device's default locale at call time, for example "en".
                jsonObject.put("lang", Locale.getDefault().getLanguage());
                jsonObject.put("siteId", adRequestDto.getSiteId());
                jsonObject.put("deviceType", adRequestDto.getDeviceType());
                jsonObject.put("countryCode", adRequestDto.getCountryCode());
                jsonObject.put("formatType", adRequestDto.getFormatType());
                jsonObject.put("sourceType", adRequestDto.getSourceType());
                jsonObject.put("gdprConsent", adRequestDto.getGdprConsent());
                jsonObject.put("token", adRequestDto.getSupplierToken());
                jsonObject.put("orientation", adRequestDto.getOrientation());
                jsonObject.put("sdkVersion", adRequestDto.getSdkVersion());
                // The boolean is sent as a number, so true becomes 1 and false 0.
                jsonObject.put("debugMode", adRequestDto.isDebugMode() ? 1 : 0);
                jsonObject.put("appId", adRequestDto.getAppId());

                jsonObject.put("coppa", adRequestDto.getCoppaRegulationsUsed());
                jsonObject.put("connectionType", adRequestDto.getConnectionType());
                jsonObject.put("lmt", adRequestDto.getLmtAdTracking());
                // Height and width are sent as strings, so a height of 50 becomes "50".
                jsonObject.put("height", "" + adRequestDto.getHeight());
                jsonObject.put("width", "" + adRequestDto.getWidth());
                // Whether GDPR applies; the consent goes out under "gdprConsent" above.
                jsonObject.put("gdpr", adRequestDto.getDoesGdprApply());

                // With org.json, putting a null value removes the key, so the body carries no
                // "partners" field.
                jsonObject.put("partners", null);

                jsonObject.put("hwv", adRequestDto.getMakeAndModel());
                jsonObject.put("deviceId", adRequestDto.getDeviceId());
                jsonObject.put("anonId", adRequestDto.getAnonId());
                jsonObject.put("aReqId", adRequestDto.getRequestId());
                jsonObject.put("rcpm", adRequestDto.getRcpm());
                jsonObject.put("userAgent", adRequestDto.getUserAgent());

                jsonObject.put("software", adRequestDto.getSoftware());
                jsonObject.put("softwareVersion", adRequestDto.getSoftwareVersion());
                jsonObject.put("carrier", adRequestDto.getCarrier());

                // Collects one buyer UID per known partner from that partner's "bidToken" param,
                // using the map filled by the bidding retriever. A partner missing from the map is
                // left out, and a null map leaves the object empty.
                JSONObject jsonObjOfIds = new JSONObject();

                HashMap<String, SspPartner> sspPartnersMap = adRequestDto.getSspPartners();

                if (sspPartnersMap != null) {
                    SspPartner mintegral = sspPartnersMap.get("mintegral");
                    if (mintegral != null) {
                        jsonObjOfIds.putOpt("mtgBuyerUID", mintegral.getParams().get("bidToken").getAsString());
                    }
                    SspPartner facebook = sspPartnersMap.get("facebook25");
                    if (facebook != null) {
                        jsonObjOfIds.put("fbBuyerUID", facebook.getParams().get("bidToken").getAsString());
                    }
                    SspPartner mytarget = sspPartnersMap.get("mytarget");
                    if (mytarget != null) {
                        jsonObjOfIds.put("mtrgtBuyerUID", mytarget.getParams().get("bidToken").getAsString());
                    }
                }
                jsonObject.put("additionalProperties", jsonObjOfIds);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String s = String.valueOf(jsonObject);
            RequestBody body = RequestBody.create(Constants.Media.JSON, s);
            // The POST URL keeps only the base URL; every parameter travels in the body.
            HttpUrl requestUrl = httpBuilder.build();
            System.out.println("*** POST: " + requestUrl.toString());

            adRequest = httpConnector
                    .createRequest()
                    .url(requestUrl)
                    .post(body)
                    .build();
        } else {
            //  use GET for the other source types
            httpBuilder.addQueryParameter("publisherId", adRequestDto.getPublisherId());
            // OkHttp percent-encodes each query value, so raw strings can be passed here.
            httpBuilder.addQueryParameter("appId", adRequestDto.getAppId());
            httpBuilder.addQueryParameter("orientation", adRequestDto.getOrientation());
            httpBuilder.addQueryParameter("formatType", String.valueOf(adRequestDto.getFormatType()));
            httpBuilder.addQueryParameter("countryCode", adRequestDto.getCountryCode());
            httpBuilder.addQueryParameter("connectionType", adRequestDto.getConnectionType());
            httpBuilder.addQueryParameter("deviceType", adRequestDto.getDeviceType());
            httpBuilder.addQueryParameter("deviceId", adRequestDto.getDeviceId());
            httpBuilder.addQueryParameter("sdkVersion", adRequestDto.getSdkVersion());
            // Concatenating with an empty string turns a null consent into the literal text
            // "null".
            httpBuilder.addQueryParameter("gdprConsent", "" + adRequestDto.getGdprConsent());
            httpBuilder.addQueryParameter("sourceType", adRequestDto.getSourceType().toString());
            httpBuilder.addQueryParameter("bundleId", adRequestDto.getBundleId());
            // Same 1/0 encoding of the debug flag as the POST body, sent here as text.
            httpBuilder.addQueryParameter("debugMode", adRequestDto.isDebugMode() ? "1" : "0");
            httpBuilder.addQueryParameter("anonId", adRequestDto.getAnonId());
            httpBuilder.addQueryParameter("aReqId", adRequestDto.getRequestId());

            HttpUrl requestUrl = httpBuilder.build();
            System.out.println("*** GET: " + requestUrl.toString());

            adRequest = httpConnector
                    .createRequest()
                    .url(requestUrl)
                    .get()
                    .build();
        }

        return adRequest;
    }

    /**
     * Carries the publisher and application ids as request headers instead of parameters. No
     * method is set, so the OkHttp builder's default of GET applies.
     */
    private Request prepareInitRequest(final InitRequestDto initRequestDto) {
        return httpConnector
                .createRequest()
                .url(initRequestDto.getUrl())
                .addHeader("XAirAdsPubId-0829", initRequestDto.getPublisherId())
                .addHeader("XAirAdsAppId-1364", initRequestDto.getApplicationId())
                .build();
    }

    /**
     * The model must be an AdRequestDto, since it is cast without a check.
     */
    private void sendAdRequest(final BaseModel baseModel) throws IOException {
        ALog.d("API_A", "sendAdRequest");
        final AdRequestDto adRequestDto = (AdRequestDto) baseModel;
        // For self-supply, the partner token fetch runs on a new, unjoined thread, so this method
        // returns before the ad request is sent.
        if (adRequestDto.getSourceType() == AdSourceType.SELF_SUPPLY_PLATFORM.getPosition()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        //  get bidder token from all partners
                        biddingInfoRetriever.getBidderInfoForPartners(adRequestDto.getSspPartners(), new BiddingInfoListener() {
                            @Override
                            public void onError() {
                                listener.onError(AErrorCode.NO_FILL, "*** AIR - Error getting bidders info");
                            }

                            @Override
                            public void onReceived(HashMap<String, SspPartner> sspPartnersMap) throws IOException {
                                // Replaces the partner map with the one carrying bid tokens, which
                                // prepareAdRequest reads when it builds the JSON body.
                                adRequestDto.setSspPartners(sspPartnersMap);
                                getAdHttpCall(adRequestDto);
                            }
                        });
                    } catch (IOException e) {
                        // A failure thrown by the retriever itself is reported the same way as a
                        // failed ad call.
                        listener.onError(AErrorCode.NO_FILL, e.getMessage());
                    }
                }
            };
            Thread adRequestThread = new Thread(runnable);
            adRequestThread.start();

        } else {
            getAdHttpCall(adRequestDto);
        }
    }

    private void sendInitRequest(final BaseModel baseModel) throws IOException {
        ALog.d("API_A", "sendInitRequest");
        // The model must be an InitRequestDto, since it is cast without a check.
        Request request = prepareInitRequest((InitRequestDto) baseModel);
        httpConnector.sendRequestAsync(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onError(AErrorCode.INVALID_INIT_PROCEDURE, e.getMessage());
                handleException(baseModel);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The init response is parsed into the same AdResponseDto type as an ad
                    // response before it reaches the listener.
                    listener.onSuccess(SerializationUtil.deserializeObject(response.body().string(), AdResponseDto.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(AErrorCode.INVALID_INIT_PROCEDURE, e.getMessage());
                }
            }

        });
    }

    /**
     * The connector and listener are stored before dispatch because every callback reads them. The
     * connector must be an HttpConnector, or the cast throws ClassCastException.
     */
    @Override
    public <T extends AbstractConnector> void handle(DataTransitionListener listener, T activator) throws IOException {
        this.httpConnector = (HttpConnector) activator;
        this.listener = listener;
        defineInteraction(model);
    }

    /**
     * Runs after every dispatch and after failed HTTP calls; it only writes a debug log, so it
     * does not change state or retry.
     */
    @Override
    public void handleException(final BaseModel model) {
        ALog.d("API_A", "handleException");
    }
}
