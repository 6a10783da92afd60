/*
 * Base map object holding a pixel position, a boundary rectangle, an animation status with its
 * state time, and an id from a global counter. update keeps boundary.x/y in step with position
 * according to the origin. setStatus swaps the drawable of the object set held by Game.assets,
 * adding a missing sequence and rescaling the boundary. Subclasses extend initialize, update and
 * clone.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.utils.RandomGenerator;

public class GameObject {
	
	/**
	 * A global counter shared by every GameObject. getNextId increments it and returns the new
	 * value, so the first id after reset is 1, and ids given out before a reset can occur again.
	 */
	public static class GameObjectId {
		private static GameObjectId singleton = new GameObjectId();
		private int objectId = 0;

		private static GameObjectId instance() {
			return singleton;
		}

		private GameObjectId() {

		}

		public static void reset() {
			instance().objectId = 0;
		}

		static int getNextId() {
			int result = instance().objectId + 1;
			instance().objectId = instance().objectId + 1;
			return result;
		}
	}

	//TODO: Solve tints/opacity values using alpha (only for graphics effects, changing alpha values)
	public float tint = Color.WHITE.toFloatBits();
	public float tempTint = -1f;
	
	public Vector2 position = new Vector2();
	public Vector2 offset = new Vector2();

	public int tileX;
	public int tileY;

	public int objectSet;
	protected int status;		//sub unitSetName index like intro, idle, attack, etc.
	public String assetString;

	public boolean hasShadow;
	public boolean renderShadow = true;
	public boolean highlighted = false;
	public boolean tileable = false;

	public Color highlightColorTop;
	public Color highlightColorBottom;
	public float stateTime = RandomGenerator.random(1f);

	/**
	 * With BottomLeft, position is the boundary's lower-left corner. With TopLeft it is the
	 * upper-left corner and the box hangs below it.
	 */
	protected Origin origin = Origin.BottomLeft;

	//next assigned object id;
	private int objectId;

	//Reference to active layer it is in
	public ObjectLayer owner;
	public Rectangle boundary;

	public GameObject (int objectSet, int status) {
		// Drawn in the constructor, so every clone gets a fresh id rather than the source's.
		objectId = GameObject.GameObjectId.getNextId();
		this.status = status;		
		this.objectSet = objectSet;
		this.boundary = new Rectangle();
	}
	
	public void initialize () {
		//Used in inheriting classes
	}
	
	public void setOffset(float x, float y) {
		offset.set(x, y);
	}
	
	public void setTilePosition(int x, int y) {
		tileX = x;
		tileY = y;
		// Tiles are 32 pixels square, so tile (3,2) puts position at (96,64).
		position.x = x * 32;
		position.y  = y * 32;
	}
	
	public void update (float deltaTime) {
		stateTime += deltaTime;
		if(origin == Origin.TopLeft) {
			boundary.x = position.x;
			boundary.y = position.y - boundary.height;
		} else {
			boundary.x = position.x;
			boundary.y = position.y;
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int newStatus) {
		float newWidth = 0f;
		float newHeight = 0f;
		// The size ratios to the current status's first frame are taken before the status changes,
		// so the scaling carries over. For example, width 64 over a 32-pixel frame gives 2, and a
		// 48-pixel new frame then yields width 96.
		float wRatio = boundary.width / Game.assets.getObjectSet(this.objectSet).getDrawable(this.status).getRegion(0f).getRegionWidth();
		float hRatio = boundary.height / Game.assets.getObjectSet(this.objectSet).getDrawable(this.status).getRegion(0f).getRegionHeight();

		status = newStatus;

		//Changed status may not exists
		//We have to add this status (find sequence)
		if(Game.assets.getObjectSet(this.objectSet).getDrawable(status) == null) {
			//create missing sequence by replacing the last character of the base name with the status
			String nameBase = Game.assets.getObjectSet(this.objectSet).getDrawable(0).getOriginalRegion().name;
			// The name is built from status 0's region by dropping its last character and
			// appending the status number. For example, a name ending "door0" becomes "door2" for
			// status 2 and "door12" for status 12.
			nameBase = nameBase.substring(0, nameBase.length() - 1);
			String statusString = status + "";
			nameBase = nameBase + statusString;

			Game.assets.addObject(nameBase);
		}

		//Update dimension
		newWidth = wRatio * Game.assets.getObjectSet(this.objectSet).getDrawable(this.status).getRegion(0f).getRegionWidth();
		newHeight = hRatio * Game.assets.getObjectSet(this.objectSet).getDrawable(this.status).getRegion(0f).getRegionHeight();
		boundary.width = newWidth;
		boundary.height = newHeight;

		// Restarts the new status's animation from its first frame.
		this.stateTime = 0f;
		
		if(origin == Origin.TopLeft) {
			// With TopLeft the bottom edge follows the new height; update does the same every
			// frame.
			boundary.y = position.y - boundary.height;
		}


	}

	public void setOrigin(Origin newOrigin, boolean updatePosition) {
		Origin prevOrigin = origin;
		origin = newOrigin;
		// Only when asked, and only if the origin actually changes, position.y shifts by the
		// boundary height so the box stays put. For example, BottomLeft at y 100 with height 50
		// becomes TopLeft at y 150, with boundary.y still 100.
		if(updatePosition && prevOrigin != origin) {
			if(newOrigin == Origin.TopLeft) {
				position.y = (position.y + boundary.height);
				boundary.y = position.y - boundary.height;
			}else {
				position.y = (position.y - boundary.height);
				boundary.y = position.y;
			}
		}
	}
	
	public void setOrigin(Origin newOrigin) {
		setOrigin(newOrigin, true);
	}
	
	public Origin getOrigin() {
		return origin;
	}

	public String getAssetString() {
		if(assetString == null) {
			// Resolved on first call and cached; a later setStatus does not refresh it.
			assetString = Game.assets.getObjectSet(this.objectSet).getDrawable(getStatus()).getOriginalRegion().name;
		}
		return assetString;
	}
	
	public GameObject clone() {
		// The copy gets its own Rectangle and vectors. highlighted, the highlight colours,
		// tempTint, assetString and owner are not copied.
		GameObject result = new GameObject(objectSet, status);
		result.tileX = tileX;
		result.tileY = tileY;
		result.tileable = tileable;
		result.stateTime = stateTime;
		result.boundary = new Rectangle(boundary);
		result.origin = origin;
		result.offset.set(offset);
		result.position.set(position);
		result.tint = tint;
		result.renderShadow = renderShadow;
		result.hasShadow = hasShadow;
		return result;
	}

	public int getObjectId() {
		return objectId;
	}

	public enum Origin {
		BottomLeft,
		TopLeft;
	}
}
