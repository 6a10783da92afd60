package net.pritevio.lib.steam;

import java.util.ArrayList;

/**
 * Base class of objects that represent Steam C++ objects.
 */
public abstract class SteamObject<T> {
	/**
	 * Address of the native object, fixed at construction.
	 */
	private final long pointer;
	
	protected long nativeAdapterPtr;
	protected Object listenerAdapter;
	
	/**
	 * Duplicates are allowed. removeListener drops only the first equal entry.
	 */
	protected ArrayList<T> listeners;
	
	public SteamObject(long pointer) {
		this.pointer = pointer;
		listeners = new ArrayList<T>();
	}
	
	/**
	 * Creates a native C++ observer, an adapter between the native SteamAPI calls and the given Java adapter.
	 *
	 * @param adapter The Java adapter to forward the native callbacks to.
	 * @return The created ptr.
	 */
	protected abstract long registerNativeCallbackAdapter(Object adapter);
	
	/**
	 * Unregisters a native C++ observer.
	 *
	 * @param adapterPtr The adapterPtr to remove.
	 */
	protected abstract void unregisterNativeCallbackAdapter(long adapterPtr);
	
	public long getPointer() {
		return pointer;
	}
	
	public void addListener(T listener) {
		listeners.add(listener);
	}
	
	public void removeListener(T listener) {
		listeners.remove(listener);
	}
	
	public void clearListeners() {
		listeners.clear();
	}
	
	/**
	 * Returns the live list, not a copy, so caller edits change this object's listeners.
	 */
	public ArrayList<T> getListeners() {
		return listeners;
	}
	
	public void close() {
		this.unregisterNativeCallbackAdapter(nativeAdapterPtr);
		// Zeroing after unregistering records that no adapter pointer is held any more.
		nativeAdapterPtr = 0;
	}
}
