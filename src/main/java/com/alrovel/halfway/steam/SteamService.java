/*
 * Lifecycle of the Steam integration, plus access to its achievements, stats and storage.
 */
package com.alrovel.halfway.steam;

public interface SteamService {
	public boolean initialize();
	public void shutdown();
	public void update();
	
	public boolean running();
	
	public Achievements achievements();
	public UserStats userStats();
	public RemoteStorage remoteStorage();
}
