/*
 * Moves a grenade in a straight line at constant ground speed while its height z follows a
 * half-sine arc. It then holds an explosion phase before entering Remove, which update leaves
 * alone. The constructor derives flight time from distance over speed, and getProjectilePath
 * replays the same motion offline to produce sample points along the arc.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;

public class GrenadeProjectile {
	public enum GrenadeProjectilePhase {
		// State
		Flying, Explode, Remove,
	}

	public static float gravity = 10f;
	private static final float pathFrequency = 20f;
	private static float maxHeight = 20f;
	
	public Vector3 position = new Vector3();
	public Vector2 velocity = new Vector2();

	public String type;
	public GrenadeProjectilePhase phase = GrenadeProjectilePhase.Flying;
	public float stateTime;
	private float flightTime;

	public GrenadeProjectile(String type, float startX, float startY, float targetX, float targetY, float speed) {
		this.type = type;
		position.set(startX, startY, 0f);
		velocity.set(targetX, targetY);
		velocity.sub(startX, startY);
		
		float dst = velocity.len();
		// Flight time is distance over speed: from (0,0) to (300,400) at speed 250 it is 500 / 250
		// = 2 seconds.
		float time = dst / speed;
		
		velocity.nor();
		velocity.scl(speed);
		
		flightTime = time;
	}
	
	public float getFlightTime() {
		return flightTime;
	}
	
	public void update(float deltaTime) {
		if (phase == GrenadeProjectilePhase.Flying) {
			stateTime += deltaTime;
			position.x += velocity.x * deltaTime;
			position.y += velocity.y * deltaTime;

			// dT runs from 0 to 180 over the flight and is converted to radians, so z =
			// 20·sin(π·t/flightTime). z is 0 at launch, peaks at 20 halfway (t = 1 s in that
			// example), and returns to 0 at landing.
			float dT = stateTime * (180f / flightTime);
			position.z = (float) (maxHeight * Math.sin(Math.PI * dT / 180f));
			
			// Landing is decided by elapsed time, not by distance to the target.
			if (stateTime >= flightTime) {
				phase = GrenadeProjectilePhase.Explode;
				stateTime = 0f;
				Game.assets.sfxAssets.itemsSet.getSound("GrenadeExplosion").play();
			}
		}

		// This is a separate if rather than else, so the landing frame also adds its deltaTime to
		// the freshly reset stateTime toward the 0.35-second explosion.
		if (phase == GrenadeProjectilePhase.Explode) {
			stateTime += deltaTime;
			if (stateTime >= 0.35f) {
				phase = GrenadeProjectilePhase.Remove;
			}		
		}
	}
	
	public static Array<Vector3> getProjectilePath(float startX, float startY, float targetX, float targetY, float speed) {
		Array<Vector3> result = new Array<Vector3>();

		Vector3 position = new Vector3(startX, startY, 0f);
		Vector2 velocity = new Vector2(targetX, targetY);
		velocity.sub(startX, startY);
		
		float dst = velocity.len();
		float time = dst / speed;
		velocity.nor();
		velocity.scl(speed);
		// Samples once per 20 pixels, rounded down: 500 pixels gives 25 points 0.08 s apart, the
		// last at the target. Under 20 pixels there are no steps, so the array comes back empty.
		int stepCount = (int) (dst / pathFrequency);
		float dt = time / stepCount;
		float stateTime = 0f;
		
		for (int i=0; i<stepCount; i++) {
			stateTime += dt;
			position.x += velocity.x * dt;
			position.y += velocity.y * dt;

			float dT = stateTime * (180f / time);
			position.z = (float) (maxHeight * Math.sin(Math.PI * dT / 180f));
			
			result.add(new Vector3(position));
		}

		return result;
	}
}
