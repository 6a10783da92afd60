/*
 * Handle subtype for a UGC handle value, with no added behavior.
 */
package net.pritevio.lib.steam.handles;

public class UgcHandle extends Handle {

	public UgcHandle(long nativePointer) {
		super(nativePointer);
	}

}
