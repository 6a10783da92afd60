/*
 * Keeps one shuffle bag for each hit chance so hit results can be drawn per chance.
 */
package com.alrovel.halfway.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.utils.ShuffleBooleanBag;

public class ShuffleBags
{
	private Array<ShuffleBooleanBag> shuffleBags = new Array<ShuffleBooleanBag>();
	
	public ShuffleBags()
	{
		// Generate bags for every possible chance to hit (0 - 100)
		for (int i = 0; i <= 100; i++)
			shuffleBags.add(new ShuffleBooleanBag(i, 100));
	}
	
	public boolean getHitForHitchance(int hitChance)
	{
		// Out-of-range chances are clamped: 150 uses bag 100, and -5 uses bag 0.
		ShuffleBooleanBag bag = shuffleBags.get(MathUtils.clamp(hitChance, 0, 100));
		return bag.get();
	}
}
