/*
 * An attack variant with fixed timings that reuses AttackingAction's enter and exit. It fires a
 * single shot 0.3 s into Fire and leaves Fire at 0.6 s, whatever the weapon's shot count. It
 * spawns a projectile only on a hit and rolls damage fresh at impact. The muzzle flash is forced
 * on during Aim and off after Fire.
 */
package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Bullet;
import com.alrovel.halfway.objects.Projectile;
import com.alrovel.halfway.objects.Unit;

public class BerserkerAttackingAction extends AttackingAction {

    public BerserkerAttackingAction(Unit unit) {
        super(unit);
    }

    /**
     * The parent's fireBullet is private, so this update calls the subclass's own version.
     * currentMuzzleTime is not advanced here; the flash is driven only by the phase.
     */
    @Override
    public void update(float delta) {
        stateTime += delta;

        if(attackPhase == AttackPhase.Aim) {
            unit.renderMuzzle = true;
            if(stateTime >= aimTime) {
                stateTime = 0;
                attackPhase = AttackPhase.Fire;
                unit.setStance("ShootFire", true);
            }
        } else if (attackPhase == AttackPhase.Fire) {

            if(stateTime >= 0.3f && !shot) { // Artificial sequence timing.
                fireBullet();
                shot = true;
            }

            // There is no shot counting, so each attack fires exactly one shot. This path does not
            // call consumeSpecialSkill.
            if(stateTime >= 0.6f) { // Artificial sequence timing.
                if(!target.hasDied && target.getRetaliate()) {
                    attackPhase = AttackPhase.Retaliate;
                    unit.setStance("ShootReturn", true);
                } else {
                    attackPhase = AttackPhase.Return;
                    unit.setStance("ShootReturn", true);
                }
            }

        } else if(attackPhase == AttackPhase.Return) {

            unit.renderMuzzle = false;

            if(stateTime >= returnTime && bullets.size == 0) {
                displayDamageMessage();
                unit.setStance("Idle", true);
                unit.wait(0.2f);
            }
        } else if(attackPhase == AttackPhase.Retaliate) {

            unit.renderMuzzle = false;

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

            if(stateTime >= 0.8f && !retaliated) {
                retaliated = true;
                if(target.faction == Unit.Faction.Human && AIHelper.getDistanceInTiles(unit.tileX, unit.tileY, target.tileX, target.tileY) == 1) {
                    target.strike(unit);
                } else {
                    target.directAttack(unit, retaliateRoll);
                }
            }
        }

        if(bullets.size >= 1) {
            if(bullets.first().phase == Projectile.ProjectilePhase.Spark) {

                if(hit && !damageReceived) {

                    // Damage is rolled again at impact instead of reusing the rawDamage from
                    // enter. enter's survival check for retaliation therefore used a separate
                    // roll.
                    int currentDamage = computeRandomDamage(unit, target, crit);

                    lastShieldDamage = target.projectShieldDamage(currentDamage);
                    lastDamage = target.receiveDamage(currentDamage, unit);
                    if(currentDamage == 0) { bullets.first().phase = Projectile.ProjectilePhase.Remove; } // No visible impact when no damage is dealt.

                    damageReceived = true;

                }
            }
        }

        // Decrementing i after removeIndex rechecks the element that shifted into slot i.
        for(int i = 0; i<bullets.size; i++) {
            if(bullets.get(i).phase == Projectile.ProjectilePhase.Spark) {
                bullets.removeIndex(i);
                i--;

                if(!hit) {
                    Game.assets.sfxAssets.weaponSets.get(unit.getWeapon().weaponSfxSet).getSound("Missed").play();
                }
            }
        }
    }

    /**
     * A miss spawns no projectile, so bullets stays empty and Return can complete as soon as
     * returnTime has passed. Unlike the parent, this shot makes no shell, muzzle reset, camera pan
     * or out-of-ammo warning.
     */
    private void fireBullet()  {

        Vector2 bulletDelta = UnitAssetHelper.getBulletOffset(unit);

        if(hit) {
            Bullet bullet = Game.world.addBullet(unit.getWeapon().bulletType, hit, unit.position.x + bulletDelta.x + unit.offset.x, unit.position.y + bulletDelta.y + unit.offset.y, target.position.x + 16, target.position.y + 16, unit.getWeapon().bulletSpeed);
            bullets.add(bullet);
        }

        if(!unit.getWeapon().closeCombat) {
            unit.getWeapon().currentAmmo--;
        }

        unit.getWeapon().emitNoise(unit, unit.tileX, unit.tileY);
        Game.assets.sfxAssets.weaponSets.get(unit.getWeapon().weaponSfxSet).getSound("Shot").play();

        Game.ui.updateInventory(); // Update current ammo display.
    }
}
