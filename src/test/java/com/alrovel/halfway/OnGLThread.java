package com.alrovel.halfway;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import org.junit.Assume;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** Starts one real LwjglApplication for the test JVM and runs test bodies on its GL thread. */
public class OnGLThread {
    private static LwjglApplication app;

    public static void run(Runnable body) throws Throwable {
        // libGDX 1.0.0 and LWJGL 2 ship x86 natives only.
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86.*|i.86"));
        if (app == null) {
            app = new LwjglApplication(new ApplicationAdapter() {}, "test", 1280, 700);
        }
        FutureTask<Void> task = new FutureTask<>(body, null);
        Gdx.app.postRunnable(task);
        try {
            task.get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }
}
