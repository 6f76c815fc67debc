package ubisoft.mobile.mobileSDK.social.communication;

import java.util.Map;

/**
 * An invitation the game sends through a social network. Native code builds these objects over JNI and
 * reads nothing back.
 */
public class Invitation
{
	public static class msdk_Recipient
	{
		public String userId;
	}

	public static class msdk_InvitationRequest
	{
		public String message;
		public msdk_Recipient[] recipients;
		public Map<String, String> extras;
	}
}
