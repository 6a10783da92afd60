/*
 * Builds the list of game modifications from cached workshop files and the local 'mods' folder,
 * next to a base modification that is activated at once. The list is sorted and trimmed of
 * same-named duplicates. Activating or deactivating a mod cascades through its parent and
 * dependency links, and the listener hears of each change. File lookups, atlas loading and flag
 * queries walk the active mods in array order and end at base. The FileHandleWrapper that
 * resolveFile returns keeps the relative path and owning mod, so its list() can merge one
 * directory across that same chain.
 */
package com.alrovel.halfway.mods;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.assets.MultiTextureAtlas;
import com.alrovel.halfway.steam.RemoteStorage;
import com.alrovel.halfway.steam.RemoteStorageListener;
import com.alrovel.halfway.ui.newUI.options.GameOptions;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ModificationsManager {

	private final ModificationsListener listener;
	private final RemoteStorage remoteStorage;

	private ModificationInfo baseGameModification;
	private ModificationInfo[] modifications;

	public ModificationsManager(ModificationsListener listener, RemoteStorage remoteStorage) {
		this.listener = listener;
		this.remoteStorage = remoteStorage;

		// getModificationByName checks base before the mod array, so a mod whose name equals
		// "base" ignoring case can never be looked up.
		baseGameModification = new ModificationInfo("base", FileRedirector.getFile("base").file());
		baseGameModification.activate(true);

		ArrayList<File> modFiles = new ArrayList<File>();

		// Workshop entries are collected first, but the sort below sets the final order; a cached
		// path that is missing or not a mod archive is only logged and skipped.
		for (int i = 0; i < remoteStorage.getUGCCount(); ++i) {
			String path = remoteStorage.getCachedUGCFilePath(i);
			File remoteModFile = new File(path);

			if(remoteModFile.exists()) {
				if(ModificationInfo.isModificationArchive(remoteModFile)) {
					modFiles.add(remoteModFile);
				}
				else {
					Log.log("Mods", "Remote UGC file '" + remoteModFile.getPath() + "' is not a mod.");
				}
			}
			else {
				Log.log("Mods", "Remote UGC file '" + path + "' did not read correctly.");
			}
		}

		FileHandle modsFolder = FileRedirector.getFile("mods");
		if (modsFolder.exists() && modsFolder.isDirectory()) {
			// Subfolders must pass isModificationDirectory and plain files must pass
			// isModificationArchive; anything else in the folder is ignored.
			Collections.addAll(modFiles, modsFolder.file().listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (pathname.isDirectory())
						return ModificationInfo.isModificationDirectory(pathname);
					else
						return ModificationInfo.isModificationArchive(pathname);
				}
			}));

			int modCount = modFiles.size();
			modifications = new ModificationInfo[modCount];
			for (int i = 0; i < modCount; ++i) {
				modifications[i] = new ModificationInfo(modFiles.get(i).getName(), modFiles.get(i));
			}

			Arrays.sort(modifications, new Comparator<ModificationInfo>() {
				@Override
				public int compare(ModificationInfo o1, ModificationInfo o2) {
					return o1.compareTo(o2);
				}
			});

			// Removal relies on same-named mods sitting next to each other after the sort. The
			// later one is dropped and i is not advanced, so runs of three or more also collapse.
			// Example: names a, A, a, b with modCount 4 drop to a, a, b (3), then to a, b (2), and
			// the loop ends.
			for(int i = 0; i < modCount - 1; ) {
				if (modifications[i].getName().equalsIgnoreCase(modifications[i + 1].getName())) {
					Log.log("Mods", "Ignoring duplicate mod " + modifications[i + 1].getName() + ", using newer/local version.");
					for (int j = i + 1; j < modCount - 1; j++) {
						modifications[j] = modifications[j + 1];
					}

					modCount--;
				}
				else {
					++i;
				}
			}

			// Shifting leaves stale slots past modCount, so the array is cut to the surviving
			// entries.
			modifications = Arrays.copyOfRange(modifications, 0, modCount);

			// The listener is told only once the array is complete, because listeners may call
			// back into lookups that read it.
			listener.onModificationsLoaded(this);
		}
		else {
			// With no mods folder the constructor fails before modifications is assigned and
			// before any listener call.
			throw new GdxRuntimeException("No 'mods/' sub-folder found.");
		}
	}

	/**
	 * The view blocks changes to the list, but the ModificationInfo objects in it can still be
	 * activated or deactivated.
	 */
	public Collection<ModificationInfo> getAllModifications() {
		return Collections.unmodifiableCollection(Arrays.asList(modifications));
	}

	/**
	 * Only entries in the array are checked, so base never appears in this result.
	 */
	public com.badlogic.gdx.utils.Array<String> getNamesOfActiveModifications() {
		com.badlogic.gdx.utils.Array<String> result = new com.badlogic.gdx.utils.Array<String>();
		for (int i = 0; i < modifications.length; ++i) {
			if (modifications[i].isActive())
				result.add(modifications[i].getName());
		}

		return result;
	}

	/**
	 * Only turns mods on: names the manager does not know are skipped, and active mods missing
	 * from the settings stay active.
	 */
	public void activateAll(GameOptions.ModificationSettings modificationSettings) {
		for (GameOptions.ModificationSettings.Modification mod : modificationSettings.active) {
			ModificationInfo info = getModificationByName(mod.name);
			if (info != null)
				activate(info);
		}
	}

	/**
	 * The name must resolve to a known mod or base, because the lookup result is used without a
	 * null check.
	 */
	public void activate(String name, boolean activate) {
		ModificationInfo info = getModificationByName(name);
		if (info.isActive() == activate)
			return;

		if (activate)
			activate(info);
		else
			deactivate(info);
	}

	/**
	 * The parent is activated first, then the dependencies, then the mod itself, so listeners
	 * always hear about prerequisites before the mod that needs them.
	 */
	private void activate(ModificationInfo modification) {
		if (modification.isActive())
			return;

		ModificationInfo parent = getModificationByName(modification.getParent());
		if (parent != null)
			activate(parent);

		String[] dependencies = modification.getDependencies();
		if (dependencies != null) {
			for (int i = 0; i < dependencies.length; ++i) {
				ModificationInfo dep = getModificationByName(dependencies[i]);
				if (dep != null)
					activate(dep);
			}
		}

		modification.activate(true);
		listener.onActivated(this, modification);
	}

	/**
	 * Refuses while another active mod still needs this one. The mod is switched off before its
	 * dependencies and parent are tried, so the checks for them no longer count it. Example: A and
	 * B both depend on C; deactivating A turns A off, then C stays on because B still needs it.
	 */
	private void deactivate(ModificationInfo modification) {
		if (!modification.isActive())
			return;

		if (hasOtherDependencies(modification))
			return;

		modification.activate(false);
		listener.onDeactivated(this, modification);

		String[] dependencies = modification.getDependencies();
		if (dependencies != null) {
			for (int i = 0; i < dependencies.length; ++i) {
				ModificationInfo dep = getModificationByName(dependencies[i]);
				if (dep != null)
					deactivate(dep);
			}
		}

		ModificationInfo parent = getModificationByName(modification.getParent());
		if (parent != null)
			deactivate(parent);
	}

	/**
	 * Scans only the array, not base, and skips the mod itself by name, so a mod never blocks its
	 * own deactivation.
	 */
	private boolean hasOtherDependencies(ModificationInfo modification) {
		for (int m = 0; m < modifications.length; ++m) {
			if (modifications[m].isActive() && !modifications[m].getName().equalsIgnoreCase(modification.getName())) {
				if (hasDependency(modifications[m], modification))
					return true;
			}
		}

		return false;
	}

	/**
	 * Reachability test over parent and dependency links: a mod counts as depending on itself,
	 * which lets the recursion stop once it reaches referenceMod.
	 */
	private boolean hasDependency(ModificationInfo modification, ModificationInfo referenceMod) {
		if (modification.getName().equalsIgnoreCase(referenceMod.getName()))
			return true;

		ModificationInfo parent = getModificationByName(modification.getParent());
		if (parent != null && hasDependency(parent, referenceMod))
			return true;

		String[] dependencies = modification.getDependencies();
		if (dependencies != null) {
			for (int i = 0; i < dependencies.length; ++i) {
				ModificationInfo dep = getModificationByName(dependencies[i]);
				if (dep != null && hasDependency(dep, referenceMod))
					return true;
			}
		}

		return false;
	}

	/**
	 * The first active mod in array order that holds the path wins, so array order sets priority;
	 * base is only the fallback.
	 */
	public FileHandle resolveFile(String relativePath) {
		for (int i = 0; i < modifications.length; ++i) {
			final ModificationInfo mod = modifications[i];

			if (mod.isActive()) {
				FileHandle fullPath = null;

				fullPath = mod.resolveFile(relativePath, false);
				if (fullPath != null)
					return new FileHandleWrapper(this, mod, fullPath, relativePath);

				// we also need to resolve all the files of any potential parent mods
				ModificationInfo parent = mod;
				// Reassigning at the top lets continue skip an inactive parent while still
				// reaching its active ancestors; a null parent ends the loop.
				while (parent != null) {
					parent = getModificationByName(parent.getParent());
					if (parent == null || !parent.isActive()) continue;
					fullPath = parent.resolveFile(relativePath, false);
					if (fullPath != null)
						return new FileHandleWrapper(this, parent, fullPath, relativePath);
				}

			}
		}

		// Base is resolved with true while mods use false, so the fallback is always wrapped even
		// if no mod matched.
		FileHandle fullPath = baseGameModification.resolveFile(relativePath, true);
		return new FileHandleWrapper(this, baseGameModification, fullPath, relativePath);
	}

	/**
	 * Uses the same mod and parent order as resolveFile and finishes with base, so atlases are
	 * loaded in the same priority as files.
	 */
	public void loadGfxAtlases(AssetManager assetManager) {
		for (int i = 0; i < modifications.length; ++i) {
			ModificationInfo mod = modifications[i];
			if (mod.isActive()) {
				mod.loadGfxAtlas(assetManager);

				// we also need to resolve all the atlases of any potential parent mods
				ModificationInfo parent = mod;
				while (parent != null) {
					parent = getModificationByName(parent.getParent());
					if (parent == null || !parent.isActive()) continue;
					parent.loadGfxAtlas(assetManager);
				}
			}
		}

		baseGameModification.loadGfxAtlas(assetManager);
	}

	/**
	 * Walks the same sequence as loadGfxAtlases, finishing each mod's atlas into multiAtlas and
	 * base last.
	 */
	public void finishLoadingGfxAtlases(AssetManager assetManager, MultiTextureAtlas multiAtlas) {
		for (int i = 0; i < modifications.length; ++i) {
			ModificationInfo mod = modifications[i];
			if (mod.isActive()) {
				mod.finishLoadingGfxAtlas(assetManager, multiAtlas);

				// we also need to resolve all the atlases of any potential parent mods
				ModificationInfo parent = mod;
				while (parent != null) {
					parent = getModificationByName(parent.getParent());
					if (parent == null || !parent.isActive()) continue;
					parent.finishLoadingGfxAtlas(assetManager, multiAtlas);
				}
			}
		}

		baseGameModification.finishLoadingGfxAtlas(assetManager, multiAtlas);
	}

	/**
	 * Matching ignores case everywhere; a null name returns null, which is how callers treat mods
	 * that have no parent.
	 */
	public ModificationInfo getModificationByName(String name) {
		if (name == null)
			return null;

		if (baseGameModification.getName().equalsIgnoreCase(name)) {
			return baseGameModification;
		}

		for (int i = 0; i < modifications.length; ++i) {
			if (modifications[i].getName().equalsIgnoreCase(name)) {
				return modifications[i];
			}
		}
		return null;
	}

	/**
	 * Returns display names, not the lookup names, for listed mods that exist and are active.
	 */
	public com.badlogic.gdx.utils.Array<String> getActiveModifications(com.badlogic.gdx.utils.Array<String> modList) {
		com.badlogic.gdx.utils.Array<String> result = new com.badlogic.gdx.utils.Array<String>();
		for (String mod : modList) {
			ModificationInfo info = getModificationByName(mod);
			if (info != null && info.isActive())
				result.add(info.getDisplayName());
		}

		return result;
	}

	/**
	 * Lists active array mods whose names are not in modList, ignoring case; base is never
	 * reported.
	 */
	public com.badlogic.gdx.utils.Array<String> getActiveUnreferencedModifications(com.badlogic.gdx.utils.Array<String> modList) {
		com.badlogic.gdx.utils.Array<String> result = new com.badlogic.gdx.utils.Array<String>();
		for (int i = 0; i < modifications.length; ++i) {
			ModificationInfo mod = modifications[i];
			if (mod.isActive()) {
				boolean foundRef = false;
				for (String ref : modList) {
					if (ref.equalsIgnoreCase(mod.getName())) {
						foundRef = true;
						break;
					}
				}

				if (!foundRef)
					result.add(mod.getDisplayName());
			}
		}

		return result;
	}

	public com.badlogic.gdx.utils.Array<String> getInActiveModifications(com.badlogic.gdx.utils.Array<String> modList) {
		com.badlogic.gdx.utils.Array<String> result = new com.badlogic.gdx.utils.Array<String>();
		for (String mod : modList) {
			ModificationInfo info = getModificationByName(mod);
			if (info != null && !info.isActive())
				result.add(info.getDisplayName());
		}

		return result;
	}

	/**
	 * Unknown names are upper-cased with Locale.US so the result does not depend on the user's
	 * locale, for example Turkish dotless i.
	 */
	public com.badlogic.gdx.utils.Array<String> getMissingModifications(com.badlogic.gdx.utils.Array<String> modList) {
		com.badlogic.gdx.utils.Array<String> result = new com.badlogic.gdx.utils.Array<String>();
		for (String mod : modList) {
			ModificationInfo info = getModificationByName(mod);
			if (info == null)
				result.add(mod.toUpperCase(Locale.US));
		}

		return result;
	}

	/**
	 * Each failed precondition reports false to the callback and returns without contacting
	 * storage. Example: mods/castle.zip needs a local-archive mod named castle and a preview image
	 * mods/castle.png.
	 */
	public void publishSteamModification(FileHandle zipFile, RemoteStorageListener callback) {
		if (!ModificationInfo.isModificationArchive(zipFile.file())) {
			callback.onPublishUGCResult(false);
			return;
		}

		ModificationInfo mod = getModificationByName(zipFile.nameWithoutExtension());
		if (mod == null || !mod.isLocalArchive()) {
			callback.onPublishUGCResult(false);
			return;
		}

		FileHandle previewImage = new FileHandle(zipFile.pathWithoutExtension() + ".png");
		if (!previewImage.exists()) {
			callback.onPublishUGCResult(false);
			return;
		}

		mod.publishToSteam(remoteStorage, zipFile, previewImage, callback);
	}

	/**
	 * True if any active mod declares the flag; base is checked last, whatever the mods say.
	 */
	public boolean hasFlag(String flag) {
		for (int i = 0; i < modifications.length; ++i) {
			ModificationInfo mod = modifications[i];
			if (!mod.isActive())
				continue;

			if (mod.hasFlag(flag))
				return true;
		}

		return baseGameModification.hasFlag(flag);
	}

	/**
	 * Copies the resolved file and type into FileHandle's own fields, so the wrapper reads the
	 * real file while keeping the relative path used to find it.
	 */
	static class FileHandleWrapper extends FileHandle {
		private String originalPath;
		private ModificationsManager manager;
		private ModificationInfo modification;

		public FileHandleWrapper(ModificationsManager manager, ModificationInfo modification, FileHandle fileHandle, String originalPath) {
			this.manager = manager;
			this.modification = modification;
			file = fileHandle.file();
			type = fileHandle.type();
			this.originalPath = originalPath;
		}

		@Override
		public FileHandle[] list() {
			// The relative path of each child is cut from its absolute path at the last occurrence
			// of originalPath. Example: originalPath data/units and
			// /game/mods/x/data/units/tank.json give data/units/tank.json.
			FileHandle[] nativeFiles = super.list();
			FileHandleWrapper[] result = new FileHandleWrapper[nativeFiles.length];
			for (int i = 0; i < nativeFiles.length; ++i) {
				String path = nativeFiles[i].path();
				path = path.substring(path.lastIndexOf(originalPath));
				result[i] = new FileHandleWrapper(manager, modification, nativeFiles[i], path);
			}

			// get potential parent mods as well...
			ModificationInfo parent = manager.getModificationByName(modification.getParent());
			while (parent != null) {
				FileHandle parentFile = parent.resolveFile(originalPath, false);
				if (parentFile != null)
					result = appendListFromPath(parent, result, parentFile);

				parent = manager.getModificationByName(parent.getParent());
			}

			// Active mods up to and including the owning mod are skipped, so only lower-priority
			// mods and their parents add entries after it.
			boolean offsetPassed = false;
			for (int i = 0; i < manager.modifications.length; ++i) {
				ModificationInfo mod = manager.modifications[i];
				if (!mod.isActive()) continue;

				if (!offsetPassed) {
					offsetPassed = mod.getName().equalsIgnoreCase(modification.getName());
					continue;
				}

				FileHandle fullPath = mod.resolveFile(originalPath, false);
				if (fullPath != null)
					result = appendListFromPath(mod, result, fullPath);

				ModificationInfo parentMod = manager.getModificationByName(mod.getParent());
				while (parentMod != null) {
					FileHandle parentFile = parentMod.resolveFile(originalPath, false);
					if (parentFile != null) {
						result = appendListFromPath(parentMod, result, parentFile);
					}

					parentMod = manager.getModificationByName(parentMod.getParent());
				}
			}

			// finally 'base' files...
			FileHandle fullPath = manager.baseGameModification.resolveFile(originalPath, false);
			if (fullPath != null)
				result = appendListFromPath(manager.baseGameModification, result, fullPath);

			return result;
		}

		/**
		 * A directory whose only entry has the extension "files" is treated as an index of names
		 * rather than real content. Otherwise a file is skipped if an earlier entry has the same
		 * relative path ignoring case, so higher-priority copies win; directories are always
		 * appended.
		 */
		private FileHandleWrapper[]appendListFromPath(ModificationInfo mod, FileHandleWrapper[] result,FileHandle fullPath) {
			FileHandle[] files = fullPath.list();
			if (files != null && files.length > 0) {
				if (files.length == 1 && files[0].extension().equals("files")) {
					result = appendBaseListFromPath(mod, result, files[0]);
				}
				else {
					ArrayList<FileHandleWrapper> fileList = new ArrayList<FileHandleWrapper>(Arrays.asList(result));
					for (FileHandle f : files) {
						boolean found = false;
						String path = f.path();
						path = path.substring(path.lastIndexOf(originalPath));
						if (!f.isDirectory()) {
							for (FileHandleWrapper handle : fileList) {
								if (handle.originalPath.equalsIgnoreCase(path)) {
									found = true;
									break;
								}
							}
						}

						if (!found)
							fileList.add(new FileHandleWrapper(manager, mod, f, path));
					}

					// toArray reuses result when it is large enough and otherwise allocates a new
					// array.
					result = fileList.toArray(result);
				}
			}

			return result;
		}

		/**
		 * Each index line is a name under originalPath, and its handle is built from that relative
		 * path itself, not from a file inside the mod.
		 */
		private FileHandleWrapper[]appendBaseListFromPath(ModificationInfo mod, FileHandleWrapper[] result,FileHandle fullPath) {
			if (fullPath.exists()) {
				ArrayList<FileHandleWrapper> fileList = new ArrayList<FileHandleWrapper>(Arrays.asList(result));

				// appending base game files at the end of the file list
				try (FileReader fileReader = new FileReader(fullPath.file());
					 BufferedReader bufferedReader = new BufferedReader(fileReader)) {
					String line;

					while ((line = bufferedReader.readLine()) != null) {
						boolean found = false;
						String path = originalPath + "/" + line;
						for (FileHandleWrapper handle : fileList) {
							if (handle.originalPath.equalsIgnoreCase(path)) {
								found = true;
								break;
							}
						}

						if (!found)
							fileList.add(new FileHandleWrapper(manager, mod, new FileHandle(path), path));
					}

					// result is replaced only after the whole index is read, so a read error
					// leaves the list as it was before this call.
					result = fileList.toArray(result);
				}
				catch (FileNotFoundException e) {
				}
				catch (IOException e) {
				}
			}

			return result;
		}

		/**
		 * Equality and hashing stay those of FileHandle, so originalPath and the owning
		 * modification play no part in them.
		 */
		@Override
		public boolean equals(Object obj) {
			return super.equals(obj);
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}

	}
}
