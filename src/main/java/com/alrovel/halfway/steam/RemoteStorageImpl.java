/*
 * Connects the game's cloud saves and Workshop items to the Steamworks wrappers. The wrappers
 * exist only if Steam was running at construction, and the storage methods use them only when
 * Game.startedFromSteam is also set. Text saves use synchronous remote-storage calls that convert
 * to and from UTF-8 direct buffers. Fetching mods is a chain: queryUGC sends a request,
 * onUGCQueryCompleted fills a queue, and each onDownloadUGCResult caches one file under the temp
 * directory and starts the next, so downloads run one at a time. Publishing first writes both
 * files to the cloud. It then either shares and publishes them through callbacks or commits an
 * update to a known item, and the outcome reaches the stored listener.
 */
package com.alrovel.halfway.steam;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamAuth;
import com.codedisaster.steamworks.SteamException;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamFriendsCallback;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamNativeHandle;
import com.codedisaster.steamworks.SteamPublishedFileID;
import com.codedisaster.steamworks.SteamPublishedFileUpdateHandle;
import com.codedisaster.steamworks.SteamRemoteStorage;
import com.codedisaster.steamworks.SteamRemoteStorageCallback;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUGC;
import com.codedisaster.steamworks.SteamUGCCallback;
import com.codedisaster.steamworks.SteamUGCDetails;
import com.codedisaster.steamworks.SteamUGCFileWriteStreamHandle;
import com.codedisaster.steamworks.SteamUGCHandle;
import com.codedisaster.steamworks.SteamUGCQuery;
import com.codedisaster.steamworks.SteamUser;
import com.codedisaster.steamworks.SteamUserCallback;
import com.codedisaster.steamworks.SteamUtils;
import com.codedisaster.steamworks.SteamUtilsCallback;
import com.alrovel.halfway.game.Game;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;

public class RemoteStorageImpl
	implements RemoteStorage, Disposable,
	           SteamRemoteStorageCallback,
	           SteamUGCCallback,
	           SteamFriendsCallback,
	           SteamUserCallback,
			   SteamUtilsCallback
{
	private SteamRemoteStorage remoteStorage;
	private SteamFriends friends;
	private SteamUGC ugc;
	private SteamUser user;
	private SteamUtils utils;
	
	/**
	 * Holds one new-item publish between its share callbacks; both handles start null and are
	 * filled as each share result arrives.
	 */
	private static class PublishInfo {
		FileHandle file;
		SteamUGCHandle fileHandle;
		
		FileHandle previewFile;
		SteamUGCHandle previewFileHandle;
		
		String title;
		String description;
		
		PublishInfo(FileHandle file, FileHandle previewFile, String title, String description) {
			this.file = file;
			this.fileHandle = null;
			this.previewFile = previewFile;
			this.previewFileHandle = null;
			this.title = title;
			this.description = description;
		}
	}
	
	/**
	 * Query results still to download. The head is the download in flight and is removed only when
	 * its result arrives, which pairs each onDownloadUGCResult with the right details.
	 */
	private Deque<SteamUGCDetails> ugcDownloadQueue = new ArrayDeque<SteamUGCDetails>();
	/**
	 * Details of items whose download has reported back. Null until the first successful query,
	 * then replaced by each later one; its indexes are what getCachedUGCFilePath takes.
	 */
	private Array<SteamUGCDetails> ugcDownloads;
	private boolean waitingForUGCQueryResult = false;
	/**
	 * Non-null only while a new item is being shared and published; startPublishUGC refuses to
	 * begin while it is set.
	 */
	private PublishInfo currentPublishInfo;
	/**
	 * Told the outcome by whichever share, publish or update callback ends the current attempt.
	 */
	private RemoteStorageListener publishResultListener;
	
	public RemoteStorageImpl() {
		// Without a running Steam the wrappers stay null, and the storage and query methods check
		// them before use.
		if (SteamAPI.isSteamRunning()) {
			remoteStorage = new SteamRemoteStorage(this);
			friends = new SteamFriends(this);
			ugc = new SteamUGC(this);
			user = new SteamUser(this);
			utils = new SteamUtils(this);
		}
	}
	
	@Override
	public void dispose() {
		// NOP
	}
	
	@Override
	public boolean exists(String path) {
		if (remoteStorage != null && Game.startedFromSteam) {
			return remoteStorage.fileExists(path);
		} else {
			return false;
		}
	}

	@Override
	public Reader readFile(String path) {
		InputStream in = readFileAsStream(path);
		if (in != null) {
			// Decodes as UTF-8, matching the encoding writeFile uses.
			return new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the whole cloud file in a direct buffer positioned at 0. Returns null if Steam is
	 * unavailable, the file is absent, the read throws, or the byte count differs from the
	 * reported size.
	 */
	private ByteBuffer readFileToBuffer(String path) {
		if (remoteStorage != null && Game.startedFromSteam) {
			if (remoteStorage.fileExists(path)) {
				int size = remoteStorage.getFileSize(path);
				ByteBuffer buffer = BufferUtils.newByteBuffer(size);

				try {
					remoteStorage.fileRead(path, buffer, size);
				} catch (SteamException e) {
					Gdx.app.error("Steam", "Error reading cloud file '" + path + "'!");
					return null;
				}

				// A limit other than the reported size is treated as a short read, so partial data
				// is never handed on.
				if (buffer.limit() != size) {
					Gdx.app.error("Steam", "Error reading cloud file '" + path + "': " +
							"expected " + size + " bytes, but " + buffer.limit() + " bytes were read!");
					return null;
				}
				
				Gdx.app.log("Steam", "Reading cloud file '" + path  + "': length=" + size);
				
				// Rewinds so that readers start at the first byte.
				buffer.position(0);
				return buffer;
			}
			
			return null;
		} else {
			return null;
		}
	}
	
	private InputStream readFileAsStream(String path) {
		ByteBuffer buffer = readFileToBuffer(path);
		if (buffer != null) {
			// Serves the buffer one byte per read and returns -1 once it is drained, which the
			// InputStreamReader takes as end of stream.
			InputStream in = new InputStream() {
				@Override
				public int read() throws IOException {
					if (buffer.remaining() > 0) {
						return buffer.get();
					}

					return -1;
				}
			};
			
			Gdx.app.log("Steam", "Reading cloud file '" + path  + "': length=" + buffer.limit());
			
			return in;
		}
		
		return null;
	}
	
	@Override
	public boolean writeFile(String path, String data) {
		if (remoteStorage != null && Game.startedFromSteam) {
			// Encodes as UTF-8 into a direct buffer and rewinds it, so fileWrite sends every byte
			// from the start; the result is fileWrite's own success flag.
			byte[] rgb = data.getBytes(Charset.forName("UTF-8"));
			ByteBuffer buffer = BufferUtils.newByteBuffer(rgb.length);
			buffer.put(rgb);
			buffer.position(0);
			Gdx.app.log("Steam", "Writing cloud file '" + path  + "': length=" + buffer.limit());

			try {
				return remoteStorage.fileWrite(path, buffer, buffer.limit());
			} catch (SteamException e) {
				Gdx.app.error("Steam", "Error writing cloud file '" + path + "'!");
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Copies the local file at src into the cloud file dest through a write stream, in 1024-byte
	 * chunks. Returns false if the stream can't be opened or a read fails; callers must first make
	 * sure remoteStorage is non-null.
	 */
	private boolean writeBinaryFile(String dest, String src) {
		File file = new File(src);
		try (FileInputStream in = new FileInputStream(file)) {
			SteamUGCFileWriteStreamHandle stream = remoteStorage.fileWriteStreamOpen(dest);
			if (stream == null) {
				return false;
			}
			byte[] buffer = new byte[1024];
			int k;
			try {
				while ((k = in.read(buffer, 0, buffer.length)) > 0) {
					// Each chunk gets a fresh direct buffer of exactly k bytes. For example, a
					// 1324-byte file is sent as 1024 bytes and then 300 bytes, with no padding.
					ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(k);
					nativeBuffer.put(buffer, 0, k);
					remoteStorage.fileWriteStreamWriteChunk(stream, nativeBuffer, nativeBuffer.limit());
				}
			} catch (IOException e) {
				// Cancels the stream before rethrowing, so the outer catch returns false without
				// closing it as if it were complete.
				remoteStorage.fileWriteStreamCancel(stream);
				throw e;
			}
			remoteStorage.fileWriteStreamClose(stream);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean deleteFile(String path) {
		if (remoteStorage != null && Game.startedFromSteam) {
			return remoteStorage.fileDelete(path);
		} else {
			return false;
		}
	}

	@Override
	public boolean queryUGC() {
		if (ugc != null && Game.startedFromSteam) {
			// Asks for the current user's subscribed items that are usable in game, sorted by
			// title ascending, with this app as both creator and consumer, first page only; the
			// results arrive in onUGCQueryCompleted.
			SteamUGCQuery query = ugc.createQueryUserUGCRequest(
					user.getSteamID().getAccountID(),
					SteamUGC.UserUGCList.Subscribed,
					SteamUGC.MatchingUGCType.UsableInGame,
					SteamUGC.UserUGCListSortOrder.TitleAsc,
					utils.getAppID(),
					utils.getAppID(), 1);
			if (query.isValid()) {
				Gdx.app.log("Steam", "Sending UGC query.");
				ugc.sendQueryUGCRequest(query);
				// Set only after sending, and cleared by onUGCQueryCompleted on success or
				// failure, so isUGCReady stays false in between.
				waitingForUGCQueryResult = true;
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean isUGCReady() {
		// True when no query is pending and every queued download has reported back; it is also
		// true before any query is sent.
		return !waitingForUGCQueryResult && ugcDownloadQueue.isEmpty();
	}

	@Override
	public int getUGCCount() {
		return ugcDownloads != null ? ugcDownloads.size : 0;
	}

	@Override
	public String getCachedUGCFilePath(int n) {
		// Builds the same temp path that onDownloadUGCResult writes to; n must be below
		// getUGCCount().
		return System.getProperty("java.io.tmpdir") + "/halfway-mods/remote/" + ugcDownloads.get(n).getFileName();
	}

	/**
	 * Looks up a published ID among the last query's finished downloads by case-insensitive file
	 * name, so only items in the user's subscriptions can be found; null means the file is
	 * published as new.
	 */
	private SteamPublishedFileID findUGCPublishedFileID(String fileName) {
		if (ugcDownloads == null) {
			return null;
		}
		for (SteamUGCDetails details : ugcDownloads) {
			if (details.getFileName().equalsIgnoreCase(fileName)) {
				return details.getPublishedFileID();
			}
		}
		return null;
	}
	
	@Override
	public boolean startPublishUGC(FileHandle file,
								   FileHandle previewFile,
								   String title,
								   String description,
								   RemoteStorageListener resultListener) {
		// A new publish may start only when no new-item publish is in progress.
		if (remoteStorage != null && Game.startedFromSteam && currentPublishInfo == null) {
			// Both files are written to the cloud under their bare names first; if the main file
			// fails, the preview is not attempted.
			if (writeBinaryFile(file.name(), file.path()) && writeBinaryFile(previewFile.name(), previewFile.path())) {
				SteamPublishedFileID publishedFileID = findUGCPublishedFileID(file.name());
				// For an unknown name, the main file is shared, then the preview, then the item is
				// published, with each step started by a callback.
				if (publishedFileID == null) {
					Gdx.app.log("Steam", "Sharing file " + file.name());
					currentPublishInfo = new PublishInfo(file, previewFile, title, description);
					if (remoteStorage.fileShare(file.name()) != null) {
						publishResultListener = resultListener;
						return true;
					}
					// The share request could not start, so the slot is released for another
					// attempt.
					currentPublishInfo = null;
				} else {
					// For a known item, a single update request replaces the file, preview, title
					// and description, and its result arrives in onUpdatePublishedFileResult.
					SteamPublishedFileUpdateHandle updateHandle =
							remoteStorage.createPublishedFileUpdateRequest(publishedFileID);
					if (updateHandle != null) {
						remoteStorage.updatePublishedFileFile(updateHandle, file.name());
						remoteStorage.updatePublishedFilePreviewFile(updateHandle, previewFile.name());
						remoteStorage.updatePublishedFileTitle(updateHandle, title);
						remoteStorage.updatePublishedFileDescription(updateHandle, description);
						if (remoteStorage.commitPublishedFileUpdate(updateHandle) != null) {
							publishResultListener = resultListener;
							return true;
						}
					}
				}
			}
		}
		// Each failure that happens before an asynchronous call is issued is reported to the
		// listener synchronously with false.
		Gdx.app.error("Steam", "Start publishing file failed.");
		resultListener.onPublishUGCResult(false);
		return false;
	}
	
	@Override
	public void onFileShareResult(SteamUGCHandle fileHandle, String name, SteamResult result) {
		if (result != SteamResult.OK) {
			Gdx.app.error("Steam", "Sharing file failed with error: " + result.toString());
			currentPublishInfo = null;
			publishResultListener.onPublishUGCResult(false);
			return;
		}
		// The name tells which share finished: success for the main file starts the preview share,
		// and success for the preview starts the publish.
		if (currentPublishInfo.file.name().equals(name)) {
			Gdx.app.log("Steam", "Sharing file " + currentPublishInfo.previewFile.name());
			currentPublishInfo.fileHandle = fileHandle;
			remoteStorage.fileShare(currentPublishInfo.previewFile.name());
		} else if (currentPublishInfo.previewFile.name().equals(name)) {
			Gdx.app.log("Steam", "Publishing file " + currentPublishInfo.file.name());
			currentPublishInfo.previewFileHandle = fileHandle;
			remoteStorage.publishWorkshopFile(currentPublishInfo.file.name(), currentPublishInfo.previewFile.name(), utils.getAppID(),
					currentPublishInfo.title, currentPublishInfo.description,
					SteamRemoteStorage.PublishedFileVisibility.Private, null, SteamRemoteStorage.WorkshopFileType.Community);
		}
	}
	
	@Override
	public void onDownloadUGCResult(SteamUGCHandle fileHandle,
									SteamResult result) {
		// The queue head is the item this result belongs to, because only one download is started
		// at a time.
		SteamUGCDetails details = ugcDownloadQueue.remove();
		Gdx.app.log("Steam", "Download of UGC '" + details.getFileName() + "' done.");
		if (result == SteamResult.OK) {
			File dir = new File(System.getProperty("java.io.tmpdir") + "/halfway-mods/remote");
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					throw new RuntimeException("Can't create tmp directory '" + dir.getPath() + "'.");
				}
			}
			
			String file = dir.getPath() + "/" + details.getFileName();
			// Rejects names that resolve outside the cache directory, such as one starting with
			// ../. Such an item is skipped and never added to ugcDownloads.
			if (!isInsideDirectory(dir, new File(file))) {
				Gdx.app.error("Steam", "Invalid UGC file name '" + details.getFileName() + "'.");
				triggerNextUGCDownload();
				return;
			}
			try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
				ByteBuffer buffer = ByteBuffer.allocateDirect(1024);
				int offset = 0;
				byte[] array = new byte[buffer.limit()];
				int n;
				// Reads up to 1024 bytes at the growing offset until a read returns 0; offset then
				// equals the total number of bytes written.
				do {
					n = remoteStorage.ugcRead(fileHandle, buffer, buffer.limit(), offset,
							SteamRemoteStorage.UGCReadAction.ContinueReadingUntilFinished);
					buffer.position(0);
					buffer.get(array, 0, n);
					out.write(array, 0, n);
					offset += n;
				} while (n > 0);
				out.flush();
				out.close();
				Gdx.app.log("Steam", "Read " + offset + " bytes from handle=" +
						Long.toHexString(SteamNativeHandle.getNativeHandle(fileHandle)));
			} catch (IOException e) {
				e.printStackTrace();
				Gdx.app.error("Steam", "Error while caching remote file '" + file + "'.");
			}
		} else {
			Gdx.app.error("Steam", "UGC download failed with error: " + result.toString());
		}
		
		// Recorded even when the download or caching failed, so getUGCCount counts every item that
		// reported back except those with rejected names.
		ugcDownloads.add(details);
		
		// Starting the next download here keeps the chain going until the queue is empty.
		triggerNextUGCDownload();
	}
	
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			// Appending the separator keeps a sibling such as remote2 from matching the prefix
			// remote; a canonicalisation error counts as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	public void onPublishFileResult(SteamPublishedFileID publishedFileID,
									boolean needsWLA,
									SteamResult result) {
		// Cleared before the result is checked, so a new publish can start whatever the outcome.
		currentPublishInfo = null;
		if (result != SteamResult.OK) {
			Gdx.app.error("Steam", "Publishing file failed with error: " + result.toString());
			publishResultListener.onPublishUGCResult(false);
			return;
		}
		// A WLA requirement is reported as failure, and the WLA page is opened for the user.
		if (needsWLA) {
			Gdx.app.log("Steam", "Need to accept WLA.");
			publishResultListener.onPublishUGCResult(false);
			showWebPageWLA();
			return;
		}
		Gdx.app.log("Steam", "Publishing workshop file done.");
		showWebPageUGC(publishedFileID);
		publishResultListener.onPublishUGCResult(true);
	}

	@Override
	public void onUpdatePublishedFileResult(SteamPublishedFileID publishedFileID,
											boolean needsWLA,
											SteamResult result) {
		// Nothing is cleared here, because the update path never sets currentPublishInfo.
		if (result != SteamResult.OK) {
			Gdx.app.error("Steam", "Republishing file failed with error: " + result.toString());
			publishResultListener.onPublishUGCResult(false);
			return;
		}
		if (needsWLA) {
			Gdx.app.log("Steam", "Need to accept WLA.");
			publishResultListener.onPublishUGCResult(false);
			showWebPageWLA();
			return;
		}
		Gdx.app.log("Steam", "Republishing workshop file done.");
		showWebPageUGC(publishedFileID);
		publishResultListener.onPublishUGCResult(true);
	}
	
	private void showWebPageUGC(SteamPublishedFileID id) {
		String url = "http://steamcommunity.com/sharedfiles/filedetails/?id=" +
				SteamNativeHandle.getNativeHandle(id);
		// Uses the Steam overlay when it is enabled, otherwise the system browser.
		if (utils.isOverlayEnabled()) {
			friends.activateGameOverlayToWebPage(url);
		} else {
			Gdx.net.openURI(url);
		}

	}
	
	private void showWebPageWLA() {
		String url = "http://steamcommunity.com/sharedfiles/workshoplegalagreement";
		if (utils.isOverlayEnabled()) {
			friends.activateGameOverlayToWebPage(url);
		} else {
			Gdx.net.openURI(url);
		}

	}
	
	@Override
	public void onUGCQueryCompleted(SteamUGCQuery query,
									int numResultsReturned,
									int totalMatchingResults,
									boolean isCachedData,
									SteamResult result) {
		// On failure the previous ugcDownloads is kept and nothing is queued.
		if (result != SteamResult.OK) {
			Gdx.app.error("Steam", "UGC query failed with error: " + result.toString());
			waitingForUGCQueryResult = false;
			return;
		}

		// Replaces the finished list; entries come back to it only as their downloads complete.
		ugcDownloads = new Array<SteamUGCDetails>(numResultsReturned);
		for (int i = 0; i < numResultsReturned; ++i) {
			SteamUGCDetails details = new SteamUGCDetails();
			// Results the query can't supply are skipped rather than queued.
			if (ugc.getQueryUGCResult(query, i, details)) {
				ugcDownloadQueue.add(details);
			}
		}
		
		triggerNextUGCDownload();

		// The query handle is released only after every result has been copied out.
		ugc.releaseQueryUserUGCRequest(query);
		
		waitingForUGCQueryResult = false;
	}
	
	/**
	 * Starts the download of the queue head without removing it; does nothing when the queue is
	 * empty.
	 */
	private void triggerNextUGCDownload() {
		SteamUGCDetails nextDownload = ugcDownloadQueue.peek();
		if (nextDownload != null) {
			Gdx.app.log("Steam", "Syncing UGC '" + nextDownload.getFileName() + "' ...");
			remoteStorage.ugcDownload(nextDownload.getFileHandle(), 0);
		}
	}
	
	@Override
	public void onSubscribeItem(SteamPublishedFileID publishedFileID,
								SteamResult result) {
		// presently subscribing from this game is not supported
	}

	@Override
	public void onUnsubscribeItem(SteamPublishedFileID publishedFileID,
								  SteamResult result) {
		// presently unsubscribing from this game is not supported
	}

	@Override
	public void onRequestUGCDetails(SteamUGCDetails details,
			SteamResult result) {
		// NOP
	}
	
	@Override
	public void onCreateItem(SteamPublishedFileID publishedFileID,
							 boolean needsWLA,
							 SteamResult result) {
		// NOP
	}

	@Override
	public void onSubmitItemUpdate(boolean needsWLA,
								   SteamResult result) {
		// NOP
	}

	@Override
	public void onDownloadItemResult(int appId,
									 SteamPublishedFileID publishedFileID,
									 SteamResult result) {
		// NOP
	}

	@Override
	public void onUserFavoriteItemsListChanged(SteamPublishedFileID publishedFileID,
											   boolean wasAddRequest,
											   SteamResult result) {
		// NOP
	}

	@Override
	public void onSetUserItemVote(SteamPublishedFileID publishedFileID,
								  boolean voteUp,
								  SteamResult result) {
		// NOP
	}

	@Override
	public void onGetUserItemVote(SteamPublishedFileID publishedFileID,
								  boolean votedUp,
								  boolean votedDown,
								  boolean voteSkipped,
								  SteamResult result) {
		// NOP
	}

	@Override
	public void onStartPlaytimeTracking(SteamResult result) {
		// NOP
	}

	@Override
	public void onStopPlaytimeTracking(SteamResult result) {
		// NOP
	}

	@Override
	public void onStopPlaytimeTrackingForAllItems(SteamResult result) {
		// NOP
	}

	@Override
	public void onPersonaStateChange(SteamID steamID, SteamFriends.PersonaChange change) {
		// NOP
	}

	@Override
	public void onGameOverlayActivated(boolean active) {
		// NOP
	}

	@Override
	public void onGameLobbyJoinRequested(SteamID steamIDLobby, SteamID steamIDFriend) {
		// NOP
	}

	@Override
	public void onAvatarImageLoaded(SteamID steamID, int image, int width, int height) {
		// NOP
	}

	@Override
	public void onValidateAuthTicket(SteamID steamID, SteamAuth.AuthSessionResponse authSessionResponse, SteamID ownerSteamID) {
		// NOP
	}

	@Override
	public void onMicroTxnAuthorization(int appID, long orderID, boolean authorized) {
		// NOP
	}

	@Override
	public void onSteamShutdown() {
		// NOP
	}

	@Override
	public void onSetPersonaNameResponse(boolean success, boolean localSuccess, SteamResult result) {
		// NOP
	}

	@Override
	public void onFriendRichPresenceUpdate(SteamID steamIDFriend, int appID) {
		// NOP
	}

	@Override
	public void onGameRichPresenceJoinRequested(SteamID steamIDFriend, String connect) {
		// NOP
	}
}
