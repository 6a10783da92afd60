/*
 * An object layer of lights with an ambient color. clone and copyTo both take each light, shift it
 * by a tile offset and keep it only if its pixel rectangle overlaps a region that starts at the
 * origin and spans width by height tiles.
 */
package com.alrovel.halfway.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.alrovel.halfway.objects.Light;

public class LightLayer extends ObjectLayer {
	public Color ambientColor;
	
	public LightLayer() {
		this.ambientColor = new Color(0.0f, 0.0f, 0.0f, 0.7f);
		this.layerType = LayerType.Light;
	}

	@Override
	public Layer clone(int startX, int startY, int width, int height) {
		LightLayer layer = new LightLayer();
		layer.ambientColor.set(ambientColor);
		layer.setName(getName());
		layer.blendMode = this.blendMode;
		layer.visible = this.visible;
		 
		// Region is in pixels from the origin, e.g. 10 by 8 tiles gives a 320 by 256 rectangle;
		// lights are tested after shifting, so the offset decides which ones fall inside.
		Rectangle areaRect = new Rectangle(0, 0, width * 32, height * 32);
		Rectangle objectRect = new Rectangle();
		for (int i = 0; i < objects.size; i++) {
			// The cast assumes every object on this layer is a Light; copyTo checks with
			// instanceof instead.
			Light obj = (Light)objects.get(i).clone();
			obj.tileX += startX;
			obj.tileY += startY;
			// Tiles are 32 pixels, so startX 2 moves the light 64 pixels right along with its tile
			// coordinate.
			obj.position.x += startX * 32;
			obj.position.y += startY * 32;
			
			objectRect.set(obj.position.x, obj.position.y, obj.boundary.width, obj.boundary.height);
				
			// Make sure it intersects with the selected rectangular region
			if (objectRect.overlaps(areaRect)) {
				layer.add(obj);
			}
		}
		
		return layer;
	}

	@Override
	public void copyTo(int startX, int startY, int width, int height, Layer other) {
		// Throws ClassCastException if other is not a LightLayer; settings and ambient color are
		// copied onto the target, while its name stays its own.
		LightLayer targetLayer = (LightLayer)other;
		targetLayer.ambientColor.set(ambientColor);
		targetLayer.blendMode = this.blendMode;
		targetLayer.visible = this.visible;
		targetLayer.opacity = this.opacity;
		 
		Rectangle areaRect = new Rectangle(0, 0, width * 32, height * 32);
		Rectangle objectRect = new Rectangle();
		for (int i = 0; i < objects.size; i++) {
			// Objects that are not lights are skipped.
			if (objects.get(i) instanceof Light) {
				Light obj = (Light)objects.get(i).clone();
				obj.tileX += startX;
				obj.tileY += startY;
				obj.position.x += startX * 32;
				obj.position.y += startY * 32;
				
				objectRect.set(obj.position.x, obj.position.y, obj.boundary.width, obj.boundary.height);
					
				// Make sure it intersects with the selected rectangular region
				if (objectRect.overlaps(areaRect)) {
					targetLayer.add(obj);
				}
			}
		}
	}
}
