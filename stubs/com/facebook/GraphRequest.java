// Stand-in for the Facebook SDK 4.x GraphRequest: the graph path "me" is answered from the player
// who logged in on this device (the local player: its id, and no friends); anything else, or no
// token, answers an error. executeAsync answers on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest
{
	public interface Callback
	{
		void onCompleted(GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private Callback callback;
	private Bundle parameters = new Bundle();

	public GraphRequest(AccessToken accessToken, String graphPath)
	{
		this.accessToken = accessToken;
		this.graphPath = graphPath;
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback)
	{
		GraphRequest request = new GraphRequest(accessToken, graphPath);
		request.callback = callback;
		return request;
	}

	public void setParameters(Bundle parameters)
	{
		this.parameters = parameters;
	}

	public GraphResponse executeAndWait()
	{
		if (accessToken == null)
			return new GraphResponse(null, new FacebookRequestError(104, "An access token is required to request this resource.", FacebookRequestError.Category.AUTHENTICATION_RETRY));
		if (!graphPath.replace("/", "").equals("me"))
			return new GraphResponse(null, new FacebookRequestError(2500, "Unknown path components: " + graphPath, FacebookRequestError.Category.OTHER));
		try
		{
			JSONObject me = new JSONObject().put("id", accessToken.getUserId());
			String fields = parameters.getString("fields", "");
			if (("," + fields + ",").contains(",friends,"))
				me.put("friends", new JSONObject().put("data", new JSONArray()).put("summary", new JSONObject().put("total_count", 0)));
			return new GraphResponse(me, null);
		}
		catch (JSONException e)
		{
			return new GraphResponse(null, new FacebookRequestError(1, e.getMessage(), FacebookRequestError.Category.OTHER));
		}
	}

	public void executeAsync()
	{
		final GraphResponse response = executeAndWait();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null)
					callback.onCompleted(response);
			}
		});
	}
}
