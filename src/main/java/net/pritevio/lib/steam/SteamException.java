/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package net.pritevio.lib.steam;

public class SteamException extends RuntimeException {

	public SteamException (String message) {
		super(message);
	}
}
