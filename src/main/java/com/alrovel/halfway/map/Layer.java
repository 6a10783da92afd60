/*
 * Abstract base for map layers, holding shared display settings such as visibility, blend mode,
 * opacity and parallax, plus the owning Map. Subclasses supply the per-frame update and the region
 * clone and copy operations that cut out or transfer part of a layer.
 */
package com.alrovel.halfway.map;

public abstract class Layer {
	public static enum LayerType {Object, Tile, Light, Enemy};
	public static enum BlendMode {Normal, Additive, Multiply, Traditional, PreMulitply};
	
	private String name = "Layer";
	public boolean visible = true;
	public boolean preLayer = false;
	public BlendMode blendMode = BlendMode.Normal;
	public Map owner;
	public float opacity = 1.0f;
	public LayerType layerType;	
	
	public float parallaxX = 1.0f, parallaxY = 1.0f;
	public float parallaxOffsetX = 0.0f, parallaxOffsetY = 0.0f;
	
	public abstract void update(float deltaTime);
	
	/**
	 * startX and startY are tile offsets and width and height are tile counts.
	 */
	public abstract Layer clone(int startX, int startY, int width, int height);
	
	public abstract void copyTo(int startX, int startY, int width, int height, Layer other);
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
}
