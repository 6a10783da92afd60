/*
 * Maps names to integer indices, returns -1 for unknown names, and overwrites the index when a
 * name is added again.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.utils.ObjectIntMap;

public class ObjectMapping
{
	private ObjectIntMap<String> mapping = new ObjectIntMap<String>();
	
	public void addMapping(String objectName, int index)
	{
		mapping.put(objectName, index);
	}
	
	public int getObjectIndex(String objectName)
	{
		return mapping.get(objectName, -1);
	}
	
	public void clear()
	{
		mapping.clear();
	}
}
