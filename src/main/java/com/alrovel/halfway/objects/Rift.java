/*
 * Grows a rift one row at a time. grow sets a pending count, and each growthTime seconds update
 * raises currentY by one until the count is spent. newTurn starts growth with a random count
 * between growthMin and growthMax.
 */
package com.alrovel.halfway.objects;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.RandomGenerator;

public class Rift {
	public enum RiftState {
		Growing, Idle
	}
	
	public int currentY = 0;
	public int growthMin = 1;
	public int growthMax = 2;

	public float stateTime = 0f;
	public float growthTime = 1f;
	
	public int toGrow;
	public RiftState state;
	
	public Rift () {
		// The effect's duration is divided by 1000 to give seconds per row.
		growthTime = Game.assets.fxAssets.riftExpand.getDuration() / 1000f;
	}
	
	public void newTurn () {
		grow(RandomGenerator.random(growthMin, growthMax));
	}
	
	public void grow (int count) {
		stateTime = 0f;
		toGrow = count;
		state = RiftState.Growing;
	}
	
	public void update(float deltaTime) {
		stateTime += deltaTime;
		// state starts null, so nothing grows until grow is called. For example, grow(2) with
		// growthTime 0.5 raises currentY at 0.5 s and 1.0 s, then goes Idle.
		if (state == RiftState.Growing && stateTime >= growthTime) {
			toGrow--;
			currentY++;
			if (toGrow == 0)
				state = RiftState.Idle;
			else
				stateTime = 0;
		}
	}
}
