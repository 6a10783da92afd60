/*
 * Rates and chooses a movement tile for one AI unit each time computeRating runs, leaving the
 * chosen tile in the inherited target tile and returning 10 when it settles on a move or on
 * defending, and 0 otherwise. It tries, in order, a tile from which an attack is possible within
 * near walking range, then within far walking range, then a step along a path towards a team mate
 * with a possible attack target or towards heard noise, then a cover tile, then defending. Path
 * candidates and cover candidates both flow into getBestCoverTarget, which splits them into
 * side-step and cover groups and picks one per group through queryBestCoverTarget. The team-mate
 * and noise moves each run at most once per turn and exclude each other through two flags that
 * newTurn clears, and both reuse one 64-step path buffer.
 */
package com.alrovel.halfway.ai.cbr.decisions;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.cbr.AITileTarget;
import com.alrovel.halfway.ai.cbr.AIUnitBrain;
import com.alrovel.halfway.ai.cbr.AIUnitBrainConfiguration;
import com.alrovel.halfway.ai.map.InfluenceMaps;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.pathfinder.Cell;
import com.alrovel.halfway.unitaction.state.Action;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.IntVector3;
import com.alrovel.halfway.utils.RandomGenerator;

/**
 * This Agent tries to find the nearest possible attack target and moves a unit there.
 * If no attack position can be reached, it moves the unit towards a team mate,
 * towards noise or into cover.
 */
public class StrategicMoveDecision extends MoveDecision {
    /**
     * Cleared to null at the start of every computeRating and passed to setTargetTile, so each
     * rating starts with no target tile; nothing else in this class assigns it.
     */
    IntVector3 approachTargetTile = null;
    /**
     * Set once a noise move is chosen; together with hasMovedToTeamMate it blocks both scouting
     * moves and the cover step for the rest of the turn, and newTurn clears it.
     */
    boolean hasMovedToNoise = false;
    boolean hasMovedToTeamMate = false;

    /**
     * Step buffer of 64 entries filled by CollisionMap.findPath; only the first pathCount entries
     * returned by that call are read, and the team-mate and noise searches overwrite each other's
     * contents.
     */
    private AStarPathFinder.Step[] pathCache;

    public StrategicMoveDecision() {
        pathCache = AIHelper.preparePathCache(64);
        // Detailed decision traces depend on this configuration check; several error and return
        // messages below are logged regardless of this flag.
        logDecision = Configuration.isCoder(Configuration.Coder.CP);
    }

    @Override
    public void newTurn() {
        // Clears both scouting flags after the base reset so the team-mate and noise moves become
        // available again.
        super.newTurn();
        hasMovedToNoise = false;
        hasMovedToTeamMate = false;
    }

    /**
     * Builds a throwaway MoveTarget with the pixel distance and enemy hit chance at (x, y) and
     * asks it for validity; toFar marks the tile as only far-walkable, and the second argument
     * false is what separates this from the noise variant.
     */
    private boolean isValidAIMoveTarget(int x, int y, boolean toFar) {
        Unit unit = this.getOwner();
        int distance = AIHelper.getDistanceInPixels(x, y, unit.tileX, unit.tileY);
        float enemyHitChance = unit.getBrain().getEnemyHitChance(null, x, y);

        return new MoveTarget(unit, x, y, enemyHitChance, distance)
                .isValidAIMoveTarget(toFar, false);
    }

    /**
     * Same as isValidAIMoveTarget except the second validity flag is true, which is the only
     * difference between path and noise candidate checks.
     */
    private boolean isValidAINoiseMoveTarget(int x, int y, boolean toFar) {
        Unit unit = this.getOwner();
        int distance = AIHelper.getDistanceInPixels(x, y, unit.tileX, unit.tileY);
        float enemyHitChance = unit.getBrain().getEnemyHitChance(null, x, y);

        return new MoveTarget(unit, x, y, enemyHitChance, distance)
                .isValidAIMoveTarget(toFar, true);
    }

    /**
     * Adds the walkable neighbours of the given move target that are not yet in the list
     * and are valid AI move targets.
     */
    private void addMoveableNeighboursToMoveTargets(MoveTarget rootMoveTarget,
                                                    Array<MoveTarget> list,
                                                    boolean checkDistance) {
        Unit unit = this.getOwner();
        AIUnitBrain brain = unit.getBrain();
        // isValid first means the neighbour is already in the list and is then reused to mean it
        // is walkable; since list is the array the caller keeps appending to, neighbours of later
        // path steps are deduplicated against all earlier candidates.
        boolean isValid = false;
        Array<MapTile> neighbours = rootMoveTarget.getTargetPosition().getNeighbouringTiles();
        // One scratch vector serves every lookup; only x and y are set, so z stays 0.
        IntVector3 testTarget = new IntVector3(0, 0, 0);
        for (MapTile neighbour : neighbours) {
            isValid = false;
            for (MoveTarget mt : list) {
                if (mt.getTargetPosition().equals(neighbour)) {
                    isValid = true;
                    break;
                }
            }
            if (!isValid) {
                isValid = false;
                boolean walkableFar = false;

                testTarget.x = neighbour.x;
                testTarget.y = neighbour.y;

                // Array.contains with identity false compares with equals, so a reused IntVector3 (z 0)
                // matches stored positions.
                if (brain.getWalkableTiles().contains(testTarget, false)) {
                    isValid = true;
                }
                // Far-walkable membership is checked only when the tile is not near-walkable, and
                // that case is passed on as the toFar flag.
                if (!isValid && brain.getFarWalkableTiles().contains(testTarget, false)) {
                    isValid = true;
                    walkableFar = true;
                }
                if (isValid) {
                    MoveTarget mt = createMoveTarget(neighbour.x, neighbour.y);
                    // checkDistance comes from the caller: false for neighbours of near-walkable
                    // path steps, true for neighbours of far-walkable ones.
                    if (mt.isValidAIMoveTarget(walkableFar, checkDistance)) {
                        list.add(mt);
                    }
                }
            }
        }
    }

    /**
     * Scans the first pathCount steps, collects each step that is a valid move target and
     * reachable, plus qualifying neighbours, then returns the tile of the candidate picked by
     * getBestCoverTarget rather than the last reachable step. Returns a MapTile at (-1, -1) when
     * pathCount is 0 or nothing qualifies; callers here test the result with isOnMap.
     */
    public MapTile getFarthestWalkableMapTileOnPath(AStarPathFinder.Step[] path, int pathCount) {
        Unit unit = this.getOwner();
        AIUnitBrain brain = unit.getBrain();
        boolean allowNeigbours = true;

        // Berserker, Tank and Turret get no neighbour expansion, so they only consider tiles lying
        // on the path itself.
        switch (unit.getArchetype()) {
            case Berserker:
            case Tank:
            case Turret:
                allowNeigbours = false;
                break;
            default:
                allowNeigbours = true;
                break;
        }

        Array<MoveTarget> candidates = new Array<MoveTarget>();
        // Used as scratch while scanning and then overwritten with the final choice, so
        // intermediate coordinates never reach the caller.
        MapTile tile = new MapTile(-1, -1);
        if (pathCount > 0) {
            int walkCost = unit.getMinActionCost(Action.ActionType.Walk);
            IntVector3 target = new IntVector3(0, 0, 0);

            AStarPathFinder.Step step;

            // Far-walk steps count only if the unit holds strictly more action points than one
            // walk costs: with walk cost 4, holding 4 excludes them and holding 5 allows them.
            boolean hasEnoughForFarWalk = unit.getCurrentActionPoints() > walkCost;
            int stepIndex = 0;

            for (int i = 0; i < pathCount; i++) {
                step = path[i];
                target.x = step.x;
                target.y = step.y;

                if (isValidMoveTarget(target)) {
                    if (brain.getWalkableTiles().contains(target, false)) {
                        if (isValidAIMoveTarget(step.x, step.y, false)) {
                            tile.x = step.x;
                            tile.y = step.y;

                            MoveTarget moveTarget = createMoveTarget(tile.x, tile.y);
                            candidates.add(moveTarget);

                            // stepIndex always equals i, so neighbours of near-walkable steps are
                            // added only from the fourth path step (index 3) onward.
                            if(allowNeigbours && stepIndex > 2){
                                addMoveableNeighboursToMoveTargets(moveTarget, candidates, false);
                            }
                        }
                    } else if (hasEnoughForFarWalk) {
                        if (brain.getFarWalkableTiles().contains(target, false)) {
                            if (isValidAIMoveTarget(step.x, step.y, true)) {
                                tile.x = step.x;
                                tile.y = step.y;

                                MoveTarget moveTarget = createMoveTarget(tile.x, tile.y);
                                candidates.add(moveTarget);

                                // Far-walkable steps expand to neighbours at any index, and those
                                // neighbours are checked with checkDistance true.
                                if(allowNeigbours){
                                    addMoveableNeighboursToMoveTargets(moveTarget, candidates, true);
                                }
                            }
                        }
                    }
                }
                stepIndex++;
            }
        }

        // The pick follows cover rules across all candidates, so the returned tile can be any
        // point on or beside the path.
        MoveTarget target = this.getBestCoverTarget(candidates);
        if (target != null) {
          tile.x = target.getTargetPosition().x;
          tile.y = target.getTargetPosition().y;
        } else {
          tile.x = -1;
          tile.y = -1;
        }

        return tile;
    }

    /**
     * Same scan as getFarthestWalkableMapTileOnPath but validates steps with the noise variant;
     * maxRange true drops every far-walkable step, leaving only near-walkable steps and their
     * neighbours.
     */
    public MapTile getFarthestWalkableMapTileOnNoisePath(AStarPathFinder.Step[] noisePath, int pathCount, boolean maxRange) {
        Unit unit = this.getOwner();
        AIUnitBrain brain = unit.getBrain();

        boolean allowNeigbours = true;

        switch (unit.getArchetype()) {
            case Berserker:
            case Tank:
            case Turret:
                allowNeigbours = false;
                break;
            default:
                allowNeigbours = true;
                break;
        }

        Array<MoveTarget> candidates = new Array<MoveTarget>();
        MapTile tile = new MapTile(-1, -1);
        if (pathCount > 0) {
            int walkCost = unit.getMinActionCost(Action.ActionType.Walk);
            IntVector3 target = new IntVector3(0, 0, 0);

            AStarPathFinder.Step step;

            boolean hasEnoughForFarWalk = (unit.getCurrentActionPoints() > walkCost);
            if (maxRange) {
                hasEnoughForFarWalk = false;
            }
            int stepIndex = 0;

            for (int i = 0; i < pathCount; i++) {
                step = noisePath[i];
                target.x = step.x;
                target.y = step.y;

                if (isValidMoveTarget(target)) {
                    if (brain.getWalkableTiles().contains(target, false)) {
                        if (isValidAINoiseMoveTarget(step.x, step.y, false)) {
                            tile.x = step.x;
                            tile.y = step.y;

                            MoveTarget moveTarget = createMoveTarget(tile.x, tile.y);
                            candidates.add(moveTarget);

                            if(allowNeigbours && stepIndex > 2){
                                addMoveableNeighboursToMoveTargets(moveTarget, candidates, false);
                            }
                        }
                    } else if (hasEnoughForFarWalk) {
                        if (brain.getFarWalkableTiles().contains(target, false)) {
                            if (isValidAINoiseMoveTarget(step.x, step.y, true)) {
                                tile.x = step.x;
                                tile.y = step.y;

                                MoveTarget moveTarget = createMoveTarget(tile.x, tile.y);
                                candidates.add(moveTarget);

                                if(allowNeigbours){
                                    addMoveableNeighboursToMoveTargets(moveTarget, candidates, true);
                                }
                            }
                        }
                    }
                }
                stepIndex++;
            }
        }

        MoveTarget target = this.getBestCoverTarget(candidates);
        if (target != null) {
          tile.x = target.getTargetPosition().x;
          tile.y = target.getTargetPosition().y;
        } else {
          tile.x = -1;
          tile.y = -1;
        }

        return tile;
    }

    /**
     * Creates a MoveTarget for the given tile with its distance and enemy hit chance set.
     *
     * @param targetX
     * @param targetY
     * @return
     */
    private MoveTarget createMoveTarget(int targetX, int targetY) {
        // Distance is measured in pixels from the unit's current tile and the hit chance is
        // queried with a null first argument, matching the checks in isValidAIMoveTarget.
        Unit unit = this.getOwner();
        AIUnitBrain brain = unit.getBrain();
        float visibleFactor = 0.0f;
        int distance = AIHelper.getDistanceInPixels(targetX, targetY, unit.tileX, unit.tileY);

        float enemyHitChance = brain.getEnemyHitChance(null, targetX, targetY);

        return new MoveTarget(unit, targetX, targetY, enemyHitChance, distance);
    }

    /**
     * Sorts targets in place and picks one, returning null only when the array is empty;
     * Berserker, Tank and Turret sort by pixel distance, all others by enemy hit chance.
     */
    private MoveTarget queryBestCoverTarget(Array<MoveTarget> targets) {
        Unit unit = this.getOwner();
        MoveTarget best = null;

        if(targets.size > 0){
            boolean sortOnEnemyHitChance = true;

            switch (unit.getArchetype()) {
                case Berserker:
                case Tank:
                case Turret:
                    sortOnEnemyHitChance = false;
                    break;
                default:
                    sortOnEnemyHitChance = true;
                    break;
            }

            if(sortOnEnemyHitChance){
                sortMoveTargetsByEnemyHitChance(targets);
            } else {
                sortMoveTargetsByMaxPixelDistance(targets);
            }

            int i=0;
            int size = 0;
            boolean hadSideSteps = false;
            if(logDecision){
                log("--------------------------");
                log("  Cover targets");
                log("--------------------------");
            }
            // size counts targets with exactly zero enemy hit chance; once a zero-chance side-step
            // target has been seen, the next zero-chance target that is not a side step ends the
            // loop, excluding it and all later entries from the count and the log.
            for (MoveTarget target : targets) {
                if(target.enemyHitChance == 0.0f){
                    if(target.isSidestepTile){
                        hadSideSteps = true;
                    } else if(hadSideSteps){
                        break;
                    }
                    size++;
                }
                if(logDecision) log("coverTarget: (" + i + ") " + target.toString());
                i++;
            }
            if(logDecision) log("--------------------------");

            int targetIndex = 0;
            // With two or more zero-chance targets the index is drawn with bounds 0 and size - 1
            // into the sorted array.
            if(size > 1){
                // randomize cover target
                targetIndex = RandomGenerator.random(0, size - 1);
            } else {
                // With fewer than two, hit-chance sorting keeps index 0, while distance sorting
                // draws from the front half: 7 targets give optimalSize (7 - 1) / 2 = 3, so bounds
                // 0 and 3; a single target gives bounds 0 and 0.
                if(!sortOnEnemyHitChance){
                    int optimalSize = (int)((targets.size - 1) / 2);
                    targetIndex = RandomGenerator.random(0, optimalSize);
                }
            }

            best = targets.get(targetIndex);
        }

        return best;
    }

    /**
     * Splits candidates into side-step targets and plain cover targets, picks one from each group
     * and chooses between them. Returns null only for an empty input, because a non-empty input
     * leaves at least one group non-empty and queryBestCoverTarget returns a target for any
     * non-empty group.
     */
    private MoveTarget getBestCoverTarget(Array<MoveTarget> targets) {
        Unit unit = this.getOwner();
        MoveTarget best = null;
        MoveTarget bestSideStep = null;
        MoveTarget bestCover = null;

        if(targets.size > 0){
            Array<MoveTarget> coverTargets = new Array<MoveTarget>();
            Array<MoveTarget> coverSideTargets = new Array<MoveTarget>();

            for (MoveTarget target : targets) {
                // computeSideStep runs before isValidFreeMoveTarget, whose answer decides the
                // group of each target.
                target.computeSideStep();
                if(target.isValidFreeMoveTarget()){
                    coverSideTargets.add(target);
                } else {
                    coverTargets.add(target);
                }
            }

            bestCover = queryBestCoverTarget(coverTargets);
            bestSideStep = queryBestCoverTarget(coverSideTargets);

            boolean sortOnEnemyHitChance = true;

            switch (unit.getArchetype()) {
                case Berserker:
                case Tank:
                case Turret:
                    sortOnEnemyHitChance = false;
                    break;
                default:
                    sortOnEnemyHitChance = true;
                    break;
            }


            // The side-step pick wins ties: the cover pick replaces it only with a strictly lower
            // enemy hit chance, or, for Berserker, Tank and Turret, a strictly greater tile
            // distance.
            best = bestSideStep;
            if(best == null){
                best = bestCover;
            } else {
                if(bestCover != null){
                    // We have both ...
                    if(sortOnEnemyHitChance){
                        if(bestCover.enemyHitChance < bestSideStep.enemyHitChance){
                            best = bestCover;
                        }
                    } else {
                        if(bestCover.getTileDistance() > bestSideStep.getTileDistance()){
                            best = bestCover;
                        }
                    }
                }
            }
        }

        return best;
    }
    /**
     * Compute rating for moving into cover.
     *
     * @return Rating 10.0 if a move was found, otherwise 0.0
     */
    public float computeFindCoverRating(){
        Unit unit = this.getOwner();
        AIUnitBrain brain = unit.getBrain();

        // The hit chance at the unit's current tile is the baseline each cover candidate is
        // compared against.
        float currentHitChance = unit.getBrain().getEnemyHitChance(null, unit.tileX, unit.tileY);

        // Test if it is reasonable to check a sidestep move ?
        if(currentHitChance <= 0.1f && unit.getBrain().getAttackTargetThisTurn() != null){
            // When the unit is already nearly safe (chance at most 0.1) and this turn's attack
            // target is a side-step tile, the method reports 10 without setting a target tile.
            AIUnitBrain.AttackTarget directAttack = brain.getAttackTargetThisTurn();
            if(directAttack != null && directAttack.isSidestepTile){
                return 10.0f;
            }
        }

        Array<MoveTarget> moveTargets = new Array<MoveTarget>();

        // Near-walkable tiles come first; far-walkable tiles are added only when none qualified or
        // the unit still holds its full action points.
        for(IntVector2 position : unit.getBrain().getWalkableTiles()){
            if(this.isValidMoveTarget(position)){
                moveTargets.add(createMoveTarget(position.x, position.y));
            }
        }

        // if unit has no walkable tiles or is on max availableActionPoints
        if(moveTargets.size == 0 || unit.getCurrentActionPoints() == unit.actionPoints){
            for(IntVector2 position : unit.getBrain().getFarWalkableTiles()){
                if(this.isValidMoveTarget(position)){
                    moveTargets.add(createMoveTarget(position.x, position.y));
                }
            }
        }

        if(moveTargets.size > 0){
            // moveTargets is non-empty here, so getBestCoverTarget returns a target and the field
            // reads below receive a value.
            MoveTarget target = getBestCoverTarget(moveTargets);

            // Unit is on max action points because it was not used yet
            if(unit.getCurrentActionPoints() == unit.actionPoints){
                // dont use a target if it is already in cover (UX)
                if(currentHitChance >= target.enemyHitChance) {
                    // With full action points the target is taken when its hit chance is equal to
                    // or lower than the current one, so 0.2 against 0.2 still moves.
                    this.setTargetTile(target.getTargetPosition());
                } else {
                    // do not cycle cover ..
                }
            } else {
                // give the unit a 0.1 bonus so the unit does not cycle Cover
                int coverBonus = (currentHitChance == 0.0f) ? 0 : 1;
                // An exposed unit gets 0.1 added to its current chance, so a slightly worse tile
                // can still win: current 0.3 becomes 0.4, which beats a target at 0.35; at current
                // 0 no bonus applies and the target must be strictly lower.
                if(currentHitChance + (float)((coverBonus * 0.1f)) > target.enemyHitChance){
                    this.setTargetTile(target.getTargetPosition());
                }
            }
        } else {
            if(logDecision){
                log("--------------------------");
                log("coverTargets.size: " + moveTargets.size);
                log("--------------------------");
            }
        }

        // Success is read back from the target tile, so this relies on computeRating having
        // cleared it before the call.
        boolean hasFoundMove = this.getTargetTile() != null;

        if(hasFoundMove){
            // we do nothing, the agent returns the moveTarget in {this.getTargetTile()}
            if(logDecision){
                log("--------------------------");
                log("MOVE FOUND StrategicMove - computeFindCoverRating:  actionPoints: " + unit.getCurrentActionPoints() + " - " + unit);
                log("--------------------------");
            }
            return 10f;
        } else {
            if(logDecision){
                log("--------------------------");
                log("NO MOVES FOUND StrategicMove - computeFindCoverRating:  actionPoints: " + unit.getCurrentActionPoints() + " - " + unit);
                log("--------------------------");
            }
            return 0f;
        }
    }

    /**
     * Move towards the closest visible team mate that has a possible attack target
     * and compute rating.
     *
     * @return Rating 10.0 if a move was found, otherwise 0.0
     */
    public float computeFindTeamMateRating(){

        // Runs only when neither scouting move has happened this turn.
        if(!hasMovedToTeamMate && !hasMovedToNoise){
            Unit unit = this.getOwner();
            AITileTarget helper = new AITileTarget(unit);
            // AITileTarget picks the team mate; a null result ends the search with 0.
            Unit teamMateToMoveTo = helper.computeClosestVisibleTeamMateWithPossibleAttackTarget();

            if (teamMateToMoveTo != null) {
                if(logDecision){
                    log("--------------------------");
                    log("teammate move ...");
                    log("--------------------------");
                }

                CollisionMap map = AIHelper.getCollisionMap();

                MapTile teamMateMoveTile = new MapTile(teamMateToMoveTo.tileX, teamMateToMoveTo.tileY);

                int pathCount = 0;
                if (teamMateMoveTile.isOnMap()) {
                    // IgnoreAllies lets the path reach the team mate's occupied tile; the path
                    // lands in the shared pathCache and only pathCount steps of it are scanned.
                    pathCount = map.findPath(unit, Cell.CellMode.IgnoreAllies, unit.tileX, unit.tileY, teamMateMoveTile.x, teamMateMoveTile.y, pathCache);
                    MapTile teamMateMoveTarget = getFarthestWalkableMapTileOnPath(pathCache, pathCount);

                    // An off-map result means no candidate on or beside the path qualified.
                    if (teamMateMoveTarget.isOnMap()) {
                        this.setTargetTile(new IntVector3(teamMateMoveTarget));
                        if (this.getTargetTile() != null) {
                            // Setting the flag blocks further team-mate and noise moves and the
                            // cover step in computeRating for the rest of the turn.
                            hasMovedToTeamMate = true;
                            if (logDecision) {
                                log("StrategicMove to teamMateMoveTarget: " + teamMateMoveTarget);
                                log("--------------------------");
                                log("RETURN 03 StrategicMove - computeFindTeamMateRating " + unit);
                                log("--------------------------");
                            }
                            return 10.0f;
                        }
                    }
                }
            }
        }
        return 0.0f;
    }

    /**
     * Move to the position with maximum Noise Influence and compute rating.
     *
     * @return Rating 10.0 if a move was found, otherwise 0.0
     */
    public float computeFindNoiseRating(){
        Unit unit = this.getOwner();

        // Noise scouting needs a positive hearing range and is skipped once either scouting move
        // happened this turn.
        if(!hasMovedToNoise && unit.hearingRange > 0 && !hasMovedToTeamMate){

            if(logDecision){
                log("--------------------------");
                log("noise move unit.hearingRange: " + unit.hearingRange + " ...");
                log("--------------------------");
            }
            AIUnitBrain brain = unit.getBrain();

            // Looks for the tile of highest noise influence in a circle of radius hearingRange
            // around the unit.
            MapTile noiseTarget = brain.getInfluenceMap(InfluenceMaps.Influence.Noise).queryMaxInfluenceTileInCircle(unit.tileX, unit.tileY, unit.hearingRange, true);
            if(logDecision){
                log("--------------------------");
                log("maxNoiseTile: " + noiseTarget);
                log("--------------------------");
            }
            if(noiseTarget.isOnMap()){
                CollisionMap map = AIHelper.getCollisionMap();

                int pathCount = map.findPath(unit, Cell.CellMode.IgnoreAllies, unit.tileX, unit.tileY, noiseTarget.x, noiseTarget.y, pathCache);
                // The AI.conditionalYES(0.5f) result is passed as maxRange, so when it is true
                // far-walkable tiles are left out of the choice.
                MapTile noiseMoveTarget = getFarthestWalkableMapTileOnNoisePath(pathCache, pathCount, AI.conditionalYES(0.5f));

                if (noiseMoveTarget.isOnMap()) {
                    this.setTargetTile(new IntVector3(noiseMoveTarget));
                    if (this.getTargetTile() != null) {
                        hasMovedToNoise = true;
                        if (logDecision){
                            log("StrategicMove to noiseTile: " + noiseMoveTarget);
                            log("--------------------------");
                            log("RETURN 04 StrategicMove - " + unit);
                            log("--------------------------");
                        }
                        return 10.0f;
                    }
                } else {
                    log("--------------------------");
                    log("ERROR noiseMoveTarget: " + noiseMoveTarget + " is not on map");
                    log("--------------------------");

                    // When no tile on or beside the path to the loudest spot qualifies, the same
                    // search is repeated towards the tile of lowest noise influence in the same
                    // circle.
                    MapTile noiseTargetMin = brain.getInfluenceMap(InfluenceMaps.Influence.Noise).queryMinInfluenceTileInCircle(unit.tileX, unit.tileY, unit.hearingRange, true);
                    if(logDecision){
                        log("--------------------------");
                        log("minNoiseTile: " + noiseTargetMin);
                        log("--------------------------");
                    }

                    if(noiseTargetMin.isOnMap()) {

                        // This second path overwrites pathCache, replacing the path to the loudest
                        // tile.
                        pathCount = map.findPath(unit, Cell.CellMode.IgnoreAllies, unit.tileX, unit.tileY, noiseTargetMin.x, noiseTargetMin.y, pathCache);
                        noiseMoveTarget = getFarthestWalkableMapTileOnNoisePath(pathCache, pathCount, AI.conditionalYES(0.5f));

                        if (noiseMoveTarget.isOnMap()) {
                            this.setTargetTile(new IntVector3(noiseMoveTarget));
                            if (this.getTargetTile() != null) {
                                hasMovedToNoise = true;
                                if (logDecision){
                                    log("StrategicMove to noiseTile: " + noiseMoveTarget);
                                    log("--------------------------");
                                    log("RETURN 04 StrategicMove - " + unit);
                                    log("--------------------------");
                                }
                                return 10.0f;
                            }
                        } else {
                            log("--------------------------");
                            log("ERROR noiseMoveTarget: " + noiseMoveTarget + " is not on map");
                            log("--------------------------");
                        }
                    }
                }
            } else {
                log("--------------------------");
                log("ERROR maxNoiseTile: " + noiseTarget + " is not on map");
                log("--------------------------");
            }
        }

        return 0f;
    }

    @Override
    public float computeRating() {
        // The base rating runs first; its return value is ignored and this method computes its
        // own.
        super.computeRating();
        Unit unit = this.getOwner();

        // Clearing the target tile on every rating keeps a tile set by an earlier rating from
        // counting as a new move.
        this.approachTargetTile = null;
        this.setTargetTile(this.approachTargetTile);

        int walkCost    = unit.getMinActionCost(Action.ActionType.Walk);
        int attackCost  = unit.getMinActionCost(Action.ActionType.Attack);

        if(logDecision){
            log("--------------------------");
            log("StrategicMove - \n  walkCost: " + walkCost + "\n  attackCost: " + attackCost + "\n  actionPoints: " + unit.getCurrentActionPoints() + "\n  " + unit );
            log("--------------------------");
        }
        // Without enough points for one walk nothing below can apply, including the defend
        // fallback.
        if (unit.getCurrentActionPoints() < walkCost) {
            log("--------------------------");
            log("RETURN 00 StrategicMove - unit.getCurrentActionPoints() < walkCost - " + unit);
            log("--------------------------");
            return 0.0f;
        }

        AIUnitBrain brain = unit.getBrain();
        // Attack moves are tried only when the unit can afford both a walk and an attack and the
        // brain agrees to attack this turn.
        if(unit.getCurrentActionPoints() >= (walkCost + attackCost) && brain.tryAttackThisTurn()) {
            Array<AIUnitBrain.AttackTarget> attackTargets;

            AIUnitBrain.AttackTarget bestTarget = unit.getBrain().getBestDirectAttackTarget();

            // move is true when the best direct attack target has an owner and a hit chance above
            // the configured minimum; combined with an attack target from last turn, the unit
            // stays put instead of moving to attack.
            boolean move = (bestTarget.getOwner() != null) && (bestTarget.getHitChance() > brain.getFloatValue(AIUnitBrainConfiguration.BrainProperty.MinimalAttackHitChance));

            if (unit.getBrain().getAttackTargetLastTurn() != null && move) {
                log("StrategicMove SKIPPING move to attack AttackTargetLastTurn   : " + unit.getBrain().getAttackTargetLastTurn());
                log("StrategicMove SKIPPING move to attack BestDirectAttackTarget : " + bestTarget);
            } else {
                // first test if unit can walk to nearestAttackTile (no far walk)
                attackTargets = new Array<AIUnitBrain.AttackTarget>();
                // The first entry in the brain's order with a positive hit chance and a free move
                // position is taken.
                unit.getBrain().queryPossibleAttackTargetsFromWalkableTiles(attackTargets);

                if (attackTargets.size > 0) {
                    for (AIUnitBrain.AttackTarget at : attackTargets) {
                        if (at.getHitChance() > 0 && at.isValidFreeMoveTarget()) {
                            this.setTargetTile(new IntVector3(at.getAttackPosition()));
                            if (this.getTargetTile() != null) {
                                if (at.isSidestepTile) {
                                    // A side-step attack position is recorded on the brain as the
                                    // best direct attack target.
                                    unit.getBrain().setBestDirectAttackTarget(at);
                                }
                                // we do nothing, the agent returns the moveTarget in {this.getTargetTile()}
                                log("--------------------------");
                                log("StrategicMove CLOSE to attack for " + at);
                                log("--------------------------");
                                log("RETURN 01 StrategicMove - " + unit);
                                log("--------------------------");
                                return 10f;
                            }
                        }
                    }
                }

                // next test if unit can walk to nearestAttackTile (far walk)
                unit.getBrain().queryPossibleAttackTargetsFromFarWalkableTiles(attackTargets);

                if (attackTargets.size > 0) {
                    for (AIUnitBrain.AttackTarget at : attackTargets) {
                        // Far attack positions are also rejected when closer than max(1, agility /
                        // 2) tiles: agility 6 gives 3, so positions 0 to 2 tiles away are skipped,
                        // and agility 0 still gives 1.
                        if (at.getHitChance() > 0 && at.isValidFreeMoveTarget() && !(at.getTileDistance() < Math.max(1, unit.agility / 2))) {
                            this.setTargetTile(new IntVector3(at.getAttackPosition()));
                            if (this.getTargetTile() != null) {
                                if (at.isSidestepTile) {
                                }
                                // we do nothing, the agent returns the moveTarget in {this.getTargetTile()}
                                log("StrategicMove FAR to attack for " + at);
                                log("--------------------------");
                                log("RETURN 02 StrategicMove - " + unit);
                                log("--------------------------");
                                return 10f;
                            }
                        }
                    }
                }
            }
        }

        // we have no chance to direct attack anyone this turn so we move scouting
        if(brain.getPossibleAttackTargetCount() == 0){
            // Scouting happens only when the brain counts no possible attack targets: team mate
            // first, noise only if that fails.
            float rating = computeFindTeamMateRating();

            if(rating > 0.0f){
                return rating;
            } else {
                // we have no chance to direct attack anyone so we move scouting for noise
                rating = computeFindNoiseRating();
                if(rating > 0){
                    return rating;
                }
            }
        }


        // if the unit has not moved to a team mate or noise and wants to find cover
        if(!hasMovedToTeamMate && !hasMovedToNoise && unit.getBrain().wantsToFindCover()){
            // Cover is sought only if no scouting move was made this turn and the brain wants
            // cover.
            float rating = this.computeFindCoverRating();
            if(rating > 0){
                log("--------------------------");
                log("RETURN 05 Cover StrategicMove - " + unit);
                log("--------------------------");
                return rating;
            }
        }

        // We have not moved and all fails so we defend !
        if(unit.getCurrentActionPoints() == 1 && unit.getCurrentActionPoints() >= unit.getActionCost(Action.ActionType.Defend)){
            // Defend is rated 10 only with exactly one action point left that also covers the
            // defend cost; no target tile is set here.
            log("--------------------------");
            log("RETURN 06 Defend StrategicMove - " + unit);
            log("--------------------------");
            return 10.0f;
        }

        // Reached when no attack, scouting, cover or defend option applied.
        log("--------------------------");
        log("RETURN 07 NO StrategicMove - " + unit);
        log("--------------------------");
        return 0f;
    }
}
