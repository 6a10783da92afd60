package com.alrovel.halfway;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl.LwjglGraphics;
import org.junit.Assume;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs test bodies on the GL thread of the test JVM's one LwjglApplication: the program's own, when
 * the test started it, else a plain one.
 */
public class OnGLThread {

    /** libGDX 1.0.0 and LWJGL 2 ship x86 natives only. */
    public static void assumeNatives() {
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86.*|i.86"));
    }

    public static void run(Runnable body) throws Throwable {
        call(() -> { body.run(); return null; });
    }

    public static <T> T call(Callable<T> body) throws Throwable {
        assumeNatives();
        if (Gdx.app == null) {
            new LwjglApplication(new ApplicationAdapter() {}, "test", 1280, 700);
        }
        FutureTask<T> task = new FutureTask<>(body);
        Gdx.app.postRunnable(task);
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    /**
     * Ends the application's loop without exiting the JVM: a JVM that exits while the window is
     * open may crash in its native teardown.
     */
    public static void stop() throws Exception {
        if (Gdx.app == null) return;
        Field config = LwjglGraphics.class.getDeclaredField("config");
        config.setAccessible(true);
        ((LwjglApplicationConfiguration) config.get(Gdx.graphics)).forceExit = false;
        ((LwjglApplication) Gdx.app).stop();
    }

    /** Stops the application when a test JVM's run ends (registered with surefire in the pom). */
    public static class StopAtEnd extends RunListener {
        @Override
        public void testRunFinished(Result result) throws Exception {
            stop();
        }
    }

    /** Polls the condition on the GL thread until it holds, for at most the given seconds. */
    public static boolean await(Callable<Boolean> condition, int seconds) throws Throwable {
        for (int i = 0; i < seconds * 10; i++) {
            if (call(condition)) return true;
            Thread.sleep(100);
        }
        return false;
    }
}
