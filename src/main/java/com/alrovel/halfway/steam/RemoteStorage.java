/*
 * Declares remote file access by name, plus a user-content query whose results are read by index
 * once ready, and publishing with a listener.
 */
package com.alrovel.halfway.steam;

import com.badlogic.gdx.files.FileHandle;

import java.io.Reader;

public interface RemoteStorage {
    boolean exists(String fileName);

    Reader readFile(String fileName);

    boolean writeFile(String fileName, String content);

    boolean deleteFile(String fileName);

    boolean queryUGC();
    boolean isUGCReady();
    int getUGCCount();
    String getCachedUGCFilePath(int i);

    boolean startPublishUGC(FileHandle preview, FileHandle contentFolder, String title, String description, RemoteStorageListener listener);
}
