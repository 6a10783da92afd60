/*
 * Plays a melee strike against a target in timed phases. enter resets the phase, charges one
 * action point and one attack, faces the target, and spawns the strike effect and sound, so
 * setTarget must come first. update adds delta to stateTime. Strike turns into Hit at strikeTime.
 * Hit applies damage once, and at totalStrikeTime shows the damage text, emits noise and picks
 * Retaliate or Finished. Retaliate makes the target hit back, then waits for it to go idle.
 * Finished calls wait on every frame.
 */
package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.utils.RandomGenerator;

public class StrikeAction extends Action {
    public enum StrikePhase {
        Strike,
        Hit,
        Retaliate,
        Finished
    }

    private StrikePhase phase;
    /**
     * These defaults hold only until postLoadingProcess runs, which always recomputes strikeTime.
     */
    private float strikeTime = 0.2f;
    private float totalStrikeTime = 0.5f;
    private float stateTime;
    private Unit target;
    private boolean damageReceived;
    private boolean retaliated;

    private int lastDamage;
    private int lastShieldDamage;

    public StrikeAction(Unit unit) {
        super(unit);
    }

    @Override
    public void enter() {
        phase = StrikePhase.Strike;
        stateTime = 0;
        damageReceived = false;
        retaliated = false;
        unit.setStance("Strike");
        unit.useActionPoints(getCost());
        Game.ui.updateCharacterHud();
        unit.useAttacksPerTurn();

        unit.lookAt(target.tileX, target.tileY);
        Vector2 bulletOffset = UnitAssetHelper.getBulletOffset(unit);
        Game.world.addStrike(unit.position.x + bulletOffset.x, unit.position.y + bulletOffset.y);

        Game.assets.sfxAssets.playerCharacterSet.getSound("Strike").play();
    }

    public void postLoadingProcess() {
        Drawable strike;
        strike = Game.assets.getUnitSet(unit.unitSetIndex).getDrawable("Strike", 0);
        if (strike != null) {
            // Example: a 600 ms animation gives totalStrikeTime 0.6 and strikeTime 0.3. Without
            // the drawable, the 0.5 default gives 0.25.
            totalStrikeTime = strike.getDuration() / 1000f;
        }
        strikeTime = totalStrikeTime / 2.0f;
    }

    public void setTarget(Unit target) {
        this.target = target;
    }

    @Override
    public void exit() {
    }

    @Override
    public void update(float delta) {
        stateTime += delta;
        if (phase == StrikePhase.Strike) {
            if (stateTime >= strikeTime) {
                phase = StrikePhase.Hit;
            }
        } else if (phase == StrikePhase.Hit){
            // Hit lasts many frames, and this flag makes sure damage is applied once per strike.
            if (!damageReceived) {
                damageReceived = true;
                if (unit.getWeapon() != null) {
                    float modifier = 1.0f;
                    // Unit sets whose name ends with this suffix add the balancing martial bonus
                    // to the damage multiplier.
                    if (unit.unitSetName.endsWith("subject13")) {
                        modifier += Game.balancing.passiveSkillMartialBonus;
                    }
                    int damage = computeRandomStrikeDamage(unit.getWeapon(), modifier);
                    // The shield share is asked before receiveDamage applies the hit, so it
                    // reflects the target as it was before this strike.
                    lastShieldDamage = target.projectShieldDamage(damage);
                    lastDamage = target.receiveDamage(damage, unit);
                }
            }
            if (stateTime >= totalStrikeTime) {
                // Counterattack only from a living target whose retaliate flag is set.
                if (!target.hasDied && target.getRetaliate()) {
                    phase = StrikePhase.Retaliate;
                } else {
                    phase = StrikePhase.Finished;
                }

                if (unit.getWeapon() != null) {
                    // With shield damage, two texts sit at fixed x offsets 16 and 8. Otherwise one
                    // text sits at a random x between 9 and 13. Each gets a random height between
                    // 26 and 37.
                    if (lastShieldDamage > 0) {
                        Game.world.addHoverText("-" + lastShieldDamage, target.position.x + 16, target.position.y + RandomGenerator.random(26, 37), GameUI.majorDistinctColor);
                        Game.world.addHoverText("-" + lastDamage, target.position.x + 8, target.position.y + RandomGenerator.random(26, 37), GameUI.majorEnemyColor);
                    } else {
                        Game.world.addHoverText("-" + lastDamage, target.position.x + RandomGenerator.random(9, 13), target.position.y + RandomGenerator.random(26, 37), GameUI.majorEnemyColor);
                    }
                    unit.getWeapon().emitNoise(unit, unit.tileX, unit.tileY);
                }
                unit.setStance("Idle", true);
            }
        } else if (phase == StrikePhase.Finished) {
            unit.wait(0.2f);
        } else  if (phase == StrikePhase.Retaliate) {
            // Checked before the trigger below, so the idle test begins only on the frame after
            // the counterattack was issued.
            if (retaliated) {
                if (target.getStateMachine().getCurrentState() instanceof IdleState) {
                    phase = StrikePhase.Finished;
                }
            }

            // stateTime is never reset between phases, so 0.8 s counts from enter. If the strike
            // lasts at least 0.8 s, the counterattack fires on the first Retaliate frame.
            if (stateTime >= 0.8f && !retaliated) {
                retaliated = true;
                target.directAttack(unit, RandomGenerator.random(1, 100));
            }
        }
    }

    @Override
    public int getCost() {
        return 1;
    }

    private int computeRandomStrikeDamage(Weapon weapon, float modifier) {
        // min/max lets swapped bounds still work. The modifier scales the roll, and the result is
        // truncated: a roll of 7 times 1.25 gives 8.75, which becomes 8.
        return (int) (RandomGenerator.random(Math.min(weapon.minStrikeDamage, weapon.maxStrikeDamage), Math.max(weapon.minStrikeDamage, weapon.maxStrikeDamage)) * modifier);
    }
}
