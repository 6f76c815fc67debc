// Stand-in for the Amazon Mobile Ads SDK (its renamed package): an ad error; a() its code, b() its
// message.
package a.b.a.a;

public class m
{
	private final Object code;
	private final String message;

	public m(Object code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public Object a() { return code; }

	public String b() { return message; }
}
