/*
 * Tests mod loading through ModificationsManager and ModificationInfo, using the bundled example
 * mods and throwaway mods written to temporary folders. The first test records activation and
 * deactivation through a listener and checks how files resolve: from the child, from its parent,
 * or from the base game. The other tests check that a zip whose top folder differs in casing from
 * the archive name still resolves files, that a mod sorts ahead of the parent it extends from
 * either side of compareTo, and that a plain file is not taken for an archive. With no running
 * application, each test sets Gdx.files itself first.
 */
package com.alrovel.halfway.mods;

import com.alrovel.halfway.steam.RemoteStorageNullImpl;
import com.alrovel.halfway.ui.newUI.options.GameOptions;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.utils.Array;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ModificationsManagerTest {

    @Test
    public void theZipModIsActivatedAfterItsParentAndItsFilesComeFirst() {
        Gdx.files = new LwjglFiles();
        final Array<String> events = new Array<String>();
        // Only activation events are recorded, as "+name" or "-name", so their order can be
        // compared as one string.
        ModificationsManager manager = new ModificationsManager(new ModificationsListener() {
            public void onApplicationCreated() {}
            public void onModificationsLoaded(ModificationsManager mm) {}
            public void onActivated(ModificationsManager mm, ModificationInfo mod) { events.add("+" + mod.getName()); }
            public void onDeactivated(ModificationsManager mm, ModificationInfo mod) { events.add("-" + mod.getName()); }
            public void restartApplication() {}
        }, new RemoteStorageNullImpl());

        // The example mods: renamed-level.zip extends the folder mod sample-logo.
        GameOptions.ModificationSettings settings = new GameOptions.ModificationSettings();
        // Only the child is switched on; activateAll must bring in its parent sample-logo first,
        // as the event list below shows.
        settings.activate("renamed-level", true);
        manager.activateAll(settings);

        // A file the child changes comes from the child.
        assertTrue(manager.resolveFile("lists/levelPoints.json").readString().contains("RENAMED WAKE UP CALL"));
        // A file only the parent provides comes from the parent's folder.
        assertTrue(manager.resolveFile("gfx/ui/halfway_logo.png").path().contains("mods/sample-logo/"));
        // A file no active mod provides falls back to the base game's lists.
        assertTrue(manager.resolveFile("lists/items.json").path().contains("base/../lists"));

        // Switching the child off also drops the parent, in the reverse order to activation: child
        // first, then parent.
        manager.activate("renamed-level", false);
        assertEquals("[+sample-logo, +renamed-level, -renamed-level, -sample-logo]", events.toString());
    }

    @Test
    public void anArchiveWithoutFolderEntriesOrExtendsParentInItsTopFoldersCasingLoads() throws Exception {
        Gdx.files = new LwjglFiles();
        File zip = new File(Files.createTempDirectory("mods").toFile(), "Sample.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"sample/", "sample/mod-info.json", "sample/lists/points.json"}) {
                out.putNextEntry(new ZipEntry(name));
                // A name of its own each run, as the archive is extracted to a folder named by its content
                out.write(name.endsWith("/") ? new byte[0] : ("{ \"display-name\": \"" + zip.getParent() + name + "\" }").getBytes("UTF-8"));
            }
        }
        // The archive is "Sample.zip" but its top folder is "sample"; the file must still be
        // found.
        assertNotNull(new ModificationInfo(zip.getName(), zip).resolveFile("lists/points.json"));
    }

    @Test
    public void aModSortsBeforeTheModItExtendsWhicheverIsAskedAndAPlainFileIsNoArchive() throws Exception {
        Gdx.files = new LwjglFiles();
        File mods = Files.createTempDirectory("mods").toFile();
        ModificationInfo parent = folderMod(mods, "a-parent", "{ \"display-name\": \"A\" }");
        ModificationInfo child = folderMod(mods, "z-child", "{ \"display-name\": \"Z\", \"parent\": \"a-parent\", \"extends-parent\": true }");
        // "z-child" sorts after "a-parent" by name, yet the extending child must come first
        // whichever side compareTo is called on.
        assertTrue(child.compareTo(parent) < 0);
        assertTrue(parent.compareTo(child) > 0);

        File readme = new File(mods, "README");
        Files.write(readme.toPath(), "notes".getBytes("UTF-8"));
        // The file is neither a folder nor a zip, so it must not count as a mod archive.
        assertFalse(ModificationInfo.isModificationArchive(readme));
    }

    private static ModificationInfo folderMod(File mods, String name, String modInfo) throws Exception {
        File folder = new File(mods, name);
        folder.mkdirs();
        Files.write(new File(folder, "mod-info.json").toPath(), modInfo.getBytes("UTF-8"));
        return new ModificationInfo(name, folder);
    }
}
