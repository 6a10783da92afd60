/*
 * Repacks the gfx and editor UI textures into atlases when their folders' CRC32 checks report a
 * change, or when packing is forced. Before packing gfx it regenerates sprite masks and writes
 * file lists. After each pack it stores a fresh checksum so the next run sees no change.
 */
package com.alrovel.halfway;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.tools.texturepacker.TexturePacker;
import com.alrovel.halfway.utils.CRC32Check;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.SpriteMaskGenerator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TexturePackerDesktop {
	public static void pack(String assetFolder, String plName, boolean check_gfx, String editorAssetFolder, boolean check_ui, boolean enforcePacking) throws IOException {
	  File gfxFolder = new File(assetFolder + "/gfx");
		File maskFile = new File(assetFolder + "/.mask");

		boolean pack_gfx = gfxFolder.exists() && gfxFolder.isDirectory();
		boolean pack_gfx_hasChanged = false;
		if (check_gfx && pack_gfx) {
			pack_gfx_hasChanged = CRC32Check.checkCRC32Changed(gfxFolder);
		}
		boolean pack_ui_hasChanged = false;
		if (check_ui && editorAssetFolder != null) {
			pack_ui_hasChanged = CRC32Check.checkCRC32Changed(new File(editorAssetFolder));
		}
		// enforcePacking overrides both checks, but only for sources that exist: a missing gfx
		// folder or a null editor folder still skips packing.
		if (enforcePacking) {
			pack_gfx_hasChanged = pack_gfx;
		}
		if (enforcePacking) {
			pack_ui_hasChanged = editorAssetFolder != null;
		}
		// A missing .mask file also triggers mask generation and a gfx repack, even when the
		// checksum is unchanged.
		if (pack_gfx && (pack_gfx_hasChanged || !maskFile.exists())) {
			pack_gfx_hasChanged = true;
			SpriteMaskGenerator.generateAllMasks(gfxFolder);
		}

		if (pack_gfx_hasChanged && plName == null) { //file lists are only written without a name suffix
			createFileList("gfx/lights");
			createFileList("gfx/objects");
			createFileList("gfx/units/enemies");
			createFileList("gfx/units/player");
		}

		TexturePacker.Settings settings = new TexturePacker.Settings();
		settings.paddingX = 4;
		settings.paddingY = 4;
		settings.maxWidth = 2048;
		settings.maxHeight = 2048;
		settings.fast = true;
		settings.limitMemory = true;
		settings.combineSubdirectories = true;
		settings.flattenPaths = true;
		settings.stripWhitespaceX = false;
		settings.stripWhitespaceY = false;
		settings.filterMin = Texture.TextureFilter.Nearest;
		settings.filterMag = Texture.TextureFilter.Nearest;
		settings.duplicatePadding = true;
		settings.edgePadding = true;

		if (pack_gfx_hasChanged) {
			// The atlas is written into the gfx folder itself, and plName adds a suffix, so a
			// plName of x gives gfx_x.atlas.
			TexturePacker.process(settings, assetFolder + "/gfx", assetFolder + "/gfx", "gfx" + (plName != null ? ("_" + plName) : "") + ".atlas");
			CRC32Check.writeCRC32(new File(assetFolder + "/gfx"));
		}

		if (pack_ui_hasChanged) {
			TexturePacker.process(settings, editorAssetFolder + "/ui", editorAssetFolder + "/ui", "uiskin.atlas");
			CRC32Check.writeCRC32(new File(editorAssetFolder));
		}
	}

	/**
	 * Writes <folder>/<name>.files, listing the folder's direct files one per line, relative to
	 * the folder, and leaves out subfolders, .DS_Store and earlier .files lists. For a file at
	 * assets/gfx/lights/lamp.png and folder gfx/lights the line is lamp.png. A missing folder
	 * writes nothing, and a write failure becomes a RuntimeException.
	 */
	private static void createFileList(String folder) {
		FileHandle folderHandle = FileRedirector.getFile(folder);
		if (folderHandle.isDirectory()) {
			try (FileWriter fstream = new FileWriter(folderHandle.path() + "/" + folderHandle.name() + ".files");
				 BufferedWriter out = new BufferedWriter(fstream)) {
				for (FileHandle fileHandle : folderHandle.list()) {
					if (!fileHandle.isDirectory() && !fileHandle.name().equals(".DS_Store") && !fileHandle.extension().equals("files")) {
						int i = fileHandle.path().indexOf(folder);
						if (i >= 0) {
							out.write(fileHandle.path().substring(i + folder.length() + 1));
							out.newLine();
						}
					}
				}
				out.flush();
				fstream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("Error writing files list " + folder);
			}
		}
	}
}
