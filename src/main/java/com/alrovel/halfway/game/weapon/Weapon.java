/*
 * Describes a weapon's stats and computes its hit chance and effective range from two
 * distance-indexed curves: accuracyCurve scales base accuracy and aimingModifierCurve scales the
 * aimed-shot bonus. The short getHitChance overloads fill in defaults and delegate to the full
 * one, which reads cover and side-step data from AIHelper and tuning values from Game.balancing.
 * getClone copies the stats into a fresh weapon and reloads it, and WeaponList builds on it to
 * apply seeded bonuses.
 */
package com.alrovel.halfway.game.weapon;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIGame;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.InterpolationCurve;

public class Weapon extends Item
{
	public int minDamage;
	public int maxDamage;

	public int minDamageRandomRange;
	public int maxDamageRandomRange;
	public int randomSeed;
	
	public int minStrikeDamage;
	public int maxStrikeDamage;
	public int minStrikeDamageRandomRange;
	public int maxStrikeDamageRandomRange;

	public int currentAmmo;
	public int magazineSize;
	
	public InterpolationCurve accuracyCurve;
	public InterpolationCurve aimingModifierCurve;
	public String accuracyCurveId;
	public int baseAccuracy;
	public int baseAccuracyRandomRange;
	
	public int critChance;
	public int critDamage;
	
	public String bulletType;
	public float bulletSpeed;

	public int shotNumber;
	public boolean closeCombat;
	
	public String shellType;
	public boolean spitShell;
	
	public float aimDelay;
	public float fireDelay;
	public float fireVariance;
	
	public float muzzleTime;
	public boolean hasMuzzle;
	
	public Array<String> attributes = new Array<String>();
	
	public static enum WeaponType { ShortRange, MediumRange, LongRange };
	public WeaponType weaponType;
	
	public String weaponSfxSet;
	
	/**
	 * Lowest averaged curve value a tile may have for the effective range to extend past the best
	 * tile.
	 */
	private static final float EFFECTIVE_RANGE_MIN_CURVE = 0.3f;


	public void reload()
	{
		currentAmmo = magazineSize;
	}
	
	
	public void emitNoise(Unit owner, int tileX, int tileY)
	{			
		AIGame.recordNoiseAt(owner, tileX, tileY, AIGame.Noise.Shoot);
	}

	
	/**
	 * Defaults are not defending, no burst penalty, Attack1AP so the aim bonus is skipped, no
	 * agility bonus and one shot.
	 */
	public int getHitChance(int aim, int ownerX, int ownerY, int targetX, int targetY, boolean consecutiveShot)
	{
		return getHitChance(aim, ownerX, ownerY, targetX, targetY, false, 0, GameData.AimModifier.Attack1AP, 0, consecutiveShot, 1);
	}
	
	
	public int getHitChance(int aim, int ownerX, int ownerY, int targetX, int targetY, boolean isDefending, int burstFireCount, boolean consecutiveShot, int actualShotCount)
	{
		return getHitChance(aim, ownerX, ownerY, targetX, targetY, isDefending, burstFireCount, GameData.AimModifier.Attack1AP, 0, consecutiveShot, actualShotCount);
	}
	
	
	public int getHitChance(int aim, int ownerX, int ownerY, int targetX, int targetY, boolean isDefending, int burstFireCount, GameData.AimModifier aimModifier, int passiveBonusAgility, boolean consecutiveShot, int actualShotCount)
	{			
		// Melee ignores aim and cover and can hit only from an adjacent tile.
		if (closeCombat)
		{
			int distance = AIHelper.getDistanceInTiles(ownerX, ownerY, targetX, targetY);
				
			if (distance == 1)
				return (int) MathUtils.clamp(accuracyCurve.getValue(1) * (baseAccuracy + passiveBonusAgility), 0, 100);
			else
				return 0;
		}
		
		// A follow-up shot at an adjacent target always hits.
		if (consecutiveShot && AIHelper.getDistanceInTiles(ownerX, ownerY, targetX, targetY) == 1)
			return 100;
		
		int hitChance = 0;
		int distance = 0;
		int targetDefense;
		float curveValue;
		
		IntVector2 sideStepTile = AIHelper.requiresSideStep(ownerX, ownerY, targetX, targetY);
		
		// When a side step is needed, cover and distance are measured from the side-step tile
		// instead of the owner's tile.
		if (sideStepTile != null)
		{
			targetDefense = AIHelper.getDefenseValueForTarget(sideStepTile.x, sideStepTile.y, targetX, targetY);
			distance = AIHelper.getDistanceInTiles(sideStepTile.x, sideStepTile.y, targetX, targetY);
		}
		else
		{
			targetDefense = AIHelper.getDefenseValueForTarget(ownerX, ownerY, targetX, targetY);
			distance = AIHelper.getDistanceInTiles(ownerX, ownerY, targetX, targetY);
		}
		
		curveValue = accuracyCurve.getValueInterpolated(distance) * (baseAccuracy + passiveBonusAgility);
		
		// A zero curve value makes the shot impossible regardless of aim or bonuses.
		if (curveValue == 0)
			return 0;
		else
			hitChance = (int) (aim + curveValue);
		
		// The cover penalty grows with burstFireCount. For example, aim 30 plus 0.8 x 50 accuracy
		// gives 70, and a half-defense modifier of 20 with burst count 2 brings that to 48.
		if (targetDefense == DefenseMap.HALF_DEFENSE)
			hitChance -= (Game.balancing.halfDefenseModifier + burstFireCount);
		else if (targetDefense == DefenseMap.FULL_DEFENSE)
			hitChance -= (Game.balancing.fullDefenseModifier + burstFireCount);
		
		if (isDefending)
			hitChance -= Game.balancing.defendActionModifier;
		
		// Integer division, so aim counts only in whole steps of aimingPerPoint. The resulting
		// bonus is added only for Attack2AP.
		int factor = (aim / Game.balancing.aimingPerPoint);
		
		int mutliplier = Game.balancing.aimingModifierBaseBonus + (factor * Game.balancing.aimingModifierPerAimingPoint);
		curveValue = aimingModifierCurve.getValueInterpolated(distance);
		
		int modifier = (int) (curveValue * mutliplier);
		
		if (aimModifier == GameData.AimModifier.Attack2AP)
			hitChance += modifier;
		
		// Repeat bonuses need a follow-up shot after at least one earlier shot, with an extra
		// bonus for Attack2AP.
		if (consecutiveShot && (actualShotCount > 1))
		{
			hitChance += Game.balancing.aimingRepeatBonus;
			
			if (aimModifier == GameData.AimModifier.Attack2AP)
				hitChance += Game.balancing.aimingRepeatModifierBonus;
		}
			
		return MathUtils.clamp(hitChance, 0, 100);
	}
	
	
	public int getEffectiveHitRange()
	{
		// The range is capped by whichever curve ends first, read from each curve's last range
		// entry.
		int maxRange = Math.min((int)accuracyCurve.rangeValuePairs.get(accuracyCurve.rangeValuePairs.size - 1).range, (int)aimingModifierCurve.rangeValuePairs.get(aimingModifierCurve.rangeValuePairs.size - 1).range);
		int bestRange = 0;
		float bestCurveValue = 0;
		
		for (int i = 1; (i < maxRange); i++)
		{
			float curveValue = (accuracyCurve.getValueInterpolated(i) + aimingModifierCurve.getValueInterpolated(i)) * 0.5f;
			
			// Using >= lets later tiles win ties, so the best tile is the furthest of several
			// equal peaks.
			if (curveValue >= bestCurveValue)
			{
				bestCurveValue = curveValue;
				bestRange = i;
			}
		}
		
		int furthestTile = bestRange;
		
		// Extends outward from the best tile while the averaged value stays at or above the
		// threshold. Averages 0.5, 0.7, 0.7, 0.4, 0.2 for tiles 1 to 5 with maxRange 6 give best
		// tile 3 and a result of 4. A maxRange of 1 or less skips both loops and returns 0.
		for (int i = bestRange + 1; i < maxRange; i++)
		{
			float curveValue = (accuracyCurve.getValueInterpolated(i) + aimingModifierCurve.getValueInterpolated(i)) * 0.5f;
			if (curveValue < EFFECTIVE_RANGE_MIN_CURVE)
				break;
			else
				furthestTile = i;
		}
		
		return furthestTile;
	}
	
	
	public Weapon getClone()
	{
		Weapon clone = new Weapon();
		clone.itemId = this.itemId;
		clone.iconId = this.iconId;
		clone.name = this.name;
		clone.shortName = this.shortName;
		clone.minDamage = this.minDamage;
		clone.maxDamage = this.maxDamage;
		clone.minDamageRandomRange = this.minDamageRandomRange;
		clone.maxDamageRandomRange = this.maxDamageRandomRange;
		clone.minStrikeDamage = this.minStrikeDamage;
		clone.maxStrikeDamage = this.maxStrikeDamage;
		clone.minStrikeDamageRandomRange = this.minStrikeDamageRandomRange;
		clone.maxStrikeDamageRandomRange = this.maxStrikeDamageRandomRange;
		clone.critChance = this.critChance;
		clone.critDamage = this.critDamage;
		// Curves are shared by reference, so altering a curve through one clone affects every
		// weapon using it.
		clone.accuracyCurve = this.accuracyCurve;
		clone.aimingModifierCurve = this.aimingModifierCurve;
		clone.baseAccuracy = this.baseAccuracy;
		clone.baseAccuracyRandomRange = this.baseAccuracyRandomRange;
		clone.magazineSize = this.magazineSize;
		clone.bulletType = this.bulletType;
		clone.bulletSpeed = this.bulletSpeed;
		clone.shotNumber = this.shotNumber;
		clone.aimDelay = this.aimDelay;
		clone.fireDelay = this.fireDelay;
		clone.fireVariance = this.fireVariance;
		clone.muzzleTime = this.muzzleTime;
		clone.hasMuzzle = hasMuzzle;
		clone.closeCombat = this.closeCombat;
		clone.groupId = this.groupId;
		clone.itemType = this.itemType;
		clone.attributes.addAll(this.attributes);
		clone.weaponType = this.weaponType;
		clone.ownership = this.ownership;
		clone.buyValue = this.buyValue;
		clone.sellValue = this.sellValue;
		clone.weaponSfxSet = this.weaponSfxSet;
		clone.description = this.description;
		clone.spitShell = this.spitShell;
		clone.shellType = this.shellType;
				
		// Ammo is not copied, so every clone starts with a full magazine.
		clone.reload();

		return clone;
	}
}
