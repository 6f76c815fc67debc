// Stand-in for the Facebook SDK 3.x Request, with a small in-memory Graph in place of Facebook's server:
// "me" is the local player; a POST adds an object (with a new id) to the edge at its path; a GET answers an
// object by id or an edge's list; a DELETE removes an object. Writing needs the publish_actions permission.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Request
{
	private static final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
	private static final Map<String, JSONArray> edges = new HashMap<String, JSONArray>();
	private static long lastId = 0;

	private final Session session;
	private final String path;
	private final Bundle parameters;
	private final HttpMethod method;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod)
	{
		this.session = session;
		this.path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.method = httpMethod;
	}

	public Response executeAndWait()
	{
		if (session == null || !session.isOpened())
			return error(2500, "An active access token must be used to query information about the current user.", FacebookRequestError.Category.AUTHENTICATION_RETRY);
		if (method != HttpMethod.GET && !session.hasPermission("publish_actions"))
			return error(200, "(#200) Requires extended permission: publish_actions", FacebookRequestError.Category.PERMISSION);
		try {
			synchronized (objects) {
				if (method == HttpMethod.POST)
					return new Response(new JSONObject().put("id", post(path, parameters)), null);
				JSONObject object = path.equals("me") ? new JSONObject().put("id", Session.LOCAL_USER_ID).put("name", "Local Player") : objects.get(path);
				if (method == HttpMethod.DELETE && object != null) {
					objects.remove(path);
					for (JSONArray edge : edges.values())
						for (int i = edge.length() - 1; i >= 0; i--)
							if (edge.get(i) == object)
								edge.remove(i);
					return new Response(new JSONObject().put("success", true), null);
				}
				if (method == HttpMethod.GET && (object != null || edges.containsKey(path)))
					return new Response(object != null ? object : new JSONObject().put("data", edges.get(path)), null);
			}
		} catch (JSONException e) {
			return error(1, e.getMessage(), FacebookRequestError.Category.OTHER);
		}
		return error(803, "(#803) Some of the aliases you requested do not exist: " + path, FacebookRequestError.Category.OTHER);
	}

	/** Adds an object made of the parameters to the edge at path and answers its new id (also used by the feed dialog). */
	public static String post(String path, Bundle parameters) throws JSONException
	{
		synchronized (objects) {
			String id = Session.LOCAL_USER_ID + "_" + (++lastId);
			JSONObject object = new JSONObject().put("id", id);
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				object.put(key, value instanceof byte[] ? "(" + ((byte[]) value).length + " bytes)" : String.valueOf(value));
			}
			objects.put(id, object);
			if (!edges.containsKey(path))
				edges.put(path, new JSONArray());
			edges.get(path).put(object);
			return id;
		}
	}

	private static Response error(int code, String message, FacebookRequestError.Category category)
	{
		return new Response(null, new FacebookRequestError(code, message, category));
	}
}
