// Stand-in for steamworks4j's SteamException: the stand-in never throws it, callers catch it.
package com.codedisaster.steamworks;

public class SteamException extends RuntimeException {
}
