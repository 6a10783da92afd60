/*
 * Moves a bullet in a straight line toward a fixed target at constant speed, then runs it through
 * a spark phase and a short removal delay. Finally it sets removeBullet for whoever updates it.
 * Phases only advance inside update, driven by accumulated deltaTime.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Bullet extends Projectile {
	
	public Vector2 position = new Vector2();
	public Vector2 velocity = new Vector2();


	public Vector2 target = new Vector2();
	public Vector2 start = new Vector2();
	public Vector2 distanceToTarget = new Vector2();
	public float removeDelay = 0f;
	public float hitTime;

	public Bullet(String type, boolean hitShot, float startX, float startY, float targetX, float targetY, float speed) {
		position.set(startX, startY);
		this.type = type;
		this.hitShot = hitShot;
		target.set(targetX, targetY);
		start.set(startX, startY);
		phase = ProjectilePhase.Flying;
		// Remaining distance is kept per axis as an absolute value and reduced by the absolute
		// step each frame, so the arrival test works for any direction of travel.
		distanceToTarget.x = Math.abs(targetX - startX);
		distanceToTarget.y = Math.abs(targetY - startY);		
		// Velocity is the unit direction times speed. From (0,0) to (30,40) at speed 100 it is
		// (60,80), so with deltaTime 0.1 the remaining (30,40) reaches (0,0) after five updates.
		velocity.set(target);
		velocity.sub(startX, startY);
		velocity.nor();
		velocity.scl(speed);
	}
	
	public void update(float deltaTime) {
		stateTime += deltaTime;
		if(phase == ProjectilePhase.Flying) {
			//State flying
			float dx = velocity.x * deltaTime;
			float dy = velocity.y * deltaTime;
			position.x += dx;
			position.y += dy;
			
			distanceToTarget.x -= Math.abs(dx);
			distanceToTarget.y -= Math.abs(dy);
			
			//Target reached or overshot
			if((distanceToTarget.x <= 1f && distanceToTarget.y <= 1f) ||
					(distanceToTarget.x < -10f) || (distanceToTarget.y < -10f)) {
				// Arrival means both axes are within 1 pixel, or either axis is more than 10
				// pixels past. The position then snaps exactly onto the target.
				phase = ProjectilePhase.Spark;
				position.set(target);
			}
		}else if(phase == ProjectilePhase.Spark) {
			//State spark
			removeDelay = MathUtils.clamp(removeDelay + deltaTime, 0f, 0.66f);
			// Spark lasts just over 0.6 seconds, and the clamp at 0.66 keeps the counter bounded.
			// The reset lets the Remove phase time itself from zero.
			if(removeDelay > 0.6f) {
				phase = ProjectilePhase.Remove;
				removeDelay = 0f;
			}			
		} else if(phase == ProjectilePhase.Remove) {
			//Short delay before the bullet is removed
			removeDelay = MathUtils.clamp(removeDelay + deltaTime, 0f, 0.055f);
			// Set after about 0.05 more seconds and never cleared. Later updates keep re-entering
			// this branch.
			if(removeDelay >= 0.05f) {
				removeBullet = true;
			}
		}
	}
}
