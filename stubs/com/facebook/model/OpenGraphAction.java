// Stand-in for the Facebook SDK 3.x OpenGraphAction.
package com.facebook.model;

public interface OpenGraphAction extends GraphObject
{
	void setType(String type);
}
