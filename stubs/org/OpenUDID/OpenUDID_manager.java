// Stand-in for the OpenUDID library's manager: makes one random device id on first use and keeps
// it for the life of the process.
package org.OpenUDID;

import java.security.SecureRandom;

public class OpenUDID_manager
{
	private static String openUDID;

	public static synchronized String getOpenUDID()
	{
		if (openUDID == null)
			openUDID = Long.toHexString(new SecureRandom().nextLong());
		return openUDID;
	}
}
