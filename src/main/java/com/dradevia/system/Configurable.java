/*
 * Holds one named settings dictionary and its JSON-format choice, loading and saving it through
 * ApplicationSettings only when ApplicationSettings.isEditor() is true. The typed getters and
 * setters work on the in-memory dictionary through NSObjectTools, so changes persist only after
 * saveConfiguration is called.
 */
package com.dradevia.system;

import com.dradevia.config.ApplicationSettings;
import com.dradevia.config.NSObjectTools;
import com.dd.plist.NSDictionary;

public class Configurable {
	/**
	 * Starts empty, so outside the editor, or before any read, every getter works on an empty
	 * dictionary.
	 */
	private NSDictionary configuration = new NSDictionary();
	private String configurationName = "default";
	private boolean useJSONFormat = true;

	public Configurable(String name) {
		configurationName = name;
		readConfiguration();
	}

	/**
	 * Unlike the one-argument constructor, this one does not read, so call readConfiguration
	 * before relying on stored values.
	 */
	public Configurable(String name,boolean useFormat) {
		configurationName = name;
		useJSONFormat = useFormat;
	}

	public void readConfiguration() {
		if (ApplicationSettings.isEditor()) {
			try {
				configuration = ApplicationSettings.readUserSettings(configurationName, useJSONFormat);
			} catch (Exception e) {
				e.printStackTrace();
				// When the read throws, the assignment above never happens, so configuration keeps
				// its earlier value (the empty default on first use), and that value is written
				// back under this name.
				if ( (null != configuration) ) {
					saveConfiguration();
				}
			}
		}
	}

	public void saveConfiguration() {
		if (ApplicationSettings.isEditor()) {
			try {
				ApplicationSettings.saveUserSettings(configuration, configurationName, useJSONFormat);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return NSObjectTools.getValidBoolean(configuration, key, defaultValue);
	}

	public void setBoolean(String key, boolean choice) {
		NSObjectTools.setBoolean(configuration, key, choice);
	}

	public void setInteger(String key, int val) {
		NSObjectTools.setInteger(configuration, key, val);
	}

	public int getInteger(String key, int defaultValue) {
		return NSObjectTools.getValidInteger(configuration, key, defaultValue);
	}

	public float getFloat(String key, float defaultFloat) {
		return NSObjectTools.getValidFloat(configuration, key, defaultFloat);
	}

	public void setFloat(String key, float val) {
		NSObjectTools.setFloat(configuration, key, val);
	}

	public String getString(String key, String defaultValue) {
		return NSObjectTools.getValidString(configuration, key, defaultValue);
	}

	public void setString(String key, String val) {
		NSObjectTools.setString(configuration, key, val);
	}
}
