/*
 * Holds a publisher id and app id and serializes them into the JSON object sent with an ad
 * request.
 */
package com.zenmerel.xmediate.ads.internal.common.request;

import sdk.lib.core.ads.impl.util.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PublisherDetails
{
	private String mPublisherId;
	private String mAppId;

	public PublisherDetails(){}

	public String getAppId()
	{
		return mAppId;
	}

	public String getPublisherId()
	{
		return mPublisherId;
	}

	public void setAppId(String appId)
	{
		mAppId = appId;
	}

	public void setPublisherId(String pubId)
	{
		mPublisherId = pubId;
	}

	/**
	 * A null field is left out of the result rather than written as a JSON null, since org.json
	 * drops a key whose value is null.
	 */
	public JSONObject toJson()
	{
		JSONObject pubDetailsJsonObj = new JSONObject();
		try
		{
			pubDetailsJsonObj.put("pubId",mPublisherId)
							 .put("appId", mAppId);
		}
		catch (JSONException e) {AdLog.error("AdRequest - PublisherDetails json formatting error ::", e);
						// Callers must handle null, which they get instead of a partial object
						// when formatting fails.
						return null;}
		return pubDetailsJsonObj;
	}
}
