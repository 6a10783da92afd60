/*
 * Extracts named native libraries from a natives jar and loads them into the JVM, building on
 * libGDX's SharedLibraryLoader. A CRC of the jar's contents keys the extracted copies, and Mac
 * gets its own file naming.
 */
package net.pritevio.lib.steam;

import com.badlogic.gdx.utils.SharedLibraryLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class SteamSharedLibraryLoader extends SharedLibraryLoader {
	
	private String libraryCrc;
	
	public SteamSharedLibraryLoader(String nativesJar) {
		super(nativesJar);
		
		try {
			this.libraryCrc = crc(new FileInputStream(new File(nativesJar)));
		} catch (FileNotFoundException e) {
			// When the jar file is absent, the hex hash of its path string is used as the key
			// instead.
			this.libraryCrc = Integer.toHexString(nativesJar.hashCode());
		}
	}
	
	@Override
	public String mapLibraryName (String libraryName) {
		// On Mac the name becomes lib<name>.dylib; other platforms keep the parent's mapping.
		if (isMac)
			return "lib" + libraryName + ".dylib";
		
		return super.mapLibraryName(libraryName);
	}
	
	public void loadFiles(String... libraries) throws IOException {
		for (String library : libraries) {
			// Libraries load in argument order, and the first failure propagates and skips the
			// rest.
			File file = extractFile(mapLibraryName(library), libraryCrc);
			System.load(file.getAbsolutePath());
		}
	}
}
