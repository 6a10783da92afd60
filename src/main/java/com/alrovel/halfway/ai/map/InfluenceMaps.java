/*
 * Builds one InfluenceValueMap per Influence id except Unknown, whose slot stays null, and sets
 * how each map decays and combines stamps. The noise map lives in a static field shared by all
 * instances and is rebuilt only when the map size changes, though the constructor's final loop
 * still clears its values. nextRound decays only WalkTrace. renderMaps draws a map and its labels
 * when the AI boolean named Render plus the id plus Map, such as RenderNoiseMap, is set.
 */
package com.alrovel.halfway.ai.map;

import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.map.Map;

public class InfluenceMaps
{
    private static InfluenceValueMap noiseMap;
    public static enum Influence
    {
        Unknown,
        Cover,
        Noise,
        PossibleAttack,
        PossibleAttackCount,
        PossibleSecondaryAttack,
        PossibleSecondaryAttackCount,
        PossibleEnemyMove,
        UncheckedOwnMove,
        Visibility,
        WalkTrace,
        Prototype
    }

    /**
     * Indexed by Influence ordinal.
     */
    private InfluenceValueMap[] allInfluenceMaps = new InfluenceValueMap[Influence.values().length];

    public InfluenceMaps(Map map)
    {
        if (noiseMap == null || noiseMap.width != map.width || noiseMap.height != map.height)
        {
            noiseMap = new InfluenceValueMap(map.width, map.height);
            noiseMap.setDecayValue(1);
        }

        allInfluenceMaps[Influence.Cover.ordinal()] = new InfluenceValueMap(map.width, map.height);
        // Cover never decays.
        getMap(Influence.Cover).decayValueMode = InfluenceMap.DecayValueMode.None;

        allInfluenceMaps[Influence.Noise.ordinal()] = noiseMap;

        allInfluenceMaps[Influence.PossibleAttack.ordinal()] = new InfluenceValueMap(map.width, map.height);
        getMap(Influence.PossibleAttack).decayValueMode = InfluenceMap.DecayValueMode.Reset;

        allInfluenceMaps[Influence.PossibleAttackCount.ordinal()] = new InfluenceValueMap(map.width, map.height);
        getMap(Influence.PossibleAttackCount).decayValueMode = InfluenceMap.DecayValueMode.Reset;

        allInfluenceMaps[Influence.PossibleSecondaryAttack.ordinal()] = new InfluenceValueMap(map.width, map.height);
        getMap(Influence.PossibleSecondaryAttack).decayValueMode = InfluenceMap.DecayValueMode.Reset;

        allInfluenceMaps[Influence.PossibleSecondaryAttackCount.ordinal()] = new InfluenceValueMap(map.width, map.height);
        getMap(Influence.PossibleSecondaryAttackCount).decayValueMode = InfluenceMap.DecayValueMode.Reset;

        allInfluenceMaps[Influence.PossibleEnemyMove.ordinal()] = new InfluenceValueMap(map.width, map.height);
        getMap(Influence.PossibleEnemyMove).decayValueMode = InfluenceMap.DecayValueMode.Reset;

        allInfluenceMaps[Influence.UncheckedOwnMove.ordinal()] = new InfluenceValueMap(map.width, map.height);
        getMap(Influence.UncheckedOwnMove).decayValueMode = InfluenceMap.DecayValueMode.Reset;
        // StampSet makes the latest stamp on a tile replace the earlier one instead of keeping the
        // larger.
        getMap(Influence.UncheckedOwnMove).setStampValueMode(InfluenceMap.StampValueMode.StampSet);

        allInfluenceMaps[Influence.Visibility.ordinal()] = new InfluenceValueMap(map.width, map.height);
        getMap(Influence.Visibility).decayValueMode = InfluenceMap.DecayValueMode.Reset;

        allInfluenceMaps[Influence.WalkTrace.ordinal()] = new InfluenceValueMap(map.width, map.height);
        // WalkTrace accumulates: repeated stamps add up. setDecayValue stores 0.1 and switches the
        // map to UseDecayValue.
        getMap(Influence.WalkTrace).setDecayValue(0.1f);
        getMap(Influence.WalkTrace).setStampValueMode(InfluenceMap.StampValueMode.StampAdditive);

        allInfluenceMaps[Influence.Prototype.ordinal()] = new InfluenceValueMap(map.width, map.height);
        // Prototype stamps every in-grid tile with no walkability or path check; its decay mode
        // keeps the UseDecayValue default.
        getMap(Influence.Prototype).stampMode = InfluenceMap.StampMode.StampAllways;

        // Runs after every map is in place; the null check covers the Unknown slot.
        for (Influence nextInfluence : Influence.values())
        {
            InfluenceMap influenceMap = getMap(nextInfluence);
            if (influenceMap != null)
                influenceMap.reset();
        }
    }

    /**
     * Returns null for Unknown, whose slot is never filled.
     */
    public InfluenceMap<InfluenceValue> getMap(Influence id) { return allInfluenceMaps[id.ordinal()]; }

    public void nextRound()
    {
        decayMap(Influence.WalkTrace);
    }

    /**
     * Ignores ids without a map, such as Unknown.
     */
    public void decayMap(Influence id)
    {
        InfluenceMap map = getMap(id);
        if (map != null)
            map.decay();
    }

    public void renderMaps()
    {
        for (Influence influenceId : Influence.values())
        {
            if (influenceId == Influence.Unknown)
                continue;

            InfluenceMap influenceMap = getMap(influenceId);
            if (influenceMap != null)
            {
                String s = String.format("Render%sMap", influenceId.toString());
                if (AI.instance().getBoolean(s, false))
                {
                    influenceMap.render();
                    influenceMap.annotate();
                }
            }
        }
    }
}
