// Stand-in for steamworks4j's SteamUGC: the user is subscribed to every Workshop item folder in
// <steam.standin.dir>/workshop (see SteamRemoteStorage).
package com.codedisaster.steamworks;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

public class SteamUGC {
	public enum UserUGCList {
		Subscribed
	}

	public enum MatchingUGCType {
		UsableInGame
	}

	public enum UserUGCListSortOrder {
		TitleAsc
	}

	private final SteamUGCCallback callback;

	public SteamUGC(SteamUGCCallback callback) {
		this.callback = callback;
	}

	/**
	 * Every argument is ignored, so each query returns all item folders at once, sorted by title,
	 * with none of the paging or account filtering that Steam applies.
	 */
	public SteamUGCQuery createQueryUserUGCRequest(long accountID, UserUGCList listType, MatchingUGCType matchingType,
			UserUGCListSortOrder sortOrder, int creatorAppID, int consumerAppID, int page) {
		return new SteamUGCQuery();
	}

	public SteamAPICall sendQueryUGCRequest(SteamUGCQuery query) {
		File[] items = SteamAPI.file("workshop").listFiles(folder -> new File(folder, "item.properties").isFile());
		query.items = items != null ? items : new File[0];
		Arrays.sort(query.items, (a, b) -> SteamRemoteStorage.readItem(a).getProperty("title", "")
				.compareToIgnoreCase(SteamRemoteStorage.readItem(b).getProperty("title", "")));
		SteamAPI.post(() -> callback.onUGCQueryCompleted(query, query.items.length, query.items.length, false, SteamResult.OK));
		return new SteamAPICall();
	}

	public boolean getQueryUGCResult(SteamUGCQuery query, int index, SteamUGCDetails details) {
		File folder = query.items[index];
		Properties item = SteamRemoteStorage.readItem(folder);
		long id;
		try {
			id = Long.parseLong(folder.getName());
		} catch (NumberFormatException e) {
			return false;
		}
		details.fileName = item.getProperty("file");
		details.publishedFileID = new SteamPublishedFileID(id);
		details.fileHandle = new SteamUGCHandle(id, new File(folder, details.fileName));
		return true;
	}

	public boolean releaseQueryUserUGCRequest(SteamUGCQuery query) {
		query.items = null;
		return true;
	}
}
