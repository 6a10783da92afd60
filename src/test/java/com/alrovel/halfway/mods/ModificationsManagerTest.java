package com.alrovel.halfway.mods;

import com.alrovel.halfway.steam.RemoteStorageNullImpl;
import com.alrovel.halfway.ui.newUI.options.GameOptions;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.utils.Array;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ModificationsManagerTest {

    @Test
    public void theZipModIsActivatedAfterItsParentAndItsFilesComeFirst() {
        Gdx.files = new LwjglFiles();
        final Array<String> events = new Array<String>();
        ModificationsManager manager = new ModificationsManager(new ModificationsListener() {
            public void onApplicationCreated() {}
            public void onModificationsLoaded(ModificationsManager mm) {}
            public void onActivated(ModificationsManager mm, ModificationInfo mod) { events.add("+" + mod.getName()); }
            public void onDeactivated(ModificationsManager mm, ModificationInfo mod) { events.add("-" + mod.getName()); }
            public void restartApplication() {}
        }, new RemoteStorageNullImpl());

        // The example mods: renamed-level.zip extends the folder mod sample-logo.
        GameOptions.ModificationSettings settings = new GameOptions.ModificationSettings();
        settings.activate("renamed-level", true);
        manager.activateAll(settings);

        assertTrue(manager.resolveFile("lists/levelPoints.json").readString().contains("RENAMED WAKE UP CALL"));
        assertTrue(manager.resolveFile("gfx/ui/halfway_logo.png").path().contains("mods/sample-logo/"));
        assertTrue(manager.resolveFile("lists/items.json").path().contains("base/../lists"));

        manager.activate("renamed-level", false);
        assertEquals("[+sample-logo, +renamed-level, -renamed-level, -sample-logo]", events.toString());
    }
}
