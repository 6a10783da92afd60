package net.pritevio.lib.steam;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class SteamUser extends SteamObject<SteamUserListener> {
	
	/**
	 * Buffer size used when querying the user data folder.
	 */
	private final static int USERDATA_BUFFER_SIZE = 4303;
	
	/**
	 * Native code reports this result as an int that indexes values(), so the constants must keep
	 * this order and no constant may be inserted, removed or reordered.
	 */
	public static enum BeginAuthSessionResult {
		// Ticket is valid for this game and this steamID.
		Ok,

		// Ticket is not valid.
		InvalidTicket,

		// A ticket has already been submitted for this steamID
		DuplicateRequest,

		// Ticket is from an incompatible interface version
		InvalidVersion,

		// Ticket is not for this game
		GameMismatch,

		// Ticket has expired
		ExpiredTicket
	};
	
	/**
	 * Indexed by the native byte code, so the order of the constants is part of the contract.
	 */
	public static enum FailureType {
		FlushedCallbackQueue, PipeFail
	};
	
	/**
	 * Indexed by the native int code; keep this order to match it.
	 */
	public static enum AuthSessionResponse {
		OK, // Steam has verified the user is online, the ticket is valid and ticket has not been reused.
		UserNotConnectedToSteam, // The user in question is not connected to steam
		NoLicenseOrExpired, // The user doesn't have a license for this App ID or the ticket has expired.
		VACBanned, // The user is VAC banned for this game.
		LoggedInElseWhere, // The user account has logged in elsewhere and the session containing the game instance has been disconnected. 
		VACCheckTimedOut, // VAC has been unable to perform anti-cheat checks on this user
		AuthTicketCanceled, // The ticket has been canceled by the issuer
		AuthTicketInvalidAlreadyUsed, // This ticket has already been used, it is not valid.
		AuthTicketInvalid, // This ticket is not from a user instance currently connected to steam.
	};
	
	/**
	 * Passed to native code by the constructor and turns raw native codes into enums and addresses
	 * before fanning out to every listener.
	 */
	private class CallbackAdapter {
		
		/**
		 * values() builds a new array on every call, so the arrays are cached once per adapter.
		 */
		Result[] resultValues = Result.values();
		
		FailureType[] failureTypes = FailureType.values();
		
		AuthSessionResponse[] authSessionResponses = AuthSessionResponse.values();
		
		public CallbackAdapter() {
		}
		
		public void onSteamServersConnected() {
			for (SteamUserListener listener : listeners) {
				listener.onSteamServersConnected();
			}
		}
		
		public void onSteamServerConnectFailure(int result) {
			// The assert only runs with -ea; without it, an out-of-range code fails at the array
			// index instead.
			assert result < resultValues.length: "Unknown result, did Steam_Api change?";
			for (SteamUserListener listener : listeners) {
				listener.onSteamServerConnectFailure(resultValues[result]);
			}
		}
		
		public void onSteamServersDisconnected(int result) {
			assert result < resultValues.length: "Unknown result, did Steam_Api change?";
			for (SteamUserListener listener : listeners) {
				listener.onSteamServersDisconnected(resultValues[result]);
			}
		}
		
		public void onClientGameServerDeny(int appId, int ip, short port, boolean secure, int reason) {
						
			InetSocketAddress sockAddr = null;
			try {
				// The port arrives as a short, so ports above 32767 arrive negative.
				sockAddr = new InetSocketAddress(intToInet(ip), port & 0xFFFF);
			} catch (UnknownHostException e) {
				System.err.println(String.format("Could not determine host for %d:%d", ip, port));
			}
			
			for (SteamUserListener listener : listeners) {
				listener.onClientGameServerDeny(appId, sockAddr, secure, reason);
			}
		}
				
		public void onIPCFailure(byte failureType) {
			assert failureType < failureTypes.length: "Unknown FailureType, did Steam_Api change?";
			for (SteamUserListener listener : listeners) {
				listener.onIPCFailure(failureTypes[failureType]);
			}
		}
		
		public void onValidateAuthTicketResponse(int steamId, int authSessionResponse) {
			assert authSessionResponse < authSessionResponses.length: "Unknown AuthSessionResponse, did Steam_Api change?";
			// Codes outside the enum become null rather than throwing, so listeners can receive a
			// null response.
			AuthSessionResponse response = (authSessionResponse >= 0 && authSessionResponse < authSessionResponses.length)
					? authSessionResponses[authSessionResponse] : null;
			for (SteamUserListener listener : listeners) {
				listener.onValidateAuthTicketResponse(new SteamId(steamId), response);
			}
		}
		
		public void onMicroTxnAuthorizationResponse(int appId, long orderId, boolean autherized) {
			for (SteamUserListener listener : listeners) {
				listener.onMicroTxnAuthorizationResponse(appId, orderId, autherized);
			}
		}
		
		public void onEncryptedAppTicketResponse(int result) {
			assert result < resultValues.length: "Unknown result, did Steam_Api change?";
			for (SteamUserListener listener : listeners) {
				listener.onEncryptedAppTicketResponse(resultValues[result]);
			}	
		}
		
		public void onGetAuthSessionTicketResponse(int ticket, int result) {
			assert result < resultValues.length: "Unknown result, did Steam_Api change?";
			// One ticket object is shared by all listeners.
			AuthenticationTicket tick = new AuthenticationTicket(ticket);
			for (SteamUserListener listener : listeners) {
				listener.onGetAuthSessionTicketResponse(tick, resultValues[result]);
			}
		}
		
		public void onGameWebCallback(String url) {
			for (SteamUserListener listener : listeners) {
				listener.onGameWebCallback(url);
			}
		}
		
	}
	
	/**
	 * Cached for the same reason as the adapter arrays and indexed by the native return code.
	 */
	private static final BeginAuthSessionResult[] authSessionResultvalues = BeginAuthSessionResult.values();
	
	private static int inetToInt(Inet4Address address) {
		int returnInt = 0x0;
		byte[] ip = address.getAddress();
		returnInt |= ((((int)ip[0])&0xFF) << 24);
		returnInt |= ((((int)ip[1])&0xFF) << 16);
		returnInt |= ((((int)ip[2])&0xFF) << 8);
		returnInt |= ((((int)ip[3])&0xFF));
		return returnInt; 
	}
	
	/**
	 * Inverse of inetToInt. The byte cast keeps only the low 8 bits, so the sign fill from >> does
	 * not matter.
	 */
	private static Inet4Address intToInet(int ip) throws UnknownHostException {
		byte[] address = new byte[4];
		address[0] = (byte)(ip >> 24);
		address[1] = (byte)(ip >> 16);
		address[2] = (byte)(ip >> 8);
		address[3] = (byte)ip;
		
		// A four-byte array yields an Inet4Address, so this cast holds.
		return (Inet4Address) InetAddress.getByAddress(address);
	}
	
	public SteamUser(long pointer) {
		super(pointer);		
		listenerAdapter = new CallbackAdapter();
		registerNativeCallbackAdapter(listenerAdapter);
	}
	
	public boolean isLoggedOn() {
		return nativeIsLoggedOn();
	}
	
	public SteamId getSteamId() {
		return new SteamId(nativeGetSteamId());
	}
	
	/**
	 * Initiates a connection to a server
	 *
	 * @param authBlob . Raw Authentication blob The previously allocated buffer capacity is used as size!
	 * @param serverSteamId Steam id of the server
	 * @param serverAddress Server IP and Port
	 * @param isVac Is the connection secure (aka VAC)
	 */
	public void initiateGameConnection(ByteBuffer authBlob, SteamId serverSteamId, InetSocketAddress serverAddress, boolean isVac) {
		// The native side receives the buffer itself, so it has to be direct.
		if (!authBlob.isDirect()) {
			throw new IllegalArgumentException("AuthBlob must be a direct buffer");
		}
		// The full capacity is offered, not remaining() or limit(). The address must be a resolved
		// IPv4 one, or the cast fails. The short cast keeps the low 16 bits, e.g. 50000 is sent as
		// -15536.
		if (nativeInitiateGameConnection(authBlob, authBlob.capacity() , serverSteamId.id, inetToInt((Inet4Address)serverAddress.getAddress()), (short)serverAddress.getPort(), isVac) == 0) {
			throw new IllegalArgumentException("AuthBlob was too small!");
		}
	}
	
	/**
	 * Terminates the connection (if needed)
	 * @param serverAddress
	 */
	public void terminateGameConnection(InetSocketAddress serverAddress) {
		nativeTerminateGameConnection(inetToInt((Inet4Address)serverAddress.getAddress()), (short)serverAddress.getPort());
	}
	
	/**
	 * Gets the local userdata folder as a path string
	 * @return the folder, or null if it could not be retrieved
	 */
	public String getUserDataFolder() {
		// Direct because native code writes into it. It is fresh, so get() below reads from
		// position 0.
		ByteBuffer buffer = ByteBuffer.allocateDirect(USERDATA_BUFFER_SIZE);
		if (!nativeGetUserDataFolder(buffer,USERDATA_BUFFER_SIZE)) {
			return null;
		} else {
			byte[] bytes =  new byte[USERDATA_BUFFER_SIZE];
			char[] charArr = new char[USERDATA_BUFFER_SIZE];
			buffer.get(bytes);
			int length = 0;
			// Reads up to the first zero byte, or the whole buffer if there is none. The bytes
			// are decoded as UTF-8.
			for (int i=0; i<bytes.length; i++) {
				if (bytes[i] != 0) {
					charArr[i] = (char)bytes[i];
					length++;
				} else {
					break;
				}
			}
			return new String(bytes, 0, length, StandardCharsets.UTF_8);
		}
			
	}
	
	/**
	 * Retrieve ticket to be sent to the entity who wishes to authenticate you.
	 *
	 * @param authTicket - direct buffer to write the ticket to; its limit is set to the ticket size
	 * @return Returns a handle to the ticket so you can revoke it
	 */
	public AuthenticationTicket getAuthSessionTicket(ByteBuffer authTicket) {
		if (!authTicket.isDirect()) {
			throw new IllegalArgumentException("authTicket has to be direct!");
		} else {
			// One-element array used as an out-parameter for the ticket length.
			int[] ticketSize = new int[1];
			int returnValue = nativeGetAuthSessionTicket(authTicket, authTicket.capacity(), ticketSize);
			// Position is left untouched. If native code leaves the size at 0, the limit becomes
			// 0.
			authTicket.limit(ticketSize[0]);
			return new AuthenticationTicket(returnValue);
		}
	}
	
	/**
	 * Authenticate the ticket from the steam ID to make sure it is valid and not reused.
	 *
	 * @param authTicket - previously received ticket
	 * @param steamId - Steam ID
	 * @return Returns a {@link BeginAuthSessionResult}
	 */
	public BeginAuthSessionResult beginAuthSession(ByteBuffer authTicket, SteamId steamId) {
		// The ticket length is taken from limit(), which matches the limit getAuthSessionTicket
		// sets.
		int returnValue = nativeBeginAuthSession(authTicket, authTicket.limit(), steamId.id);
		assert returnValue < authSessionResultvalues.length: "Unknown BeginAuthSessionResult, did Steam_Api change?";
		return authSessionResultvalues[returnValue];
	}
	
	/**
	 * Stop tracking started by BeginAuthSession - called when no longer playing game with
	 * this entity
	 *
	 * @param steamId - Steam ID
	 */
	public void endAuthSession(SteamId steamId) {
		nativeEndAuthSession(steamId.id);
	}

	/**
	 * Cancel auth ticket from GetAuthSessionTicket, called when no longer playing game
	 * with this entity
	 *
	 * @param ticket - Auth ticket
	 */
	public void cancelAuthTicket(AuthenticationTicket ticket) {
		nativeCancelAuthTicket(ticket.getAuthTicket());
	}
	
	/**
	 * Checks if the user has a license for a specific app
	 *
	 * @param user - Steam ID
	 * @param appId - App ID
	 * @return Whether the user has a valid license for the specified app
	 */
	public boolean userHasLicenseForApp(SteamId user, int appId) {
		return nativeUserHasLicenseForApp(user.id, appId);
	}
	
	/**
	 * Checks if user is behind NAT and may not be able to connect directly
	 */
	public boolean isBehindNAT() {
		return nativeIsBehindNAT();
	}
	
	/**
	 * Indicates that the user is now playing on the given game server,
	 * so friends are able to join.
	 *
	 * @param gameServerId  - Game server steamID
	 * @param serverAddress - Game server address
	 */
	public void advertiseGame(SteamId gameServerId, InetSocketAddress serverAddress) {
		nativeAdvertiseGame(gameServerId.id, inetToInt((Inet4Address) serverAddress.getAddress()), (short)serverAddress.getPort());
	}
	
	/**
	 * Requests a ticket encrypted with an app specific shared key
	 *
	 * @param dataToInclude - Data to include in the ticket, up to the buffer limit
	 */
	public void requestEncryptedAppTicket(ByteBuffer dataToInclude) {
		if (!dataToInclude.isDirect()) {
			throw new IllegalArgumentException("dataToInclude has to be direct!");
		}
		// Only bytes up to limit() are sent, regardless of position.
		nativeRequestEncryptedAppTicket(dataToInclude, dataToInclude.limit());
	}
	
	/**
	 * Retrieves the completed encrypted app ticket
	 *
	 * @param ticket - Buffer to receive data; its capacity is used as maximum size and its limit is set to the ticket size
	 * @return Whether a ticket was available
	 */
	public boolean getEncryptedAppTicket(ByteBuffer ticket) {
		int[] ticketSize = new int[1];
		boolean returnValue = nativeGetEncryptedAppTicket(ticket, ticket.capacity(), ticketSize);
		// The limit is set even when no ticket was available; it is 0 unless native code wrote a
		// size.
		ticket.limit(ticketSize[0]);
		return returnValue;
	}
	
	/**
	 * Retrieves the user's badge level for the game
	 *
	 * @param series
	 * @param foil
	 * @return The badge level
	 */
	public int getGameBadgeLevel(int series, boolean foil) {
		return nativeGetGameBadgeLevel(series, foil);
	}
	
	/**
	 * Gets the Steam level of the user, as shown on their profile
	 */
	public int getPlayerSteamLevel() {
		return nativeGetPlayerSteamLevel();
	}
	
	@Override
	protected native long registerNativeCallbackAdapter(Object adapter);

	@Override
	protected native void unregisterNativeCallbackAdapter(long adapterHandle);

	private native boolean nativeIsLoggedOn();
	
	private native long nativeGetSteamId();
	
	private native int nativeInitiateGameConnection(ByteBuffer authBlob, int authBlobSize, long serverSteamId, int serverIp, short serverPort, boolean isVac);
	
	private native void nativeTerminateGameConnection(int serverIp, short serverPort);
	
	/**
	 * Writes the user data folder into the buffer as a zero-terminated string.
	 * @return false (things failed) or true (success)
	 */
	private native boolean nativeGetUserDataFolder(ByteBuffer outUserDataFolder, int bufferSize);
	
	private native int nativeGetAuthSessionTicket(ByteBuffer outTicket, int maxTicketSize, int[] ticketSize);
	
	private native int nativeBeginAuthSession(ByteBuffer authTicket, int ticketSize, long steamId);
	
	private native void nativeEndAuthSession(long steamId);
	
	private native void nativeCancelAuthTicket(int handle);
	
	private native boolean nativeUserHasLicenseForApp(long steamId, int appId);
	
	private native boolean nativeIsBehindNAT();
	
	private native void nativeAdvertiseGame(long gameServerSteamId, int serverIp, short serverPort);
	
	private native long nativeRequestEncryptedAppTicket(ByteBuffer dataToInclude, int dataSize);
	
	private native boolean nativeGetEncryptedAppTicket(ByteBuffer ticket, int maxTicketSize, int[] ticketSize);
	
	private native int nativeGetGameBadgeLevel(int series, boolean foil);
	
	private native int nativeGetPlayerSteamLevel();
}
