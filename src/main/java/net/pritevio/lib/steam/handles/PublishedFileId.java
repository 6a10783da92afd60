/*
 * Handle subtype for a published file id, with no added behavior.
 */
package net.pritevio.lib.steam.handles;

public class PublishedFileId extends Handle {

	public PublishedFileId(long nativePointer) {
		super(nativePointer);
	}

}
