/*
 * Collects machine details and display-mode log lines during startup. When an exception escapes,
 * it shows them with the stack trace in a Swing error dialog. The constructor starts both static
 * buffers and logDisplayMode appends to the display log, while uncaughtException and
 * tryPrintException both lead to showConfirmErrorBox. Errors raised while reporting are caught and
 * printed rather than rethrown.
 */
package com.alrovel.halfway;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl.LwjglGraphics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Static, and reset by each new instance; logDisplayMode fails with a NullPointerException if
     * no instance has been built yet.
     */
    private static StringBuffer displayModesDescription;
    private static StringBuffer machineDescription;

    public UncaughtExceptionHandler() {
        displayModesDescription = new StringBuffer(2048);
        displayModesDescription.append("Display Modes:\n****************\n");

        machineDescription = new StringBuffer(512);
        machineDescription.append("OS: ").append(System.getProperty("os.name", "unknown"));
        machineDescription.append(" ").append(System.getProperty("os.arch", "unknown architecture"));
        machineDescription.append(", version ").append(System.getProperty("os.version", "unknown version")).append("\n");
        machineDescription.append("number of processors: ").append(Runtime.getRuntime().availableProcessors()).append("\n");
    }
    @Override
    public void uncaughtException(Thread paramThread, Throwable throwable) {
        try {
            if (throwable != null) {
                throwable.printStackTrace();
            }
            // Software OpenGL mode is noted only on the uncaught path, not in tryPrintException.
            if (Gdx.graphics instanceof LwjglGraphics && ((LwjglGraphics) Gdx.graphics).isSoftwareMode()) {
                logDisplayMode("enabled OpenGL software mode: yes", null, "\n");
            }
            showConfirmErrorBox(throwable);
        } catch (Throwable throwable2) {
            throwable2.printStackTrace();
        }
    }

    /**
     * Formats a mode as width, height and depth, for example 1920x1080x32 (60 hz). The refresh
     * part is left out when the rate is 0, and a null mode logs only the prefix and suffix.
     */
    public void logDisplayMode(String prefix, Graphics.DisplayMode mode, String suffix) {
        displayModesDescription.append(prefix);
        if (mode != null) {
            displayModesDescription.append(mode.width).append("x").append(mode.height).append("x").append(mode.bitsPerPixel);
            if (mode.refreshRate != 0) {
                displayModesDescription.append(" (").append(mode.refreshRate).append(" hz)");
            }
        }
        displayModesDescription.append(suffix);
    }

    /**
     * Releases the mouse grab and native cursor so the dialog can be used, then destroys the LWJGL
     * display before showing it. A null throwable fails at printStackTrace, which the callers
     * catch and print.
     */
    private static void showConfirmErrorBox(Throwable nested) throws Exception {
        if (Mouse.isCreated()) {
            Mouse.setGrabbed(false);
            Mouse.setNativeCursor(null);
        }


        StringWriter stackWriter = new StringWriter(1024);
        nested.printStackTrace(new PrintWriter(stackWriter));
        String stackTrace = stackWriter.toString();
        JTextArea textArea = new JTextArea("System:\n****************\n" + machineDescription.toString() + "\n\nStacktrace:\n****************\n" + stackTrace + "\n\n"+displayModesDescription.toString());
        textArea.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        textArea.setSize( 400, 300 );

        JPanel contentPanel = new JPanel(new BorderLayout(0,10));
        contentPanel.setPreferredSize(new Dimension(550,340));
        String s = "<html><body style='width: 425px'>" +
                "An unknown error has crushed Halfway's soul." +
                "<br>"+
                "You can copy & paste the text below to help us analyze what went wrong." +
                "</html>";
        JLabel textLabel = new JLabel(s);



        Display.destroy();
        contentPanel.add(textLabel, BorderLayout.NORTH);
        contentPanel.add(new JScrollPane(textArea), BorderLayout.CENTER);
        JOptionPane.showConfirmDialog(null, contentPanel, "Halfway 1.2.14 - Error", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null);
    }

    /**
     * Lets caught exceptions be reported through the same dialog as uncaught ones.
     */
    public static void tryPrintException(Throwable paramThread) {
        try {
            if (paramThread != null) {
                paramThread.printStackTrace();
            }

            showConfirmErrorBox(paramThread);
        } catch (Throwable throwable2) {
            throwable2.printStackTrace();
        }
    }
}
