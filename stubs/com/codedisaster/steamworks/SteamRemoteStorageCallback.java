// Stand-in for steamworks4j's SteamRemoteStorageCallback: the results of sharing, publishing and
// downloading files.
package com.codedisaster.steamworks;

public interface SteamRemoteStorageCallback {
	void onFileShareResult(SteamUGCHandle fileHandle, String name, SteamResult result);

	void onDownloadUGCResult(SteamUGCHandle fileHandle, SteamResult result);

	void onPublishFileResult(SteamPublishedFileID publishedFileID, boolean needsToAcceptWLA, SteamResult result);

	void onUpdatePublishedFileResult(SteamPublishedFileID publishedFileID, boolean needsToAcceptWLA, SteamResult result);
}
