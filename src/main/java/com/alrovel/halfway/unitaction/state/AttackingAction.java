/*
 * Runs one attack by a unit on a target as a timed state. setTarget, setRoll and setRetaliateRoll
 * supply the inputs, and postLoadingProcess reads the animation durations. enter then settles hit,
 * crit and damage up front and charges the cost. update moves through Aim, then Fire once per
 * weapon shot, then Return, or Retaliate when the target may still answer. Projectiles from
 * fireBullet are tracked in bullets, and damage lands when the first one reaches its Spark phase.
 * The global Game.data.currentAttackType decides special-shot behaviour and is reset in exit.
 */
package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.assets.UnitSet;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.Bullet;
import com.alrovel.halfway.objects.Projectile;
import com.alrovel.halfway.objects.SniperEffect;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RandomGenerator;

public class AttackingAction extends Action {
    /* A unit can fire it's weapon a certain number of times, depending on the timer and type of weapon. */

    public enum AttackPhase {
        Aim,
        Fire,
        Retaliate,
        Return
    }

    /**
     * Read from Game.data.currentAttackType. SteadyShot forces a 100 hit chance and HeadShot
     * forces a crit. Only Normal attacks that are not retaliations spend action points.
     * BerserkShot keeps the special skill and attack type untouched in exit.
     */
    public enum AttackType {
        Normal,
        SteadyShot,
        HeadShot,
        BerserkShot
    }

    protected AttackPhase attackPhase = AttackPhase.Aim;

    protected Unit target;
    /**
     * Projectiles spawned by this attack. Return and Retaliate wait for it to be empty. Entries
     * leave it once they reach the Spark phase.
     */
    protected Array<Projectile> bullets = new Array<Projectile>();

    protected float stateTime;
    /**
     * hit and crit are fixed once in enter and reused for every shot of the attack.
     */
    protected boolean hit;
    protected boolean crit;
    /**
     * Whether the current shot has already been fired. It is cleared for each further shot so that
     * each interval fires exactly once.
     */
    protected boolean shot;
    protected boolean cameraSwitch;
    /**
     * Set at the first impact and reset only in enter, so damage is applied once per attack,
     * however many shots the weapon fires.
     */
    protected boolean damageReceived;
    protected boolean damageDisplayed = false;

    /**
     * Compared with hitChance and critChance only when shuffle bags are off.
     */
    protected int roll;
    protected int retaliateRoll;
    protected int hitChance;
    /**
     * Stored at impact so displayDamageMessage can show them later, once the animation finishes.
     */
    protected int lastDamage;
    protected int lastShieldDamage;

    /**
     * Rolled once in enter. damageProjection is only used to decide whether the target survives
     * and so may retaliate.
     */
    int rawDamage;
    int damageProjection;

    /* Timers that define the rate of fire and the animation timings of the attack phases. */
    protected float rawAimTime;
    /**
     * aimTime and fireTime are the raw animation lengths plus the weapon's aimDelay and fireDelay.
     */
    protected float aimTime;

    protected float rawFireTime;
    protected float fireTime;
    /**
     * Length of the current shot interval: fireTime plus a random offset within the weapon's
     * fireVariance, re-drawn for each shot.
     */
    protected float nextFireTime;

    /**
     * Taken straight from the ShootReturn animation, with no weapon delay added.
     */
    protected float returnTime;

    protected float muzzleTime;
    /**
     * Time since the last muzzle flash. Once it reaches muzzleTime the flash is switched off.
     */
    protected float currentMuzzleTime;

    protected int currentShot;
    protected int numberOfShots;

    /**
     * Ensures the target's answer is triggered only once per Retaliate phase.
     */
    protected boolean retaliated = false;

    public AttackingAction(Unit unit) {
        super(unit);
    }

    /**
     * Must run before enter, because enter adds weapon delays to these raw times. Drawable
     * durations are in milliseconds, so a 450 ms animation gives 0.45 s. A missing animation gives
     * 0, which ends its phase on the next update.
     */
    public void postLoadingProcess() {

        UnitSet unitSet = Game.assets.getUnitSet(unit.unitSetIndex);
        Drawable aimDrawable = unitSet.getDrawable("ShootAim", 0);
        Drawable fireDrawable = unitSet.getDrawable("ShootFire", 0);
        Drawable returnDrawable = unitSet.getDrawable("ShootReturn", 0);

        if(aimDrawable != null) {
            rawAimTime = aimDrawable.getDuration()/1000f;
        } else {
            rawAimTime = 0f;
        }

        if(fireDrawable != null) {
            rawFireTime = fireDrawable.getDuration()/1000f;
        } else {
            rawFireTime = 0f;
        }

        if(returnDrawable != null) {
            returnTime = returnDrawable.getDuration()/1000f;
        } else {
            returnTime = 0f;
        }
    }

    public void setTarget(Unit target) {
        this.target = target;
    }

    public void setRoll(int roll) {
        this.roll = roll;
        Log.log("Attack Roll: " + roll);
    }

    public void setRetaliateRoll(int retaliateRoll) {
        this.retaliateRoll = retaliateRoll;
        Log.log("Retaliate Roll: " + retaliateRoll);
    }

    @Override
    public int getCost() {
        return getCost(unit, target);
    }

    /**
     * Ignores unit and target and returns attacks() of the current aim modifier, so the cost
     * depends only on the chosen aim modifier.
     */
    public static int getCost(Unit unit, Unit target) {
        return Game.data.getAimModifier().attacks();
    }

    /**
     * Hero mode is on exactly when the attacker belongs to the Human faction.
     */
    public static int getHitChance(Unit unit, Unit target, GameData.AimModifier hitModifier) {
        return getHitChance(unit, target, hitModifier, unit.faction == Unit.Faction.Human);
    }

    /**
     * Returns 0 when the attacker has no weapon or there is no target. One specific unit set using
     * a medium-range weapon passes the passive medium-range bonus; every other case passes 0.
     */
    public static int getHitChance(Unit unit, Unit target, GameData.AimModifier hitModifier, boolean heroMode) {
        if(unit.getWeapon() != null && target != null) {

            /* Passive skill: medium range hit chance bonus. */
            if(unit.unitSetName.equals("mortenLannis") && unit.getWeapon().weaponType == Weapon.WeaponType.MediumRange) {
                return unit.getWeapon().getHitChance(unit.aiming, unit.tileX, unit.tileY, target.tileX, target.tileY, target.defending, target.defenseModifier, hitModifier, Game.balancing.passiveSkillMediumRangeBonus, heroMode, unit.getAttacksOnSameTarget(target));
            } else {
                return unit.getWeapon().getHitChance(unit.aiming, unit.tileX, unit.tileY, target.tileX, target.tileY, target.defending, target.defenseModifier, hitModifier, 0, heroMode, unit.getAttacksOnSameTarget(target));
            }

        } else {
            return 0;
        }
    }

    /**
     * Tolerates swapped bounds through min and max. For example, min 6, max 4 and critDamage 3 on
     * a crit draw between 4 and 6, then add 3. Callers must ensure the unit has a weapon.
     */
    public static int computeRandomDamage(Unit unit, Unit target, boolean crit) {
        Weapon weapon = unit.getWeapon();
        int damage = RandomGenerator.random(Math.min(weapon.minDamage, weapon.maxDamage), Math.max(weapon.minDamage, weapon.maxDamage));
        damage += crit ? weapon.critDamage : 0;
        return damage;
    }

    @Override
    public void enter() {

        // With no weapon none of the timings or damage below can be computed, so the attack ends
        // at once.
        if(unit.getWeapon() == null) {
            unit.idle(); // Just a protection.
            return;
        }

        numberOfShots = unit.getWeapon().shotNumber;
        aimTime = rawAimTime + unit.getWeapon().aimDelay;
        fireTime = rawFireTime + unit.getWeapon().fireDelay;
        // Example: fireTime 0.5 and fireVariance 0.1 give a first interval between 0.4 and 0.6 s.
        nextFireTime = fireTime + RandomGenerator.random(-unit.getWeapon().fireVariance, unit.getWeapon().fireVariance);
        muzzleTime = unit.getWeapon().muzzleTime;

        damageDisplayed = false;

        stateTime = 0f;
        attackPhase = AttackPhase.Aim;
        currentShot = 0;
        unit.setStance("ShootAim", true);

        // Scaled by aiming points and truncated to int. Example: weapon critChance 20,
        // critBaseBonus 1.0, 2 points at 0.1 each gives 20 × 1.2 = 24.
        int critChance = (int) (unit.getWeapon().critChance * (Game.balancing.critBaseBonus + unit.aimingPoints*Game.balancing.critBonusPerAimingPoint));
        Log.log("Crit-chance: " + critChance);

        int actionPointCost = getCost();
        AI.log(getClass().getSimpleName() + " - using: " + actionPointCost + " actionpoints " + unit);

        // Retaliations and special shots spend no attacks or action points here. The HUD update
        // below then shows the reduced points.
        if(!unit.getRetaliate() && Game.data.currentAttackType == AttackType.Normal) {
            unit.useAttacksPerTurn(Game.data.getAimModifier().attacks());
            unit.useActionPoints(actionPointCost);
        }

        Game.ui.updateCharacterHud();

        // target must be set before enter; it is used here without a null check.
        unit.lookAt(target.tileX, target.tileY);


        if(Game.data.currentAttackType == AttackType.SteadyShot) {
            hitChance = 100;
        } else {
            hitChance = getHitChance(unit, target, Game.data.getAimModifier());
        }

        shot = false;
        cameraSwitch = false;
        damageReceived = false;
        retaliated = false;

        // Firing always reveals the attacker.
        if(unit.visibility != Unit.Visibility.Visible) {
            unit.visibility = Unit.Visibility.Visible;
        }

        // Two ways to resolve the shot: a shuffle-bag draw against the hit chance, or the external
        // roll. In both, a crit is checked only after a hit.
        if(Game.data.useShuffleBags) {

            if(Game.shuffleBags.getHitForHitchance(hitChance)) {

                hit = true;
                crit = false;

                // This unit set with a long-range weapon has its crit chance multiplied by (1 +
                // passiveSkillCritChanceBonus). With critChance 24 and a bonus of 0.5, the draw
                // uses 36.
                if (unit.unitSetName.endsWith("jennaWallace") && unit.getWeapon().weaponType == Weapon.WeaponType.LongRange) {
                    if(Game.shuffleBags.getHitForHitchance((int) (critChance + critChance * Game.balancing.passiveSkillCritChanceBonus))) {
                        crit = true;
                    }
                } else if(Game.shuffleBags.getHitForHitchance(critChance)) {
                    crit = true;
                }

            } else {
                hit = false;
                crit = false;
            }

        } else {

            // A lower roll is better. With hitChance 65 and critChance 24, a roll of 40 hits
            // without a crit, a roll of 20 hits with a crit, and a roll of 70 misses.
            if(roll <= hitChance) {
                hit = true;
                crit = false;
                if (unit.unitSetName.endsWith("jennaWallace") && unit.getWeapon().weaponType == Weapon.WeaponType.LongRange) {
                    if (roll <= critChance + critChance * Game.balancing.passiveSkillCritChanceBonus) {
                        crit = true;
                    }
                } else if (roll <= critChance) {
                    crit = true;
                }

            } else {
                hit = false;
                crit = false;
            }

        }


        // A HeadShot sets crit even on a miss. It then only affects the damage rolled below and
        // the labels shown, because damage is applied only on a hit.
        if(Game.data.currentAttackType == AttackType.HeadShot) {
            crit = true;
        }

        unit.setLastAttackedUnit(target, 1);
        // Damage is settled here, before any bullet flies. The impact in update reuses rawDamage.
        rawDamage = computeRandomDamage(unit, target, crit);
        damageProjection = target.getDamageProjection(rawDamage);

        // A target that would not survive the hit cannot retaliate.
        if(hit && target.getCurrentHealth() - damageProjection <= 0) {
            target.setRetaliate(false);
        }
    }

    @Override
    public void exit() {
        // Clearing the attacker's retaliate flag means its next attack is charged normally again.
        if(unit.getRetaliate()) {
            unit.setRetaliate(false);
        }

        if(target.hasDied) {
            unit.setLastAttackedUnit(null, 0);
        }

        // Berserk shots leave the special skill and the attack type untouched here.
        if(Game.data.currentAttackType != AttackType.BerserkShot) {
            consumeSpecialSkill();
            Game.data.currentAttackType = AttackType.Normal;
        }
    }

    /**
     * stateTime measures time within the current phase and is reset at each phase change. Impact
     * handling and projectile cleanup run every frame, whatever the phase.
     */
    @Override
    public void update(float delta) {
        stateTime += delta;
        currentMuzzleTime += delta;

        if(attackPhase == AttackPhase.Aim) {

            // Aim only waits for aimTime, then switches to the fire animation.
            if(stateTime >= aimTime) {
                stateTime = 0;
                attackPhase = AttackPhase.Fire;
                unit.setStance("ShootFire", true);
            }

        } else if (attackPhase == AttackPhase.Fire) {

            if(!shot) {
                fireBullet();
                shot = true;
            }

            // Each interval ends one shot. With numberOfShots 3, the third interval's end leaves
            // Fire. Earlier ones draw a new interval and clear shot so the next frame fires again.
            if(stateTime >= nextFireTime) {
                currentShot++;

                if(currentShot == numberOfShots) {
                    stateTime = 0f;
                    // The target can retaliate only if it survived and its retaliate flag is still
                    // set. enter clears that flag when the projected damage is lethal.
                    if(!target.hasDied && target.getRetaliate()) {
                        attackPhase = AttackPhase.Retaliate;
                        unit.setStance("ShootReturn", true);
                        consumeSpecialSkill();
                    } else {
                        attackPhase = AttackPhase.Return;
                        unit.setStance("ShootReturn", true);
                    }

                } else {
                    nextFireTime = fireTime + RandomGenerator.random(-unit.getWeapon().fireVariance, unit.getWeapon().fireVariance);
                    stateTime = 0;
                    shot = false;
                    unit.setStance("ShootFire", true);
                }
            }

        } else if(attackPhase == AttackPhase.Return) {

            // A safety limit: projectiles still alive 5 s into Return are dropped so the phase can
            // finish.
            if(stateTime >= 5) {
                if(bullets.size > 0) {
                    bullets.clear();
                    Log.log("Bullets left after 5s. Clearing.");
                }
            }

            // Return finishes only when the return animation has played and every projectile has
            // landed.
            if(stateTime >= returnTime && bullets.size == 0) {
                displayDamageMessage();
                unit.setStance("Idle", true);
                unit.wait(0.2f);
            }
        } else if(attackPhase == AttackPhase.Retaliate) {

            // damageDisplayed keeps the message from repeating while this phase waits for the
            // target's answer. After the answer is triggered, the attacker waits until the
            // target's state machine is back in IdleState.
            if(stateTime >= returnTime && bullets.size == 0 && !damageDisplayed) {
                displayDamageMessage();
                unit.setStance("Idle", true);
            } else {

                if(retaliated) {
                    if(target.getStateMachine().getCurrentState() instanceof IdleState) {
                        unit.wait(0.2f);
                    }
                }
            }

            // The answer comes once, 0.8 s into the phase. A Human target one tile away uses
            // strike; any other target attacks directly with retaliateRoll.
            if(stateTime >= 0.8f && !retaliated) {
                retaliated = true;
                if(target.faction == Unit.Faction.Human && AIHelper.getDistanceInTiles(unit.tileX, unit.tileY, target.tileX, target.tileY) == 1) {
                    target.strike(unit);
                } else {
                    target.directAttack(unit, retaliateRoll);
                }
            }
        }

        // The flash is cleared once muzzleTime has passed since the last shot reset
        // currentMuzzleTime.
        if(currentMuzzleTime >= muzzleTime) {
            if (unit.getWeapon().hasMuzzle && unit.renderMuzzle) {
                unit.renderMuzzle = false;
            }
        }


        if(bullets.size >= 1) {
            if(bullets.first().phase == Projectile.ProjectilePhase.Spark) {

                // Shield damage is projected before receiveDamage, so it is computed on the
                // target's state before this hit.
                if(hit && !damageReceived) {

                    lastShieldDamage = target.projectShieldDamage(rawDamage);
                    lastDamage = target.receiveDamage(rawDamage, unit);
                    damageReceived = true;

                    if(Game.data.currentAttackType == AttackType.HeadShot) {
                        Game.assets.sfxAssets.specialSkillsSet.getSound("Headshot").play();
                    }
                    if(Game.data.currentAttackType == AttackType.SteadyShot) {
                        Game.assets.sfxAssets.specialSkillsSet.getSound("SteadyShot").play();
                    }
                }
            }
        }


       // Decrementing i after removeIndex rechecks the element that shifted into slot i, so none
       // are skipped. On a miss, each landed projectile plays the miss sound; long-range shots
       // track two.
       for(int i = 0; i<bullets.size; i++) {
           if(bullets.get(i).phase == Projectile.ProjectilePhase.Spark) {
               bullets.removeIndex(i);
               i--;

               if(!hit) {
                   Game.assets.sfxAssets.weaponSets.get(unit.getWeapon().weaponSfxSet).getSound("Miss").play();
               }
           }
       }
    }

    /**
     * Only special attack types call afterUse, and only if the unit has a special skill.
     */
    private void consumeSpecialSkill() {
        if(Game.data.currentAttackType != AttackType.Normal) {
            if(unit.specialSkill != null) {
                unit.specialSkill.afterUse();
            }
        }
    }

    /**
     * Called when Return or Retaliate completes. It sets damageDisplayed so Retaliate shows the
     * message only once.
     */
    protected void displayDamageMessage() {

        if(hit) {

            // With shield damage, two offset numbers are shown: the shield loss in the distinct
            // colour and the health loss in grey. Otherwise a single number appears in the enemy
            // colour.
            if(lastShieldDamage > 0) {
                Game.world.addHoverText("-" + lastShieldDamage, target.position.x+16, target.position.y + RandomGenerator.random(26, 37), GameUI.majorDistinctColor);
                Game.world.addHoverText("-" + lastDamage, target.position.x+8, target.position.y + RandomGenerator.random(26, 37), Color.LIGHT_GRAY);
            } else {
                Game.world.addHoverText("-" + lastDamage, target.position.x +  RandomGenerator.random(9, 13), target.position.y + RandomGenerator.random(26, 37), GameUI.majorEnemyColor);
            }

            // Only one label is shown, chosen in order: HeadShot, then SteadyShot, then crit.
            if(Game.data.currentAttackType == AttackType.HeadShot) {
                Game.world.addHoverText("HEADSHOT", target.position.x, target.position.y + 25, GameUI.majorEnemyColor);
            } else if(Game.data.currentAttackType == AttackType.SteadyShot) {
                Game.world.addHoverText("STEADY SHOT", target.position.x-8, target.position.y + 25, GameUI.majorEnemyColor);
            } else if(crit) {
                Game.world.addHoverText("CRIT", target.position.x + 8, target.position.y + 25, GameUI.majorEnemyColor);
            }

            Gdx.app.log("Attack", unit.fullName + " rolled " + roll + " and hit the target.");

            if(unit.faction == Unit.Faction.Human) {
                Game.ui.activityLog.printLn(unit.shortName + " hit target and dealt " + lastDamage + " damage.", GameUI.majorDistinctColor);
            } else {
                Game.ui.activityLog.printLn("Enemy hit " + target.shortName + " and dealt " + lastDamage + " damage.", GameUI.majorEnemyColor);
            }

        } else {

            Game.world.addHoverText("MISS", target.position.x + 8, target.position.y + 32, GameUI.majorDistinctColor);

            // On a miss, an idle target turns to face the shooter.
            if(target.getStance() == "Idle") {
                target.lookAt(unit.tileX, unit.tileY);
            }

            if(unit.faction == Unit.Faction.Human) {
                Game.ui.activityLog.printLn(unit.shortName + " missed the target.");
            } else {
                Game.ui.activityLog.printLn("Enemy missed " + target.shortName + ".", GameUI.majorEnemyColor);
            }
        }

        damageDisplayed = true;
    }

    /**
     * Fires one shot. A hit aims at a random point on the target sprite. A long-range weapon also
     * adds a SniperEffect linked to its bullet, and both are tracked, so the impact waits for
     * whichever is first in bullets.
     */
    private void fireBullet()  {

        Vector2 bulletDelta = UnitAssetHelper.getBulletOffset(unit);

        if(hit) {

            if(unit.getWeapon().weaponType != Weapon.WeaponType.LongRange) {

                Bullet bullet = Game.world.addBullet(unit.getWeapon().bulletType, hit, unit.position.x + bulletDelta.x + unit.offset.x, unit.position.y + bulletDelta.y + unit.offset.y, target.position.x + 16 + RandomGenerator.random(-4, 4), target.position.y + RandomGenerator.random(5, 30), unit.getWeapon().bulletSpeed);
                bullets.add(bullet);


            } else {
                Bullet bullet = Game.world.addBullet(unit.getWeapon().bulletType, hit, unit.position.x + bulletDelta.x + unit.offset.x, unit.position.y + bulletDelta.y + unit.offset.y, target.position.x + 16 + RandomGenerator.random(-4, 4), target.position.y + RandomGenerator.random(5, 30), unit.getWeapon().bulletSpeed);
                bullets.add(bullet);
                SniperEffect sniper = Game.world.addSniperEffect(unit.getWeapon().bulletType, hit, unit.position.x + bulletDelta.x + unit.offset.x,  unit.position.y + bulletDelta.y + unit.offset.y, target.position.x + 16 + RandomGenerator.random(-4, 4), target.position.y + RandomGenerator.random(5, 30), 0.6f, bullet);
                bullets.add(sniper);
            }

        } else {

            // Misses scatter further the larger the distance to the target.
            float missDistance = (unit.position.dst(target.position))/32;
            float distanceMark = ((missDistance * missDistance)/1.5f);
            distanceMark = MathUtils.clamp(distanceMark, 1, 16);

            if(unit.getWeapon().weaponType != Weapon.WeaponType.LongRange) {
                Bullet bullet = Game.world.addBullet(unit.getWeapon().bulletType, hit, unit.position.x + bulletDelta.x + unit.offset.x, unit.position.y + bulletDelta.y + unit.offset.y, target.position.x + 16 - RandomGenerator.random(-distanceMark, distanceMark), target.position.y + 16 - RandomGenerator.random(-distanceMark, distanceMark), unit.getWeapon().bulletSpeed);
                bullets.add(bullet);
            } else {
                Bullet bullet = Game.world.addBullet(unit.getWeapon().bulletType, hit, unit.position.x + bulletDelta.x + unit.offset.x, unit.position.y + bulletDelta.y + unit.offset.y, target.position.x + 16 - RandomGenerator.random(-distanceMark, distanceMark), target.position.y + 16 - RandomGenerator.random(-distanceMark, distanceMark), unit.getWeapon().bulletSpeed);
                bullets.add(bullet);
                SniperEffect sniper = Game.world.addSniperEffect(unit.getWeapon().bulletType, hit, unit.position.x + bulletDelta.x + unit.offset.x,  unit.position.y + bulletDelta.y + unit.offset.y, target.position.x + 16 - RandomGenerator.random(-distanceMark, distanceMark), target.position.y + 16 - RandomGenerator.random(-distanceMark, distanceMark), 0.6f, bullet);
                bullets.add(sniper);
            }
        }

        // Close-combat weapons spend no ammo and eject no shell.
        if(!unit.getWeapon().closeCombat) {
            unit.getWeapon().currentAmmo--;

            if(unit.getWeapon().spitShell) {
                Game.world.addShell(unit.getWeapon().shellType, unit.position.x + bulletDelta.x + unit.offset.x, unit.position.y + bulletDelta.y + unit.offset.y, unit.getDirection());
            }
        }

        if(unit.getWeapon().hasMuzzle) {
            unit.renderMuzzle = true;
            currentMuzzleTime = 0;
        }


        // A Human unit that has just emptied its weapon sets reloadRequired and gets a warning in
        // the activity log.
        if(unit.faction == Unit.Faction.Human && unit.getWeapon().currentAmmo == 0) {
            Game.data.reloadRequired = true;
            Game.ui.activityLog.printLn(unit.shortName + "'s weapon is out of ammo.", Color.RED);
        }

        unit.stateTime = 0;
        unit.getWeapon().emitNoise(unit, unit.tileX, unit.tileY);
        Game.assets.sfxAssets.weaponSets.get(unit.getWeapon().weaponSfxSet).getSound("Shot").play();

        // The camera follows the target only when the computer is attacking.
        if(unit.faction == Unit.Faction.Computer) {
            Game.panner.centerOn(target.position.x + 5f, target.position.y + 5f, 0.5f, CameraPanner.Behavior.DefaultForced);
        }

        Game.ui.updateInventory();     // Update current ammo.
        Game.ui.updateCharacterHud();  // Update hit-chance as you shot ammo.
    }
}
