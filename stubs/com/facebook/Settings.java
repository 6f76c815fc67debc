// Stand-in for the Facebook SDK 3.x Settings: the app's key hash (Base64 of the SHA-1 of its signature).
package com.facebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;

public class Settings
{
	public static String getApplicationSignature(Context context)
	{
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0)
				return null;
			return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray()), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
