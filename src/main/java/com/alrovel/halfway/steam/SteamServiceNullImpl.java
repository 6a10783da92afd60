/*
 * Reports Steam as never initialized or running, and hands out null implementations created with
 * the object, so the accessors never return null.
 */
package com.alrovel.halfway.steam;

public class SteamServiceNullImpl implements SteamService {
	private AchievementsNullImpl achievements = new AchievementsNullImpl();
	private UserStatsNullImpl userStats = new UserStatsNullImpl();
	private RemoteStorageNullImpl remoteStorage = new RemoteStorageNullImpl();
	
	@Override
	public boolean initialize() {
		return false;
	}

	@Override
	public void update() {
		// NOP
	}

	@Override
	public void shutdown() {
		// NOP
	}

	@Override
	public boolean running() {
		return false;
	}

	@Override
	public Achievements achievements() {
		return achievements;
	}
	
	@Override
	public UserStats userStats() {
		return userStats;
	}

	@Override
	public RemoteStorage remoteStorage() {
		return remoteStorage;
	}
}
