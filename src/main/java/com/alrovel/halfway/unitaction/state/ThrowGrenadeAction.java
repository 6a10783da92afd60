/*
 * Throws a grenade at a target tile. Launching waits for launchingDuration, then spawns the
 * projectile and resets the timer. Throwing waits for throwDuration and returns the stance to
 * Idle. Waiting applies the grenade's damage once the projectile's flight time has passed. set()
 * must be called before enter. Only computer-faction units are charged action points and an attack
 * here.
 */
package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.CameraPanner;

public class ThrowGrenadeAction extends Action {
    public enum ThrowGrenadePhase {
        Launching,
        Throwing,
        Waiting;
    }

    /**
     * Defaults used when postLoadingProcess finds no Throw drawable.
     */
    private float throwDuration = 0.3f;
    private float launchingDuration = 0.3f;
    private float stateTime = 0f;
    private ThrowGrenadePhase phase;

    private float flightTime;
    private Grenade grenade;
    private int targetX;
    private int targetY;
    private boolean damageApplied = false;

    public ThrowGrenadeAction(Unit unit) {
        super(unit);
    }

    public void postLoadingProcess() {
        Drawable throwDrawable = Game.assets.getUnitSet(unit.unitSetIndex).getDrawable("Throw", 0);
        if (throwDrawable != null) {
            this.throwDuration = throwDrawable.getDuration() / 1000f;
            // The launch comes 0.2 s before the throw animation ends. Example: 800 ms gives
            // throwDuration 0.8 and launchingDuration 0.6.
            this.launchingDuration =  this.throwDuration - 0.2f;
        }
    }

    public void set(Grenade grenade, int targetX, int targetY) {
        this.grenade = grenade;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void enter() {
        unit.setStance("Throw");
        if (unit.faction == Unit.Faction.Computer) {
            int cost = getCost();
            AI.log(getClass().getSimpleName() + " - using: " + cost + " actionpoints " + unit);
            unit.useActionPoints(getCost());
            unit.useAttacksPerTurn(1);
        }
        stateTime = 0f;
        phase = ThrowGrenadePhase.Launching;
        damageApplied = false;
        unit.lookAt(targetX, targetY);
        // Tile centre in pixels: tile index times 32, plus 16.
        Game.panner.centerOn(targetX * 32 + 16f, targetY * 32 + 16f, CameraPanner.Behavior.OnlyIfOptionEnabledForced);
    }

    @Override
    public void update(float delta) {
        stateTime += delta;

        if (phase == ThrowGrenadePhase.Launching) {
            if (stateTime >= launchingDuration) {
                Vector2 bulletOffset = UnitAssetHelper.getBulletOffset(unit);
                // Spawns from the unit position plus bullet offset and unit offset, aimed at the
                // target tile centre; the returned flight time decides when damage lands.
                flightTime = Game.world.addProjectile(grenade.projectileType, unit.position.x + bulletOffset.x + unit.offset.x, unit.position.y + bulletOffset.y + unit.offset.y,
                        targetX * 32 + 16, targetY * 32 + 16, 200.0f).getFlightTime();
                phase = ThrowGrenadePhase.Throwing;
                // The reset makes Throwing and Waiting count from the launch.
                stateTime = 0f;
            }
        }

        // A plain if, not else-if, so a launch frame also runs this check, with stateTime at 0.
        if (phase == ThrowGrenadePhase.Throwing) {
            if (stateTime >= throwDuration) {
                unit.setStance("Idle");
                phase = ThrowGrenadePhase.Waiting;
            }
        } else if (phase == ThrowGrenadePhase.Waiting){
           // stateTime is not reset when Throwing turns into Waiting, so flightTime is measured
           // from the launch.
           if (stateTime >= flightTime) {
               if (!damageApplied) {
                   damageApplied = true;
                   grenade.applyDamage();
                   // No wait is issued if the thrower died, for example in its own blast.
                   if (!unit.hasDied) {
                       unit.wait(0.2f);
                   }
               }
           }
        }
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public int getCost() {
        return 1;
    }

}
