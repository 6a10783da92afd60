/*
 * Base for behaviors attached to game objects, which also act as trigger events through their
 * finished flag. A static registry of one prototype per attribute type is built lazily on first
 * use. It lets callers list the attribute names that fit an object and create a fresh instance
 * from a name. Each instance keeps its owner, a finished flag, and an activated flag whose changes
 * can fire hooks.
 */
package com.alrovel.halfway.objects.attributes;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.triggers.TriggerEvent;

public abstract class Attribute implements TriggerEvent {
    /**
     * Keyed by each prototype's getName; prototypes are only queried and copied through
     * getNewInstance, never returned directly.
     */
    private static ObjectMap<String, Attribute> attributeMap;

    protected GameObject owner;
    /**
     * Starts true, so an attribute counts as finished unless a subclass clears the flag.
     */
    public boolean finished = true;
    protected boolean activated = true;

    public abstract boolean meetsRequirements(GameObject object);
    public abstract void execute();
    public abstract boolean executable();
    public abstract void update(float delta);
    public abstract Attribute getNewInstance();
    public abstract String getName();
    @Override
    public abstract Attribute clone();

    public void onActivate() {}
    public void onDeactivate() {}
    public void onMadeVisible() {}

    /**
     * The flag is always stored, but onActivate or onDeactivate runs only when execute is true and
     * the game is not in editor mode, so an editor can toggle the flag without firing either hook.
     */
    public void setActivated(boolean value, boolean execute) {
        activated = value;
        if (!Game.data.editorMode && execute) {
            if (value) {
                onActivate();
            } else {
                onDeactivate();
            }
        }
    }

    public boolean getActivated() {
        return activated;
    }

    /**
     * Asks every registered prototype whether it accepts the object and returns the names that
     * match, in ObjectMap iteration order rather than registration order.
     */
    public static Array<String> getCompatibleAttributes(GameObject object) {
        if (attributeMap == null) {
            setupAttributeMap();
        }

        Array<String> compatibleAttributes = new Array<String>();

        ObjectMap.Entries<String, Attribute> entries = attributeMap.entries();
        while (entries.hasNext) {
            ObjectMap.Entry<String, Attribute> attributePair = entries.next();
            boolean compatible = attributePair.value.meetsRequirements(object);

            if (compatible) {
                compatibleAttributes.add(attributePair.value.getName());
            }
        }
        return compatibleAttributes;
    }

    /**
     * Returns null for any name not in the registry, including classes that setupAttributeMap does
     * not register.
     */
    public static Attribute newAttributeInstance(String attributeName) {
        if (attributeMap == null) {
            setupAttributeMap();
        }

        Attribute attribute = attributeMap.get(attributeName);
        if (attribute != null) {
            return attribute.getNewInstance();
        } else {
            return null;
        }
    }

    /**
     * Entries are keyed by getName, so if two classes report the same name only the later one is
     * kept; only classes added here can be listed or created by name.
     */
    private static void setupAttributeMap() {
        attributeMap = new ObjectMap<String, Attribute>();
        DoorAttribute doorAttribute = new DoorAttribute();
        attributeMap.put(doorAttribute.getName(), doorAttribute);
        ContainerAttribute containerAttribute = new ContainerAttribute();
        attributeMap.put(containerAttribute.getName(), containerAttribute);
        DialogueAttribute dialogueAttribute = new DialogueAttribute();
        attributeMap.put(dialogueAttribute.getName(), dialogueAttribute);
        CharacterPickupAttribute characterPickupAttribute = new CharacterPickupAttribute();
        attributeMap.put(characterPickupAttribute.getName(), characterPickupAttribute);
        FinishLevelAttribute finishLevelAttribute = new FinishLevelAttribute();
        attributeMap.put(finishLevelAttribute.getName(), finishLevelAttribute);
        ShopAttribute shopAttribute = new ShopAttribute();
        attributeMap.put(shopAttribute.getName(), shopAttribute);
        MissionBriefingAttribute missionBriefingAttribute = new MissionBriefingAttribute();
        attributeMap.put(missionBriefingAttribute.getName(), missionBriefingAttribute);
        GoToLevelAttribute goToLevelAttribute = new GoToLevelAttribute();
        attributeMap.put(goToLevelAttribute.getName(), goToLevelAttribute);
        EquipmentManagementAttribute equipmentManagementAttribute = new EquipmentManagementAttribute();
        attributeMap.put(equipmentManagementAttribute.getName(), equipmentManagementAttribute);
    }

    public void setOwner(GameObject object) {
        owner = object;
    }

    public GameObject getOwner() {
        return owner;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
