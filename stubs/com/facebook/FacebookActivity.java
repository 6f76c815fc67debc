// Stand-in for the Facebook SDK 4.x FacebookActivity, the screen of its login and dialogs: the
// player accepts at once (RESULT_OK).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
