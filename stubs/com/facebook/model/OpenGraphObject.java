// Stand-in for the Facebook SDK 3.x OpenGraphObject; createForPost makes one to be created with the post.
package com.facebook.model;

import java.util.List;

public interface OpenGraphObject extends GraphObject
{
	void setImageUrls(List<String> urls);
	void setTitle(String title);
	void setDescription(String description);
	void setUrl(String url);
	void setData(GraphObject data);

	final class Factory
	{
		public static OpenGraphObject createForPost(String type)
		{
			OpenGraphObject object = GraphObject.Factory.create(OpenGraphObject.class);
			object.setProperty("type", type);
			object.setProperty("fbsdk:create_object", true);
			return object;
		}
	}
}
