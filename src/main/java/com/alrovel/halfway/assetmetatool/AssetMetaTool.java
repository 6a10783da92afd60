/*
 * Starts a 1280 by 700 LWJGL desktop window titled Asset Meta Tool, which runs AssetMetaToolGame.
 * Before the window opens, main installs the exception handler, configures FileRedirector and
 * loads game options from the command line arguments. The nested listener is handed to the game,
 * and it packs textures with TexturePackerDesktop when two of its callbacks fire. The first pack
 * runs when the application is created, outside release mode. After modifications load, one more
 * pack runs for each local modification. The activation, deactivation and restart callbacks do
 * nothing.
 */
package com.alrovel.halfway.assetmetatool;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.HalfwayApplicationConfiguration;
import com.alrovel.halfway.TexturePackerDesktop;
import com.alrovel.halfway.mods.ModificationInfo;
import com.alrovel.halfway.mods.ModificationsListener;
import com.alrovel.halfway.mods.ModificationsManager;
import com.alrovel.halfway.utils.FileRedirector;

import java.io.IOException;

public class AssetMetaTool {

    static class AssetMetaToolModificationsListener implements ModificationsListener {
        @Override
        public void onApplicationCreated() {

            try {

                // The base asset directory is packed only when FileRedirector.releaseMode is
                // false.
                if (!FileRedirector.releaseMode) {
                    TexturePackerDesktop.pack("../halfway-android/assets", null, true,
                                              "../halfway-editor/assets-editor", true, false);
                }
            } catch (IOException e) {
                /* silently swallow */
            }
        }

        @Override
        public void onModificationsLoaded(ModificationsManager modificationsManager) {
            for (ModificationInfo modificationInfo : modificationsManager.getAllModifications()) {
                // Remote modifications are skipped, and each local one is packed from its own
                // directory under its own name.
                if (modificationInfo.isLocal() == false)
                    continue;

                try {
                    TexturePackerDesktop.pack(modificationInfo.getDirectory(), modificationInfo.getName(),
                                              true, null, false, false);
                } catch (IOException e) {
                    // GdxRuntimeException is unchecked, so a failed pack ends the loop and
                    // propagates out of this callback, and later modifications stay unpacked.
                    throw new GdxRuntimeException(e);
                }

            }
        }

        @Override
        public void onActivated(ModificationsManager modificationsManager, ModificationInfo modificationInfo) {

        }

        @Override
        public void onDeactivated(ModificationsManager modificationsManager, ModificationInfo modificationInfo) {

        }

        @Override
        public void restartApplication() {

        }
    }

    public static void main(String[] argv) throws NumberFormatException, IOException {
        HalfwayApplicationConfiguration.setupExceptionHandler();
        FileRedirector.configure();

        HalfwayApplicationConfiguration.loadAndConfigureGameOptions(argv, new LwjglApplicationConfiguration());

        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "Asset Meta Tool";

        config.width = 1280;
        config.height = 700;

        // The listener goes through AssetMetaToolGame into Halfway's constructor, and
        // AssetMetaToolScreen later fetches the game's listener through getModificationsListener
        // for its ModificationsManager.
        new LwjglApplication(new AssetMetaToolGame(new AssetMetaToolModificationsListener()), config);
    }
}
