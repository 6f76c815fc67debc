// Stand-in for Amazon GameCircle's UpdateProgressResponse.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.RequestResponse;

public class UpdateProgressResponse extends RequestResponse
{
	private final boolean newlyUnlocked;

	UpdateProgressResponse(boolean newlyUnlocked) { this.newlyUnlocked = newlyUnlocked; }
	public boolean isNewlyUnlocked() { return newlyUnlocked; }
}
