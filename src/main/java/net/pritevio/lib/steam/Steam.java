package net.pritevio.lib.steam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Interface that allows access to Steam API functions. All Steam class instances share the same underlying connection to Steam.
 */
public class Steam {
	
	public static interface WarningCallback {
		public void warningCallback(int severity, String message);
	}
	
	/**
	 * The invalid App ID.
	 */
	public static final int invalidAppId = 0;
	
	/**
	 * These fields are static, so every Steam instance shares one library and API state.
	 */
	private static boolean libraryLoaded = false;
	protected static String libraryPath = "";
	protected static WarningCallback warningCallback;
	
	private static boolean steamApiInitialized = false;
	/**
	 * Counts initialize calls minus close calls, so that only the last close shuts the API down.
	 */
	private static int steamApiInstanceCounter = 0;
	protected SteamUtils steamUtils = null;
	protected SteamUser steamUser = null;
	protected SteamUserStats steamUserStats = null;
	protected SteamRemoteStorage steamRemoteStorage = null;
	
	/**
	 * Creates a Steam object that allows interaction with Steam, loading the native libraries if they are not loaded yet.
	 */
	public Steam () {
		// The libraries are loaded once per process. If loading fails, this object still exists,
		// but initialize returns false.
		if (!libraryLoaded) {
			if (!loadLibraries()) {
				// Library could not be loaded, abort
				System.err.println("Could not load library, aborting");
				return;
			}
		}
	}
	
	private static boolean loadLibraries () {
		// An empty path means the bundled natives jar is copied to the temp directory.
		// setLibraryFilePath must run before the first load, or it is ignored.
		if (libraryPath.equals("")) {
			libraryPath = System.getProperty("java.io.tmpdir") + "/SteamJavaNatives/" + "SteamPoKE-natives" + ".jar";
			File outputFile = new File(libraryPath);
			outputFile.getParentFile().mkdirs();
			InputStream input = Steam.class.getResourceAsStream("/" + "SteamPoKE-natives" + ".jar");
			try (InputStream source = input; FileOutputStream output = new FileOutputStream(outputFile)) {
				int size = 0;
				// Copies until read returns -1. A read of 0 bytes writes nothing and loops again.
				while (size != -1) {
					byte[] buffer = new byte[4048];
					size = input.read(buffer);
					if (size > 0) {
						output.write(buffer, 0, size);
					}
				}
				input.close();
				output.close();
			} catch (IOException e) {
				// The error is only printed. A later load failure then makes loadLibraries return
				// false.
				e.printStackTrace();
			}
		}
		
		SteamSharedLibraryLoader libLoader = new SteamSharedLibraryLoader(libraryPath);
		
		try {
			libLoader.loadFiles("steam_api", "SteamPoKE");
		} catch (Exception e) {
			// libraryLoaded stays false, so the next constructor or setDebugLogging call retries
			// the load.
			return false;
		}
		
		libraryLoaded = true;
		return true;
	}
	
	/**
	 * Set the absolute native jar library path. If this is not called, a default path for native
	 * libraries is calculated.
	 */
	public static void setLibraryFilePath (String libraryPath) {
		Steam.libraryPath = libraryPath;
	}
	
	public static void setWarningCallback (WarningCallback callback) {
		Steam.warningCallback = callback;
	}
	
	/**
	 * Initialize the Steam API if no other {@link Steam} instance has done so yet and fetch the API interfaces.
	 * Returns whether the Steam API is initialized.
	 */
	public boolean initialize () {
		if (!libraryLoaded)
			return false;
		if (!steamApiInitialized) {
			// A failed init is not recorded as done, so the next initialize call tries again.
			steamApiInitialized = SteamApiInit();
		}
		// Counted even when init failed, matching the decrement in close.
		steamApiInstanceCounter++;
		
		long utilsPtr = SteamApiGetUtilsPointer();
		// A zero pointer leaves the interface null, and its getter then returns null.
		if (utilsPtr != 0) {
			steamUtils = new SteamUtils(utilsPtr);
		}
		long userPtr = SteamApiGetUserPointer();
		if (userPtr != 0) {
			steamUser = new SteamUser(userPtr);
		}
		long userStatsPtr = SteamApiGetUserStatsPointer();
		if (userStatsPtr != 0) {
			steamUserStats = new SteamUserStats(userStatsPtr);
		}
		long remoteStoragePtr = SteamApiGetRemoteStoragePointer();
		if (remoteStoragePtr != 0) {
			steamRemoteStorage = new SteamRemoteStorage(remoteStoragePtr);
		}
		
		return steamApiInitialized;
	}
	
	/**
	 * Call in each iteration to handle callbacks.
	 */
	public void update() {
		// No-op until the library is loaded and the API is initialized.
		if (!libraryLoaded || !steamApiInitialized)
			return;
		
		SteamApiRunCallbacks();
	}
	
	/**
	 * Closes the Steam instance. If this is the last open instance, all API interfaces are closed
	 * and the Steam API is shut down.
	 */
	public void close() {
		if (libraryLoaded) {
			// Only the last open instance closes its interfaces and shuts the API down. Earlier
			// closes just decrement.
			if (steamApiInitialized && steamApiInstanceCounter == 1) {
				if (steamUtils != null) {
					steamUtils.close();
				}
				if (steamUser != null) {
					steamUser.close();
				}
				if (steamUserStats != null) {
					steamUserStats.close();
				}
				if (steamRemoteStorage != null) {
					steamRemoteStorage.close();
				}
				SteamApiShutdown();
				steamApiInitialized = false;
			}
		}
		// Stops extra close calls from driving the counter below zero.
		if (steamApiInstanceCounter > 0) {
			steamApiInstanceCounter--;
		}
	}
	
	/**
	 * Gets the {@link SteamUtils} interface.
	 */
	public SteamUtils getSteamUtils() {
		return steamUtils;
	}
	
	/**
	 * Gets the {@link SteamUser} interface.
	 */
	public SteamUser getSteamUser() {
		return steamUser;
	}
	
	/**
	 * Gets the {@link SteamUserStats} interface.
	 */
	public SteamUserStats getSteamUserStats() {
		return steamUserStats;
	}
	
	/**
	 * Gets the {@link SteamRemoteStorage} interface.
	 */
	public SteamRemoteStorage getSteamRemoteStorage() {
		return steamRemoteStorage;
	}
	
	/**
	 * Asks Steam whether the game has to be relaunched through the Steam client.
	 * Returns false if the native library is not loaded.
	 */
	public boolean restartAppIfNecessary(int ownAppId) {
		if (!libraryLoaded)
			return false;
		return SteamApiRestartAppIfNecessary(ownAppId);
	}
	
	/**
	 * Enables or disables debug logging in the native library, loading the library first if needed.
	 */
	public static void setDebugLogging(boolean debugActive) {
		// Static, so it loads the libraries itself without needing an instance.
		if (!libraryLoaded) {
			if (!loadLibraries()) {
				// Library could not be loaded, abort
				System.err.println("Could not set debug logging: Could not load library");
				return;
			}
		}
		setDebugLoggingNative(debugActive);
	}
	
	private static void warningCallback (int severity, String message) {
		assert false;
		
		// Nothing is forwarded unless setWarningCallback has supplied a callback.
		if (warningCallback != null) {
			warningCallback.warningCallback(severity, message);
		}
	}
	
	private static native void setDebugLoggingNative(boolean debugActive);
	
	private static native boolean SteamApiInit();
	
	private static native void SteamApiShutdown();
	
	private static native void SteamApiRunCallbacks();
	
	private static native boolean SteamApiRestartAppIfNecessary(int ownAppId);
	
	private static native long SteamApiGetUtilsPointer();
	
	private static native long SteamApiGetUserPointer();
	
	private static native long SteamApiGetUserStatsPointer();
	
	private static native long SteamApiGetRemoteStoragePointer();
	
}
