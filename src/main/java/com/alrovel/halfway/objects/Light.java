/*
 * A GameObject that runs its LightEffects, each owned by the light, after the base update every
 * frame. clone copies every effect with getClone and copies the base placement fields.
 * renderShadow, hasShadow and tileable keep their defaults in the copy.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.objects.lighteffect.FlickerEffect;
import com.alrovel.halfway.objects.lighteffect.LightEffect;

public class Light extends GameObject  {
	private Array<LightEffect> effects = new Array<LightEffect>();
	
	public Light (int objectSet, int status) {
		super(objectSet, status);
	}
	
	public void update(float deltaTime) {
		super.update(deltaTime);
		for (LightEffect le : effects) {
			le.update(deltaTime);
		}
	}
	
	public void addLightEffect(LightEffect fe) {
		effects.add(fe);
		// The owner is set after adding; removeLightEffect clears it again.
		fe.setOwner(this);
	}
	
	public void removeLightEffect(FlickerEffect fe) {
		effects.removeValue(fe, true);
		fe.setOwner(null);
	}
	
	public Array<LightEffect> getEffects () {
		return effects;
	}
	
	public GameObject clone() {
		Light result = new Light(objectSet, status);
		for (LightEffect e : effects) {
			result.addLightEffect(e.getClone());
		}
		
		//GameObject
		result.tileX = tileX;
		result.tileY = tileY;
		result.stateTime = stateTime;
		
		result.boundary = new Rectangle(boundary);
		result.origin = origin;
		result.offset.set(offset);
		result.position.set(position);

		result.tint = tint;
		
		return result;
	}
}
