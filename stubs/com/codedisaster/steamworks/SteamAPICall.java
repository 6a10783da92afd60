// Stand-in for steamworks4j's SteamAPICall: returned by the asynchronous calls, whose results come
// as callbacks.
package com.codedisaster.steamworks;

public class SteamAPICall {
}
