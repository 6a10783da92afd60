/*
 * Receives the events that SteamUtils' callback adapter relays to each registered listener.
 */
package net.pritevio.lib.steam;

public interface SteamUtilsListener {

	void onSteamShutdown();
	void onLowBatteryPower( int minutesBatteryLeft );
	void onSteamAPICallCompleted( long callHandle );
	void onCheckFileSignature( SteamUtils.FileSignatureCheckResult result );
	void onIPCountry();

}
