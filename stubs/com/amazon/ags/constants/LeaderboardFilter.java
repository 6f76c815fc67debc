// Stand-in for Amazon GameCircle's LeaderboardFilter.
package com.amazon.ags.constants;

public enum LeaderboardFilter { GLOBAL_ALL_TIME }
