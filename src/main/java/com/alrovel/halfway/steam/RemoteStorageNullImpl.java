/*
 * Storage that finds and stores nothing: lookups fail or return null, and UGC is always ready with
 * zero items. Publishing calls the listener with false at once, the same report the real class
 * gives on an early failure.
 */
package com.alrovel.halfway.steam;

import com.badlogic.gdx.files.FileHandle;

import java.io.Reader;

public class RemoteStorageNullImpl implements RemoteStorage {
	@Override
	public boolean exists(String path) {
		return false;
	}

	@Override
	public Reader readFile(String path) {
		return null;
	}

	@Override
	public boolean writeFile(String path, String data) {
		return false;
	}

	@Override
	public boolean deleteFile(String path) {
		return false;
	}

	@Override
	public boolean queryUGC() {
		return false;
	}

	@Override
	public boolean isUGCReady() {
		return true;
	}

	@Override
	public int getUGCCount() {
		return 0;
	}

	@Override
	public String getCachedUGCFilePath(int n) {
		return null;
	}
	
	@Override
	public boolean startPublishUGC(FileHandle file,
								   FileHandle previewFile,
								   String title,
								   String description,
								   RemoteStorageListener resultListener) {
		resultListener.onPublishUGCResult(false);
		return false;
	}
}
