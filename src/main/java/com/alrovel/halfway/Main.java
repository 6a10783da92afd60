/*
 * Desktop launcher. It installs the crash handler, configures file paths and window options,
 * attaches the desktop mouse helper and a Steam service, then starts the LWJGL application with
 * HalfwayGame. GameModificationsListener repacks textures at startup outside release mode and
 * relaunches the program with its original arguments when asked.
 */
package com.alrovel.halfway;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.mods.ModificationInfo;
import com.alrovel.halfway.mods.ModificationsListener;
import com.alrovel.halfway.mods.ModificationsManager;
import com.alrovel.halfway.steam.SteamService;
import com.alrovel.halfway.steam.SteamServiceImpl;
import com.alrovel.halfway.utils.FileRedirector;
import com.dradevia.config.ApplicationSettings;

import java.io.IOException;

public class Main {
	// given again to the program when it restarts itself
	private static String[] arguments;

    public static void main(String[] args) throws Exception {
		arguments = args;
    	// Must come first, because loadAndConfigureGameOptions logs display modes through the
    	// handler set up here.
    	HalfwayApplicationConfiguration.setupExceptionHandler();
		FileRedirector.configure();
		ApplicationSettings.setApplicationName("halfway");

		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Halfway (1.2.14)";
		HalfwayApplicationConfiguration.loadAndConfigureGameOptions(args, config);
		config.addIcon(FileRedirector.getFilePath("icons/Halfway_16.png"), Files.FileType.Internal);
		config.addIcon(FileRedirector.getFilePath("icons/Halfway_32.png"), Files.FileType.Internal);

		Game.mouseUtility = new MouseUtilityDesktop();
		Game.startedFromSteam = HalfwayApplicationConfiguration.containsArgument(args, "-steam");
		SteamService steamService = new SteamServiceImpl();
		// A failed Steam start is only logged. The process exits with -1 only in release mode when
		// --force-steam-integration was passed.
		if (!steamService.initialize()) {
			System.out.println("Failed to initialize Steam SDK runtime.");
			if (FileRedirector.releaseMode && HalfwayApplicationConfiguration.containsArgument(args, "--force-steam-integration")) {
				System.exit(-1);
			}
		}

        new LwjglApplication(new HalfwayGame(new GameModificationsListener(), steamService), config);
    }

	static class GameModificationsListener implements ModificationsListener {
		@Override
		public void onApplicationCreated() {
			// Outside release mode, the sibling asset folders are repacked when their gfx checksum
			// changed. UI checking and forced packing are off, and an IOException from packing is
			// dropped so startup continues.
			if (!FileRedirector.releaseMode) {
				try {
					TexturePackerDesktop.pack("../halfway-android/assets", null, true,
							"../halfway-editor/assets-editor", false, false);
				} catch (IOException e) {

				}
			}
		}

		@Override
		public void onModificationsLoaded(ModificationsManager modificationsManager) {
		}

		@Override
		public void onActivated(ModificationsManager modificationsManager, ModificationInfo modification) {

		}

		@Override
		public void onDeactivated(ModificationsManager modificationsManager, ModificationInfo modification) {

		}

		@Override
		public void restartApplication() {
			ApplicationRestart.restart(Main.class, arguments);
		}
	}
}
