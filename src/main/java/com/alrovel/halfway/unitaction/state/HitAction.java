/*
 * Plays a unit's hit reaction. postLoadingProcess must run once the unit set is loaded; it stores
 * the Hit and CoverHit animation lengths in seconds, using 0 when a drawable is missing. enter
 * picks CoverHit for a unit in cover, otherwise Hit, and waits for that animation's length.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.assets.UnitSet;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public class HitAction extends Action {
	private float coverHitTime;
	private float hitTime;

	public HitAction(Unit unit) {
		super(unit);
	}

	@Override
	public int getCost() {
		return 0;
	}

	public void postLoadingProcess() {
		UnitSet unitSet = Game.assets.getUnitSet(unit.unitSetIndex);
		Drawable hitDrawable = unitSet.getDrawable("Hit", 0);
		Drawable coverHitDrawable = unitSet.getDrawable("CoverHit", 0);

		if (hitDrawable != null)
			hitTime = hitDrawable.getDuration() / 1000f;
		else
			hitTime = 0;

		if (coverHitDrawable != null)
			coverHitTime = coverHitDrawable.getDuration() / 1000f;
		else
			coverHitTime = 0;
	}

	@Override
	public void enter() {
		Game.ui.updateCharacterHud();
		// If postLoadingProcess has not run, both times are still 0 and the wait is zero.
		if (unit.getStance() == "Cover") {
			unit.setStance("CoverHit");
			unit.wait(coverHitTime);
		} else {
			unit.setStance("Hit");
			unit.wait(hitTime);
		}
	}
}
