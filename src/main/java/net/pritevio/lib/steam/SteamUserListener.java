package net.pritevio.lib.steam;

import java.net.InetSocketAddress;

public interface SteamUserListener {
	/**
	 * Called when a connection to the Steam servers is made.
	 */
	public void onSteamServersConnected();

	/**
	 * Called when a connection attempt has failed.
	 *
	 * @param result - Explanation why the connection failed
	 */
	public void onSteamServerConnectFailure(Result result);
	
	
	/**
	 * Called if the client has lost connection to the Steam servers. Real-time services will be
	 * disabled until a matching call to {@link #onSteamServersConnected()} is posted
	 *
	 * @param result - Explanation why the connection was lost
	 */
	public void onSteamServersDisconnected(Result result);


	/**
	 * serverAddress is null if the native address could not be converted.
	 */
	public void onClientGameServerDeny(int appId, InetSocketAddress serverAddress, boolean secure, int reason);
	
	public void onIPCFailure(SteamUser.FailureType failureType);
	
	/**
	 * authSessionResponse is null when the native code has no matching constant.
	 */
	public void onValidateAuthTicketResponse(SteamId steamIdRemote, SteamUser.AuthSessionResponse authSessionResponse);
	
	public void onMicroTxnAuthorizationResponse(int appId, long orderID, boolean autherized);
	
	public void onEncryptedAppTicketResponse(Result result);
	
	/**
	 * The same authTicket instance is passed to every registered listener.
	 */
	public void onGetAuthSessionTicketResponse(AuthenticationTicket authTicket, Result result);
	
	public void onGameWebCallback(String url);
}
