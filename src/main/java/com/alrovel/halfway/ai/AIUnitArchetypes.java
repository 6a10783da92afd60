/*
 * Gives static access to per-archetype AI settings held in a property-list dictionary, found under
 * the archetypes entry of the AI settings and then under each archetype's name. Initialisation
 * sets up the brain configurations first and then, for each archetype, loads every named brain
 * configuration for each brain condition from the Brains sub-dictionary. The Default configuration
 * is treated specially, and a Weak condition with no entries falls back to Default's Weak entries.
 * The typed getters and setters read and write single values keyed by a property name on the
 * archetype's dictionary, so writes change the dictionary that later reads use.
 */
package com.alrovel.halfway.ai;

import com.alrovel.halfway.ai.cbr.AIUnitBrainConfiguration;
import com.alrovel.halfway.ai.cbr.AIUnitBrainConfiguration.BrainCondition;
import com.dradevia.config.NSObjectTools;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

import java.util.ArrayList;
import java.util.List;

public class AIUnitArchetypes
{
    /**
     * The enum names, through toString, are the dictionary keys; Unknown is also what fromString
     * returns when nothing matches.
     */
    public static enum Archetype
    {
        Unknown,
        Standard,
        Berserker,
        Tank,
        Turret,
        Sniper,
        Scout
    }

    public static enum ArchetypeProperty
    {
        /**
         * Names of the sub-dictionaries inside an archetype's dictionary.
         */
        Brains,
        Behaviour
    }

    public static enum BehaviourProperty
    {
        SteppedTurnProbability
    }

    // Unit main decisions during combat
    public static enum Decision
    {
        UseUsableItem,
        AttackEnemy,
        ReloadWeapon,
        StrategicMove,
        Idle
    }

    public static void initialize()
    {
        // Brain configuration must be initialised before archetypes are set up from it; every
        // archetype, Unknown included, is then loaded.
        AIUnitBrainConfiguration.initialize();

        for (Archetype archetype : Archetype.values())
        {
            setupFromConfiguration(archetype);
        }
    }

    public static String[] getArchetypesAsStrings()
    {
        List<String> nameList = new ArrayList<String>();
        Archetype[] archetypes = Archetype.values();

        for (Archetype type : archetypes)
        {
            nameList.add(type.toString());
        }

        String[] names = new String[nameList.size()];
        nameList.toArray(names);

        return names;
    }

    public static String[] getArchetypeBrainConfigurationsAsStrings(Archetype archetype)
    {
        List<String> nameList = new ArrayList<String>();
        // Default is always first, and the dictionary's own Default key is skipped so it is not
        // listed twice; keys Aggressive and Default give Default, then Aggressive.
        nameList.add("Default");

        NSDictionary primaryNode = getSubDictionary(archetype, ArchetypeProperty.Brains);

        for (String key: primaryNode.allKeys())
        {
            if (!key.equals("Default"))
            {
                nameList.add(key);
            }
        }

        String[] names = new String[nameList.size()];
        nameList.toArray(names);

        return names;
    }

    /**
     * Matching is exact and case-sensitive, so "tank" gives Unknown; a null argument throws,
     * because equals is called on it.
     */
    public static Archetype fromString(String string)
    {
        Archetype result = Archetype.Unknown;

        for (Archetype type : Archetype.values())
        {
            if (string.equals(type.toString()))
            {
                result = type;
                break;
            }
        }

        return result;
    }

    private static void setupFromConfiguration(Archetype archetype)
    {
        AI.log("setupDefaults for " + archetype + " ...");

        // Setup the brain sub dictionary first

        NSDictionary primaryBrainNode = getSubDictionary(archetype, ArchetypeProperty.Brains);

        if (primaryBrainNode != null)
        {
            if (primaryBrainNode.allKeys().length == 0)
            {
                NSObjectTools.getValidChildDictionary(primaryBrainNode, "Default");
            }

            // Default's Weak dictionary is kept as the fallback for every configuration whose Weak
            // entry is empty.
            NSDictionary configDefKey = NSObjectTools.getValidChildDictionary(primaryBrainNode, "Default");
            NSDictionary weakBrainNode = NSObjectTools.getValidChildDictionary(configDefKey, BrainCondition.Weak.toString());

            for (String key : primaryBrainNode.allKeys())
            {
                NSDictionary secondaryBrainNode = NSObjectTools.getValidChildDictionary(primaryBrainNode, key);

                if (secondaryBrainNode != null)
                {
                    for (BrainCondition condition : BrainCondition.values())
                    {
                        NSDictionary tertiaryBrainNode = null;

                        // The Default configuration reads its condition dictionaries through
                        // getValidChildDictionary, while other configurations read them through
                        // getChildDictionary and get an empty dictionary when one is absent.
                        if (key.equals("Default"))
                        {
                            tertiaryBrainNode = NSObjectTools.getValidChildDictionary(secondaryBrainNode, condition.toString());
                        }
                        else
                        {
                            tertiaryBrainNode = NSObjectTools.getChildDictionary(secondaryBrainNode, condition.toString());
                            if (tertiaryBrainNode == null) tertiaryBrainNode = new NSDictionary();
                        }

                        // Each archetype, condition and configuration name picks its own brain
                        // configuration object to fill.
                        AIUnitBrainConfiguration brainConfig = AIUnitBrainConfiguration.getBrainConfiguration(archetype, condition, key);

                        if (condition == BrainCondition.Weak)
                        {
                            // For example, an Aggressive configuration with no Weak entries is set
                            // up from Default's Weak dictionary instead of an empty one.
                            if (tertiaryBrainNode.allKeys().length == 0)
                            {
                                tertiaryBrainNode = weakBrainNode;
                            }
                        }

                        brainConfig.setupWithDictionary(tertiaryBrainNode);
                    }
                }
            }
        }

        // Setup the behaviour sub dictionary (if any)

        NSDictionary primaryBehaviourNode = getSubDictionary(archetype, ArchetypeProperty.Behaviour);

        if (primaryBehaviourNode != null)
        {
            // SteppedTurnProbability is read with a default of 1.0, and the value is not kept.
            NSObjectTools.getValidFloatNumber(primaryBehaviourNode, BehaviourProperty.SteppedTurnProbability.toString(), 1.0f);
        }

        AI.log("setupDefaults for " + archetype + " - done.");
    }

    private static NSDictionary getArchetypeConfiguration(Archetype archetype)
    {
        // Follows the path from the AI settings to archetypes and then to the archetype's name.
        NSDictionary aiConfig = AI.instance().getAISettings();

        NSDictionary archetypesNode = NSObjectTools.getValidChildDictionary(aiConfig, "archetypes");

        NSDictionary archetypeConfig = NSObjectTools.getValidChildDictionary(archetypesNode, archetype.toString());

        return archetypeConfig;
    }

    private static NSDictionary getArchetypeBehaviourConfiguration(Archetype archetype)
    {
        return getSubDictionary(archetype, ArchetypeProperty.Behaviour);
    }


    public static boolean getBoolean(Archetype archetype, ArchetypeProperty property)
    {
        return getBoolean(archetype, property, false);
    }

    public static boolean getBoolean(Archetype archetype, ArchetypeProperty property, boolean defaultValue)
    {
        // The property's enum name is the key inside the archetype's dictionary.
        NSNumber result = NSObjectTools.getValidBooleanNumber(getArchetypeConfiguration(archetype), property.toString(), defaultValue);

        return result.boolValue();
    }

    public static void setBoolean(Archetype archetype, ArchetypeProperty property, int value)
    {
        NSDictionary domain = getArchetypeConfiguration(archetype);

        // The int is stored as an NSNumber in the archetype's dictionary, replacing any value
        // under that key.
        NSNumber newValue = new NSNumber(value);
        domain.put(property.toString(), newValue);
    }

    public static void setDefaultBoolean(Archetype archetype, ArchetypeProperty property, boolean defaultValue)
    {
        // Calls the getter with the default and discards the returned value.
        getBoolean(archetype, property, defaultValue);
    }

    public static NSDictionary getSubDictionary(Archetype archetype, ArchetypeProperty property)
    {
        NSDictionary result = NSObjectTools.getValidChildDictionary(getArchetypeConfiguration(archetype), property.toString());

        return result;
    }

    public static int getInt(Archetype archetype, ArchetypeProperty property)
    {
        return getInt(archetype, property, 0);
    }

    public static int getInt(Archetype archetype, ArchetypeProperty property, int defaultValue)
    {
        NSNumber result = NSObjectTools.getValidIntNumber(getArchetypeConfiguration(archetype), property.toString(), defaultValue);

        return result.intValue();
    }

    public static void setInt(Archetype archetype, ArchetypeProperty property, int value)
    {
        NSDictionary domain = getArchetypeConfiguration(archetype);

        NSNumber newValue = new NSNumber(value);
        domain.put(property.toString(), newValue);
    }

    public static void setDefaultInt(Archetype archetype, ArchetypeProperty property, int defaultValue)
    {
        getInt(archetype, property, defaultValue);
    }


    /**
     * Returns a float
     *
     * @param property The property to get
     * @return (float)
     */
    public static float getFloat(Archetype archetype, ArchetypeProperty property)
    {
        return getFloat(archetype, property, 0.0f);
    }

    public static float getBehaviourFloat(Archetype archetype, BehaviourProperty property)
    {
        // Reads from the Behaviour sub-dictionary rather than the archetype's dictionary, with 0.0
        // as the default.
        NSNumber result = NSObjectTools.getValidFloatNumber(getArchetypeBehaviourConfiguration(archetype), property.toString(), 0.0f);

        return result.floatValue();
    }

    public static float getFloat(Archetype archetype, ArchetypeProperty property, float defaultValue)
    {
        NSNumber result = NSObjectTools.getValidFloatNumber(getArchetypeConfiguration(archetype), property.toString(), defaultValue);

        return result.floatValue();
    }

    public static void setFloat(Archetype archetype, ArchetypeProperty property, float value)
    {
        NSDictionary domain = getArchetypeConfiguration(archetype);

        // Stores the float as an NSNumber under the property's name, replacing any earlier value.
        NSNumber newValue = new NSNumber(value);
        domain.put(property.toString(), newValue);
    }

    public static void setDefaultFloat(Archetype archetype, ArchetypeProperty property, float defaultValue)
    {
        getFloat(archetype, property, defaultValue);
    }

    /**
     * Returns a String
     *
     * @param property The property to get
     * @return (String)
     */
    public static String getString(Archetype archetype, ArchetypeProperty property)
    {
        return getString(archetype, property, "");
    }

    public static String getString(Archetype archetype, ArchetypeProperty property, String defaultValue)
    {
        String result = NSObjectTools.getValidString(getArchetypeConfiguration(archetype), property.toString(), defaultValue);

        return result;
    }

    public static void setString(Archetype archetype, ArchetypeProperty property, String value)
    {
        NSDictionary domain = getArchetypeConfiguration(archetype);

        // Stores the text as an NSString under the property's name, replacing any earlier value.
        NSString newValue = new NSString(value);
        domain.put(property.toString(), newValue);
    }

    public static void setDefaultString(Archetype archetype, ArchetypeProperty property, String defaultValue)
    {
        getString(archetype, property, defaultValue);
    }
}
