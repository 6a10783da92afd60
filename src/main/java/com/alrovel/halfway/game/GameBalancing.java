package com.alrovel.halfway.game;

/**
 * Tuning values that Game loads from lists/balancing.json at every new game.
 */
public class GameBalancing {

    //DAMAGE
    public float enemyDamageFactor = 1.0f; // Multiplier for incoming damage directed to enemies
    public float playerDamageFactor = 1.0f; // Multiplies incoming damage directed to the player

    // DEFENSE MODIFIERS
    public float halfDefenseModifier = 5; // Percentage reduction of defending with half effort. 0 = no bonus, 100 = enemy always misses
    public float fullDefenseModifier = 15; // Percentage reduction of defending with full effort. 0 = no bonus, 100 = enemy always misses

    //DEFENSE AGILITY
    public float agilityDefenseAmount = 10; // Percentage reduction per unit of agility by defending units

    //DEFEND ACTION MODIFIER
    public float defendActionModifier = 15; // One-step defend action modifier

    //AIMING
    public int aimingRange = 25; // Max range of aiming
    /**
     * With the defaults, spending 3 action points on aiming adds 15 hit-chance points.
     */
    public int aimingPerPoint = 5; // Hit chance modifier points per action point spent on aiming

    // CRITICAL
    public float critBonusPerAimingPoint = 0.1f; // Critical chance E = {0,1}

    public int critBaseBonus = 0;
    public int aimingModifierBaseBonus = 20;

    public int aimingModifierPerAimingPoint = 3;
    public int aimingRepeatBonus = 5;
    public int aimingRepeatModifierBonus = 10;

    // ACTION COOLDOWNS
    public int steadyShotCooldown = 7; // Minimum number of turns before steady shot can be used again
    /**
     * All cooldowns here count turns. With the default of 4, a head shot used on turn 1 is next
     * allowed on turn 5.
     */
    public int headShotCooldown = 4; // Minimum number of turns before head shot can be used again
    public int selfHealCooldown = 10; // Minimum number of turns before self heal can be used again
    public int shieldRemoveCooldown = 5; // Minimum number of turns before shield remove can be used again
    public int berserkCooldown = 10;
    public int paralyseCooldown = 5;
    public int teleportCooldown = 5;
    public int revealEnemiesCooldown = 5;

    //SKILL DURATION
    public int paralyseSkillDuration = 2;

    //PASSIVE SKILL BONUS
    public float passiveSkillMedkitBonus = 0.33f;
    public float passiveSkillShieldBonus = 0.33f;
    public int passiveSkillMediumRangeBonus = 10;
    public float passiveSkillMartialBonus = 0.33f;
    public float passiveSkillCritChanceBonus = 0.33f;
    public float passiveSkillHealthRegenBonus = 0.025f;

    // STIMPACK
    public int stimpackLimit = 5; // How many stimpacks player can carry at once
    public float stimpackBaseRandomFactor = 0.5f; // Base factor for a random effect on a stimpack
    public float stipackRandomFactorIncrease = 0.25f; // How the random factor increases

    //ITEM
    public float sellValueFactor = 1.0f;//The factor which the sell value of items is multiplied with
    /**
     * 1.0 leaves prices unchanged, and 0.5 would halve them.
     */
    public float buyValueFactor = 1.0f;//The factor which the buy value of items is multiplied with

}
