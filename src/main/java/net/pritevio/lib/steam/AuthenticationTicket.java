/*
 * Immutable holder for one int authentication ticket, read back through its getter.
 */
package net.pritevio.lib.steam;

public class AuthenticationTicket {
	
	protected final int authTicket;
	
	public AuthenticationTicket (int authTicket) {
		this.authTicket = authTicket;
	}
	
	public int getAuthTicket () {
		return authTicket;
	}
}
