package com.alrovel.halfway.assets.meta;

import com.badlogic.gdx.utils.ObjectMap;

public class AssetMetaData {
	// Outer key names an entry, inner key names an individual value of that entry
	private ObjectMap<String, ObjectMap<String, MetaData>> metaData = new ObjectMap<String, ObjectMap<String, MetaData>>();
	
	/** No-arg constructor. */
	public AssetMetaData() {}
	
	/** Create with given hash map. */
	public AssetMetaData(ObjectMap<String, ObjectMap<String, MetaData>> metaData) {
		// The given map is kept by reference, not copied, so later changes through either
		// reference affect both.
		this.metaData = metaData;
	}
	
	/** Add meta data */
	public void addMetaData(String key, String internalKey, MetaData value) {
		// The inner map is created the first time a key is used, so callers never set it up
		// themselves.
		ObjectMap<String, MetaData> internalMap = metaData.get(key, null);
		if(internalMap == null) {
			internalMap = new ObjectMap<String, MetaData>();
			metaData.put(key, internalMap);
		}
        internalMap.put(internalKey, value);
	}

    /** Get all meta data under a key */
    public ObjectMap<String, MetaData> getMetaData(String key) {
        // Returns null for an unknown key. Otherwise it returns the live inner map.
        return metaData.get(key, null);
    }
	
	/** Delete meta data */
	public void deleteMetaData(String key, String internalKey) {
		ObjectMap<String, MetaData> internalMap = metaData.get(key, null);
        // Deleting under an unknown key does nothing. An emptied inner map stays in the outer map.
        if(internalMap != null) {
            internalMap.remove(internalKey);
        }
	}
	
	/** Get meta data */
	@SuppressWarnings("unchecked")
	public <T extends MetaData> T getMetaData(String key, String internalKey) {
        ObjectMap<String, MetaData> internalMap = metaData.get(key, null);
		if(internalMap == null) {
            return null;
        }
		else {
            MetaData data = internalMap.get(internalKey, null);
            // Unchecked cast. A wrong T fails with ClassCastException where the caller assigns the
            // result, not here. Returns null if either key is missing.
            return (T)data;
        }
	}
	
	/** Get all Meta Data */
	public ObjectMap<String, ObjectMap<String, MetaData>> getAllMetaData() {
		return metaData;
	}
}
