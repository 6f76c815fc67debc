// Stand-in for Amazon GameCircle's AchievementsClient: the local player's progress per achievement, in memory.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.RequestResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AchievementsClient
{
	private static final Map<String, Float> progress = new LinkedHashMap<String, Float>();

	/**
	 * Only achievements given progress are listed, and without ids; GameCircle lists every
	 * achievement the game defines.
	 */
	public AGResponseHandle<GetAchievementsResponse> getAchievements()
	{
		List<Achievement> list = new ArrayList<Achievement>();
		for (Float percent : progress.values())
			list.add(new Achievement(percent));
		return new AGResponseHandle<GetAchievementsResponse>(new GetAchievementsResponse(list));
	}

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete)
	{
		Float old = progress.get(achievementId);
		float now = Math.min(100f, old == null ? percentComplete : Math.max(old, percentComplete));
		progress.put(achievementId, now);
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(now >= 100f && (old == null || old < 100f)));
	}

	public AGResponseHandle<RequestResponse> showAchievementsOverlay() { return new AGResponseHandle<RequestResponse>(new RequestResponse()); }
}
