// Stand-in for steamworks4j's SteamResult: the results the stand-in reports.
package com.codedisaster.steamworks;

public enum SteamResult {
	OK,
	Fail
}
