/*
 * Wraps the native Steam utility interface. Each public getter forwards to a private native method
 * and converts the result where needed: enum results are looked up by ordinal, and out-parameter
 * arrays are turned into objects. The constructor creates a CallbackAdapter and registers it with
 * native code. The adapter relays each native event to every listener held in the inherited
 * listeners collection. The pointer that registration returns is kept in the inherited
 * nativeAdapterPtr.
 */
package net.pritevio.lib.steam;

import java.nio.ByteBuffer;

/**
 * JNI wrapper for ISteamUtils
 */
public class SteamUtils extends SteamObject<SteamUtilsListener> {

	/**
	 * Native code receives the explicit byte, not the ordinal, so reordering these constants does
	 * not change what is sent.
	 */
	public enum OverlayNotificationPosition {
		TopLeft((byte) 0),
		TopRight((byte) 1),
		BottomLeft((byte) 2),
		BottomRight((byte) 3),
		;
		public final byte position;

		OverlayNotificationPosition (final byte position) {
			this.position = position;
		}
	}

	/**
	 * Mapped from the native int by ordinal through universes, so this order must match the native
	 * numbering; 2 yields Beta.
	 */
	public enum SteamUniverse {
		Invalid,
		Public,
		Beta,
		Internal,
		Dev,
		;
	}

	/**
	 * Mapped from the callback's byte by ordinal, so the constant order must match the native
	 * result codes.
	 */
	public enum FileSignatureCheckResult {
		InvalidSignature,
		ValidSignature,
		FileNotFound,
		NoSignaturesFoundForThisApp,
		NoSignaturesFoundForThisFile,
		;
	}

	/**
	 * Returned by getImageSize only when the native call reports success.
	 */
	public static class ImageSize {

		// KEEP ATTRIBUTE ORDER IN CONSTRUCTOR (width, height)
		public final int width;
		public final int height;

		public ImageSize(final int width, final int height) {
			this.width = width;
			this.height = height;
		}

	}

	/**
	 * Cached once, because values() allocates a new array on each call.
	 */
	private final static SteamUniverse[] universes = SteamUniverse.values();

	/**
	 * Handed to native code at construction; each method loops over the outer instance's listeners
	 * in iteration order.
	 */
	private class CallbackAdapter {

		private final FileSignatureCheckResult[] signatures = FileSignatureCheckResult.values();

		public CallbackAdapter() {
		}

		public void onSteamShutdown() {
			for (SteamUtilsListener listener : SteamUtils.this.listeners) {
				listener.onSteamShutdown();
			}
		}
		public void onSteamAPICallCompleted( long nativePointer ) {
			for (SteamUtilsListener listener : SteamUtils.this.listeners) {
				listener.onSteamAPICallCompleted( nativePointer );
			}
		}
		public void onLowBatteryPower(int minutesBatteryLeft) {
			for (SteamUtilsListener listener : SteamUtils.this.listeners) {
				listener.onLowBatteryPower(minutesBatteryLeft);
			}
		}
		public void onIPCountry() {
			for (SteamUtilsListener listener : SteamUtils.this.listeners) {
				listener.onIPCountry();
			}
		}
		public void onCheckFileSignature(byte result) {
			// The assert runs only with assertions enabled; otherwise an out-of-range or negative
			// byte throws ArrayIndexOutOfBoundsException at the index below.
			assert result < signatures.length : "Unknown return value FileSignatureCheck. Did the SteamApi change?";
			for (SteamUtilsListener listener : SteamUtils.this.listeners) {
				listener.onCheckFileSignature(signatures[ result ]);
			}
		}

	}

	public SteamUtils( long nativePointer ) {
		super(nativePointer);
		// The adapter must exist before registration, since registration passes it to native code.
		this.listenerAdapter = new CallbackAdapter();
		// The returned pointer is the value later given to unregisterNativeCallbackAdapter.
		this.nativeAdapterPtr = this.registerNativeCallbackAdapter( this.listenerAdapter );
	}

	public long getSecondsSinceAppActive() {
		return nativeGetSecondsSinceAppActive();
	}

	public long getSecondsSinceComputerActive() {
		return nativeGetSecondsSinceComputerActive();
	}

	public SteamUniverse getConnectedUniverse() {
		int universe = nativeGetConnectedUniverse();
		// Same ordinal mapping as the enum: 3 becomes Internal, and 5 or more fails here or at the
		// array index.
		assert universe < universes.length : "Unknown universe encountered. Did the SteamApi change?";
		return universes[universe];
	}

	public long getServerRealTime() {
		return nativeGetServerRealTime();
	}

	public String getIPCountry() {
		return nativeGetIPCountry();
	}

	public ImageSize getImageSize( int image ) {
		// The single-element arrays are out parameters that the native call fills in.
		int[] width = new int[1];
		int[] height = new int[1];
		if( nativeGetImageSize(image, width, height) ) {
			return new ImageSize(width[0], height[0]);
		} else {
			return null;
		}
	}

	public boolean getImageRGBA( int image, ByteBuffer buffer ) {
		// The native side gets capacity() as the size, so the buffer's position and limit are
		// ignored.
		if( !buffer.isDirect() ) throw new IllegalArgumentException("The supplied ByteBuffer has to be direct!");
		return nativeGetImageRGBA( image, buffer, buffer.capacity() );
	}

	/**
	 * The value comes back as Java's unsigned 16-bit char, exactly as native code returns it.
	 */
	public char getCurrentBatteryPower() {
		return nativeGetCurrentBatteryPower();
	}

	public int getAppId() {
		return nativeGetAppId();
	}

	public void setOverlayNotificationPosition(final OverlayNotificationPosition position) {
		// Sends the constant's byte; BottomLeft sends 2.
		nativeSetOverlayNotificationPosition(position.position);
	}

	public int getIpcCallCount() {
		return nativeGetIpcCallCount();
	}

	public boolean isOverlayEnabled() {
		return nativeIsOverlayEnabled();
	}

	@Override protected native long registerNativeCallbackAdapter( Object listenerAdapter );

	@Override protected native void unregisterNativeCallbackAdapter( long nativeAdapterPtr );

	private native long nativeGetSecondsSinceAppActive();

	private native long nativeGetSecondsSinceComputerActive();

	private native int nativeGetConnectedUniverse();

	private native String nativeGetIPCountry();

	private native boolean nativeGetImageSize(int image, int[] width, int[] height);

	private native boolean nativeGetImageRGBA(int image, ByteBuffer buffer, int bufferSize);

	private native long nativeGetServerRealTime();

	private native char nativeGetCurrentBatteryPower();

	private native int nativeGetAppId();

	private native void nativeSetOverlayNotificationPosition(byte position);

	private native int nativeGetIpcCallCount();

	private native boolean nativeIsOverlayEnabled();
}
