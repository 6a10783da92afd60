/*
 * Maps every GameBalancing field to and from a flat JSON object of named numbers. write puts one
 * key per field inside a single object. read builds a fresh GameBalancing and fills each field
 * from the key of the same name. The two methods are linked only by the key strings and value
 * types, so a field that is added, renamed or retyped must change in both, or saved files stop
 * restoring that value.
 */
package com.alrovel.halfway.serialisation;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.GameBalancing;

public class GameBalancingSerializer implements Json.Serializer<GameBalancing> {

    /**
     * Called through Json.toJson once GameBalancingHandler has registered this serializer. The
     * unnamed object start makes the whole balancing the top-level JSON object, and no class tag
     * is written.
     */
    @Override
    public void write(Json json, GameBalancing gameBalancing, Class aClass) {

        json.writeObjectStart();

        // Combat multipliers. Key order here only sets the order in the file, because read looks
        // each key up by name.
        json.writeValue("playerDamageFactor", gameBalancing.playerDamageFactor);
        json.writeValue("enemyDamageFactor", gameBalancing.enemyDamageFactor);
        json.writeValue("halfDefenseModifier", gameBalancing.halfDefenseModifier);
        json.writeValue("fullDefenseModifier", gameBalancing.fullDefenseModifier);
        json.writeValue("agilityDefenseAmount", gameBalancing.agilityDefenseAmount);
        json.writeValue("defendActionModifier", gameBalancing.defendActionModifier);

        // Active skill cooldowns, stored as whole numbers and read back as Integer.
        json.writeValue("steadyShotCooldown", gameBalancing.steadyShotCooldown);
        json.writeValue("headShotCooldown", gameBalancing.headShotCooldown);
        json.writeValue("selfHealCooldown", gameBalancing.selfHealCooldown);
        json.writeValue("berserkCooldown", gameBalancing.berserkCooldown);

        json.writeValue("paralyseCooldown", gameBalancing.paralyseCooldown);
        json.writeValue("paralyseSkillDuration", gameBalancing.paralyseSkillDuration);
        json.writeValue("revealEnemiesCooldown", gameBalancing.revealEnemiesCooldown);
        json.writeValue("teleportCooldown", gameBalancing.teleportCooldown);
        json.writeValue("shieldRemoveCooldown", gameBalancing.shieldRemoveCooldown);

        // Passive skill bonuses. read restores passiveSkillMediumRangeBonus as Integer and the
        // rest as Float, so the type each read requests must suit the field it assigns.
        json.writeValue("passiveSkillMedkitBonus", gameBalancing.passiveSkillMedkitBonus);
        json.writeValue("passiveSkillMediumRangeBonus", gameBalancing.passiveSkillMediumRangeBonus);
        json.writeValue("passiveSkillMartialBonus", gameBalancing.passiveSkillMartialBonus);
        json.writeValue("passiveSkillShieldBonus",gameBalancing.passiveSkillShieldBonus);
        json.writeValue("passiveSkillCritChanceBonus",gameBalancing.passiveSkillCritChanceBonus);
        json.writeValue("passiveSkillHealthRegenBonus",gameBalancing.passiveSkillHealthRegenBonus);

        // Trade factors, read back as Integer.
        json.writeValue("buyValueFactor",gameBalancing.buyValueFactor);
        json.writeValue("sellValueFactor", gameBalancing.sellValueFactor);

        // Aiming and critical-hit tuning. All are read as Integer except critBonusPerAimingPoint,
        // which is read as Float.
        json.writeValue("aimingRange", gameBalancing.aimingRange);
        json.writeValue("aimingPerPoint", gameBalancing.aimingPerPoint);
        json.writeValue("critBaseBonus", gameBalancing.critBaseBonus);
        json.writeValue("critBonusPerAimingPoint", gameBalancing.critBonusPerAimingPoint);
        json.writeValue("aimingModifierBaseBonus", gameBalancing.aimingModifierBaseBonus);
        json.writeValue("aimingModifierPerAimingPoint", gameBalancing.aimingModifierPerAimingPoint);
        json.writeValue("aimingRepeatBonus", gameBalancing.aimingRepeatBonus);
        json.writeValue("aimingRepeatModifierBonus", gameBalancing.aimingRepeatModifierBonus);

        // This is the last key, and writeObjectEnd below must follow every field written to close
        // the object opened at the top.
        json.writeValue("stimpackLimit", gameBalancing.stimpackLimit);

        json.writeObjectEnd();
    }

    /**
     * Keys are found by name, so their order in the file does not matter, and keys not named here
     * are never read. A missing key makes readValue return null, which throws on unboxing if the
     * target field is primitive.
     */
    @Override
    public GameBalancing read(Json json, JsonValue jsonValue, Class aClass) {
        // The instance is fresh, so any field without a readValue call below keeps whatever
        // GameBalancing's constructor gives it.
        GameBalancing gameBalancing = new GameBalancing();

        // Each readValue finds the child of jsonValue with this name, converts it to the requested
        // wrapper type, and assigns it to the field.
        gameBalancing.playerDamageFactor = json.readValue("playerDamageFactor", Float.class, jsonValue);
        gameBalancing.enemyDamageFactor = json.readValue("enemyDamageFactor", Float.class, jsonValue);
        gameBalancing.halfDefenseModifier = json.readValue("halfDefenseModifier", Float.class, jsonValue);
        gameBalancing.fullDefenseModifier = json.readValue("fullDefenseModifier", Float.class, jsonValue);
        gameBalancing.agilityDefenseAmount = json.readValue("agilityDefenseAmount", Float.class, jsonValue);
        gameBalancing.defendActionModifier = json.readValue("defendActionModifier", Float.class, jsonValue);

        gameBalancing.steadyShotCooldown = json.readValue("steadyShotCooldown", Integer.class, jsonValue);
        gameBalancing.headShotCooldown = json.readValue("headShotCooldown", Integer.class, jsonValue);
        gameBalancing.selfHealCooldown = json.readValue("selfHealCooldown", Integer.class, jsonValue);
        gameBalancing.berserkCooldown = json.readValue("berserkCooldown", Integer.class, jsonValue);

        gameBalancing.paralyseCooldown = json.readValue("paralyseCooldown", Integer.class, jsonValue);
        gameBalancing.paralyseSkillDuration = json.readValue("paralyseSkillDuration", Integer.class, jsonValue);
        gameBalancing.revealEnemiesCooldown = json.readValue("revealEnemiesCooldown", Integer.class, jsonValue);
        gameBalancing.teleportCooldown = json.readValue("teleportCooldown", Integer.class, jsonValue);
        gameBalancing.shieldRemoveCooldown = json.readValue("shieldRemoveCooldown", Integer.class, jsonValue);

        gameBalancing.passiveSkillMedkitBonus = json.readValue("passiveSkillMedkitBonus", Float.class, jsonValue);
        gameBalancing.passiveSkillMediumRangeBonus = json.readValue("passiveSkillMediumRangeBonus", Integer.class, jsonValue);
        gameBalancing.passiveSkillMartialBonus = json.readValue("passiveSkillMartialBonus", Float.class, jsonValue);
        gameBalancing.passiveSkillShieldBonus = json.readValue("passiveSkillShieldBonus", Float.class, jsonValue);
        gameBalancing.passiveSkillCritChanceBonus = json.readValue("passiveSkillCritChanceBonus", Float.class, jsonValue);
        gameBalancing.passiveSkillHealthRegenBonus = json.readValue("passiveSkillHealthRegenBonus", Float.class, jsonValue);

        gameBalancing.buyValueFactor = json.readValue("buyValueFactor", Integer.class, jsonValue);
        gameBalancing.sellValueFactor = json.readValue("sellValueFactor", Integer.class, jsonValue);

        gameBalancing.aimingRange = json.readValue("aimingRange", Integer.class, jsonValue);
        gameBalancing.aimingPerPoint = json.readValue("aimingPerPoint", Integer.class, jsonValue);
        gameBalancing.critBaseBonus = json.readValue("critBaseBonus", Integer.class, jsonValue);
        gameBalancing.critBonusPerAimingPoint = json.readValue("critBonusPerAimingPoint", Float.class, jsonValue);
        gameBalancing.aimingModifierBaseBonus = json.readValue("aimingModifierBaseBonus", Integer.class, jsonValue);
        gameBalancing.aimingModifierPerAimingPoint = json.readValue("aimingModifierPerAimingPoint", Integer.class, jsonValue);
        gameBalancing.aimingRepeatBonus = json.readValue("aimingRepeatBonus", Integer.class, jsonValue);
        gameBalancing.aimingRepeatModifierBonus = json.readValue("aimingRepeatModifierBonus", Integer.class, jsonValue);

        gameBalancing.stimpackLimit = json.readValue("stimpackLimit", Integer.class, jsonValue);

        // No range checks are applied; every value is returned exactly as the file gives it.
        return gameBalancing;
    }
}
