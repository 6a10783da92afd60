/*
 * A string key/value store paired with a pixel rectangle and a tile rectangle. clone copies both
 * rectangles and every entry into an independent object.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.utils.IntRectangle;

public class DataObject {
	/**
	 * Returned by getData for any absent key, so callers compare against this constant instead of
	 * null.
	 */
	public static final String INVALID_KEY = "xoxo";
	
	private ObjectMap<String, String> data = new ObjectMap<String, String>();
	
	public IntRectangle pixelBoundaries = new IntRectangle();
	public IntRectangle tileBoundaries = new IntRectangle(); 
	
	public String getData (String key) {
		return data.get(key, INVALID_KEY);
	}
	
	public void putData (String key, String value) {
		data.put(key, value);
	}
	
	/**
	 * Returns the live map, so changes made through it affect this object.
	 */
	public ObjectMap<String, String> getDataMap () {
		return data;
	}
	
	public DataObject clone () {
		DataObject result = new DataObject();

		result.pixelBoundaries.set(pixelBoundaries);
		result.tileBoundaries.set(tileBoundaries);
		
		// The clone gets its own map filled with the same entries.
		result.data.putAll(data);
		
		return result;
	}

	public void clearData() {
		data.clear();
	}
}
