// Stand-in for steamworks4j's SteamRemoteStorage: cloud files are the files of
// <steam.standin.dir>/cloud; a Workshop item is a folder <steam.standin.dir>/workshop/<number>
// holding item.properties (file, preview, title, description) and the two files it names.
package com.codedisaster.steamworks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class SteamRemoteStorage {
	public enum UGCReadAction {
		ContinueReadingUntilFinished
	}

	public enum PublishedFileVisibility {
		Private
	}

	public enum WorkshopFileType {
		Community
	}

	private final SteamRemoteStorageCallback callback;

	public SteamRemoteStorage(SteamRemoteStorageCallback callback) {
		this.callback = callback;
		cloud("").mkdirs();
	}

	public boolean fileExists(String name) {
		return cloud(name).isFile();
	}

	public int getFileSize(String name) {
		return (int) cloud(name).length();
	}

	public boolean fileRead(String name, ByteBuffer buffer, int size) {
		try {
			byte[] data = Files.readAllBytes(cloud(name).toPath());
			ByteBuffer to = buffer.duplicate();
			to.clear();
			to.put(data, 0, Math.min(size, data.length));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean fileWrite(String name, ByteBuffer buffer, int size) {
		try {
			Files.write(cloud(name).toPath(), bytes(buffer, size));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean fileDelete(String name) {
		return cloud(name).delete();
	}

	public SteamUGCFileWriteStreamHandle fileWriteStreamOpen(String name) {
		try {
			return new SteamUGCFileWriteStreamHandle(new FileOutputStream(cloud(name)), cloud(name));
		} catch (IOException e) {
			return null;
		}
	}

	public boolean fileWriteStreamWriteChunk(SteamUGCFileWriteStreamHandle stream, ByteBuffer buffer, int size) {
		try {
			stream.out.write(bytes(buffer, size));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean fileWriteStreamClose(SteamUGCFileWriteStreamHandle stream) {
		try {
			stream.out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean fileWriteStreamCancel(SteamUGCFileWriteStreamHandle stream) {
		fileWriteStreamClose(stream);
		return stream.file.delete();
	}

	public SteamAPICall fileShare(String name) {
		final File file = cloud(name);
		// The handle value is the name's hash code rather than one issued by Steam.
		SteamAPI.post(() -> callback.onFileShareResult(new SteamUGCHandle(name.hashCode(), file), name,
				file.isFile() ? SteamResult.OK : SteamResult.Fail));
		return new SteamAPICall();
	}

	/**
	 * Unlike Steam, which assigns a new item's id itself, this stub takes one more than the
	 * largest numeric folder name under workshop, and it ignores appID, visibility, tags and
	 * workshopFileType.
	 */
	public SteamAPICall publishWorkshopFile(String file, String previewFile, int appID, String title, String description,
			PublishedFileVisibility visibility, String[] tags, WorkshopFileType workshopFileType) {
		long id = 1;
		File[] items = SteamAPI.file("workshop").listFiles();
		for (int i = 0; items != null && i < items.length; ++i) {
			try {
				id = Math.max(id, Long.parseLong(items[i].getName()) + 1);
			} catch (NumberFormatException e) {
				// not an item
			}
		}
		SteamPublishedFileUpdateHandle item = new SteamPublishedFileUpdateHandle(id);
		item.changes.setProperty("file", file);
		item.changes.setProperty("preview", previewFile);
		item.changes.setProperty("title", String.valueOf(title));
		item.changes.setProperty("description", String.valueOf(description));
		final SteamResult result = writeItem(item);
		final SteamPublishedFileID publishedFileID = new SteamPublishedFileID(id);
		// needsToAcceptWLA is always reported as false here.
		SteamAPI.post(() -> callback.onPublishFileResult(publishedFileID, false, result));
		return new SteamAPICall();
	}

	public SteamPublishedFileUpdateHandle createPublishedFileUpdateRequest(SteamPublishedFileID publishedFileID) {
		return new SteamPublishedFileUpdateHandle(publishedFileID.handle);
	}

	public boolean updatePublishedFileFile(SteamPublishedFileUpdateHandle updateHandle, String file) {
		updateHandle.changes.setProperty("file", file);
		return true;
	}

	public boolean updatePublishedFilePreviewFile(SteamPublishedFileUpdateHandle updateHandle, String previewFile) {
		updateHandle.changes.setProperty("preview", previewFile);
		return true;
	}

	public boolean updatePublishedFileTitle(SteamPublishedFileUpdateHandle updateHandle, String title) {
		updateHandle.changes.setProperty("title", String.valueOf(title));
		return true;
	}

	public boolean updatePublishedFileDescription(SteamPublishedFileUpdateHandle updateHandle, String description) {
		updateHandle.changes.setProperty("description", String.valueOf(description));
		return true;
	}

	public SteamAPICall commitPublishedFileUpdate(SteamPublishedFileUpdateHandle updateHandle) {
		final SteamResult result = writeItem(updateHandle);
		final SteamPublishedFileID publishedFileID = new SteamPublishedFileID(updateHandle.id);
		SteamAPI.post(() -> callback.onUpdatePublishedFileResult(publishedFileID, false, result));
		return new SteamAPICall();
	}

	/**
	 * The priority is ignored and nothing is fetched: the result only reports whether the handle's
	 * local file exists.
	 */
	public SteamAPICall ugcDownload(SteamUGCHandle fileHandle, int priority) {
		SteamAPI.post(() -> callback.onDownloadUGCResult(fileHandle, fileHandle.file.isFile() ? SteamResult.OK : SteamResult.Fail));
		return new SteamAPICall();
	}

	/**
	 * The action is ignored, and the bytes are read straight from the local file.
	 */
	public int ugcRead(SteamUGCHandle fileHandle, ByteBuffer buffer, int size, int offset, UGCReadAction action) {
		try (RandomAccessFile in = new RandomAccessFile(fileHandle.file, "r")) {
			byte[] data = new byte[(int) Math.max(0, Math.min(size, in.length() - offset))];
			in.seek(offset);
			in.readFully(data);
			ByteBuffer to = buffer.duplicate();
			to.clear();
			to.put(data);
			return data.length;
		} catch (IOException e) {
			return 0;
		}
	}

	static Properties readItem(File folder) {
		Properties item = new Properties();
		File file = new File(folder, "item.properties");
		if (file.exists()) {
			try (Reader in = new FileReader(file)) {
				item.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return item;
	}

	/** Copies the cloud files the changes name into the item's folder, then its properties. */
	private static SteamResult writeItem(SteamPublishedFileUpdateHandle update) {
		File folder = SteamAPI.file("workshop/" + update.id);
		Properties item = readItem(folder);
		item.putAll(update.changes);
		folder.mkdirs();
		try {
			for (String key : new String[] {"file", "preview"}) {
				String name = update.changes.getProperty(key);
				if (name != null) {
					Files.copy(cloud(name).toPath(), new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			try (Writer out = new FileWriter(new File(folder, "item.properties"))) {
				item.store(out, "Steam stand-in Workshop item");
			}
			return SteamResult.OK;
		} catch (IOException e) {
			e.printStackTrace();
			return SteamResult.Fail;
		}
	}

	private static File cloud(String name) {
		return SteamAPI.file("cloud/" + name);
	}

	/** The first size bytes of the buffer, whatever its position. */
	private static byte[] bytes(ByteBuffer buffer, int size) {
		byte[] data = new byte[size];
		ByteBuffer from = buffer.duplicate();
		from.clear();
		from.get(data);
		return data;
	}
}
