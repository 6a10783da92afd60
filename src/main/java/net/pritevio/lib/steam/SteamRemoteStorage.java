/*
 * Wraps a native remote storage and workshop interface. The public methods check and convert Java
 * arguments (enum constants to their ids, handle objects to raw longs, direct ByteBuffers with
 * their limits) and forward them to private native methods, turning zero handles, false flags or
 * empty reads into null. Asynchronous outcomes flow the other way through the inner
 * CallbackAdapter, which the constructor registers with native code. Each adapter method maps raw
 * ints to enum constants by array index, wraps raw ids in handle objects and hands the same
 * objects to every listener in the inherited listeners collection. Update handles must be created
 * before the update setters and commit can use them.
 */
package net.pritevio.lib.steam;

import java.nio.ByteBuffer;
import java.util.EnumSet;

import net.pritevio.lib.steam.handles.PublishedFileId;
import net.pritevio.lib.steam.handles.PublishedFileUpdateHandle;
import net.pritevio.lib.steam.handles.UgcFileWriteStreamHandle;
import net.pritevio.lib.steam.handles.UgcHandle;

/**
 * Manage user remote storage (user file cloud) and user workshop content.
 */
public class SteamRemoteStorage extends SteamObject<SteamRemoteStorageListener> {

	/**
	 * Immutable pair returned by getFileNameAndSize, holding the name and the size the native side
	 * wrote into its one-element out array.
	 */
	public static class FileInfo {
		private final String name;
		private final int size;
		public FileInfo(String name, int size) {
			this.name = name;
			this.size = size;
		}
		public String getName() {
			return name;
		}
		public int getSize() {
			return size;
		}
	}

	/**
	 * Immutable snapshot built by getQuota only when the native quota call reports success; both
	 * values are plain ints taken as the native side wrote them.
	 */
	public static class Quota {
		private final int totalBytes;
		private final int availableBytes;
		public Quota(int totalBytes, int availableBytes) {
			this.totalBytes = totalBytes;
			this.availableBytes = availableBytes;
		}
		public int getAvailableBytes() {
			return availableBytes;
		}
		public int getTotalBytes() {
			return totalBytes;
		}		
	}

	/**
	 * Built by getUgcDownloadProgress from two one-element out arrays; the fields are
	 * package-private but final, so the values cannot change after construction.
	 */
	public static class UgcDownloadProgress {
		final int bytesDownloaded;
		final int bytesExpected;
		public UgcDownloadProgress(int bytesDownloaded, int bytesExpected) {
			this.bytesDownloaded = bytesDownloaded;
			this.bytesExpected = bytesExpected;
		}
		public int getBytesDownloaded() {
			return bytesDownloaded;
		}
		public int getBytesExpected() {
			return bytesExpected;
		}
	}
	
	/**
	 * Built by getUgcDetails only on native success; the owner arrives as a raw long and is
	 * wrapped in a SteamId before it is stored here.
	 */
	public static class UgcDetails {
		final int appId;
		final String name;
		final int fileSizeInBytes;
		final SteamId steamIdOwner;
		public UgcDetails(int appId, String name, int fileSizeInBytes, SteamId steamIdOwner) {
			this.appId = appId;
			this.name = name;
			this.fileSizeInBytes = fileSizeInBytes;
			this.steamIdOwner = steamIdOwner;
		}
		public int getAppId() {
			return appId;
		}
		public int getFileSizeInBytes() {
			return fileSizeInBytes;
		}
		public String getName() {
			return name;
		}
		public SteamId getSteamIdOwner() {
			return steamIdOwner;
		}
	}
	
	/**
	 * Ids are single-bit flags so they can be OR-ed into one mask, as setSyncPlatforms(String,
	 * EnumSet) does. All is written as 0xFFFFFFFF, which as a Java int is -1, so every bit is set.
	 * None has id 0 and contributes nothing to a mask.
	 */
	public enum RemoteStoragePlatform {
		None(0), Windows(1), OSX(2),PS3(4), Linux(8), Reserved2(16), All(0xFFFFFFFF);
		public final int id;
		private RemoteStoragePlatform(int id) {
			this.id = id;
		}
	}
	
	/**
	 * Cached once per instance because values() returns a fresh array on each call;
	 * getSyncPlatforms walks it to decode a mask.
	 */
	RemoteStoragePlatform[] remoteStoragePlatforms = RemoteStoragePlatform.values();
	
	/**
	 * Ids equal the declaration order 0, 1, 2, which CallbackAdapter relies on when it turns a raw
	 * visibility int back into a constant by indexing values(); inserting a constant anywhere but
	 * the end would shift that mapping.
	 */
	public enum RemoteStoragePublishedFileVisibility {
		Public(0), FriendsOnly(1), Private(2);
		public final int id;
		private RemoteStoragePublishedFileVisibility(int id) {
			this.id = id;
		}
	}
	
	/**
	 * As with visibility, ids run 0 to 13 in declaration order, so the adapter's fileTypes array
	 * index equals the id, while the public methods send id to native code.
	 */
	public enum WorkshopFileType {
		Community(0), Microtransaction(1), Collection(2), Art(3), Video(4), 
		Screenshot(5), Game(6), Software(7), Concept(8), WebGuide(9),
		IntegratedGuide(10), Merch(11), ControllerBinding(12), SteamworksAccessInvite(13);
		public final int id;
		private WorkshopFileType(int id) {
			this.id = id;
		}
	}
	
	/**
	 * Only id is used, when publishVideo forwards the provider to native code.
	 */
	public enum WorkshopVideoProvider {
		None(0), Youtube(1);
		public final int id;
		private WorkshopVideoProvider(int id) {
			this.id = id;
		}
	}
	
	/**
	 * Ids match ordinals 0 and 1; the adapter decodes actions by ordinal while
	 * setUserPublishedFileAction and enumeratePublishedFilesByUserAction send id, so both
	 * directions agree.
	 */
	public enum WorkshopFileAction {
		Played(0), Completed(1);
		public final int id;
		private WorkshopFileAction(int id) {
			this.id = id;
		}
	}
	
	/**
	 * Sent to native code by id in enumeratePublishedWorkshopFiles; no adapter method in this
	 * class decodes it.
	 */
	public enum WorkshopEnumerationType {
		RankedByVote(0), Recent(1), Trending(2), FavoritesOfFriends(3), VotedByFriends(4),
		ContentByFriends(5), RecentFromFollowedUsers(6);
		public final int id;
		private WorkshopEnumerationType(int id) {
			this.id = id;
		}
	}
	
	private class CallbackAdapter {
		/**
		 * Result is decoded purely by position, so the order of its constants must line up with
		 * the raw result numbers; a raw result of 0 gives results[0], the first constant.
		 */
		private final Result[] results = Result.values();
		private final RemoteStoragePublishedFileVisibility[] visibilities = RemoteStoragePublishedFileVisibility.values();
		private final WorkshopFileType[] fileTypes = WorkshopFileType.values();
		/**
		 * The vote and action tables are indexed by raw ints in onUserVoteDetails,
		 * onSetUserPublishedFileActionResult and onEnumeratePublishedFilesByUserActionResult.
		 */
		private final SteamRemoteStorageListener.WorkshopVote[] workshopVotes = SteamRemoteStorageListener.WorkshopVote.values();
		private final WorkshopFileAction[] actions = WorkshopFileAction.values();
		
		/**
		 * The asserts in this adapter check only the upper bound and run only when assertions are
		 * enabled. With them off, an out-of-range or negative result fails at results[result]
		 * inside the loop with ArrayIndexOutOfBoundsException, before the first listener is
		 * called, and not at all when no listeners are registered.
		 */
		@SuppressWarnings("unused")
		public void onAppSyncedClient(int appId, int result, int numDownloads) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onAppSyncedClient(appId, results[result], numDownloads);
			}
		}

		@SuppressWarnings("unused")
		public void onAppSyncedServer(int appId, int result, int numUploads) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onAppSyncedServer(appId, results[result], numUploads);
			}
		}

		/**
		 * Passes every value through unchanged; there is no enum lookup, so no index can go out of
		 * range here.
		 */
		@SuppressWarnings("unused")
		public void onAppSyncProgress(String currentFile, int appId, int bytesTransferredThisChunk, double appPercentComplete, boolean uploading) {
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onAppSyncProgress(currentFile, appId, bytesTransferredThisChunk, appPercentComplete, uploading);
			}
		}

		@SuppressWarnings("unused")
		public void onAppSyncStatusCheck(int appId, int result) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onAppSyncStatusCheck(appId, results[result]);
			}
		}

		@SuppressWarnings("unused")
		public void onConflictResolution(int appId, int result) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onConflictResolution(appId, results[result]);
			}
		}

		/**
		 * The handle object is built once before the loop, so every listener receives the same
		 * UgcHandle instance; the wrappers in the handlers below follow the same pattern.
		 */
		@SuppressWarnings("unused")
		public void onFileShareResult(int result, long fileHandle) {
			UgcHandle handle = new UgcHandle(fileHandle);
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onFileShareResult(results[result], handle);
			}
		}

		@SuppressWarnings("unused")
		public void onPublishFileResult(int result, long fileId, boolean userNeedsToAcceptWorkshopLegalAgreement) {
			PublishedFileId publishedFileId = new PublishedFileId(fileId);
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onPublishFileResult(results[result], publishedFileId, userNeedsToAcceptWorkshopLegalAgreement);
			}
		}

		@SuppressWarnings("unused")
		public void onDeletePublishedFileResult(int result, long publishedFileId) {
			PublishedFileId fileId = new PublishedFileId(publishedFileId);
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onDeletePublishedFileResult(results[result], fileId);
			}
		}

		/**
		 * Only the first resultsReturned entries of fileIdResults are wrapped, so that array must
		 * hold at least that many or the copy throws before the assert is reached. Listeners get
		 * totalResultCount as passed, while the returned count is fileIds.length; for
		 * resultsReturned 0 they get an empty array.
		 */
		@SuppressWarnings("unused")
		public void onEnumerateUserPublishedFilesResult(int result, int resultsReturned, int totalResultCount, long[] fileIdResults) {
			PublishedFileId[] fileIds = new PublishedFileId[resultsReturned];
			for (int i = 0; i < resultsReturned; i++) {
				fileIds[i] = new PublishedFileId(fileIdResults[i]);
			}
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onEnumerateUserPublishedFilesResult(results[result], totalResultCount, fileIds);
			}
		}

		@SuppressWarnings("unused")
		public void onSubscribePublishedFileResult(int result, long fileId) {
			PublishedFileId file = new PublishedFileId(fileId);
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onSubscribePublishedFileResult(results[result], file);
			}
		}

		/**
		 * timeSubscribed is forwarded as the raw array; unlike the ids it is not copied or trimmed
		 * to resultsReturned.
		 */
		@SuppressWarnings("unused")
		public void onEnumerateUserSubscribedFilesResult(int result, int resultsReturned, int totalResultCount, long[] fileIdResults, long[] timeSubscribed) {
			PublishedFileId[] fileIds = new PublishedFileId[resultsReturned];
			for (int i = 0; i < resultsReturned; i++) {
				fileIds[i] = new PublishedFileId(fileIdResults[i]);
			}
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onEnumerateUserSubscribedFilesResult(results[result], totalResultCount, fileIds, timeSubscribed);
			}
		}

		@SuppressWarnings("unused")
		public void onUnsubscribePublishedFileResult(int result, long publishedFileId) {
			PublishedFileId file = new PublishedFileId(publishedFileId);
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onUnsubscribePublishedFileResult(results[result], file);
			}
		}

		@SuppressWarnings("unused")
		public void onUpdatePublishedFileResult(int result, long publishedFileId, boolean userNeedsToAcceptWorkshopLegalAgreement) {
			PublishedFileId file = new PublishedFileId(publishedFileId);
			assert result < results.length : "Unknown result. Did SteamApi change?";
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onUpdatePublishedFileResult(results[result], file, userNeedsToAcceptWorkshopLegalAgreement);
			}
		}

		/**
		 * Here the assert runs before the wrappers are built; the raw steamId long becomes one
		 * SteamId shared by all listeners.
		 */
		@SuppressWarnings("unused")
		public void onDownloadUGCResult(int result, long file, int appId, int sizeInBytes, String fileName, long steamId) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			UgcHandle handle = new UgcHandle(file);
			SteamId steamIdObj = new SteamId(steamId);
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onDownloadUGCResult(results[result], handle, appId, sizeInBytes, fileName, steamIdObj);
			}
		}

		/**
		 * Unlike most handlers, all lookups happen while building one PublishedFileDetails before
		 * the loop, so a bad result, visibility or fileType index throws even when no listener is
		 * registered.
		 */
		@SuppressWarnings("unused")
		public void onGetPublishedFileDetailsResult(int result, long publishedFileId, int creatorAppId, int consumerAppId,
				String title, String description, long file, long previewFile, long steamIdOwner, long timeCreated,
				long timeUpdated, int visibility, boolean banned, String tags, boolean tagsTruncated, String fileName,
				int fileSize, int previewFileSize, String url, int fileType) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			assert visibility < visibilities.length : "Unknown visibility. Did SteamApi change?";
			assert fileType < fileTypes.length : "Unknown result. Did SteamApi change?";
			// Both file and previewFile are wrapped in UgcHandle objects, and visibility and
			// fileType become constants by ordinal; since those ordinals equal the ids, a raw
			// visibility of 1 yields FriendsOnly and a raw fileType of 2 yields Collection.
			SteamRemoteStorageListener.PublishedFileDetails details = new SteamRemoteStorageListener.PublishedFileDetails(results[result], new PublishedFileId(publishedFileId), creatorAppId, consumerAppId, title,
					description, new UgcHandle(file), new UgcHandle(previewFile),
					new SteamId(steamIdOwner), timeCreated, timeUpdated, visibilities[visibility],
					banned, tags, tagsTruncated, fileName, fileSize, previewFileSize,
					url, fileTypes[fileType]);
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onGetPublishedFileDetailsResult(details);
			}
		}

		/**
		 * score is forwarded as the raw float array next to the trimmed id array, together with
		 * appId and startIndex unchanged.
		 */
		@SuppressWarnings("unused")
		public void onEnumerateWorkshopFilesResult(int result, int resultsReturned, int totalResultCount, long[] publishedFileIds,
				float[] score, int appId, long startIndex) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			PublishedFileId[] fileIds = new PublishedFileId[resultsReturned];
			for (int i = 0; i < resultsReturned; i++) {
				fileIds[i] = new PublishedFileId(publishedFileIds[i]);
			}
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onEnumerateWorkshopFilesResult(results[result], totalResultCount, fileIds, score, appId, startIndex);
			}
		}

		@SuppressWarnings("unused")
		public void onGetPublishedItemVoteDetailsResult(int result, long publishedFileId, int votesFor, int votesAgainst, int reports, float score) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			PublishedFileId fileId = new PublishedFileId(publishedFileId);
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onGetPublishedItemVoteDetailsResult(results[result], fileId, votesFor, votesAgainst, reports, score);
			}
		}

		/**
		 * Notifications like this one carry no result code, so nothing is decoded beyond wrapping
		 * the id.
		 */
		@SuppressWarnings("unused")
		public void onPublishedFileSubscribed(long publishedFileId, int appId) {
			PublishedFileId fileId = new PublishedFileId(publishedFileId);
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onPublishedFileSubscribed(fileId, appId);
			}
		}

		@SuppressWarnings("unused")
		public void onPublishedFileUnsubscribed(long publishedFileId, int appId) {
			PublishedFileId fileId = new PublishedFileId(publishedFileId);
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onPublishedFileUnsubscribed(fileId, appId);
			}
		}

		@SuppressWarnings("unused")
		public void onPublishedFileDeleted(long publishedFileId, int appId) {
			PublishedFileId fileId = new PublishedFileId(publishedFileId);
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onPublishedFileDeleted(fileId, appId);
			}
		}

		@SuppressWarnings("unused")
		public void onUpdateUserPublishedItemVoteResult(int result,	long publishedFileId) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			PublishedFileId fileId = new PublishedFileId(publishedFileId);
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onUpdateUserPublishedItemVoteResult(results[result], fileId);
			}
		}

		/**
		 * Both result and vote are decoded by position; the vote table comes from
		 * SteamRemoteStorageListener.WorkshopVote, so its constant order must match the raw vote
		 * numbers.
		 */
		@SuppressWarnings("unused")
		public void onUserVoteDetails(int result, long publishedFileId, int vote) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			assert vote < workshopVotes.length : "Unknown vote. Did SteamApi change?";
			PublishedFileId fileId = new PublishedFileId(publishedFileId);
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onUserVoteDetails(results[result], fileId, workshopVotes[vote]);
			}
		}

		@SuppressWarnings("unused")
		public void onEnumerateUserSharedWorkshopFilesResult(int result,
				int numResults, int totalResultCount, long[] publishedFileIds) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			PublishedFileId[] fileIds = new PublishedFileId[numResults];
			for (int i = 0; i < numResults; i++) {
				fileIds[i] = new PublishedFileId(publishedFileIds[i]);
			}
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onEnumerateUserSharedWorkshopFilesResult(results[result], totalResultCount, fileIds);
			}
		}

		/**
		 * A raw action of 0 decodes to Played and 1 to Completed, matching the ids that
		 * setUserPublishedFileAction sends.
		 */
		@SuppressWarnings("unused")
		public void onSetUserPublishedFileActionResult(int result, long fileId, int action) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			assert action < actions.length : "Unkown action. Did SteamApi change?";
			PublishedFileId fileIdObj = new PublishedFileId(fileId);
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onSetUserPublishedFileActionResult(results[result], fileIdObj, actions[action]);
			}
		}

		/**
		 * Same trimming as the other enumerations; timeUpdated is forwarded untouched, and
		 * listeners receive the decoded action ahead of the count.
		 */
		@SuppressWarnings("unused")
		public void onEnumeratePublishedFilesByUserActionResult(int result,
				int action, int resultsReturned, int totalResultCount,
				long[] publishedFileIds, long[] timeUpdated) {
			assert result < results.length : "Unknown result. Did SteamApi change?";
			assert action < actions.length : "Unkown action. Did SteamApi change?";
			PublishedFileId[] fileIds = new PublishedFileId[resultsReturned];
			for (int i = 0; i < resultsReturned; i++) {
				fileIds[i] = new PublishedFileId(publishedFileIds[i]);
			}
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onEnumeratePublishedFilesByUserActionResult(results[result], actions[action], totalResultCount,
						fileIds, timeUpdated);
			}
		}

		/**
		 * Progress values go straight through; nothing is wrapped or decoded.
		 */
		@SuppressWarnings("unused")
		public void onPublishFileProgress(double percentFile, boolean preview) {
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onPublishFileProgress(percentFile, preview);
			}			
		}

		/**
		 * Wraps both the published id and the file handle once, shared across listeners.
		 */
		@SuppressWarnings("unused")
		public void onPublishedFileUpdated(long publishedFileId, int appId, long fileHandle) {
			PublishedFileId fileId = new PublishedFileId(publishedFileId);
			UgcHandle handle = new UgcHandle(fileHandle);
			for (SteamRemoteStorageListener listener : listeners) {
				listener.onPublishedFileUpdated(fileId, appId, handle);
			}
		}		
	}

	/**
	 * listenerAdapter is assigned before registration and the adapter is registered inside the
	 * constructor, so callbacks can reach listeners as soon as construction finishes; the pointer
	 * returned by registration is kept in the inherited nativeAdapterPtr field.
	 */
	public SteamRemoteStorage(long pointer) {
		super(pointer);
		listenerAdapter = new CallbackAdapter();
		nativeAdapterPtr = registerNativeCallbackAdapter(listenerAdapter);		
	}

	/**
	 * A heap buffer is rejected with IllegalArgumentException before any native call. The limit is
	 * sent as the length and the position is not passed at all, so a buffer with limit 10 sends a
	 * length of 10 whatever its position.
	 */
	public boolean writeFile(String fileName, ByteBuffer fileContents) {
		if (!fileContents.isDirect()) {
			throw new IllegalArgumentException("fileContents has to be direct!");
		}
		return nativeWriteFile(fileName, fileContents, fileContents.limit());
	}

	/**
	 * The limit goes in as the room available and is replaced by the count native code returns: a
	 * direct buffer of capacity 1024 reading a 300-byte file ends with limit 300. A negative count
	 * or one above the capacity makes limit(size) throw IllegalArgumentException. Position is
	 * neither passed nor changed.
	 */
	public void readFile(String fileName, ByteBuffer fileContents) {
		if (!fileContents.isDirect()) {
			throw new IllegalArgumentException("fileContents has to be direct!");
		}
		int size = nativeReadFile(fileName, fileContents, fileContents.limit());
		fileContents.limit(size);
	}
	
	/**
	 * Sizes the buffer from getFileSize, so a size of 0 or below yields null without reading, and
	 * a read that returns 0 bytes also yields null. On success the buffer is exactly fileSize
	 * bytes long, with position 0 and limit equal to the bytes read.
	 */
	public ByteBuffer getFileContents(String fileName) {
		int fileSize = getFileSize(fileName);
		if (fileSize > 0) {
			ByteBuffer buffer = ByteBuffer.allocateDirect(fileSize);
			readFile(fileName, buffer);
			if (buffer.limit() > 0) {
				return buffer;
			}
		}
		return null;
	}

	public boolean forgetFile(String fileName) {
		return nativeForgetFile(fileName);
	}
	
	public boolean deleteFile(String fileName) {
		return nativeDeleteFile(fileName);
	}
	
	/**
	 * The long returned by nativeShareFile is dropped, so this method gives the caller no result.
	 */
	public void shareFile(String fileName) {
		nativeShareFile(fileName);
	}
	
	/**
	 * Sends a single constant's id, so passing All sends -1 and None sends 0.
	 */
	public boolean setSyncPlatforms(String fileName, RemoteStoragePlatform platform) {
		return nativeSetSyncPlatforms(fileName, platform.id);
	}
	
	/**
	 * ORs the ids into one mask: {Windows, Linux} gives 1 | 8 = 9, and an empty set gives 0, the
	 * same mask as None.
	 */
	public boolean setSyncPlatforms(String filename, EnumSet<RemoteStoragePlatform> platforms) {
		int id = 0;
		for (RemoteStoragePlatform platform : platforms) {
			id |= platform.id;
		}
		return nativeSetSyncPlatforms(filename, id);
	}
	
	/**
	 * A zero handle becomes null. A non-null handle is what writeFileStreamWriteChunk takes,
	 * followed by either writeFileStreamClose or writeFileStreamCancel.
	 */
	public UgcFileWriteStreamHandle writeFileStreamOpen(String fileName) {
		long returnValue = nativeWriteFileStreamOpen(fileName);
		if (returnValue == 0) {
			return null;
		} else {
			return new UgcFileWriteStreamHandle(returnValue);
		}
	}
	
	/**
	 * Same direct-buffer rule and limit-as-length convention as writeFile; a null handle fails
	 * with NullPointerException when handle.handle is read.
	 */
	public boolean writeFileStreamWriteChunk(UgcFileWriteStreamHandle handle, ByteBuffer dataToWrite) {
		if (!dataToWrite.isDirect()) {
			throw new IllegalArgumentException("dataToWrite has to be direct!");			
		}
		return nativeWriteFileStreamWriteChunk(handle.handle, dataToWrite, dataToWrite.limit());
	}
	
	public boolean writeFileStreamClose(UgcFileWriteStreamHandle handle) {
		return nativeWriteFileStreamClose(handle.handle);
	}

	public boolean writeFileStreamCancel(UgcFileWriteStreamHandle handle) {
		return nativeWriteFileStreamCancel(handle.handle);
	}

	public boolean fileExists(String fileName) {
		return nativeFileExists(fileName);
	}
	
	public boolean filePersisted(String fileName) {
		return nativeFilePersisted(fileName);
	}
	
	public int getFileSize(String fileName) {
		return nativeGetFileSize(fileName);
	}
	
	public long getFileTimestamp(String fileName) {
		return nativeGetFileTimestamp(fileName);
	}
	
	public EnumSet<RemoteStoragePlatform> getSyncPlatforms(String fileName) {
		int returnValue = nativeGetSyncPlatforms(fileName);
		EnumSet<RemoteStoragePlatform> returnSet = EnumSet.noneOf(RemoteStoragePlatform.class);
		// Zero is handled first because the loop below skips None, so without this branch a zero
		// mask would give an empty set.
		if (returnValue == RemoteStoragePlatform.None.id) {
			returnSet.add(RemoteStoragePlatform.None);
		} else {
			for (RemoteStoragePlatform platform : remoteStoragePlatforms) {
				// A constant is included only when all of its bits are set. All therefore appears
				// only for a mask of -1, while a mask of 9 includes Windows and Linux. None has no
				// bits and is only returned for a mask of 0.
				if (platform != RemoteStoragePlatform.None && (returnValue & platform.id) == platform.id) {
					returnSet.add(platform);
				}
			}
		}
		return returnSet;
	}

	public int getFileCount() {
		return nativeGetFileCount();
	}
	
	/**
	 * fileIndex is passed through unchecked; native code returns the name and fills the
	 * one-element fileSize array, and a null name becomes a null result with fileSize ignored.
	 */
	public FileInfo getFileNameAndSize(int fileIndex) {
		int[] fileSize = new int[1];
		String returnString = nativeGetFileNameAndSize(fileIndex, fileSize);
		if (returnString != null) {
			return new FileInfo(returnString, fileSize[0]);
		}
		return null;
	}
	
	/**
	 * Both out arrays are read only when native code returns true; on false whatever they hold is
	 * discarded and null is returned.
	 */
	public Quota getQuota() {
		int[] totalBytes = new int[1];
		int[] availableBytes = new int[1];
		if (nativeGetQuota(totalBytes, availableBytes)) {
			return new Quota(totalBytes[0], availableBytes[0]);
		} else {
			return null;
		}
	}
	
	public boolean isCloudEnabledForAccount() {
		return nativeIsCloudEnabledForAccount();
	}
	
	public boolean isCloudEnabledForApp() {
		return nativeIsCloudEnabledForApp();
	}
	
	public void setCloudEnabledForApp(boolean enabled) {
		nativeSetCloudEnabledForApp(enabled);		
	}
	
	/**
	 * The native call's long return is discarded, so this method tells the caller nothing;
	 * priority is passed through unchecked.
	 */
	public void downloadUgc(UgcHandle content, int priority) {
		nativeUgcDownload(content.handle, priority);
	}
	
	/**
	 * Returns null when native code reports false; otherwise the counts come from the out arrays,
	 * so 512 of 2048 bytes gives getBytesDownloaded 512 and getBytesExpected 2048.
	 */
	public UgcDownloadProgress getUgcDownloadProgress(UgcHandle content) {
		int[] bytesDownloaded = new int[1];
		int[] bytesExpected = new int[1];
		if (nativeGetUgcDownloadProgress(content.handle, bytesDownloaded, bytesExpected)) {
			return new UgcDownloadProgress(bytesDownloaded[0], bytesExpected[0]);
		}
		return null;
	}
	
	/**
	 * Four one-element arrays act as out parameters, one per field, and are read only on a true
	 * return, with the owner long wrapped in a SteamId.
	 */
	public UgcDetails getUgcDetails(UgcHandle content) {
		int[] appId = new int[1];
		String[] name = new String[1];
		int[] fileSizeInBytes = new int[1];
		long[] steamIdOwner = new long[1];
		if (nativeGetUgcDetails(content.handle, appId, name, fileSizeInBytes, steamIdOwner)) {
			return new UgcDetails(appId[0], name[0], fileSizeInBytes[0], new SteamId(steamIdOwner[0]));
		}
		return null;
	}
	
	/**
	 * Same limit-in, count-out convention as readFile, with offset passed through without checks;
	 * after the call the limit equals the count nativeReadUgc returned.
	 */
	public void readUgc(UgcHandle content, ByteBuffer data, int offset) {
		if (!data.isDirect()) {
			throw new IllegalArgumentException("data has to be direct!");
		}
		int readBytes = nativeReadUgc(content.handle, data, data.limit(), offset);
		data.limit(readBytes);
	}
	
	public int getCachedUgcCount() {
		return nativeGetCachedUgcCount();
	}
	
	/**
	 * A zero handle maps to null, as in writeFileStreamOpen and createPublishedFileUpdateRequest.
	 */
	public UgcHandle getCachedUgcHandle(int cachedContextIndex) {
		long handle = nativeGetCachedUgcHandle(cachedContextIndex);
		if (handle != 0) {
			return new UgcHandle(handle);
		} else {
			return null;
		}
	}
	
	/**
	 * Enums are sent by id and the native call's long return is discarded; a null visibility or
	 * workshopFileType fails with NullPointerException before any native call.
	 */
	public void publishWorkshopFile(String fileName, String previewFileName,
			int appId, String title, String description,
			RemoteStoragePublishedFileVisibility visibility, String[] tags,
			WorkshopFileType workshopFileType) {
		nativePublishWorkshopFile(fileName, previewFileName, appId, title, description, visibility.id, tags, workshopFileType.id);
	}
	
	/**
	 * Starts the update sequence: a non-zero handle from here is passed to the updatePublishedFile
	 * setters and then to commitPublishedFileUpdate, while zero becomes null.
	 */
	public PublishedFileUpdateHandle createPublishedFileUpdateRequest(PublishedFileId fileId) {
		long returnValue = nativeCreatePublishedFileUpdateRequest(fileId.handle);
		if (returnValue != 0) {
			return new PublishedFileUpdateHandle(returnValue);
		}
		return null;
	}
	
	/**
	 * The setters only forward to native code and return its flag; this class keeps no record of
	 * which setters were called on a handle.
	 */
	public boolean updatePublishedFileFile(PublishedFileUpdateHandle updateHandle, String fileName) {
		return nativeUpdatePublishedFileFile(updateHandle.handle, fileName);
	}
	
	public boolean updatePublishedFilePreviewFile(PublishedFileUpdateHandle updateHandle, String previewFileName) {
		return nativeUpdatePublishedFilePreviewFile(updateHandle.handle, previewFileName);
	}
	
	public boolean updatePublishedFileTitle(PublishedFileUpdateHandle updateHandle, String title) {
		return nativeUpdatePublishedFileTitle(updateHandle.handle, title);		
	}
	
	public boolean updatePublishedFileDescription(PublishedFileUpdateHandle updateHandle, String description) {
		return nativeUpdatePublishedFileDescription(updateHandle.handle, description);		
	}
	
	public boolean updatePublishedFileVisibility(PublishedFileUpdateHandle updateHandle, RemoteStoragePublishedFileVisibility visibility) {
		return nativeUpdatePublishedFileVisibility(updateHandle.handle, visibility.id);
	}
	
	public boolean updatePublishedFileTags(PublishedFileUpdateHandle updateHandle, String[] tags) {
		return nativeUpdatePublishedFileTags(updateHandle.handle, tags);
	}
	
	/**
	 * Returns nothing to the caller; the native call's long return is discarded.
	 */
	public void commitPublishedFileUpdate(PublishedFileUpdateHandle updateHandle) {
		nativeCommitPublishedFileUpdate(updateHandle.handle);		
	}
	
	/**
	 * maxSecondsOld is passed straight through and nothing is returned here; the adapter's
	 * onGetPublishedFileDetailsResult is where a PublishedFileDetails object is built.
	 */
	public void getPublishedFileDetails(PublishedFileId fileId, int maxSecondsOld) {
		nativeGetPublishedFileDetails(fileId.handle, maxSecondsOld);		
	}
	
	public void deletePublishedFile(PublishedFileId fileId) {
		nativeDeletePublishedFile(fileId.handle);
	}
	
	/**
	 * startIndex is forwarded as given; onEnumerateUserPublishedFilesResult reports both the
	 * trimmed id array and totalResultCount.
	 */
	public void enumerateUserPublishedFiles(int startIndex) {
		nativeEnumerateUserPublishedFiles(startIndex);		
	}
	
	public void subscribePublishedFile(PublishedFileId fileId) {
		nativeSubscribePublishedFile(fileId.handle);
	}
	
	public void enumerateUserSubscribedFiles(int startIndex) {
		nativeEnumerateUserSubscribedFiles(startIndex);		
	}
	
	public void unsubscribePublishedFile(PublishedFileId fileId) {
		nativeUnsubscribePublishedFile(fileId.handle);		
	}
	
	public boolean updatePublishedFileSetChangeDescription(
			PublishedFileUpdateHandle updateHandle, String changeDescription) {
		return nativeUpdatePublishedFileSetChangeDescription(updateHandle.handle, changeDescription);
	}
	
	public void getPublishedItemVoteDetails(PublishedFileId fileId) {
		nativeGetPublishedItemVoteDetails(fileId.handle);		
	}
	
	public void updateUserPublishedItemVote(PublishedFileId fileId, boolean voteUp) {
		nativeUpdateUserPublishedItemVote(fileId.handle, voteUp);		
	}
	
	public void getUserPublishedItemVoteDetails(PublishedFileId fileId) {
		nativeGetUserPublishedItemVoteDetails(fileId.handle);
	}
	
	/**
	 * Sends the raw id of the SteamId, with both tag arrays passed as given.
	 */
	public void enumerateUserSharedWorkshopFiles(SteamId steamId, int startIndex, String[] requiredTags, String[] excludedTags) {
		nativeEnumerateUserSharedWorkshopFiles(steamId.id, startIndex, requiredTags, excludedTags);
	}

	/**
	 * Like publishWorkshopFile, but the content is named by a provider id plus account and
	 * identifier strings rather than a file name; provider and visibility are sent by id.
	 */
	public void publishVideo(WorkshopVideoProvider videoProvider,
			String videoAccount, String videoIdentifier, String previewFile,
			int appId, String title, String description,
			RemoteStoragePublishedFileVisibility visibility, String[] tags) {
		nativePublishVideo(videoProvider.id, videoAccount, videoIdentifier, previewFile, appId, title, description, visibility.id, tags);
	}

	public void setUserPublishedFileAction(PublishedFileId fileId,
			WorkshopFileAction action) {
		nativeSetUserPublishedFileAction(fileId.handle, action.id);
	}

	public void enumeratePublishedFilesByUserAction(WorkshopFileAction action,
			int startIndex) {
		nativeEnumeratePublishedFilesByUserAction(action.id, startIndex);
	}

	/**
	 * Only enumerationType is converted to its id; the numbers and both tag arrays go through
	 * unchanged.
	 */
	public void enumeratePublishedWorkshopFiles(
			WorkshopEnumerationType enumerationType, int startIndex, int count,
			int days, String[] tags, String[] userTags) {
		nativeEnumeratePublishedWorkshopFiles(enumerationType.id, startIndex, count, days, tags, userTags);
	}	

	/**
	 * Receives the CallbackAdapter instance from the constructor and returns the long that the
	 * constructor stores in nativeAdapterPtr.
	 */
	@Override
	protected native long registerNativeCallbackAdapter(Object adapter);
	
	@Override
	protected native void unregisterNativeCallbackAdapter(long adapterPointer);
	
	/**
	 * Several of these native methods declare a long return that their void wrappers drop, such as
	 * nativeShareFile, nativeUgcDownload and the workshop calls.
	 */
	private native boolean nativeWriteFile(String fileName, ByteBuffer fileContents, int fileContentsLimit);

	private native int nativeReadFile(String fileName, ByteBuffer fileContents, int fileContentsLimit);
	
	private native boolean nativeForgetFile(String fileName);
	
	private native boolean nativeDeleteFile(String fileName);
	
	private native long nativeShareFile(String fileName);
	
	private native boolean nativeSetSyncPlatforms(String fileName, int platforms);
	
	private native long nativeWriteFileStreamOpen(String fileName);
	
	private native boolean nativeWriteFileStreamWriteChunk(long handle, ByteBuffer dataToWrite, int dataLength);
	
	private native boolean nativeWriteFileStreamClose(long handle);

	private native boolean nativeWriteFileStreamCancel(long handle);

	private native boolean nativeFileExists(String fileName);

	private native boolean nativeFilePersisted(String fileName);

	private native int nativeGetFileSize(String fileName);
	
	private native long nativeGetFileTimestamp(String fileName);
	
	private native int nativeGetSyncPlatforms(String fileName);
	
	private native int nativeGetFileCount();
	
	/**
	 * Returns the name and writes the size into fileSize[0]; getFileNameAndSize turns a null
	 * return into a null FileInfo.
	 */
	private native String nativeGetFileNameAndSize(int fileIndex, int[] fileSize);
	
	private native boolean nativeGetQuota(int[] totalBytes, int[] availableBytes);
	
	private native boolean nativeIsCloudEnabledForAccount();

	private native boolean nativeIsCloudEnabledForApp();
	
	private native void nativeSetCloudEnabledForApp(boolean enabled);
	
	private native long nativeUgcDownload(long handle, int priority);

	private native boolean nativeGetUgcDownloadProgress(long handle, int[] bytesDownloaded, int[] bytesExpected);

	/**
	 * name is a String array so native code can hand back a String through element 0.
	 */
	private native boolean nativeGetUgcDetails(long handle, int[] appId, String[] name, int[] fileSizeInBytes, long[] steamIdOwner);

	/**
	 * Returns the byte count that readUgc then uses as the new buffer limit.
	 */
	private native int nativeReadUgc(long handle, ByteBuffer data, int dataLength, int offset);
	
	private native int nativeGetCachedUgcCount();
	
	private native long nativeGetCachedUgcHandle(int cachedContextIndex);
	
	private native long nativePublishWorkshopFile(String fileName, String previewFileName,
			int appId, String title, String description, int visibility, String[] tags, int workshopFileType);

	private native long nativeCreatePublishedFileUpdateRequest(long publishedFileId);
	
	private native boolean nativeUpdatePublishedFileFile(long updateHandle, String fileName);

	private native boolean nativeUpdatePublishedFilePreviewFile(long updateHandle, String previewFileName);

	private native boolean nativeUpdatePublishedFileTitle(long updateHandle, String title);
	
	private native boolean nativeUpdatePublishedFileDescription(long updateHandle, String description);
	
	private native boolean nativeUpdatePublishedFileVisibility(long updateHandle, int visibility);
	
	private native boolean nativeUpdatePublishedFileTags(long updateHandle, String[] tags);
	
	private native long nativeCommitPublishedFileUpdate(long updateHandle);
	
	private native long nativeGetPublishedFileDetails(long publishedFileId, int maxSecondsOld);
	
	private native long nativeDeletePublishedFile(long publishedFileId);
	
	private native long nativeEnumerateUserPublishedFiles(int startIndex);
	
	private native long nativeSubscribePublishedFile(long publishedFileId);
	
	private native long nativeEnumerateUserSubscribedFiles(int startIndex);
	
	private native long nativeUnsubscribePublishedFile(long publishedFileId);
	
	private native boolean nativeUpdatePublishedFileSetChangeDescription(
			long updateHandle, String changeDescription);

	private native long nativeGetPublishedItemVoteDetails(long publishedFileId);
	
	private native long nativeUpdateUserPublishedItemVote(long publishedFileId, boolean voteUp);
	
	private native long nativeGetUserPublishedItemVoteDetails(long publishedFileId);
	
	private native long nativeEnumerateUserSharedWorkshopFiles(long steamId, int startIndex, String[] requiredTags, String[] excludedTags);

	private native long nativePublishVideo(int videoProvider, String videoAccount, String videoIdentifier, String previewFile, 
			int appId, String title, String description, int visibility, String[] tags);

	private native long nativeSetUserPublishedFileAction(long publishedFileId, int action);
	
	private native long nativeEnumeratePublishedFilesByUserAction(int action, int startIndex);
	
	private native long nativeEnumeratePublishedWorkshopFiles(int enumerationType, int startIndex, 
			int count, int days, String[] tags, String[] userTags);
}
