/*
 * Lets the current human unit pick a target and attack it during turn-based play. Mouse movement
 * turns the pointer into a clamped map tile. Only when that tile changes does it rebuild the
 * cursor, hit-chance and AP hints. A left click picks a target, or fires at the one already
 * chosen. A right click on the target cycles the aim modifier, and anywhere else cancels. The
 * static selectNextTarget, attack and cancelAttack are also called by the key listener. All of
 * them act on Game.data's current unit, target, target distance and aim modifier, and switch
 * states through the state manager's queue.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.listeners.InputEventListener;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.AttackingState;
import com.alrovel.halfway.gamestate.states.human.UnitTurnBased;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.unitaction.commands.AttackCommand;
import com.alrovel.halfway.unitaction.state.AttackingAction;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RandomGenerator;

public class AttackListener extends InputEventListener {
    /**
     * Scratch vector reused by every mouse event so that no Vector3 is allocated per call. Its
     * contents only matter within one handler call.
     */
    private Vector3 tmp = new Vector3();

    public AttackListener() {
    }

    @Override
    public void mouseMoved(int screenX, int screenY) {
        // check if we are over a tile
        tmp.set(screenX, screenY, 0);
        // Unprojecting with the game camera turns screen pixels into world coordinates.
        Game.gameCamera.unproject(tmp);
        // Tiles are 32 world units wide. Math.floor makes a slightly negative x such as -5 give
        // -1, which the clamp below turns into 0. An x of 70 gives tile 2.
        int tileX = (int) Math.floor(tmp.x / 32f);
        int tileY = (int) Math.floor(tmp.y / 32f);
        // Clamping keeps the tile index inside the map even when the pointer is past its edge.
        tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
        tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

        // The world position is stored on every move, even when the tile stays the same.
        Game.data.mouseX = tmp.x;
        Game.data.mouseY = tmp.y;

        // Hover feedback is rebuilt only when the tile differs from the current tile, which the
        // other states' listeners also set.
        if (tileX != Game.data.currentTileX || tileY != Game.data.currentTileY) {
            // new tile
            Game.data.currentTileX = tileX;
            Game.data.currentTileY = tileY;
            TileInfo tileInfo = Game.world.getCurrentTileInfo();

            // Old hints are cleared first only in the target-selected state. In other states they
            // stay until a branch below replaces them.
            if (Game.stateManager.getCurrentState() instanceof AttackSelectedTurnBased) {
                Game.ui.hideMouseContext();
                Game.ui.hideAPContext();
                Game.ui.aimingRing.hideInstructions();
                Game.data.setCursorState(GameData.CursorState.Default);
            }

            // Hovering the chosen target shows the AP cost of the current aim modifier.
            if (tileInfo.unit != null && tileInfo.unit == Game.data.currentTarget) {
                Game.data.setCursorState(GameData.CursorState.SelectTarget);
                Game.ui.showAPContext(Game.data.getAimModifier().attacks(), false);

                // The aiming instructions need more than one AP, the same as the Attack2AP step of
                // the right-click cycle.
                if (Game.data.currentHumanUnit.getCurrentActionPoints() > 1) {
                    Game.ui.aimingRing.showInstructions();
                }
            } else if (tileInfo.unit != null && tileInfo.unit.faction == Unit.Faction.Computer &&
            tileInfo.unit.visibility != Unit.Visibility.Hidden) {
                Game.data.setCursorState(GameData.CursorState.SelectTarget);


                // The hit chance is shown when the unit sees this enemy and either has ammo or
                // stands at distance 1. It is always computed for Attack1AP, whatever the current
                // modifier is.
                if (Game.data.currentHumanUnit.visibleEnemies.contains(tileInfo.unit, true) &&
                (Game.data.currentHumanUnit.hasAmmo() ||
                AIHelper.getDistanceInTiles(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY,
                tileInfo.unit.tileX, tileInfo.unit.tileY) == 1)) {

                    int hitChance = AttackingAction.getHitChance(Game.data.currentHumanUnit, tileInfo.unit,
                    GameData.AimModifier.Attack1AP);
                    Game.ui.showMouseContext("HIT-CHANCE: "+hitChance+"%", false);
                } else if (Game.data.currentHumanUnit.visibleEnemies.contains(tileInfo.unit, true) &&
                !Game.data.currentHumanUnit.hasAmmo() && AIHelper.getDistanceInTiles(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY,
                tileInfo.unit.tileX, tileInfo.unit.tileY) > 1) {
                    Game.ui.showMouseContext("NO AMMO", false);
                    Game.data.setCursorState(GameData.CursorState.Unavailable);
                } else if (AIHelper.getDistanceInTiles(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY,
                tileInfo.unit.tileX, tileInfo.unit.tileY) > 1){
                    Game.ui.showMouseContext("NOT VISIBLE", false);
                }
            } else if (tileInfo.unit != null && tileInfo.unit.faction == Unit.Faction.Human) {
                Game.data.setCursorState(GameData.CursorState.SelectUnit);
            } else {
                // On a tile with no unit, the text is hidden but the cursor state is not reset.
                Game.ui.hideMouseContext();
            }
        }
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        // The clicked tile comes from the tile info that mouse movement last set, not from screenX
        // and screenY.
        TileInfo tileInfo = Game.world.getCurrentTileInfo();

        // Right-click on the current target cycles the aim modifier. At distance 1 with 2+ AP and
        // 2+ attacks the cycle is Attack1AP, then Attack2AP, then Strike, then back to Attack1AP.
        // Further away it toggles between Attack1AP and Attack2AP.
        if (button == Buttons.RIGHT) {
            tmp.set(screenX, screenY, 0);
            Game.gameCamera.unproject(tmp);

            if (tileInfo.unit == Game.data.currentTarget) {
                switch (Game.data.getAimModifier()) {
                    case Attack1AP:
                        if (Game.data.currentHumanUnit.getCurrentActionPoints() > 1 && Game.data.currentHumanUnit.getCurrentAttacksPerTurn() > 1) {
                            Game.data.setAimModifier(GameData.AimModifier.Attack2AP);
                        } else {
                            // With one AP, or one attack per turn, Attack1AP goes straight to
                            // Strike when the target is adjacent. Otherwise it stays Attack1AP.
                            if (Game.data.currentTargetDistance <= 1) {
                                Game.data.setAimModifier(GameData.AimModifier.Strike);
                            }
                        }
                        break;
                    case Attack2AP:
                        if (Game.data.currentTargetDistance > 1) {
                            Game.data.setAimModifier(GameData.AimModifier.Attack1AP);
                        } else {
                            Game.data.setAimModifier(GameData.AimModifier.Strike);
                        }
                        break;
                    case Strike:
                        Game.data.setAimModifier(GameData.AimModifier.Attack1AP);
                        break;
                }

                // After the modifier changes, the AP hint, hit chance and target panel are
                // refreshed so the shown numbers match the new mode.
                Game.ui.showAPContext(Game.data.getAimModifier().attacks(), false);

                Game.data.updateHitChance();

                Game.ui.setTarget(Game.data.currentTarget);
                Log.log("Aim Mod: "+Game.data.getAimModifier()+" ATPT:"+Game.data.currentHumanUnit.getCurrentAttacksPerTurn());
            } else {
                // A right click anywhere but the target backs out, and cancelAttack does nothing
                // outside the target-selected state.
                cancelAttack();
            }
        } else if (button == Buttons.LEFT) {
            tmp.set(screenX, screenY, 0);
            Game.gameCamera.unproject(tmp);

            Unit attacker = Game.data.currentHumanUnit;

            // With no AP left, left clicks are ignored completely, including picking a new target.
            if (attacker.getCurrentActionPoints() == 0) {
                return;
            }

            // Clicking the target that is already chosen fires at it.
            if (tileInfo.unit != null && tileInfo.unit == Game.data.currentTarget) {
                attack(attacker, tileInfo.unit);
            } else if (tileInfo.unit != null) {
                // the target is not a currently selected one.

                if (tileInfo.unit.faction == Unit.Faction.Human) {
                    // Clicking a friendly unit only resets the attack type and keeps the current
                    // target.
                    Game.data.currentAttackType = AttackingAction.AttackType.Normal;
                    return;
                }

                // Out of ammo and not adjacent: a decline sound plays and nothing is selected.
                if (!attacker.hasAmmo() &&
                AIHelper.getDistanceInTiles(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY,
                tileInfo.unit.tileX, tileInfo.unit.tileY) > 1) {
                    Game.assets.sfxAssets.uiSet.getSound("MouseDecline").play();
                    return;
                }

                if (!attacker.visibleEnemies.contains(tileInfo.unit, true)) {
                    // not visible. let's get out of here
                    return;
                }

                // Check if this is attackable. Turrets for example need to be interacted with
                if (tileInfo.unit.getArchetype() == AIUnitArchetypes.Archetype.Turret) {
                    // maybe an unactivated turret? let's see
                    if (!tileInfo.unit.isActivated()) {
                        // Nothing to attack here.
                        return;
                    }
                }

                // currentTarget is set first because the panning, distance, UI and hit-chance
                // steps below all read it.
                Game.data.currentTarget = tileInfo.unit;
                // Pans the camera with weight between the target and the attacker, each offset by
                // 5 units.
                Game.panner.centerOnWithWeight(Game.data.currentTarget.position.x + 5f,
                        Game.data.currentTarget.position.y + 5f,
                        Game.data.currentHumanUnit.position.x + 5f,
                        Game.data.currentHumanUnit.position.y + 5f,
                        CameraPanner.Behavior.OnlyIfOptionEnabledForced);

                Game.data.currentTargetDistance = AIHelper.getDistanceInTiles(
                        Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY,
                        Game.data.currentTarget.tileX, Game.data.currentTarget.tileY);

                // The state switch and the last-attacked record happen only on first selection.
                // Choosing another enemy while already selecting keeps the current state.
                if (!(Game.stateManager.getCurrentState() instanceof AttackSelectedTurnBased)) {
                    Game.data.currentHumanUnit.setLastAttackedUnit(Game.data.currentTarget, 0);
                    Game.stateManager.queueState(AttackSelectedTurnBased.instance());
                }

                // Every newly chosen target resets the modifier. Beyond distance 1 it becomes
                // Attack1AP, and at distance 1 or less it becomes Strike.
                Game.data.setAimModifier(Game.data.currentTargetDistance > 1 ?
                        GameData.AimModifier.Attack1AP :
                        GameData.AimModifier.Strike);

                Game.data.updateHitChance();

                Game.ui.setTarget(Game.data.currentTarget);

                if (Game.data.currentHumanUnit.getCurrentActionPoints() > 1) {
                    Game.ui.aimingRing.showInstructions();
                }

                Game.ui.hideMouseContext();
            }
        }
    }

    /**
     * Moves currentTarget by step places through the unit's visibleEnemies, wrapping around and
     * skipping turrets that are not activated. It then pans, recomputes the distance and hit
     * chance, and updates the target panel. It does nothing outside the target-selected state or
     * when no target is set.
     */
    public static void selectNextTarget(int step) {
        if (!(Game.stateManager.getCurrentState() instanceof AttackSelectedTurnBased)) {
            return;
        }

        if (Game.data.currentTarget == null) {
            return;
        }

        Unit unit = Game.data.currentHumanUnit;

        // The lookup compares by identity, not by equals.
        int currentTargetIndex = unit.visibleEnemies.indexOf(Game.data.currentTarget, true);

        // The loop stops when it gets back to the start index. For example, with size 3, current
        // index 1 and step 1, it tries 2, then 0, then stops at 1. With a single enemy the key
        // listener's step is 0 and the body never runs, so the target stays the same.
        for (int i=(currentTargetIndex+step)%unit.visibleEnemies.size;i!=currentTargetIndex;i=(i+step)%unit.visibleEnemies.size) {
            Unit newTarget = unit.visibleEnemies.get(i);

            // An inactive turret cannot be attacked, so it is skipped, just as a left click on one
            // is ignored.
            if (newTarget.getArchetype() == AIUnitArchetypes.Archetype.Turret) {
                if (!newTarget.isActivated()) {
                    continue;
                }
            }

            Game.data.currentTarget = newTarget;
            break;
        }

        if (Game.data.currentTarget != null) {
            Game.panner.centerOnWithWeight(Game.data.currentTarget.position.x + 5f,
                    Game.data.currentTarget.position.y + 5f,
                    Game.data.currentHumanUnit.position.x + 5f,
                    Game.data.currentHumanUnit.position.y + 5f,
                    CameraPanner.Behavior.OnlyIfOptionEnabledForced);

            Game.data.currentTargetDistance = AIHelper.getDistanceInTiles(
                    Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY,
                    Game.data.currentTarget.tileX, Game.data.currentTarget.tileY);

            Game.data.updateHitChance();
        } else {
            Game.data.currentTargetDistance = 0;
        }

        // The target panel is updated even when the target did not change.
        Game.ui.setTarget(Game.data.currentTarget);
    }

    /**
     * Carries out an attack on target according to the current aim modifier. Strike becomes a
     * melee blow through the unit's strike. Any other modifier needs a weapon with at least one
     * round and runs an AttackCommand. A missing target, a missing weapon or an empty weapon shows
     * red hover text 32 units above the attacker.
     */
    public static void attack(Unit attacker, Unit target) {
        if (target == null) {
            Game.world.addHoverText("NO TARGET",
                    attacker.position.x,
                    attacker.position.y + 32f,
                    GameUI.contextRed);
            return;
        }

        // Strike is checked before the weapon, so a unit with no weapon can still strike.
        if (Game.data.getAimModifier() == GameData.AimModifier.Strike) {
            Game.data.currentAttackType = AttackingAction.AttackType.Normal;
            attacker.idleNext();
            attacker.strike(target);
            Game.stateManager.queueState(AttackingState.instance());
            return;
        }

        if (attacker.getWeapon() == null) {
            Game.world.addHoverText("NO WEAPON",
                    attacker.position.x,
                    attacker.position.y + 32f,
                    GameUI.contextRed);
            return;
        }

        // ohoy. shooting!
        if (attacker.getWeapon().currentAmmo >= 1) {
            // The command gets two separate values from RandomGenerator.random(1, 100).
            AttackCommand ac = new AttackCommand(attacker, target, RandomGenerator.random(1, 100),
                    RandomGenerator.random(1, 100));
            Game.actionProcessor.executeCommand(ac);
            // The attacking state is queued only after the command has been handed to the action
            // processor.
            Game.stateManager.queueState(AttackingState.instance());
        } else {
            // no ammo
            Game.world.addHoverText("NO AMMO",
                    attacker.position.x,
                    attacker.position.y + 32f,
                    GameUI.contextRed);
        }
    }

    /**
     * Leaves target selection and returns to the unit's turn state, resetting the attack type. It
     * does nothing in any other state, and it does not clear currentTarget.
     */
    public static void cancelAttack() {
        if (!(Game.stateManager.getCurrentState() instanceof AttackSelectedTurnBased)) {
            return;
        }

        Game.data.currentAttackType = AttackingAction.AttackType.Normal;
        Game.stateManager.queueState(UnitTurnBased.instance());
    }

}
