// Stand-in for the Facebook SDK 3.x Response: the answer of a Graph request.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response
{
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(JSONObject json, FacebookRequestError error)
	{
		this.graphObject = json != null ? GraphObject.Factory.create(json) : null;
		this.error = error;
	}

	public FacebookRequestError getError() { return error; }
	public GraphObject getGraphObject() { return graphObject; }
}
