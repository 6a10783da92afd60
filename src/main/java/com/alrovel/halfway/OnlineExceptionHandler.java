/*
 * Catches uncaught throwables and shows a Swing dialog prefilled with a bug-description template,
 * the stack trace and a log of display modes; on OK, it posts the edited text as a form to a
 * crash-log endpoint. The display-mode log is a static buffer filled by logDisplayMode and reset
 * by each new handler, so modes must be logged after construction. The handler callback and
 * trySubmitException take the same path, and both print any further failure to stdout instead of
 * throwing it. Nothing is sent unless the configuration allows submission.
 */
package com.alrovel.halfway;

import com.badlogic.gdx.Graphics;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.Configuration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

public class OnlineExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Shared by all instances; each constructor replaces it, discarding any modes logged earlier.
	 */
	private static StringBuffer displayModesDescription;
	
	public OnlineExceptionHandler() {
		displayModesDescription = new StringBuffer(2048);
		displayModesDescription.append("Display Modes:\n****************\n");
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			if(e != null) e.printStackTrace();
			showConfirmErrorBox(e);
		} catch (Throwable e1) {
			System.out.println("Unable to submit error!");
			e1.printStackTrace();
		}
	}
	
	/**
	 * Example: 1920, 1080, 32 bits and 60 Hz append "1920x1080x32 (60 hz)"; a refresh rate of 0
	 * drops the hz part, and a null mode writes only the prefix and suffix.
	 */
	public void logDisplayMode(String prefix, Graphics.DisplayMode displayMode, String suffix) {
		displayModesDescription.append(prefix);
		if(displayMode != null) {
			displayModesDescription.append(displayMode.width).append("x").append(displayMode.height).append("x").append(displayMode.bitsPerPixel);
				
			if(displayMode.refreshRate != 0) {
				displayModesDescription.append(" (").append(displayMode.refreshRate).append(" hz)");
			}
		}
		displayModesDescription.append(suffix);
	}
	
	private static void showConfirmErrorBox(Throwable e) throws Exception {
		
		// Releases the grab and restores the system cursor so the pointer can reach the dialog.
		if(Mouse.isCreated())
		{
			org.lwjgl.input.Mouse.setGrabbed(false);
			org.lwjgl.input.Mouse.setNativeCursor(null);
		}
		
		StringWriter errors = new StringWriter(1024);
		// A null throwable fails here, and the callers catch and print that failure.
		e.printStackTrace(new PrintWriter(errors));
		
		String errorMessage = errors.toString();
		
		// create text field for the bug description
		JTextArea editorPane = new JTextArea("Bug description:\n****************\n1.\n2.\n3.\n...\n\nStacktrace:\n****************\n" + errorMessage + "\n\n" + displayModesDescription.toString());
		editorPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		editorPane.setSize(400, 300);
		
		// ask for a short bug description
		JPanel dataPanel = new JPanel(new BorderLayout(0, 10));
		dataPanel.setPreferredSize(new Dimension(550, 340));
		JLabel label = new JLabel("<html><body style='width: 425px'>An unknown error has crushed Halfway's soul.\nPlease add a description of how this error occurred or anything else that might help us track down the bug:</html>");
		
		// Closes the LWJGL window before the modal dialog opens, so the dialog appears on its own.
		Display.destroy();
		
		dataPanel.add(label, BorderLayout.NORTH);
		dataPanel.add(new JScrollPane(editorPane), BorderLayout.CENTER);
		dataPanel.add(new JLabel("\nBy pressing 'Ok' you are submitting this message to Example Studio."), BorderLayout.SOUTH);
		
		// Blocks until the user answers; only OK submits, while Cancel or closing the dialog sends
		// nothing.
		int result = JOptionPane.showConfirmDialog(null, dataPanel, "Halfway 1.0.1 - Error", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null);
		if(result == JOptionPane.OK_OPTION) {
			// Sends the text as the user edited it, that is the template, trace and modes, not the
			// raw trace.
			submitException(e, editorPane.getText());	
		}
	}
	
	public static void trySubmitException(Throwable e) {
		try {
			if(e != null) e.printStackTrace();
			showConfirmErrorBox(e);
		} catch (Throwable e1) {
			System.out.println("Unable to submit error!");
			e1.printStackTrace();
		}
	}
	
	public static void submitException(Throwable e, String error) throws MalformedURLException, IOException, ProtocolException,
			UnsupportedEncodingException {
		
		// The check comes before any connection is opened, so a refusal costs no network access.
		if(!Configuration.wantsToSubmitExceptions()) {
			return;
		}

		URL url = new URL("http://www.crashlog.example/logging/log.php");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestMethod("POST");	
		conn.connect();
		
		BufferedWriter out = null;
		BufferedInputStream in = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()), 1024);
			// The body is key=value fields joined by "&", with the java, os and ex values
			// URL-encoded as UTF-8.
			out.write("version=" + Game.executable + " - " + "1.0.1");
			out.write("&java=");
			out.write(URLEncoder.encode(System.getProperty("java.version") + " " + System.getProperty("java.vendor") + "\n" + System.getProperty("java.vm.name"), "UTF-8"));
			out.write("&os=");
			out.write(URLEncoder.encode(System.getProperty("os.name") + " " + System.getProperty("os.arch") + " " + System.getProperty("os.version"), "UTF-8"));

			// additional data
			if(e != null) {
				out.write("&ex=");
				out.write(URLEncoder.encode(error, "UTF-8"));
			}

			// Closing flushes the body before the response is requested.
			out.close();
			
			// drain the response
			in = new BufferedInputStream(conn.getInputStream(), 256);		
			byte[] buffer = new byte[256];
			while(in.read(buffer) != -1) {
			}
			in.close();
		} finally {
			// On the normal path these closes repeat earlier ones and do nothing more; after an
			// exception they release the streams, and the connection is always disconnected.
			if(out != null) {
				try { out.close(); } catch (IOException ignored) { }
			}
			if(in != null) {
				try { in.close(); } catch (IOException ignored) { }
			}
			conn.disconnect();
		}
	}
}
