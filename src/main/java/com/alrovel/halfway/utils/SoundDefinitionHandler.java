/*
 * Reads a text file of sound volume definitions and stores one volume per sound name into an audio
 * library.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;
import com.alrovel.halfway.audio.AudioLibrary;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SoundDefinitionHandler {

	public static void loadSoundDefinitions(FileHandle path, AudioLibrary library) {

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(path.read()));
			String line = null;
			while(true) {
				line = reader.readLine();

				if(line == null) {
					break;
				}

				// lines starting with '#' are comments
				if(!line.startsWith("#")) {
					String[] splits = line.split(":");
					float volume = Float.parseFloat(splits[1].split("=")[1]);
					library.setObject(splits[0], volume);
				}
			}
			reader.close();

		} catch (Exception ex) {
			throw new GdxRuntimeException(ex);
		} finally {
			// Runs even after a failure; closing the reader a second time after the normal close
			// has no effect.
			StreamUtils.closeQuietly(reader);
		}
	}
}
