/*
 * Holds a native handle value as an immutable long, which toString prints in hexadecimal.
 */
package net.pritevio.lib.steam.handles;

/**
 * Native wrapper for Steam Handles.
 */
public class Handle {

	public final long handle;

	public Handle( final long nativePointer ) {
		this.handle = nativePointer;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(Handle) [handle=0x" + Long.toHexString(handle) + "]";
	}

}
