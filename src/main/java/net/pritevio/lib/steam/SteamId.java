/*
 * Wraps a raw long identifier in an immutable public field.
 */
package net.pritevio.lib.steam;

public class SteamId {
	
	public final long id;
	
	public SteamId (long id) {
		this.id = id;
	}
	
	@Override
	public String toString () {
		return "SteamId [id=" + id + "]";
	}
}
