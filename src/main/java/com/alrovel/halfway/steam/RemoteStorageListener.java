/*
 * Receives whether a publish or update started by startPublishUGC succeeded.
 */
package com.alrovel.halfway.steam;

public interface RemoteStorageListener {
	void onPublishUGCResult(boolean success);
}
