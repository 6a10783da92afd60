/*
 * Starts the desktop editor. It installs the exception handler and file redirection, marks the
 * application settings as the editor, sets up Steam and opens an LWJGL window running
 * HalfwayEditorGame. The nested listener keeps texture atlases packed for the editor's assets and
 * for mods as the modifications manager reports them.
 */
package com.alrovel.halfway.editor;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.HalfwayApplicationConfiguration;
import com.alrovel.halfway.MouseUtilityDesktop;
import com.alrovel.halfway.TexturePackerDesktop;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.mods.ModificationInfo;
import com.alrovel.halfway.mods.ModificationsListener;
import com.alrovel.halfway.mods.ModificationsManager;
import com.alrovel.halfway.steam.SteamService;
import com.alrovel.halfway.steam.SteamServiceImpl;
import com.alrovel.halfway.utils.FileRedirector;
import com.dradevia.config.ApplicationSettings;

import java.io.IOException;
import java.util.Arrays;

public class HalfwayEditor {

	public static void main(String[] args) throws Exception {
		HalfwayApplicationConfiguration.setupExceptionHandler();
		FileRedirector.configure();

        ApplicationSettings.setEditor(true);
        ApplicationSettings.setApplicationName("halfway");

		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		HalfwayApplicationConfiguration.loadAndConfigureGameOptions(args, config);

		// The window opens with this new configuration, titled and sized 1280 by 700.
		config = new LwjglApplicationConfiguration();
		config.title = "Halfway Editor";
		config.width = 1280;
		config.height = 700;

		Game.mouseUtility = new MouseUtilityDesktop();
		SteamService steamService = new SteamServiceImpl();
		// A failed Steam start only prints a message. The editor still launches, with
		// startedFromSteam left false.
		Game.startedFromSteam = steamService.initialize();
		if(!Game.startedFromSteam) {
			System.out.println("Failed to initialize Steam SDK runtime.");
		}
		HalfwayEditorGame game = new HalfwayEditorGame(new EditorModificationsListener(), steamService);
		// Back from a play (restarted with "-editor"), the AI coder stays in the editor.
		game.firstRenderFrame = !Arrays.asList(args).contains("-editor");
		new LwjglApplication(game, config);
		Game.startedFromEditor = true;
	}

	static class EditorModificationsListener implements ModificationsListener {

		public EditorModificationsListener() {}

		@Override
		public void onApplicationCreated() {
			try {
				// Outside release mode the base game assets are packed into the editor's asset
				// folder at start-up; an IOException here is ignored.
				if (!FileRedirector.releaseMode) {
					TexturePackerDesktop.pack("../halfway-android/assets", null, true, "../halfway-editor/assets-editor", true, false);
				}
			} catch(IOException e) {
			}
		}

		@Override
		public void onModificationsLoaded(ModificationsManager manager) {
			// pack local mods
			for(ModificationInfo mi : manager.getAllModifications()) {
				// Only local mods are packed, and an IOException aborts with a
				// GdxRuntimeException.
				if(!mi.isLocal())
					continue;
				try {
					TexturePackerDesktop.pack(mi.getDirectory(), mi.getName(), true, null, false, false);
				} catch (IOException e) {
					throw new GdxRuntimeException(e);
				}
			}
		}

		@Override
		public void onActivated(ModificationsManager manager, ModificationInfo mod) {
			try {
				// The mod's root is resolved from an empty path. A null result skips packing, and
				// a failed pack is ignored.
				FileHandle fh = mod.resolveFile("");
				if(fh == null)
					return;
				TexturePackerDesktop.pack(fh.path(), mod.getName(), true, null, false, false);
			} catch (IOException e) {
			}
		}

		/**
		 * Deactivation and restart requests do nothing in the editor.
		 */
		@Override
		public void onDeactivated(ModificationsManager manager, ModificationInfo mod) {}

		@Override
		public void restartApplication() {

		}
	}
}
