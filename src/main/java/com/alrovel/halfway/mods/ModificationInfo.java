package com.alrovel.halfway.mods;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.assets.MultiTextureAtlas;
import com.alrovel.halfway.steam.RemoteStorage;
import com.alrovel.halfway.steam.RemoteStorageListener;
import com.alrovel.halfway.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One mod, loaded from a folder or a zip archive. Fields below the Game Data marker come only from
 * mod-info.json. Name, mode and paths come from the file system.
 */
public class ModificationInfo implements Json.Serializable, Comparable<ModificationInfo> {

    public static enum FileMode {
        FilesLocal, // On local device in folder
        ZipLocal, // On local device in zip file archive
    };

    private String name;
    private FileMode fileMode;
    private File directory;
    private ZipFile zip;
    private String zipRoot;
    // Active == false doesn't mean can't be used - it means that the mod hasn't been applied to the ModificationManager
    private boolean active = false;

    private boolean gfxAtlasAlreadyLoaded = false, gfxAtlasAlreadyAdded = false;

    ///////////////////////////////////////////////////////////////////////////
    // Game Data
    // From here on all is loaded from the mod-info.json file
    ///////////////////////////////////////////////////////////////////////////

    private String displayName;
    private String displayVersion;
    private int version;
    private String[] description;
    private String steamTitle;
    private String steamDescription;
    private String directoryRoot;
    private String parentMod;
    private boolean extendsParent;
    private String[] dependencies;

    private String[] flags; // Special flags denoting optional mod "features"

    ///////////////////////////////////////////////////////////////////////////
    // Modification Info
    ///////////////////////////////////////////////////////////////////////////

    public ModificationInfo() {
    }

    /**
     * directory must hold mod-info.json, or be a zip archive that does. Otherwise fileMode stays
     * null and the switch in initialize throws NullPointerException.
     */
    public ModificationInfo(String modName, File directory) {
        if(isModificationDirectory(directory)) {
            this.name = modName;
            this.fileMode = FileMode.FilesLocal;
        } else if(isModificationArchive(directory)) {
            // replaceAll takes a regex and removes every ".zip", case-sensitive: "pack.zip" gives
            // "pack", while "PACK.ZIP" is unchanged.
            this.name = modName.replaceAll("\\.zip", "");
            this.fileMode = FileMode.ZipLocal;
        }

        // Read mod-info and cache any loaded data
        initialize(directory);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Accessor
    ///////////////////////////////////////////////////////////////////////////

    public void activate(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isBaseMod() {
        return name.equals("base");
    }

    public boolean isLocal() {
        return fileMode == FileMode.FilesLocal;
    }

    public boolean isLocalArchive() {
        return fileMode == FileMode.ZipLocal;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName.toUpperCase(Locale.US);
    }

    public String getDisplayVersion() {
        return displayVersion.toUpperCase(Locale.US);
    }

    public String[] getDescription() {
        return description;
    }

    public String getDirectory() {
        return directory.getPath();
    }

    /**
     * parentMod alone is not enough: without extends-parent, no parent is reported.
     */
    public String getParent() {
        return extendsParent ? parentMod : null;
    }

    public String[] getDependencies() {
        return dependencies;
    }

    /**
     * Case-insensitive match. A mod without a flags entry has no flags.
     */
    public boolean hasFlag(String flagToCheck) {
        if(flags != null) {
            for (String flag : flags) {
                if (flag.equalsIgnoreCase(flagToCheck)) {
                    return true;
                }
            }
        }
        return false;
    }

    public FileHandle resolveFile(String relativePath) {
        return resolveFile(relativePath, false);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Package Protected Accessor
    ///////////////////////////////////////////////////////////////////////////

    FileHandle resolveFile(String relativePath, boolean allowMissing) {
        // With allowMissing the handle is returned even when the file does not exist. Otherwise a
        // missing file gives null.
        return getFile(relativePath, allowMissing);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation - File Mode + IO
    ///////////////////////////////////////////////////////////////////////////

    private void initialize(File modFolder) {
        // For archives, zip and zipRoot must be set before readModInfo, which reads mod-info.json
        // straight from the archive.
        switch(fileMode) {
            case FilesLocal:
               directory = modFolder;
               break;
            case ZipLocal:
                try {
                    zip = new ZipFile(modFolder, ZipFile.OPEN_READ);
                    zipRoot = getRootForArchive(modFolder);
                } catch(IOException e) {
                    throw new GdxRuntimeException("Can't open archive '" + modFolder.getPath() + "'.");
                }
                break;
        }

        // directoryRoot is still null here, so a folder mod's mod-info.json is read from the
        // folder itself, not from relative-root-folder.
        readModInfo();

        // Prepare the self for work by extracting the contents from the archive and saving to an objective location
        if(fileMode == FileMode.ZipLocal) {
            // Runs after readModInfo, so directory is only set once extraction has finished. From
            // then on both modes resolve files through directory.
            extractArchive();
        }
    }

    /**
     * Extracts every entry under the system temp folder, then points directory at the extracted
     * folder named after the archive.
     */
    private void extractArchive() {
        // The tmp folder is named after the XOR of all entry CRCs
        long zipHash = 0;
        java.util.Enumeration enumeration = zip.entries();
        while(enumeration.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)enumeration.nextElement();
            zipHash ^= entry.getCrc();
        }

        // The same archive content gives the same folder name, so a relaunch writes over the
        // earlier extraction. The hash depends on entry CRCs only, not on entry names.
        File halfwayMods = new File(System.getProperty("java.io.tmpdir") + "/" + "halfway-mods/" + Long.toHexString(zipHash));
        // Entries are written relative to halfwayMods. The mod's folder is the one that holds
        // mod-info.json, in the casing the archive gives it.
        File rootForMod = new File(halfwayMods.getPath() + "/" + getZipEntry(zip, zipRoot, "mod-info.json").getName()).getParentFile();

        if(!rootForMod.exists()) {
            if(!rootForMod.mkdirs()) {
                throw new RuntimeException("Can't create tmp directory '" + rootForMod.getPath() + "'.");
            }
        }

        try {
            // Extract archive
            java.util.Enumeration entryList = zip.entries();
            while(entryList.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entryList.nextElement();

                File file = new File(halfwayMods.getPath() + "/" + entry.getName());

                // Skip entries that would land outside the extraction directory
                if(!file.getCanonicalPath().startsWith(halfwayMods.getCanonicalPath() + File.separator)) {
                    continue;
                }

                // Directory entries create their own folders. A file entry creates its parent
                // folders, as an archive may list no directory entries.
                if(entry.isDirectory()) {
                    if(!file.exists()) {
                        if(!file.mkdirs()) {
                            throw new RuntimeException("Can't create tmp directory '" + file.getPath() + "'.");
                        }
                    }
                    continue;
                }

                file.getParentFile().mkdirs();
                BufferedInputStream inputStream = new BufferedInputStream(zip.getInputStream(entry));
                // FileOutputStream replaces any file left from an earlier extraction.
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));

                int count;
                byte[] data = new byte[2048];
                while((count = inputStream.read(data, 0, data.length)) != -1) {
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
            }
        } catch(IOException e) {
            throw new GdxRuntimeException("Error while extracting archive to tmp directory '" + halfwayMods.getPath() + "'.");
        }

        directory = rootForMod;
    }

    /**
     * Builds directory[/directoryRoot]/path through Gdx.files.local. An empty relative-root-folder
     * is treated like a missing one.
     */
    private FileHandle getFile(String path, boolean allowMissing) {
        FileHandle file = Gdx.files.local(directory.getPath() +
                (directoryRoot != null && !directoryRoot.isEmpty() ?
                        "/" + directoryRoot : "") + "/" + path);
        return (allowMissing || file.exists()) ? file : null;
    }

    private InputStream getFileAsStream(String path) {
        InputStream stream = null;
        switch(fileMode) {
            case FilesLocal:
                // allowMissing is true, so a missing file is not turned into null here; read()
                // throws GdxRuntimeException instead.
                stream = getFile(path, true).read();
                break;
            case ZipLocal:
                // Archive lookups use zipRoot, not relative-root-folder.
                ZipEntry entry = getZipEntry(zip, zipRoot, path);
                try {
                    stream = zip.getInputStream(entry);
                } catch(IOException e) {
                    throw new GdxRuntimeException("Can't open file '" + path + "' in archive.");
                }
                break;
            default:
                break;
        }

        return stream;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation - Json and Serializable
    ///////////////////////////////////////////////////////////////////////////

    private void readModInfo() {
        InputStream modJson = getFileAsStream("mod-info.json");
        Json json = new Json();
        // Json calls read on a new instance made with the no-argument constructor. Only the
        // mod-info fields are then copied over, keeping this instance's name, mode and paths.
        ModificationInfo entry = json.fromJson(ModificationInfo.class, modJson);
        cloneJsonValues(entry);
        Log.log("Mods", "Found mod in " + (fileMode == FileMode.FilesLocal ? "folder" : "archive") + ": name='" + name + "', displayName='" + displayName + "'");
    }

    private void cloneJsonValues(ModificationInfo entry) {
        this.displayName = entry.displayName;
        this.displayVersion = entry.displayVersion;
        this.version = entry.version;
        this.description = entry.description;
        this.steamTitle = entry.steamTitle;
        this.steamDescription = entry.steamDescription;
        this.directoryRoot = entry.directoryRoot;
        this.parentMod = entry.parentMod;
        this.extendsParent = entry.extendsParent;
        this.dependencies = entry.dependencies;
        this.flags = entry.flags;
    }

    @Override
    public void write(Json json) {
        json.writeValue("display-name", displayName, String.class);
        json.writeValue("display-version", displayVersion, String.class);
        json.writeValue("version", version, int.class);
        json.writeValue("description", description, String[].class);
        json.writeValue("steam-workshop-title", steamTitle, String.class);
        json.writeValue("steam-workshop-description", steamDescription, String.class);
        json.writeValue("relative-root-folder", directoryRoot, String.class);
        json.writeValue("parent", parentMod, String.class);
        json.writeValue("extends-parent", extendsParent, boolean.class);
        json.writeValue("dependencies", dependencies, String[].class);
        json.writeValue("flags", flags, String[].class);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        displayName = json.readValue("display-name", String.class, jsonData);
        displayVersion = json.readValue("display-version", String.class, jsonData);
        // A missing version defaults to 0 and a missing extends-parent to false. Missing strings
        // and arrays stay null.
        version = json.readValue("version", int.class, 0, jsonData);
        description = json.readValue("description", String[].class, jsonData);
        steamTitle = json.readValue("steam-workshop-title", String.class, jsonData);
        steamDescription = json.readValue("steam-workshop-description", String.class, jsonData);
        directoryRoot = json.readValue("relative-root-folder", String.class, jsonData);
        parentMod = json.readValue("parent", String.class, jsonData);
        extendsParent = json.readValue("extends-parent", boolean.class, false, jsonData);
        dependencies = json.readValue("dependencies", String[].class, jsonData);
        flags = json.readValue("flags", String[].class, jsonData);
    }

    /**
     * Sort order for mods. With the same name (case-insensitive), the higher version goes first,
     * then folders before archives. Otherwise this mod goes first if it extends or depends on the
     * other, and after it if the other extends or depends on this one, else order is by display
     * name.
     */
    @Override
    public int compareTo (ModificationInfo entry) {
        // If both entries contain the same name
        if(this.name.equalsIgnoreCase(entry.name)) {
            // If the versions mismatch
            if(this.version != entry.version) {
                return this.version > entry.version? -1 : 1;
            }

            // Mods with the same name and version are ordered by place found - files are perferred to archive versions
            if(this.fileMode != entry.fileMode) {
                return this.fileMode == FileMode.FilesLocal ? -1 : 1;
            }

            // If the mod is an exact duplicate the order doesn't matter - compare the names again but this would need to be modified if sorting should be expanded on
            return this.displayName.compareToIgnoreCase(entry.displayName);
        }

        // A mod that extends or depends on the other one is placed before it, and a mod that the
        // other one extends or depends on is placed after it
        if(extendsOrDependsOn(entry)) {
            return -1;
        }
        if(entry.extendsOrDependsOn(this)) {
            return 1;
        }

        // Otherwise sort alphabetically
        return this.displayName.compareToIgnoreCase(entry.displayName);
    }

    /**
     * True if this mod extends the other one, with extends-parent set, or lists it as a
     * dependency.
     */
    private boolean extendsOrDependsOn(ModificationInfo entry) {
        if(extendsParent && parentMod.equalsIgnoreCase(entry.name)) {
            return true;
        }

        if(dependencies != null) {
            for(String dependency : dependencies) {
                if(dependency.equalsIgnoreCase(entry.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queues the atlas on the AssetManager once. When the atlas file is missing nothing is queued
     * and the flag stays false, so a later call checks again.
     */
    void loadGfxAtlas(AssetManager assets) {
        if(!gfxAtlasAlreadyLoaded) {
            FileHandle gfxAtlasHandle = resolveFile(getGfxAtlasPath(), false);
            if (gfxAtlasHandle != null) {
                assets.load(gfxAtlasHandle.path(), TextureAtlas.class);
                gfxAtlasAlreadyLoaded = true;
            }
        }
    }

    /**
     * Needs loadGfxAtlas to have queued the atlas and the AssetManager to have finished loading
     * it. Adds it to the combined atlas at most once.
     */
    void finishLoadingGfxAtlas(AssetManager assets, MultiTextureAtlas atlas) {
        if(gfxAtlasAlreadyLoaded && !gfxAtlasAlreadyAdded) {
            FileHandle gfxAtlasHandle = resolveFile(getGfxAtlasPath(), false);
            if (gfxAtlasHandle != null) {
                TextureAtlas mergedAtlas = assets.get(gfxAtlasHandle.path(), TextureAtlas.class);
                atlas.addAtlas(mergedAtlas);
                gfxAtlasAlreadyAdded = true;
            }
        }
    }

    /**
     * The base mod uses gfx/gfx.atlas; a mod named foo uses gfx/gfx_foo.atlas.
     */
    private String getGfxAtlasPath() {
        return "gfx/gfx" + (isBaseMod() ? "" : "_" + name) + ".atlas";
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helper - Checking the validity of various Mod files and folders
    ///////////////////////////////////////////////////////////////////////////

    public static boolean isModificationDirectory(final File directory) {
        // Validate the mod-info file
        return new File(directory.getPath() + "/mod-info.json").exists();
    }

    /**
     * Any IOException, such as a file that is not a zip, counts as not an archive.
     */
    public static boolean isModificationArchive(final File folder) {
        try {
            String root = getRootForArchive(folder);
            ZipFile zip = new ZipFile(folder, ZipFile.OPEN_READ);
            ZipEntry entry = getZipEntry(zip, root, "mod-info.json");
            zip.close();
            return entry != null;
        } catch(IOException e) {
            return false;
        }
    }

    /**
     * Tries root/path first. Failing that, a directory whose name matches root case-insensitively
     * supplies its own casing. For root "MyMod" and folder "mymod/", the lookup becomes "mymod/" +
     * path. Returns null when neither lookup finds the entry.
     */
    private static ZipEntry getZipEntry(ZipFile zip, final String root, final String path) {
        ZipEntry entry = zip.getEntry(root + "/" + path);

        // Special case that the user compressed the folder rather than it's contents
        // TODO verify that it's first and only level
        if(entry == null) {
            java.util.Enumeration entryList = zip.entries();
            while(entryList.hasMoreElements()) {
                ZipEntry candidate = (ZipEntry) entryList.nextElement();
                if(candidate.isDirectory()) {
                    String newRoot = candidate.getName().replaceFirst("/", "");
                    if (newRoot.equalsIgnoreCase(root)) {
                        entry = zip.getEntry(newRoot + "/" + path);
                        break;
                    }
                }
            }
        }
        return entry;
    }

    /**
     * Archive file name without its last extension: "mod.v2.zip" gives "mod.v2". A name with no
     * dot is kept whole.
     */
    private static String getRootForArchive(final File folder) {
        String name = folder.getName();
        int extensionDot = name.lastIndexOf('.');
        return extensionDot < 0 ? name : name.substring(0, extensionDot);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Publish to Steam
    ///////////////////////////////////////////////////////////////////////////

    public void publishToSteam(RemoteStorage cloud, FileHandle localDirectory, FileHandle previewFile, RemoteStorageListener resultListener) {
        // Title and description come from the steam-workshop-* keys of mod-info.json.
        // resultListener is handed on to startPublishUGC.
        Log.log("Mods", "Publishing modification to Steam ...");
        cloud.startPublishUGC(localDirectory, previewFile, steamTitle, steamDescription, resultListener);
    }
}
