// Stand-in for the Facebook SDK 3.x GraphObject: a typed view of a JSON object. The Factory backs each
// interface with a proxy: setFooBar(v) and setProperty("foo_bar", v) both write the key "foo_bar".
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Only writes work here: any other call, getters included, returns null, while the SDK's proxy
 * reads getters back from the JSON.
 */
public interface GraphObject
{
	JSONObject getInnerJSONObject();
	void setProperty(String name, Object value);

	final class Factory
	{
		public static GraphObject create() { return create(GraphObject.class); }
		public static <T extends GraphObject> T create(Class<T> type) { return create(new JSONObject(), type); }
		public static GraphObject create(JSONObject json) { return create(json, GraphObject.class); }

		static <T extends GraphObject> T create(final JSONObject json, Class<T> type)
		{
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
				{
					String name = method.getName();
					if (name.equals("getInnerJSONObject"))
						return json;
					if (name.equals("setProperty"))
						json.put((String) args[0], toJson(args[1]));
					else if (name.startsWith("set") && args != null && args.length == 1)
						json.put(name.substring(3).replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(), toJson(args[0]));
					else if (name.equals("toString"))
						return json.toString();
					else if (name.equals("hashCode"))
						return System.identityHashCode(proxy);
					else if (name.equals("equals"))
						return proxy == args[0];
					return null;
				}
			}));
		}

		private static Object toJson(Object value)
		{
			if (value instanceof GraphObject)
				return ((GraphObject) value).getInnerJSONObject();
			if (value instanceof List)
				return new JSONArray((List<?>) value);
			return value;
		}
	}
}
