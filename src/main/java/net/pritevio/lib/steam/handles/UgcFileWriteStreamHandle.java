/*
 * Handle subtype for a UGC file write stream, with no added behavior.
 */
package net.pritevio.lib.steam.handles;

public class UgcFileWriteStreamHandle extends Handle {

	public UgcFileWriteStreamHandle(long nativePointer) {
		super(nativePointer);
	}

}
