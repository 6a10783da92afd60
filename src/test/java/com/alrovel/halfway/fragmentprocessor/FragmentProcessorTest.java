/*
 * Builds a temporary fragments tree holding five files, runs processFolder over it and expects one
 * "fragments/"-prefixed line per .gmap file. The .txt and .hmap files are left out, and the lines
 * are sorted so the walk order does not matter.
 */
package com.alrovel.halfway.fragmentprocessor;

import com.badlogic.gdx.files.FileHandle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class FragmentProcessorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsEveryGmapBelowTheFolder() throws Exception {
        // newFolder creates all three nested folders, and two getParentFile calls climb from deep
        // back to fragments.
        File folder = tmp.newFolder("fragments", "caves", "deep").getParentFile().getParentFile();
        for (String name : new String[] {"a.gmap", "notes.txt", "caves/b.gmap", "caves/deep/c.gmap", "caves/d.hmap"})
            new File(folder, name).createNewFile();

        StringWriter out = new StringWriter();
        BufferedWriter writer = new BufferedWriter(out);
        new FragmentProcessor.FragmentProcessorGame().processFolder(new FileHandle(folder), writer, "fragments/");
        // Closing flushes the BufferedWriter so the StringWriter holds every line.
        writer.close();

        String[] lines = out.toString().split("\\R");
        Arrays.sort(lines);
        assertEquals(Arrays.asList("fragments/a.gmap", "fragments/caves/b.gmap", "fragments/caves/deep/c.gmap"), Arrays.asList(lines));
    }
}
