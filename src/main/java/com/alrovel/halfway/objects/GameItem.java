/*
 * A GameObject that carries a list of Attributes, makes itself the owner of each one, and updates
 * them after the base update every frame. clone copies the base placement and rendering fields,
 * then clones each attribute into the copy.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.objects.attributes.Attribute;

public class GameItem extends GameObject {

	private Array<Attribute> attributes = new Array<Attribute>();
	
	public GameItem (int objectSet, int status) {
		super(objectSet, status);
	}
	
	public void addAttribute (Attribute attribute) {
		// The owner is set before the attribute joins the list; removeAttribute clears it again.
		attribute.setOwner(this);
		attributes.add(attribute);
	}
	
	public void removeAttribute (Attribute attribute) {
		attributes.removeValue(attribute, true);
		attribute.setOwner(null);
	}
	
	public void clearAttributes() {
		// i-- followed by i++ leaves i at 0. Each pass therefore removes the current first
		// attribute, clearing its owner, until the list is empty; three attributes take three
		// passes.
		for (int i=0; i<attributes.size; i--, i++) {
			removeAttribute(attributes.get(i));
		}
		attributes.clear();
	}
	
	public void update (float deltaTime) {
		super.update(deltaTime);
		for (int i=0; i<attributes.size; i++) {
			attributes.get(i).update(deltaTime);
		}
	}
	
	public Array<Attribute> getAttributes() {
		return attributes;
	}

	public GameObject clone() {
		GameItem result = new GameItem(objectSet, status);
		
		//GameObject
		result.tileX = tileX;
		result.tileY = tileY;
		result.stateTime = stateTime;
		result.tileable = tileable;
		
		result.boundary = new Rectangle(boundary);
		result.offset.set(offset);
		result.position.set(position);
		
		result.origin = origin;
		
		result.tint = tint;
		result.renderShadow = renderShadow;
		result.hasShadow = hasShadow;
		
		for(int i=0; i<attributes.size; i++) {
			// addAttribute makes the clone the owner of each copied attribute.
			result.addAttribute(attributes.get(i).clone());
		}
		return result;
	}
}
