/*
 * Contract for objects linked to another GameObject, stored as a reference and an index.
 */
package com.alrovel.halfway.objects;

public interface ObjectLinkOwner {
	public abstract GameObject getLinkedItem();
	public abstract void setLinkedItem (GameObject item);
	
	public abstract int getLinkedItemIndex ();
	public abstract void setLinkedItemIndex (int index);
}
