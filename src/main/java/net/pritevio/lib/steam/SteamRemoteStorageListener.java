package net.pritevio.lib.steam;

import net.pritevio.lib.steam.handles.PublishedFileId;
import net.pritevio.lib.steam.handles.UgcHandle;

/**
 * Callback interface for remote storage and Workshop events. It has no default methods, so every
 * implementer must define each callback, even ones it never uses.
 */
public interface SteamRemoteStorageListener {
	//<editor-fold desc="RemoteAppSyncedResult">
	public void onAppSyncedClient(int appId, Result res, int numDownloads);
	
	/**
	 * Declared without public, but interface methods are implicitly public, so it behaves like the
	 * others.
	 */
	void onAppSyncedServer(int appId, Result res, int numDownloads);
	
	public void onAppSyncStatusCheck(int appId, Result res);
	
	/**
	 * totalProgress is paired with totalProgressDefined, the same value-plus-flag shape as
	 * onPublishFileProgress.
	 */
	public void onAppSyncProgress(String currentFile, int fileProgress, int filesPending, double totalProgress, boolean totalProgressDefined);
	//</editor-fold>
	public void onFileShareResult (Result result, UgcHandle fileHandle);
	/**
	 * Takes the Result second, unlike most callbacks here, which take it first. The same holds for
	 * onAppSyncStatusCheck and the sync callbacks.
	 */
	public void onConflictResolution (int numAppsSynced, Result res);
	//<editor-fold desc="Workshop">
	public void onPublishFileResult (Result result, PublishedFileId publishedFileId, boolean userNeedsToAcceptWorkshopAgreement);
	public void onDeletePublishedFileResult (Result result, PublishedFileId publishedFileId);
	/**
	 * The count arrives as its own argument next to the array. This is the same shape as
	 * onEnumerateUserSharedWorkshopFilesResult.
	 */
	public void onEnumerateUserPublishedFilesResult (Result result, int resultsReturned, PublishedFileId[] results);
	/**
	 * Called when subscribing to a published file completes.
	 */
	public void onSubscribePublishedFileResult (Result result, PublishedFileId publishedFileId);
	/**
	 * Called with the files the user is subscribed to.
	 *
	 * @param result The result of the enumeration.
	 * @param resultsReturned The number of entries in publishedFileIds.
	 * @param publishedFileIds The IDs of files.
	 * @param timeSubscribedUnix The times these entries were subscribed to by this user.
	 */
	public void onEnumerateUserSubscribedFilesResult (Result result, int resultsReturned, PublishedFileId[] publishedFileIds, long[] timeSubscribedUnix);
	/**
	 * Called when unsubscribing from a published file completes.
	 */
	public void onUnsubscribePublishedFileResult (Result result, PublishedFileId publishedFileId);
	/**
	 * Called when updating a published file completes.
	 */
	public void onUpdatePublishedFileResult (Result result, PublishedFileId publishedFileId, boolean userNeedsToAcceptWorkshopAgreement);
	//</editor-fold>
	
	//<editor-fold desc="WorkshopDownload">
	/**
	 * Called when a UGC download completes.
	 */
	public void onDownloadUGCResult (Result result, UgcHandle fileHandle, int appId, int sizeInBytes,
		String filename, SteamId steamIDOwner);
	
	/**
	 * Details of a published file, passed to {@link #onGetPublishedFileDetailsResult(PublishedFileDetails)}.
	 */
	static class PublishedFileDetails {
		/**
		 * All fields are public and final, set once in the constructor. As an interface member,
		 * the class is implicitly public and static.
		 */
		public final Result result;
		public final PublishedFileId publishedFileId;
		public final int creatorAppId;
		public final int consumerAppId;
		public final String title;
		public final String description;
		public final UgcHandle file;
		public final UgcHandle previewFile;
		public final SteamId steamIdOwner;
		public final long timeCreated;
		public final long timeUpdated;
		/**
		 * Filled from the constructor parameter named fileVisibility. Likewise, steamIdOwner is
		 * filled from steamIDOwner.
		 */
		public final SteamRemoteStorage.RemoteStoragePublishedFileVisibility visibility;
		public final boolean banned;
		public final String tags;
		public final boolean tagsTruncated;
		public final String fileName;
		public final int fileSize;
		public final int previewFileSize;
		public final String url;
		public final SteamRemoteStorage.WorkshopFileType fileType;
		
		/**
		 * Takes twenty positional arguments, and several share a type: two int app ids, two
		 * UgcHandles, two long times, two int sizes and four Strings. Swapping any pair still
		 * compiles, so keep the call order in step with this list.
		 */
		public PublishedFileDetails(Result result, PublishedFileId publishedFileId, int creatorAppId, int consumerAppId, String title, String description, UgcHandle file, UgcHandle previewFile, SteamId steamIDOwner, long timeCreated, long timeUpdated, SteamRemoteStorage.RemoteStoragePublishedFileVisibility fileVisibility, boolean banned, String tags, boolean tagsTruncated, String fileName, int fileSize, int previewFileSize, String url, SteamRemoteStorage.WorkshopFileType fileType) {
			this.result = result;
			this.publishedFileId = publishedFileId;
			this.creatorAppId = creatorAppId;
			this.consumerAppId = consumerAppId;
			this.title = title;
			this.description = description;
			this.file = file;
			this.previewFile = previewFile;
			this.steamIdOwner = steamIDOwner;
			this.timeCreated = timeCreated;
			this.timeUpdated = timeUpdated;
			this.visibility = fileVisibility;
			this.banned = banned;
			this.tags = tags;
			this.tagsTruncated = tagsTruncated;
			this.fileName = fileName;
			this.fileSize = fileSize;
			this.previewFileSize = previewFileSize;
			this.url = url;
			this.fileType = fileType;
		}
	}
	
	/**
	 * The result code travels inside details.result, not as a separate parameter.
	 */
	public void onGetPublishedFileDetailsResult (PublishedFileDetails details);
	
	/**
	 * Called when enumerating workshop files completes.
	 *
	 * @param result Whether the enumeration was successful or not.
	 * @param resultsReturned Number of entries in publishedFileIds and scores.
	 * @param publishedFileIds Entries with file IDs.
	 * @param scores Entries with scores.
	 * @param resultsTotal The total number of entries provided by the query, including those not returned in this callback.
	 * @param callHandle The handle of the call.
	 */
	public void onEnumerateWorkshopFilesResult (Result result, int resultsReturned, PublishedFileId[] publishedFileIds, float[] scores, int resultsTotal, long callHandle);
	
	/**
	 * Called with the vote details of a published item.
	 */
	public void onGetPublishedItemVoteDetailsResult (Result result, PublishedFileId publishedFileId, int votesFor, int votesAgainst, int reports, float score);
	
	/**
	 * Triggered when a published file is subscribed to.
	 */
	public void onPublishedFileSubscribed (PublishedFileId publishedFileId, int appId);
	
	/**
	 * Triggered when a published file is unsubscribed from.
	 */
	public void onPublishedFileUnsubscribed(PublishedFileId publishedFileId, int appId);
	
	/**
	 * Triggered when a published file is deleted.
	 */
	public void onPublishedFileDeleted (PublishedFileId publishedFileId, int appId);
	
	/**
	 * Called when updating the user's vote on a published item completes.
	 */
	public void onUpdateUserPublishedItemVoteResult (Result result, PublishedFileId publishedFileId);
	
	/**
	 * Implicitly public and static, as a member type of an interface.
	 */
	static enum WorkshopVote {
		/**
		 * Ordinals currently equal the ids 0 to 2. Use id for the numeric value, so reordering the
		 * constants cannot change it.
		 */
		Unvoted(0), For(1), Against(2);
		
		public final int id;
		
		WorkshopVote(int id) {
			this.id = id;
		}
	}
	
	/**
	 * Called with the user's vote on a published file.
	 */
	public void onUserVoteDetails (Result result, PublishedFileId publishedFileId, WorkshopVote vote);
	
	public void onEnumerateUserSharedWorkshopFilesResult (Result result, int resultsReturned, PublishedFileId[] results);
	
	/**
	 * Called when setting a user action on a published file completes.
	 */
	public void onSetUserPublishedFileActionResult (Result result, PublishedFileId publishedFileId, SteamRemoteStorage.WorkshopFileAction action);
	
	/**
	 * Called when enumerating published files by user action completes.
	 */
	public void onEnumeratePublishedFilesByUserActionResult (Result result, SteamRemoteStorage.WorkshopFileAction action,
		int resultsReturned, PublishedFileId[] results, long[] changeNumbers);
	
	//</editor-fold>
	
	//<editor-fold desc="WorkshopUpdate">
	public void onPublishFileProgress (double progress, boolean progressDefined);
	
	/**
	 * One of the few callbacks here that receives no Result.
	 */
	public void onPublishedFileUpdated (PublishedFileId fileId, int appId, UgcHandle file);
	//</editor-fold>
}
