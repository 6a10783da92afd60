/*
 * Holds the live state of a battle map: the units placed on it, the computer-controlled subset,
 * the dead, and short-lived effects such as projectiles, grenades, shells, strikes, shields, skill
 * effects, particle fizzles and hover texts. setMap must run first, since adding and removing
 * units goes through the map's action layer and collision map. Each frame, update advances the map
 * and every effect list, drops finished effects, and runs any visibility pass flagged since the
 * last frame. It then checks for defeat and for a switch between real-time and turn-based play.
 * Visibility is recomputed lazily: callers raise a flag and the pass runs later in update,
 * checkInterrupts or forceVisbilityUpdate, while turn changes go through newTurn and newTurnAI.
 */
package com.alrovel.halfway.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIGame;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.AIPlayer;
import com.alrovel.halfway.effects.ParticleEmitter;
import com.alrovel.halfway.effects.PixmapEmitterBehaviour;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.ToRealTimeTransition;
import com.alrovel.halfway.gamestate.states.human.ToTurnBasedTransition;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Bullet;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.GrenadeProjectile;
import com.alrovel.halfway.objects.HoverText;
import com.alrovel.halfway.objects.Projectile;
import com.alrovel.halfway.objects.Rift;
import com.alrovel.halfway.objects.Shell;
import com.alrovel.halfway.objects.ShieldEffect;
import com.alrovel.halfway.objects.SkillEffect;
import com.alrovel.halfway.objects.SniperEffect;
import com.alrovel.halfway.objects.Strike;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.attributes.InteractionAttribute;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.TargetIndicator;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RandomGenerator;

public class World {
    public static final int interactionVisibilityRange = 5;
    private Map map;
    private Array<Unit> units;
    /**
     * Maps object ids to units for getUnitById. addUnit and removeUnit keep it in step, while
     * addDiedUnit leaves the entry in place so dead units can still be found by id.
     */
    private IntMap<Unit> unitsById = new IntMap<>();
    /**
     * Holds only Computer faction units, which are also in units while alive; addDiedUnit and
     * removeUnit take them out again.
     */
    private Array<Unit> computer = new Array<>();
    private Array<Unit> diedUnits = new Array<>();
    private Array<Unit> visibleByUnit = new Array<>();
    private Array<Unit> visibleByOtherUnit = new Array<>();
    private Array<HoverText> hoverTexts = new Array<>();
    private Array<Projectile> projectiles = new Array<>();
    private Array<GrenadeProjectile> grenades = new Array<>();
    private Array<Shell> shells = new Array<>();
    private Array<Unit> tmpUnits = new Array<>();
    private Array<ParticleEmitter> dieFizzles = new Array<>();
    private Array<InteractionAttribute> visibleInteractions = new Array<>();
    private Array<Strike> strikes = new Array<>();
    private Array<ShieldEffect> shieldEffects = new Array<>();
    private Array<SkillEffect> skillEffects = new Array<>();
    /**
     * Dirty flags for the two visibility passes. The setters only raise them, and the pass runs
     * later in update, checkInterrupts or forceVisbilityUpdate, each of which clears the flag
     * before running so each request is served once.
     */
    private boolean humansNeedVisibilityUpdate = false;
    private boolean aiNeedsVisibilityUpdate = false;
    /**
     * Null until addRift; update and newTurn skip the rift while it is null.
     */
    public Rift rift;

    public World(){
        units = new Array<>();
    }

    /**
     * The map must be assigned before addAllVisibleEnemyLayers, because addUnit reads its action
     * layer and collision map. The unit lists are cleared and the AI reset before enemies from
     * visible enemy layers are added back.
     */
    public void setMap(Map map) {
        this.map = map;
        this.map.owner = this;
        units.clear();
        computer.clear();
        AI.instance().newGame();
        addAllVisibleEnemyLayers();
    }

    public void addRift(int currentY) {
        this.rift = new Rift();
        this.rift.currentY = currentY;
    }

    public void setCurrentSquad(Squad newSquad) {
        // The old squad must have at least one member. Its first member's tile, read here before
        // anyone is removed, becomes the anchor where the new squad is placed.
        Squad oldSquad = Game.progress.getSquad();
        Unit template = oldSquad.getMembers().first();
        // replace squad
        Game.progress.setSquad(newSquad);
        //Remove old squad from world
        for (Unit u : oldSquad.getMembers()) {
            Game.world.removeUnit(u);
        }
        // Removing the old members freed their tiles, so the template tile is free again when the
        // first new member is placed on it; every other member takes a free tile next to that
        // anchor.
        for (int i = 0; i < newSquad.getMembers().size; i++) {
            Unit u = newSquad.getMembers().get(i);

            IntVector2 pos;
            if (i == 0) {
                pos = new IntVector2(template.tileX, template.tileY);
            } else {
                pos = AIHelper.findFreeNeighbouringTile(template.tileX, template.tileY);
                // If no neighbouring tile is free the loop stops, so this member and all later
                // ones are not added to the world, though they stay in the squad.
                if (pos == null) {
                    Log.log("Squad Loading", "Couldn't add unit because there are no free tiles available. ");
                    break;
                }
            }

            // The unit joins the world before its tile is set, and postLoadingProcess runs only
            // once it has a position.
            Game.world.addUnit(u);
            u.setTilePosition(pos.x, pos.y);
            u.postLoadingProcess();
        }
        // The first member of the new squad becomes the selected unit, and the HUD and inventory
        // are rebuilt to match.
        Game.data.currentHumanUnit = Game.progress.getSquad().getMembers().first();
        Game.ui.rebuildCharacterHud();
        Game.ui.updateInventory();
    }

    public void processUnits() {
        // Walks the action layer backwards because matching objects are removed from it mid-loop.
        // addUnit appends the unit again at the end, past the current index, so it is not visited
        // twice.
        for (int i = map.getActionLayer().objects.size - 1; i >= 0; i--) {
            GameObject obj = map.getActionLayer().objects.get(i);
            if (obj instanceof ComputerUnit) {
                ComputerUnit unit = (ComputerUnit) obj;
                // Computer units already tracked are skipped, and the continue also skips their
                // postLoadingProcess call.
                if (units.contains(unit, true)) continue;

                map.getActionLayer().remove(obj);
                addUnit(unit);
                // Both visibility passes are flagged and then run at once, so the new unit is
                // hidden or shown before play continues.
                Game.world.setAINeedsVisibilityUpdate();
                Game.world.forceVisbilityUpdate();
                unit.setTilePosition(unit.tileX, unit.tileY, CollisionMap.COMPUTER, false);
            }
            if (obj instanceof Unit) ((Unit) obj).postLoadingProcess();
        }
    }

    public Map getMap() {
        return map;
    }

    public void addUnit(Unit unit) {
        // Every unit is placed on the action layer and indexed by id. Computer units also start
        // Hidden with an inactive enemy target indicator and claim their tile as COMPUTER
        // collision.
        unit.owner = map.getActionLayer();
        units.add(unit);
        unitsById.put(unit.getObjectId(), unit);
        map.getActionLayer().add(unit);
        if (unit.faction == Unit.Faction.Computer) {
            computer.add((ComputerUnit) unit);
            Game.ui.addTargetIndicator(unit, GameUI.majorEnemyColor, "Enemy Threat").setActive(false);
            unit.visibility = Unit.Visibility.Hidden;
            // If a human already stands on the spawn tile, the computer unit is moved to the
            // closest free tile; when none is found it keeps its original coordinates.
            Unit u = AIHelper.getUnitAtTile(unit.tileX, unit.tileY);
            if (u != null && u.faction == Unit.Faction.Human) {
                IntVector2 freetile = AIHelper.getClosestFreeTile(unit.tileX, unit.tileY, unit.tileX, unit.tileY);
                if (freetile != null) {
                    unit.tileX = freetile.x;
                    unit.tileY = freetile.y;
                }
            }
            unit.setTilePosition(unit.tileX, unit.tileY, CollisionMap.COMPUTER, false);
        }
    }

    public void removeUnit(Unit unit) {
        removeUnit(unit, false);
    }

    /**
     * The unit's tile is set to FREE in the collision map. removeFromLayer also removes a computer
     * unit from its own enemy layer, which the one-argument form does not do.
     */
    public void removeUnit(Unit unit, boolean removeFromLayer) {
        units.removeValue(unit, true);
        unitsById.remove(unit.getObjectId());
        map.getActionLayer().remove(unit);
        map.getCollisionMap().setCollision(unit.tileX, unit.tileY, CollisionMap.FREE);

        if (unit.faction == Unit.Faction.Computer) {
            ComputerUnit u = (ComputerUnit) unit;
            computer.removeValue(u, true);
            if(removeFromLayer) ((ObjectLayer)u.enemyLayer).remove(u);
        }
    }

    /**
     * Unlike removeUnit, the unit stays on the action layer and in the id map. It only leaves
     * units and computer, frees its tile and is kept in diedUnits. Any non-Human faction is
     * treated as a ComputerUnit and taken out of its enemy layer.
     */
    public void addDiedUnit(Unit unit) {
        units.removeValue(unit, true);
        map.getCollisionMap().setCollision(unit.tileX, unit.tileY, CollisionMap.FREE);

        if (unit.faction != Unit.Faction.Human) {
            ComputerUnit u = (ComputerUnit) unit;
            computer.removeValue((ComputerUnit) unit, true);
            ((ObjectLayer)u.enemyLayer).remove(u);
        }
        diedUnits.add(unit);
        Game.ui.rebuildCharacterHud();
        Game.ui.updateInventory();
    }

    public void addEnemyLayer(ObjectLayer layer) {
        // Only Enemy layers are processed, and every object in such a layer must be a ComputerUnit
        // or the cast fails.
        if (layer.layerType != Layer.LayerType.Enemy) return;
        for (int i = 0; i < layer.objects.size; i++) {
            ComputerUnit unit = (ComputerUnit) layer.objects.get(i);
            addUnit(unit);
            unit.setTilePosition(unit.tileX, unit.tileY);
        }
    }

    public void removeEnemyLayer(ObjectLayer layer) {
        if (layer.layerType != Layer.LayerType.Enemy) return;
        for (int i = 0; i < layer.objects.size; i++) {
            ComputerUnit unit = (ComputerUnit) layer.objects.get(i);
            removeUnit(unit);
        }
    }

    public void removeAllVisibleEnemyLayers() {
        for (Layer l : map.getEnemyLayers()) {
            if (l.visible) removeEnemyLayer((ObjectLayer) l);
        }
    }

    /**
     * Only enemy layers flagged visible are added, so units on hidden layers stay out of the
     * world.
     */
    public void addAllVisibleEnemyLayers() {
        for (Layer l : map.getEnemyLayers()) {
            if (l.visible) addEnemyLayer((ObjectLayer) l);
        }
    }

    /**
     * A linear scan that returns the first tracked unit on the tile, or null. Units that died
     * through addDiedUnit are no longer in units, so they are never found here.
     */
    public Unit getUnitAt(int tileX, int tileY) {
        for (Unit u : units) {
            if (u.tileX == tileX && u.tileY == tileY) return u;
        }
        return null;
    }

    /**
     * Effect lists are advanced in a fixed order, and the visibility passes run only after all
     * movement for the frame. This way the lose check and the mode triggers see up-to-date
     * visibility.
     */
    public void update(float delta) {
        map.update(delta);

        // Each removal steps i back by one so the element that slides into the freed slot is not
        // skipped. removeValue with identity matches the same element the index points to.
        for (int i = 0; i < projectiles.size; i++) {
            Projectile b = projectiles.get(i);
            b.update(delta);
            if (b.removeBullet) {
                projectiles.removeValue(b, true);
                i--;
            }
        }

        for (int i = 0; i < grenades.size; i++) {
            GrenadeProjectile g = grenades.get(i);
            g.update(delta);
            if (g.phase == GrenadeProjectile.GrenadeProjectilePhase.Remove) {
                grenades.removeIndex(i);
                i--;
            }
        }

        for (int i = 0; i < shells.size; i++) {
            Shell s = shells.get(i);
            s.update(delta);
            if (s.state == Shell.ShellState.Remove) {
                shells.removeIndex(i);
                i--;
            }
        }

        // Fizzle emitters are updated but never removed here, which keeps the indices returned by
        // addDieFizzle valid for getDieFizzle.
        for (int i = 0; i < dieFizzles.size; i++) {
            ParticleEmitter emitter = dieFizzles.get(i);
            emitter.update(delta);
        }

        for (int i = 0; i < strikes.size; i++) {
            Strike s = strikes.get(i);
            s.update(delta);
            if (s.phase == Strike.StrikePhase.Remove) {
                strikes.removeIndex(i);
                i--;
            }
        }

        for (int i = 0; i < shieldEffects.size; i++) {
            ShieldEffect s = shieldEffects.get(i);
            s.update(delta);

            if (s.effectType == ShieldEffect.ShieldEffectType.Remove) {
                shieldEffects.removeIndex(i);
                i--;
            }
        }

        for (int i = 0; i < skillEffects.size; i++) {
            SkillEffect s = skillEffects.get(i);
            s.update(delta);

            if (s.phase == SkillEffect.SkillEffectPhase.Done) {
                skillEffects.removeIndex(i);
                i--;
            }
        }

        for (int i = 0; i < hoverTexts.size; i++) {
            HoverText h = hoverTexts.get(i);
            h.update(delta);
            // A hover text lives until its stateTime exceeds duration; with a duration of 1.5 it
            // is dropped on the first frame its stateTime passes 1.5.
            if (h.stateTime > h.duration) {
                hoverTexts.removeIndex(i);
                i--;
            }
        }

        if (humansNeedVisibilityUpdate) {
            humansNeedVisibilityUpdate = false;
            updateHumanVisibilities();
        }

        if (aiNeedsVisibilityUpdate) {
            aiNeedsVisibilityUpdate = false;
            updateAIVisibilities();
        }

        // Defeat is only checked during the Human turn phase.
        if (Game.data.turnPhase == GameData.TurnPhase.Human) checkForLoseConditions();

        if (rift != null) rift.update(delta);
        checkForTurnBasedModeTriggers();
    }

    private void checkForTurnBasedModeTriggers() {
        // Runs only while the turn-based move state is current and nothing is queued. If the game
        // is still in real time and any squad member sees at least one enemy, the queue is cleared
        // and the switch to turn-based play is queued.
        if (Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased && Game.stateManager.getQueuedState() == null) {
            boolean enemiesVisibleToAnyHuman = false;
            for (int i = 0, count = Game.progress.getSquad().getMembers().size; i < count; i++) {
                Unit human = Game.progress.getSquad().getMembers().get(i);
                if(human.visibleEnemies.size > 0) {
                    enemiesVisibleToAnyHuman = true;
                }
            }

            if (Game.data.getGameMode() == GameData.GameMode.RealTime && enemiesVisibleToAnyHuman) {
                Game.stateManager.clearQueue();
                Game.stateManager.queueState(ToTurnBasedTransition.instance());
            }
            return;
        }

    }

    /**
     * Queues the switch back to real time only when in turn-based mode, no living computer unit is
     * activated and no living computer unit stands on a fog value of NO_FOG.
     */
    public void checkForRealTimeModeCondition() {
        // Returns at once when any state is queued, so a pending transition is never followed by a
        // second one.
        if (Game.stateManager.getQueuedState() != null) return;

        boolean anyEnemyVisibleToAI = false;
        for (int i = 0; i < computer.size; i++) {
            Unit unit = computer.get(i);
            // A computer unit counts only while it is activated, alive and not marked hasDied.
            if(unit.isActivated() && unit.alive && !unit.hasDied){
               anyEnemyVisibleToAI = true;
            }
        }

        boolean anyEnemyOutOfFog = false;
        for (int i = 0; i < computer.size; i++) {
            Unit unit = computer.get(i);
            // The fog value is read at the unit's own tile, so a single living unit on a NO_FOG
            // tile keeps the game turn-based.
            if (unit.alive && !unit.hasDied && map.getFogOfWar().getBit(unit.tileX, unit.tileY) == FogOfWar.NO_FOG) anyEnemyOutOfFog = true;
        }

        if (Game.data.getGameMode() == GameData.GameMode.TurnBased && !anyEnemyVisibleToAI && !anyEnemyOutOfFog) {
            Game.stateManager.queueState(ToRealTimeTransition.instance());
        }

    }

    private void checkForLoseConditions() {
        // Skipped in editor mode and while paused. An empty squad counts as all dead, so it also
        // fails the mission.
        if(Game.data.editorMode) return;
        if(Game.data.getGameMode() == GameData.GameMode.Paused) return;
        boolean allDead = true;
        for(Unit u : Game.progress.getSquad().getMembers()){
            if(u.alive){
                allDead = false;
                break;
            }
        }

        if(allDead) Game.missionFailed();
    }

    /**
     * Replaces each unit's enemyMemory with a copy of its current visibleEnemies. newTurn calls it
     * before any unit acts, so the memory holds the sightings from the end of the previous turn.
     */
    public void updateMemories() {
        for (int i = 0; i < units.size; i++) {
            Unit u = units.get(i);
            u.enemyMemory.clear();
            u.enemyMemory.addAll(u.visibleEnemies);
        }
    }

    /*
        Runs any pending visibility updates right away so callers get consistent data.
     */
    public void checkInterrupts() {
        if (humansNeedVisibilityUpdate) {
            humansNeedVisibilityUpdate = false;
            updateHumanVisibilities();
        }

        if (aiNeedsVisibilityUpdate) {
            aiNeedsVisibilityUpdate = false;
            updateAIVisibilities();
        }
    }

    public void setHumanNeedsVisiblityUpdate() {
        this.humansNeedVisibilityUpdate = true;
    }

    public void setAINeedsVisibilityUpdate(){
        this.aiNeedsVisibilityUpdate = true;
    }

    /**
     * Rebuilds what the squad sees. Every computer unit starts Hidden; any squad member who can
     * see it records it in visibleEnemies and raises it to VisibleByOther; a unit the selected
     * human sees directly is raised further to Visible. Any sighting marks the turn as not
     * conflict free.
     */
    private void updateHumanVisibilities() {
        for (int i = 0; i < computer.size; i++) {
            Unit c = computer.get(i);
            c.visibility = Unit.Visibility.Hidden;
        }

        for (int i = 0; i < Game.progress.getSquad().getMembers().size; i++) {
            Unit human = Game.progress.getSquad().getMembers().get(i);
            human.visibleEnemies.clear();
            for (int k = 0; k < computer.size; k++) {
                Unit c = computer.get(k);
                if (AIHelper.canUnitSeeUnit(human, c)) {
                    human.visibleEnemies.add(c);
                    c.visibility = Unit.Visibility.VisibleByOther;
                    Game.data.isConflictFreeTurn = false;
                }
            }
        }

        //Being 'seen by' is more prioritized
        for (int i = 0; i < computer.size; i++) {
            Unit c = computer.get(i);
            // Hidden units lose their indicator instantly. VisibleByOther units not seen by the
            // selected human keep whatever indicator state they had.
            if (c.visibility == Unit.Visibility.Hidden) {
                TargetIndicator t = Game.ui.getTargetIndicatorFor(c);
                t.hide(true); //hide instantly
                t.setActive(false);
            } else if (Game.data.currentHumanUnit != null && AIHelper.canUnitSeeUnit(Game.data.currentHumanUnit, c)) {
                c.visibility = Unit.Visibility.Visible;
                Game.ui.getTargetIndicatorFor(c).setActive(true);
            }
        }

        updateInteractionsVisibility();
    }

    /**
     * Rebuilds the interaction icons from scratch. An activated, executable interaction gets an
     * icon anywhere while in the homebase, and elsewhere only when the fog value at its owner's
     * tile equals 15.
     */
    public void updateInteractionsVisibility() {
        Vector2 interactionPos = new Vector2();

        Game.ui.clearInteractionIcons();
        if (map != null) {
            for (int i = 0; i < map.getActionLayer().getInteractionAttributes().size; i++) {
                InteractionAttribute attribute = map.getActionLayer().getInteractionAttributes().get(i);
                interactionPos.set(attribute.getOwner().tileX, attribute.getOwner().tileY);

                if (attribute.getActivated()) {
                    if (Game.data.isInHomebase && attribute.executable()) {
                        Game.ui.addInteractionIcon(attribute);
                    } else if (map.getFogOfWar().fogTiles[(int) interactionPos.y * map.width + (int) interactionPos.x] == 15) {
                        if (attribute.executable()) {
                            Game.ui.addInteractionIcon(attribute);
                        }
                    }
                }
            }
        }

        tmpUnits.clear();
    }


    /**
     * Rebuilds what the computer sees. Squad members not already Visible are reset to Hidden, and
     * each computer unit recomputes visibleEnemies against living squad members. Seen humans
     * become Visible, and aiSeenUnits ends up holding every Visible squad member.
     */
    private void updateAIVisibilities() {
        if(Game.progress.getSquad() == null) return;

        Squad squad = Game.progress.getSquad();
        for (int i = 0; i < squad.getMembers().size; i++) {
            Unit human = squad.getMembers().get(i);
            // A squad member already Visible keeps that state through this pass even if no
            // computer unit sees it now; only the others are reset to Hidden.
            if (human.visibility == Unit.Visibility.Visible) {
                human.visibility = Unit.Visibility.Visible;
            } else {
                human.visibility = Unit.Visibility.Hidden;
            }
        }

        for (int i = 0; i < computer.size; i++) {
            Unit c = computer.get(i);
            c.visibleEnemies.clear();
            for (int k = 0; k < squad.getMembers().size; k++) {
                Unit humanUnit = squad.getMembers().get(k);
                // Dead squad members are never added to a computer unit's visibleEnemies.
                if (humanUnit.hasDied) continue;

                if (AIHelper.canUnitSeeUnit(c, humanUnit)) {
                    c.visibleEnemies.add(humanUnit);
                    humanUnit.visibility = Unit.Visibility.Visible;
                    Game.data.isConflictFreeTurn = false;
                }
            }
        }

        Game.ai.aiSeenUnits.clear();
        for (int i = 0; i < squad.getMembers().size; i++) {
            Unit human = squad.getMembers().get(i);
            if (human.visibility == Unit.Visibility.Visible) {
                Game.ai.aiSeenUnits.add(human);
            }
        }
    }

    /**
     * Does the same work as checkInterrupts: the human pass runs before the AI pass, and each runs
     * only if its flag is raised.
     */
    public void forceVisbilityUpdate() {
        if (humansNeedVisibilityUpdate) {
            humansNeedVisibilityUpdate = false;
            updateHumanVisibilities();
        }

        if (aiNeedsVisibilityUpdate) {
            aiNeedsVisibilityUpdate = false;
            updateAIVisibilities();
        }
    }

    /**
     * This and the getters below return the internal arrays themselves, so changes made by callers
     * alter the world's state directly.
     */
    public Array<Unit> getUnits() {
        return units;
    }

    public Array<Unit> getComputerUnits() {
        return computer;
    }

    public Array<Unit> getVisibleByUnit() {
        return visibleByUnit;
    }

    public Array<Unit> getVisibleByOtherUnit() {
        return visibleByOtherUnit;
    }

    /*
        Returns collision and neighbouring defense info
     */
    public TileInfo getTileInfo(int tileX, int tileY, boolean checkUnits){
        // defense holds the four neighbours' values in the order y + 1, x + 1, y - 1, x - 1, and
        // the defense map is indexed [x][y]. A neighbour off the map keeps the value TileInfo
        // starts with.
        TileInfo tileInfo = new TileInfo();
        tileInfo.collisionBit = map.getCollisionMap().getCollision(tileX, tileY);
        if(checkUnits) {
            tileInfo.unit = getUnitAt(tileX, tileY);
        }

        // On a map 10 high, tileY 9 has no y + 1 neighbour, so slot 0 is not written.
        if (tileY + 1 < map.height) {
            tileInfo.defense[0] = map.getDefenseMap().defense[tileX][tileY + 1];
        }

        if (tileX + 1 < map.width) {
            tileInfo.defense[1] = map.getDefenseMap().defense[tileX + 1][tileY];
        }

        if (tileY - 1 >= 0) {
            tileInfo.defense[2] = map.getDefenseMap().defense[tileX][tileY - 1];
        }

        if (tileX - 1 >= 0) {
            tileInfo.defense[3] = map.getDefenseMap().defense[tileX - 1][tileY];
        }
        
        return tileInfo;
    }
    /**
     * Shorthand that also looks up the unit on the tile.
     */
    public TileInfo getTileInfo(int tileX, int tileY){
        return getTileInfo(tileX,tileY,true);
    }

    /*
        Returns collision and unit info, without defense values
     */
    public TileInfo getTileInfoWithCover(int tileX, int tileY){
        TileInfo tileInfo = new TileInfo();
        tileInfo.collisionBit = map.getCollisionMap().getCollision(tileX, tileY);
        tileInfo.unit = getUnitAt(tileX, tileY);

        return tileInfo;
    }

    /**
     * Uses the tile coordinates stored in Game.data as the current tile, with the unit lookup
     * included.
     */
    public TileInfo getCurrentTileInfo(){
        return getTileInfo(Game.data.currentTileX, Game.data.currentTileY);
    }

    public Array<HoverText> getHoverTexts() {
        return hoverTexts;
    }

    /**
     * Holds both bullets and sniper effects, since addBullet and addSniperEffect share the
     * projectiles list; grenades are returned by getProjectiles instead.
     */
    public Array<Projectile> getBullets() {
        return projectiles;
    }

    /**
     * i is an index returned by addDieFizzle.
     */
    public ParticleEmitter getDieFizzle(int i) {
        return dieFizzles.get(i);
    }


    public void addHoverText(String text, float x, float y, Color color) {
        HoverText h = new HoverText(text, x, y);
        h.color = color;
        hoverTexts.add(h);
    }

    /**
     * The bullet is updated each frame until it sets removeBullet.
     */
    public Bullet addBullet(String type, boolean friendly, float fromX, float fromY, float hitX, float hitY, float speed) {
        Bullet b = new Bullet(type, friendly, fromX, fromY, hitX, hitY, speed);
        projectiles.add(b);

        return b;
    }

    public SniperEffect addSniperEffect(String type, boolean friendly, float fromX, float fromY, float hitX, float hitY, float speed, Bullet b) {
        SniperEffect s = new SniperEffect(type, friendly, fromX, fromY, hitX, hitY, speed, b);
        projectiles.add(s);

        return s;
    }

    public Shell addShell(String shellType, float hitX, float hitY, int direction) {
        Shell s = new Shell();
        // The shell's ground line sits 25 to 35 units below the hit point, as RandomGenerator
        // picks it, so for hitY 200 it lands at about 165 to 175.
        s.groundPosition = hitY - RandomGenerator.random(25, 35);
        s.shellType = shellType;

        // Each direction from 0 to 7 selects a horizontal velocity range, and directions 1 and 5,
        // 2 and 6, 3 and 7 share the same ranges. Any other value leaves velocity.x as the new
        // Shell has it. Vertical and spin speeds are drawn the same way for every direction.
        if (direction == 0) s.velocity.x = RandomGenerator.random(10, 20);
        else if (direction == 1) s.velocity.x = RandomGenerator.random(5, 10);
        else if (direction == 2) s.velocity.x = RandomGenerator.random(-5, 0);
        else if (direction == 3) s.velocity.x = RandomGenerator.random(-10, -5);
        else if (direction == 4) s.velocity.x = RandomGenerator.random(-20, -10);
        else if (direction == 5) s.velocity.x = RandomGenerator.random(5, 10);
        else if (direction == 6) s.velocity.x = RandomGenerator.random(-5, 0);
        else if (direction == 7) s.velocity.x = RandomGenerator.random(-10, -5);
        s.velocity.y = RandomGenerator.random(50, 80);
        s.rotateSpeed = RandomGenerator.random(360, 450);

        s.position.x = hitX;
        s.position.y = hitY;
        shells.add(s);
        return s;
    }

    public Strike addStrike(float hitX, float hitY) {
        Strike s = new Strike();
        s.position.set(hitX, hitY);
        strikes.add(s);
        return s;
    }

    public ShieldEffect addShieldEffect(Unit shielded, ShieldEffect.ShieldEffectType type, String shieldType) {
        ShieldEffect s = new ShieldEffect(type);
        // Positions are truncated to int after adding the unit's offset. A shieldDrone is shifted
        // by 3 on x; any other type is shifted by 13 on x and 14 on y. A unit drawn at x 100.7
        // with zero offset therefore gives 87 for a non-drone shield.
        if (shieldType.equals("shieldDrone"))
            s.position.set((int) (shielded.position.x + shielded.offset.x) - 3, (int) (shielded.position.y + shielded.offset.y));
        else s.position.set((int) (shielded.position.x + shielded.offset.x) - 13, (int) (shielded.position.y + shielded.offset.y) - 14);
        s.shieldType = shieldType;

        shieldEffects.add(s);
        return s;
    }

    public SkillEffect addSkillEffect(Unit unit, float duration, Color color1, Color color2) {
        // The effect is anchored with the same -13, -14 offset used for non-drone shields.
        SkillEffect s = new SkillEffect(color1, color2, duration, unit, -13, -14);
        skillEffects.add(s);

        return s;
    }

    /**
     * Only mode 0 builds an emitter: it takes the pixmap behaviour for type and variant, aims the
     * velocity range 10 degrees either side of rotation and spawns the behaviour's particle count.
     * The return value is the new emitter's index for getDieFizzle, or -1 when no behaviour exists
     * for the type.
     */
    public int addDieFizzle(float x, float y, String type, int variant, float rotation, int mode) {
        switch (mode) {
            case 0:
                PixmapEmitterBehaviour pixmapEmitter = Game.assets.particleLibrary.getPixmapEmitter(type, variant);
                if (pixmapEmitter == null) {
                    Log.log("No emitter behaviour found for " + type);
                    return -1;
                }
                ParticleEmitter emitter = new ParticleEmitter(pixmapEmitter);
                dieFizzles.add(emitter);
                PixmapEmitterBehaviour behaviour = (PixmapEmitterBehaviour) emitter.getBehaviour();
                behaviour.velocityMin.setAngle(rotation - 10);
                behaviour.velocityMax.setAngle(rotation + 10);

                // endBossPhase3 replaces the aimed velocities with fixed ones and an acceleration
                // range from 0 to -40 on y, and spawns twice the particle count.
                if (type.equals("endBossPhase3")) {
                    behaviour.velocityMin.set(0, 0);
                    behaviour.velocityMax.set(0, -10);
                    behaviour.accelerationMin.set(0,0);
                    behaviour.accelerationMax.set(0, -40);
                    emitter.spawn(behaviour.getNumberOfParticles());
                    emitter.spawn(behaviour.getNumberOfParticles());
                } else {
                    emitter.spawn(behaviour.getNumberOfParticles());
                }
                break;
        }
        return dieFizzles.size - 1;
    }

    /**
     * Grenades live in their own list and are updated each frame until their phase reaches Remove.
     */
    public GrenadeProjectile addProjectile(String type, float fromX, float fromY, float hitX, float hitY, float speed) {
        GrenadeProjectile g = new GrenadeProjectile(type, fromX, fromY, hitX, hitY, speed);
        grenades.add(g);
        return g;
    }

    /**
     * A Human turn first advances the AI game to the next round; every non-Human faction is passed
     * on as Alien.
     */
    public void newTurnAI(Unit.Faction factionTurn) {
        if (factionTurn == Unit.Faction.Human) AIGame.nextRound();

        AIGame.newTurn(factionTurn == Unit.Faction.Human ? AIPlayer.Faction.Human : AIPlayer.Faction.Alien);
    }

    /**
     * Memories are snapshotted before any unit starts its turn, and only units of the given
     * faction get newTurn. The rift advance and the real-time check happen only when the Human
     * turn begins.
     */
    public void newTurn(Unit.Faction factionTurn) {
        updateMemories();
        for (Unit u : units) {
            if (u.faction == factionTurn) {
                u.newTurn();
            }
        }

        if(factionTurn == Unit.Faction.Human && rift != null) rift.newTurn();

        if(factionTurn == Unit.Faction.Human) checkForRealTimeModeCondition();
    }

    public Array<InteractionAttribute> getVisibleInteractions() {
        return visibleInteractions;
    }

    public Array<GrenadeProjectile> getProjectiles() {
        return grenades;
    }

    public Array<Strike> getStrikes() {
        return strikes;
    }

    public Array<ShieldEffect> getShieldEffects() {
        return shieldEffects;
    }

    public Array<SkillEffect> getSkillEffects() {
        return skillEffects;
    }

    /**
     * Returns null for an unknown id; units that died through addDiedUnit are still found.
     */
    public Unit getUnitById(int attackerUnitId) {
        return unitsById.get(attackerUnitId, null);
    }

    public Array<Shell> getShells() {
        return shells;
    }

}
