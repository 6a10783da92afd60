// Stand-in for steamworks4j's SteamUGCDetails: one Workshop item as a query result.
package com.codedisaster.steamworks;

public class SteamUGCDetails {
	String fileName;
	SteamPublishedFileID publishedFileID;
	SteamUGCHandle fileHandle;

	public String getFileName() {
		return fileName;
	}

	public SteamPublishedFileID getPublishedFileID() {
		return publishedFileID;
	}

	public SteamUGCHandle getFileHandle() {
		return fileHandle;
	}
}
