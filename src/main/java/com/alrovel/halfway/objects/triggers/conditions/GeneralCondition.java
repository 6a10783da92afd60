/*
 * Base for conditions that read global game state through Game rather than one attribute or
 * trigger. getConditionFromEnum maps each GeneralConditions constant to a new concrete subclass,
 * and each subclass returns that same constant from getConditionEnum, so the mapping runs both
 * ways. setOwner attaches the trigger the condition belongs to. Subclasses that check fog of war
 * read owner.position, so for them the owner must be set before isConditioneMet is called.
 */
package com.alrovel.halfway.objects.triggers.conditions;

import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.conditions.general.AttackMenuOpenedCondition;
import com.alrovel.halfway.objects.triggers.conditions.general.CharactersPickedUpCondition;
import com.alrovel.halfway.objects.triggers.conditions.general.EndBossPhase2Condition;
import com.alrovel.halfway.objects.triggers.conditions.general.EnemiesKilledCondition;
import com.alrovel.halfway.objects.triggers.conditions.general.ItemEquippedCondition;
import com.alrovel.halfway.objects.triggers.conditions.general.MissionBriefingCondition;
import com.alrovel.halfway.objects.triggers.conditions.general.MonolithDestroyedCondition;
import com.alrovel.halfway.objects.triggers.conditions.general.ReloadRequiredCondition;
import com.alrovel.halfway.objects.triggers.conditions.general.RequiredContainerCondition;
import com.alrovel.halfway.objects.triggers.conditions.general.RequiredTalkCondition;
import com.alrovel.halfway.objects.triggers.conditions.general.WeaponEquippedCondition;

public abstract class GeneralCondition implements Condition{

	/**
	 * Eleven constants; generalConditionsString holds one label for each, in the same order, so
	 * adding or moving a constant means editing both in step.
	 */
	public static enum GeneralConditions{
		EnemiesKilledCondition,
		RequiredTalks,
		RequiredContainers,

		CharactersPickedUp,
		MissionBriefing,
		MonolithsDestroyed,
		EndBossPhase2,

		//Tutorial Stuff
		ItemEquipped,
		WeaponEquipped,
		AttackMenuOpened,
		ReloadRequired,
	}

	/**
	 * Paired with GeneralConditions by position, for example index 0 "All visible enemies killed"
	 * with EnemiesKilledCondition; a label inserted out of place shifts every later pairing.
	 */
	public static String[] generalConditionsString = new String[]{
		"All visible enemies killed",
		"Talk to all required characters",
		"Open all required containers",

		"All characters picked up",
		"Mission Briefing triggered",
		"All monoliths destroyed",
		"Endboss Phase 2",

		"Item equipped (Tutorial)",
		"Weapon equipped (Tutorial)",
		"Attack Menu opened (Tutorial)",
		"Reload Required (Tutorial)",
	};

	/**
	 * Null until setOwner is called; the fog-checking subclasses dereference it on every check.
	 */
	protected Trigger owner;

	public GeneralCondition() {}

	public void setOwner(Trigger ownerObect){
		owner = ownerObect;
	}


	public abstract GeneralConditions getConditionEnum();

	/**
	 * Returns a fresh instance on each call, so two conditions built from the same constant never
	 * share an owner.
	 */
	public static GeneralCondition getConditionFromEnum(GeneralConditions generalConditionType){
		if(generalConditionType == GeneralConditions.EnemiesKilledCondition)
			return new EnemiesKilledCondition();
		if(generalConditionType == GeneralConditions.RequiredTalks)
			return new RequiredTalkCondition();
		if(generalConditionType == GeneralConditions.RequiredContainers)
			return new RequiredContainerCondition();

		if(generalConditionType == GeneralConditions.CharactersPickedUp)
			return new CharactersPickedUpCondition();
		if(generalConditionType == GeneralConditions.MissionBriefing)
			return new MissionBriefingCondition();
		if(generalConditionType == GeneralConditions.MonolithsDestroyed)
			return new MonolithDestroyedCondition();

		if(generalConditionType == GeneralConditions.EndBossPhase2)
			return new EndBossPhase2Condition();

		if(generalConditionType == GeneralConditions.ItemEquipped)
			return new ItemEquippedCondition();
		if(generalConditionType == GeneralConditions.WeaponEquipped)
			return new WeaponEquippedCondition();
		if(generalConditionType == GeneralConditions.AttackMenuOpened)
			return new AttackMenuOpenedCondition();
		if(generalConditionType == GeneralConditions.ReloadRequired)
			return new ReloadRequiredCondition();

		// Reached only for null, since each of the eleven constants has a branch above.
		return null;
	}
}
