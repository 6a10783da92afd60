/*
 * Stores per-level play times in minutes and counts level replays, both keyed by map id.
 */
package com.alrovel.halfway.game;

import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.utils.Log;

/**
 * Keep track of various player statistics in the game.
 */
public class GameStatistics
{
	private ObjectMap<String, Float> levelPlayTimes = new ObjectMap<String, Float>(); // play times in minutes
	private ObjectMap<String, Integer> levelReplayNumber = new ObjectMap<String, Integer>();

	public void putLevelPlayTime(String mapId, float seconds)
	{
		Log.log("Put level time: " + seconds / 60f);
		// Seconds are stored as minutes, replacing any earlier value: 90 seconds is stored as 1.5.
		levelPlayTimes.put(mapId, seconds / 60f);
	}

	public void increaseLevelReplayNumber(String mapId)
	{
		// A map not seen yet counts from 0, so its first call stores 1.
		int replay = levelReplayNumber.get(mapId, 0);
		replay++;
		levelReplayNumber.put(mapId, replay);
	}

	public ObjectMap<String, Float> getLevelPlayTimes() { return levelPlayTimes; }
	public void setLevelPlayTimes(ObjectMap<String, Float> levelPlayTimes) { this.levelPlayTimes = levelPlayTimes; }

	public ObjectMap<String, Integer> getLevelReplayNumber() { return levelReplayNumber; }
	public void setLevelReplayNumber(ObjectMap<String, Integer> levelReplayNumber) { this.levelReplayNumber = levelReplayNumber; }
}
