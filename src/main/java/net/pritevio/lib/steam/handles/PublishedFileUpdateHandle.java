/*
 * Handle subtype for a published file update, with no added behavior.
 */
package net.pritevio.lib.steam.handles;

public class PublishedFileUpdateHandle extends Handle {

	public PublishedFileUpdateHandle(long nativePointer) {
		super(nativePointer);
	}

}
