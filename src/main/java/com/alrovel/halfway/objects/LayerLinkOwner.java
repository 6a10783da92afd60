/*
 * Contract for objects linked to a map Layer, held both by reference and by name.
 */
package com.alrovel.halfway.objects;

import com.alrovel.halfway.map.Layer;

public interface LayerLinkOwner {
	public abstract Layer getLinkedLayer();
	public abstract void setLinkedLayer(Layer linkableLayer);
	public abstract String getLinkedLayerName ();
	public abstract void setLinkedLayerName (String linkableLayerName);
}
