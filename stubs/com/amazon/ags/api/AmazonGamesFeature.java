// Stand-in for Amazon GameCircle's AmazonGamesFeature.
package com.amazon.ags.api;

public enum AmazonGamesFeature { Achievements, Leaderboards }
