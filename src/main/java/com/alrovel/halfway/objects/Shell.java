/*
 * Simulates an ejected casing that flies under gravity, spins, and bounces on a ground line up to
 * two times. On each bounce it plays a sound and checks the collision map. The shell ends either
 * Resting on the ground or in Remove if a bounce lands on a blocked or occupied pixel; update does
 * nothing in those states.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;

public class Shell {
	public enum ShellState {
		Flying, Resting, Remove
	}
	
	public Vector2 position = new Vector2();
	public Vector2 velocity = new Vector2();	

	public Vector2 gravity = new Vector2(0f, -450f);

	public float angle;
	public float rotateSpeed;

	public float groundPosition;
	private int currentBounces = 0;
	private int bounces = 2;

	public ShellState state = ShellState.Flying;

	public String shellType;
	
	public void update(float deltaTime) {
		if(state == ShellState.Flying) {
			position.x += (velocity.x) * deltaTime;
			position.y += (velocity.y) * deltaTime;

			// A bounce snaps the shell to the ground and reverses and halves its vertical speed,
			// so -200 becomes +100. Landing on a blocked or occupied pixel ends the shell.
			if(state == ShellState.Flying && position.y < groundPosition && currentBounces < bounces) {
				position.y = groundPosition;
				currentBounces++;
				velocity.y *= -0.5f;
				Game.assets.sfxAssets.environmentSet.getSound("BulletShell").play();
				int collisionData = Game.world.getMap().getCollisionMap().getCollisionAtPixel((int) position.x, (int) position.y);
				if(collisionData == CollisionMap.BLOCKED ||
								collisionData == CollisionMap.OCCUPIED) {
					this.state = ShellState.Remove;
				}
				
			} else if(state == ShellState.Flying && position.y < groundPosition && currentBounces == bounces) {
				// The first ground contact after both bounces are used makes the shell rest.
				position.y = groundPosition;
				this.state = ShellState.Resting;
			}

			// Gravity is applied after the move, including on a bounce frame, so the rebound speed
			// is already reduced by one step.
			velocity.y += ((gravity.y) * deltaTime);
			
			//spin while flying
			angle += rotateSpeed * deltaTime;
		}
	} 
}
