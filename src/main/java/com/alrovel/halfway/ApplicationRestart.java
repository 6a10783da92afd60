package com.alrovel.halfway;

import com.badlogic.gdx.Gdx;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the program again in a new Java process, with the same Java, JVM options, classpath and
 * working directory, then ends this one.
 */
public class ApplicationRestart {

    public static void restart(Class<?> mainClass, String... args) {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(mainClass.getName());
        command.addAll(Arrays.asList(args));
        try {
            new ProcessBuilder(command).inheritIO().start();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Gdx.app.exit();
    }
}
