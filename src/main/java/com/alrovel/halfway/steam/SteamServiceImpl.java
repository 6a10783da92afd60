/*
 * Runs the Steam lifecycle. initialize starts the API and builds the stats, achievements and
 * storage objects, update pumps callbacks, and shutdown disposes them before stopping the API.
 * Stats are saved on shutdown, with a wait of at most about two seconds for the store callback.
 */
package com.alrovel.halfway.steam;

import com.badlogic.gdx.Gdx;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamException;

public class SteamServiceImpl implements SteamService {
	private AchievementsImpl achievements;
	private UserStatsImpl userStats;
	private RemoteStorageImpl remoteStorage;
	
	@Override
	public boolean initialize() {
		boolean steamRunning;
		try {
			steamRunning = SteamAPI.init();
			SteamAPI.printDebugInfo(System.out);
		} catch (SteamException e) {
			SteamAPI.printDebugInfo(System.err);
			steamRunning = false;
		}
		
		// Built even when init fails. userStats must come first because achievements take its
		// userStats field.
		userStats = new UserStatsImpl();
		achievements = new AchievementsImpl(userStats.userStats);
		remoteStorage = new RemoteStorageImpl();

		return steamRunning;
	}

	@Override
	public void shutdown() {
		if (SteamAPI.isSteamRunning()) {
			Gdx.app.log("Steam", "Shutdown Steam integration.");
			
			if (remoteStorage != null) {
				remoteStorage.dispose();
			}
			if (achievements != null) {
				achievements.dispose();
			}
			if (userStats != null) {
				// remaining wait time in nanoseconds, cleared by signal()
				class WaitObject {
					private long timeout;

					WaitObject(long millis) {
						timeout = millis * 1000000L;
					}

					/**
					 * Subtracts up to one step from the remaining time and sleeps only if time is
					 * left. From 2000 ms in 100 ms steps, the 20th call reaches 0, skips its sleep
					 * and returns false, which gives 19 sleeps.
					 */
					boolean sleep(long millis, int nanos) throws InterruptedException {
						long step = Math.min(timeout, millis * 1000000L + nanos);
						timeout -= step;
						if (timeout > 0L) {
							Thread.sleep(step / 1000000L, (int) (step % 1000000L));
						}
						return timeout > 0L;
					}

					/**
					 * Zeroing the time makes the next sleep call take a zero step and return
					 * false.
					 */
					void signal() {
						timeout = 0L;
					}
				}
				final WaitObject obj = new WaitObject(2000); // 2s max
				final UserStats.UserStatsStoredCallback callback =
						new UserStats.UserStatsStoredCallback() {
					@Override
					public void run() {
						Gdx.app.log("Steam", "Received SteamUserStats stored callback.");
						obj.signal();
					}
				};
				// Registers the callback before pumping, so the store result can end the loop
				// early.
				userStats.store(callback);
				try {
					do { SteamAPI.runCallbacks(); } while (obj.sleep(100, 0));
				} catch (InterruptedException e) {
					// we are quitting anyway
				}
				// Disposed only after the wait, so the store callback can still arrive.
				userStats.dispose();
			}
			// Called last, after every wrapper has been disposed.
			SteamAPI.shutdown();
		}
	}
	
	@Override
	public void update() {
		if (SteamAPI.isSteamRunning()) {
			SteamAPI.runCallbacks();
		}
	}

	@Override
	public boolean running() {
		return SteamAPI.isSteamRunning();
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
