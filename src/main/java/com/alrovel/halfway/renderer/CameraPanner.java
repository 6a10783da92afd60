/*
 * Moves an orthographic camera in one of four modes: an eased tween toward a point, delayed
 * directional scrolling, following a locked vector, or a randomized shake. Public calls only set
 * up state (mode, moving flag, targets, velocities and timers). update must run each frame to
 * advance the active mode and then clamp the camera so its viewport stays inside the map's scroll
 * boundaries. centerOn gates tweens through the Behavior value, the camera auto-scroll option and
 * the forced-scroll flag, so ordinary recentering and cancelScrolling cannot interrupt a forced
 * tween. centerOnImmediate and centerOnWithWeightImmediate write the position directly, while
 * centerOnWithWeight delegates to centerOn.
 */
package com.alrovel.halfway.renderer;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.RandomGenerator;

public class CameraPanner {
		
	private OrthographicCamera camera;

	public static enum PanningMode{Target, Scroll, Lock, CameraShake};
	public static enum Behavior {Default, DefaultForced, OnlyIfOptionEnabled, OnlyIfOptionEnabledForced};
	
	private Vector2 target = new Vector2();
	private Vector2 start = new Vector2();
	private Vector2 current = new Vector2();
	private Vector2 tmp = new Vector2();
	private boolean moving = false;
	
	private float defaultTime = 0.5f;
	private float time;
	private float currentTime = 0f;
	private float currentAlpha = 0f;
	private float defaultSpeed = 150;
	private float acceleration = 10f;
	private float friction = 800f;
	private final static float maxSpeed = 300f;
	
	private Vector2 velocity = new Vector2();
	private IntVector2 direction = new IntVector2();
	
	private PanningMode mode = PanningMode.Target;
	/**
	 * Caps how far centerOnWithWeight shifts the view from the origin toward the looked-at point.
	 */
	private float maxDistance = 100;
	/**
	 * A tween toward a point starts only if the camera is more than this many units from it on
	 * either axis.
	 */
	private float cameraDeadZone = 10f;
	
	/**
	 * Scrolling starts only once currentScrollTime exceeds this delay; keyboard pans preload the
	 * timer with it, so they move on the first update with a positive delta.
	 */
	private float scrollDelay = 0.3f;
	private float currentScrollTime = 0f;
	
	private Vector2 targetLock;
	
	private float shakeTime;
	private IntVector2 shakeDirection = new IntVector2();
	private float shakeAmountStart;
	private float shakeAmountEnd;
	private Vector2 startPosition = new Vector2();
	private float shakeSpeed;
	private float currentShakeDuration;
	private float currentShakeHalftime;
	private float currentShakeTime;
	/**
	 * Other code reads this as the current shake intensity; it is recomputed at the end of each
	 * shake swing, not continuously.
	 */
	public float currentShakeAmount;
	
	//Forced scroll overrides everything
	public boolean forcedScroll = false;
	
	//When camera autoscroll option is unchecked, first call to centerOn always executes!
	private boolean alwaysEnforceNextCallEvenIfDisabled = true;
	
	public CameraPanner(OrthographicCamera camera){
		this.camera = camera;
	}

	/**
	 * @param shakeTime The shaking duration. 
	 * @param shakeAmountStart Intensity of the shake at the beginning.
	 * @param shakeAmountEnd Final intensity of the shake.
	 * @param shakeSpeed The speed of the shake
	 */

	public void shakeCamera(float shakeTime, float shakeAmountStart, float shakeAmountEnd, float shakeSpeed) {
		this.shakeTime = shakeTime;
		this.shakeAmountStart = shakeAmountStart;
		this.shakeAmountEnd = shakeAmountEnd;
		this.shakeSpeed = shakeSpeed;
		
		currentShakeAmount = shakeAmountStart;
		// The first swing's length comes from RandomGenerator with shakeSpeed; every later swing
		// lasts exactly shakeSpeed (see update).
		currentShakeDuration = RandomGenerator.random(shakeSpeed);
		currentShakeHalftime = currentShakeDuration*0.5f;
		currentShakeTime = 0;
		// Every swing is offset from this captured position, not from the camera's current one.
		startPosition.set(camera.position.x, camera.position.y);
		moving = true;
		this.mode = PanningMode.CameraShake;
		setRandomDirection();
		// currentTime measures the whole shake and drives both the intensity ramp and the end of
		// the shake.
		currentTime = 0;
		
	}

	private void setRandomDirection() {
		int random = RandomGenerator.random(3);
		// Results 0 to 3 map to up, right, down and left; any other result leaves the previous
		// direction in place.
		if (random == 0){
			shakeDirection.set(0,1);
		} else if (random == 1){
			shakeDirection.set(1,0);
		} else if (random == 2){
			shakeDirection.set(0, -1);
		} else if (random == 3){
			shakeDirection.set(-1, 0);
		}
		
	}
	
	public void centerOn(float x,float y, Behavior behavior){
		centerOn(x, y, defaultTime, behavior);
	}

	public void centerOn(float x, float y, float time, Behavior behavior) {
		if (Game.data.debugCamMode) return; 
		
		// Default calls re-arm the one-shot pass. With auto-scroll off, an OnlyIfOptionEnabled
		// call spends that pass, and later ones return until a Default call re-arms it. The pass
		// is spent here even if the forced-scroll check below then rejects the call.
		switch (behavior) {
			case Default:
			case DefaultForced:
				alwaysEnforceNextCallEvenIfDisabled = true;
				break;
			case OnlyIfOptionEnabled:
			case OnlyIfOptionEnabledForced:
				if (Game.controls.enableCameraAutoScroll == false) {
					if (alwaysEnforceNextCallEvenIfDisabled) alwaysEnforceNextCallEvenIfDisabled = false;
					else return;
				}
				break;
		}
		
		boolean forced = behavior == Behavior.DefaultForced || behavior == Behavior.OnlyIfOptionEnabledForced;
		
		if (this.moving && this.forcedScroll) {
			//If already moving from a forced scroll
			if (!forced) return; //Execute only if a new forced scroll is issued
			//Executes if is a forced scroll: ensure that is a new movement, not the same
			else {
				// Repeating the same forced target, within 0.1 units per axis, is ignored so a
				// running tween is not restarted from the current position.
				if (MathUtils.isEqual(x, target.x, 0.1f) 
						&& MathUtils.isEqual(y, target.y, 0.1f)) {
					return; //The same forced scroll action.
				}
			}
		}
		// A non-forced call reaches this only when the camera is not moving under a forced scroll,
		// so it never clears an active forced tween.
		this.forcedScroll = forced;
		
		//Exec if not in camera dead zone 
		if (  camera.position.x < x - cameraDeadZone || camera.position.x > x + cameraDeadZone
		   || camera.position.y < y - cameraDeadZone || camera.position.y > y + cameraDeadZone) {
			
			moving = true;
			mode = PanningMode.Target;
			currentTime = 0f;
			currentAlpha = 0f;
			this.time = time;
			target.set(x, y);
			start.set(camera.position.x, camera.position.y);
		}
		else {
			if (forced) { //If inside deadzone, force to stop panning now.
				this.forcedScroll = false;
			}
		}
	}
	
	/**
	 * @param originX Entity X position to center camera. 
	 * @param originY Entity Y position to center camera. 
	 * @param targetX Looked target X position to center camera. 
	 * @param targetY Looked target Y position to center camera. 
	 */

	public void centerOnWithWeight(float originX, float originY,float targetX, float targetY, Behavior behavior){
		if (Game.data.debugCamMode) return;
		tmp.set(targetX, targetY);
		tmp.sub(originX,originY);
		
		float len = tmp.len();
		// Example: origin (0,0) and target (300,400) give length 500, unit vector (0.6,0.8) and,
		// capped at maxDistance 100, an offset of (60,80). A target 50 units away is used
		// unchanged.
		tmp.nor();
		if (len < maxDistance)
		   tmp.scl(len);
		else 
		   tmp.scl(maxDistance);
		
		centerOn(originX+tmp.x, originY+tmp.y, behavior);
	}
	
	/**
	 * Sets the position without touching mode or moving, so a running tween, lock or shake
	 * overwrites it on the next update; the boundary clamp is also applied only there.
	 */
	public void centerOnImmediate(float x,float y) {
		camera.position.x = x;
		camera.position.y = y;
	}
	
	public void centerOnWithWeightImmediate(float originX, float originY,float targetX, float targetY, float weight){
		if (Game.data.debugCamMode) return;
		tmp.set(targetX, targetY);
		tmp.sub(originX,originY);
		tmp.nor();
		// Unlike centerOnWithWeight, the offset is always exactly 100 units toward the target,
		// however near or far it is.
		tmp.scl(100);
		
		centerOnImmediate(originX+tmp.x, originY+tmp.y);
	}
	
	public void lockOnTo(Vector2 target) {
		// Keeps the caller's vector object itself, so the camera follows later changes to it on
		// each update.
		this.targetLock = target;
		this.mode = PanningMode.Lock;
		this.moving = true;
	}
	
	public void releaseLock() {
		this.mode = PanningMode.Scroll;
		this.targetLock = null;
		moving = false;
	}
	
	public void clearScroll(boolean x, boolean y){
		// Passing true zeroes that axis's direction; its velocity is only zeroed after the next
		// update scroll step moves the camera once more.
		direction.set(x ? 0 : direction.x,y ? 0 : direction.y);
	}
	
	/**
	 * @param speedFactor The panning speed factor.
	 * @param keyboard Whether the pan comes from the keyboard, which skips the scroll delay.
	 */
	
	public void panLeft(float speedFactor, boolean keyboard){
		
		// Only a fresh scroll loads the timer, so repeated pan calls while already moving do not
		// restart the delay.
		if (!moving) currentScrollTime = keyboard ? this.scrollDelay :0f;
		
		moving = true;
		mode = PanningMode.Scroll;
		direction.x = -1;
		// This speed (150 times the factor) applies only to the first moving step. update then
		// replaces it with maxSpeed 300 on each axis with a non-zero direction, whatever the
		// factor.
		velocity.x = direction.x * (defaultSpeed * speedFactor); 
	}
	
	/**
	 * @see CameraPanner#panLeft(float, boolean)
	 */
	public void panRight(float speedFactor, boolean keyboard){
		if (!moving) currentScrollTime = keyboard ? this.scrollDelay :0f;
		
		moving = true;
		mode = PanningMode.Scroll;
		direction.x = 1;
		velocity.x = direction.x * (defaultSpeed * speedFactor); 
	}
	
	/**
	 * @see CameraPanner#panLeft(float, boolean)
	 */
	public void panUp(float speedFactor, boolean keyboard){
		if (!moving) currentScrollTime = keyboard ? this.scrollDelay :0f;
		
		moving = true;
		mode = PanningMode.Scroll;
		direction.y = 1;
		velocity.y = direction.y * (defaultSpeed * speedFactor);;
	}
	
	/**
	 * @see CameraPanner#panLeft(float, boolean)
	 */
	public void panDown(float speedFactor, boolean keyboard){
		if (!moving) currentScrollTime = keyboard ? this.scrollDelay :0f;
		
		moving = true;
		mode = PanningMode.Scroll;
		direction.y = -1;
		velocity.y = direction.y * (defaultSpeed * speedFactor);
	}
	
	public void cancelScrolling(){
		// A forced tween ignores cancellation. Otherwise this stops every mode, including a tween,
		// lock or shake, not just scrolling.
		if (forcedScroll) {
			return;
		}
		velocity.set(0, 0);
		direction.y = direction.x = 0;
		this.moving = false;
	}

	public void update(float delta){
		// Editor mode also skips the boundary clamp at the end.
		if (Game.data.editorMode) return;
		
		// With the cursor outside the window, non-forced motion is cancelled and the boundary
		// clamp is skipped for this frame.
		if (!Game.data.isCursorInsideWindow && !forcedScroll){
			currentScrollTime = 0;
			cancelScrolling();
			return;
		}
		
		if (moving){
			currentTime+=delta;
			if (mode == PanningMode.Target){
				// Example: time 0.5 and currentTime 0.25 give alpha 0.5, where the pow2
				// ease-in-out curve sits at the midpoint. Once alpha passes 1, the camera snaps to
				// the target and the forced flag ends.
				currentAlpha = (currentTime / time);
				if (currentAlpha > 1.0f){
					moving = false;
					camera.position.x = target.x;
					camera.position.y = target.y;
					
					forcedScroll = false;
				}
				else {
					 current.x = Interpolation.pow2.apply(start.x, target.x, currentAlpha);
					 current.y = Interpolation.pow2.apply(start.y, target.y, currentAlpha);
					
					 camera.position.x = current.x;
					 camera.position.y = current.y;
				}
			}
			else if(mode == PanningMode.Scroll){
				// Hovering a menu keeps resetting the delay timer, so a non-forced scroll neither
				// starts nor continues while the cursor is over a menu.
				if (Game.data.isCursorInsideMenu() && !forcedScroll) currentScrollTime = 0;
				else {
					currentScrollTime+= delta;
				}
				if (currentScrollTime > scrollDelay && !(Game.data.isCursorInsideMenu() && !forcedScroll)){
					if (velocity.x == 0 && velocity.y == 0){
						// A scroll with no velocity left ends here, without going through
						// cancelScrolling.
						moving = false;
					} else {
						camera.position.x += velocity.x * delta;
						camera.position.y += velocity.y * delta;
						if (direction.x == 1){
							velocity.x = maxSpeed;
						}
						if (direction.x == -1){
							velocity.x = -maxSpeed;
						}
						
						if (direction.y == 1){
							velocity.y = maxSpeed;
						}
						if (direction.y == -1){
							velocity.y = -maxSpeed;
						}
						
						if (direction.x == 0) velocity.x = 0;
						if (direction.y == 0) velocity.y = 0;
					}					
				}
			}
			else if(mode == PanningMode.Lock){
				// Lock follows the vector at a fixed offset of 5 units on each axis.
				camera.position.x = this.targetLock.x+5;
				camera.position.y = this.targetLock.y+5;
			}
			else if (mode == PanningMode.CameraShake){
				currentShakeTime+=delta;
				float alpha;
				// Each swing goes out and back: alpha rises from 0 to 1 over the first half and
				// falls back to 0. With a 0.2 s swing and intensity 8, the offset at both 0.05 s
				// and 0.15 s is 4 units along the direction.
				if (currentShakeTime < currentShakeHalftime){
					alpha = currentShakeTime/currentShakeHalftime;
				} else {
					alpha = 1-(currentShakeTime-currentShakeHalftime)/currentShakeHalftime;
				}
				float xAmount = alpha*currentShakeAmount;
				float yAmount = alpha * currentShakeAmount;
				camera.position.x = startPosition.x + xAmount * shakeDirection.x;
				camera.position.y = startPosition.y + yAmount * shakeDirection.y;
				if (currentShakeTime >= currentShakeDuration ){
					// Intensity ramps linearly over the whole shake; for example, start 10, end 0
					// and shakeTime 1 give 5 at currentTime 0.5.
					currentShakeAmount = shakeAmountStart +  (currentTime /shakeTime)*(shakeAmountEnd - shakeAmountStart);
					
					currentShakeDuration = shakeSpeed;
					currentShakeHalftime = currentShakeDuration*0.5f;
					currentShakeTime = 0;
					setRandomDirection();
				}
				if (currentTime > shakeTime) moving = false;
			}
		}


		
		IntRectangle scrollBoundaries = Game.world.getMap().getScrollBoundaries();
		
		//Boundary check: is out of rect?
		if (camera.position.x - camera.viewportWidth/2 < scrollBoundaries.x){
			camera.position.x = scrollBoundaries.x+camera.viewportWidth/2;
		}
		if (camera.position.x + camera.viewportWidth/2 > scrollBoundaries.x+scrollBoundaries.width){
			camera.position.x = (scrollBoundaries.x+scrollBoundaries.width)-camera.viewportWidth/2;
		}
		if (camera.position.y - camera.viewportHeight/2 < scrollBoundaries.y){
			camera.position.y = scrollBoundaries.y+camera.viewportHeight/2;
		}
		if (camera.position.y + camera.viewportHeight/2 > scrollBoundaries.y+scrollBoundaries.height){
			camera.position.y = (scrollBoundaries.y+scrollBoundaries.height)-camera.viewportHeight/2;
		}
		
	}

	public boolean isMoving() {
		return moving;
	}
	
	

}
