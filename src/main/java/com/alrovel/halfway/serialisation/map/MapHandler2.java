/*
 * Reads and writes level maps as JSON text through one shared libGDX Json instance. saveMap runs
 * the map through MapPreProcessor, turns the result into compact JSON, reformats it and writes it
 * to the handle's file. loadMap parses a file back into a Map and returns what MapPostProcessor
 * makes of it. Whichever of the two is called first builds the shared instance through
 * prepareJson, so its serializers and class tags apply to every later save and load. Loading also
 * resets GameObject.GameObjectId, and can reseed RandomGenerator.random, before any map object is
 * rebuilt.
 */
package com.alrovel.halfway.serialisation.map;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.map.LightLayer;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.map.TileLayer;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Light;
import com.alrovel.halfway.objects.attributes.CharacterPickupAttribute;
import com.alrovel.halfway.objects.attributes.ContainerAttribute;
import com.alrovel.halfway.objects.attributes.DialogueAttribute;
import com.alrovel.halfway.objects.attributes.DoorAttribute;
import com.alrovel.halfway.objects.attributes.EquipmentManagementAttribute;
import com.alrovel.halfway.objects.attributes.FinishLevelAttribute;
import com.alrovel.halfway.objects.attributes.GoToLevelAttribute;
import com.alrovel.halfway.objects.attributes.MissionBriefingAttribute;
import com.alrovel.halfway.objects.attributes.ShopAttribute;
import com.alrovel.halfway.objects.lighteffect.FlickerEffect;
import com.alrovel.halfway.objects.triggers.AttributeListener;
import com.alrovel.halfway.objects.triggers.ConditionListener;
import com.alrovel.halfway.objects.triggers.MissionBriefingListener;
import com.alrovel.halfway.objects.triggers.SequenceBeginListener;
import com.alrovel.halfway.objects.triggers.SequenceEndListener;
import com.alrovel.halfway.objects.triggers.TriggerListener;
import com.alrovel.halfway.objects.triggers.actions.ActionMultiplexer;
import com.alrovel.halfway.objects.triggers.actions.ActivateAttributeAction;
import com.alrovel.halfway.objects.triggers.actions.ActivateEnemiesAction;
import com.alrovel.halfway.objects.triggers.actions.ActivateTriggerAction;
import com.alrovel.halfway.objects.triggers.actions.CameraMoveAction;
import com.alrovel.halfway.objects.triggers.actions.CameraReturnAction;
import com.alrovel.halfway.objects.triggers.actions.ChangeLayerVisibilityAction;
import com.alrovel.halfway.objects.triggers.actions.ChangeObjectStatusAction;
import com.alrovel.halfway.objects.triggers.actions.CharacterPickupAction;
import com.alrovel.halfway.objects.triggers.actions.ComputerTurnAction;
import com.alrovel.halfway.objects.triggers.actions.DialogueAction;
import com.alrovel.halfway.objects.triggers.actions.ExecuteAttributeAction;
import com.alrovel.halfway.objects.triggers.actions.FinishLevelAction;
import com.alrovel.halfway.objects.triggers.actions.GoToExtroAction;
import com.alrovel.halfway.objects.triggers.actions.DisplayTutorialAction;
import com.alrovel.halfway.objects.triggers.actions.GoToLevelAction;
import com.alrovel.halfway.objects.triggers.actions.GoToMenuAction;
import com.alrovel.halfway.objects.triggers.actions.JumpSequenceAction;
import com.alrovel.halfway.objects.triggers.actions.MoveCharacterAction;
import com.alrovel.halfway.objects.triggers.actions.PlaySfxAction;
import com.alrovel.halfway.objects.triggers.actions.PreventEnemySpottedAction;
import com.alrovel.halfway.objects.triggers.actions.RealTimeModeAction;
import com.alrovel.halfway.objects.triggers.actions.ScreenFadeAction;
import com.alrovel.halfway.objects.triggers.actions.TimerAction;
import com.alrovel.halfway.objects.triggers.audio.BackgroundMusic;
import com.alrovel.halfway.objects.triggers.misc.AreaSwitchTrigger;
import com.alrovel.halfway.objects.triggers.misc.DeactivateSkillsTrigger;
import com.alrovel.halfway.objects.triggers.misc.TutorialTrigger;
import com.alrovel.halfway.objects.triggers.misc.DefaultSquadTrigger;
import com.alrovel.halfway.objects.triggers.misc.EnvironmentTrigger;
import com.alrovel.halfway.objects.triggers.misc.HomebaseTrigger;
import com.alrovel.halfway.objects.triggers.misc.MenuCameraFocusPoint;
import com.alrovel.halfway.objects.triggers.misc.MissionBriefingTarget;
import com.alrovel.halfway.objects.triggers.misc.MovingTurretTargetTrigger;
import com.alrovel.halfway.objects.triggers.misc.MustHaveTeamTrigger;
import com.alrovel.halfway.objects.triggers.misc.PlayerStartingPoint;
import com.alrovel.halfway.objects.triggers.misc.RiftTrigger;
import com.alrovel.halfway.objects.triggers.misc.SkipPopupTrigger;
import com.alrovel.halfway.serialisation.map.attributes.CharacterPickupAttributeSerializer;
import com.alrovel.halfway.serialisation.map.attributes.ContainerAttributeSerializer;
import com.alrovel.halfway.serialisation.map.attributes.DialogueAttributeSerializer;
import com.alrovel.halfway.serialisation.map.attributes.DoorAttributeSerializer;
import com.alrovel.halfway.serialisation.map.attributes.EquipmentManagementAttributeSerializer;
import com.alrovel.halfway.serialisation.map.attributes.FinishLevelAttributeSerializer;
import com.alrovel.halfway.serialisation.map.attributes.GoToLevelAttributeSerializer;
import com.alrovel.halfway.serialisation.map.attributes.MissionBriefingAttributeSerializer;
import com.alrovel.halfway.serialisation.map.attributes.ShopAttributeSerializer;
import com.alrovel.halfway.serialisation.map.lighteffects.FlickerEffectSerializer;
import com.alrovel.halfway.serialisation.map.objects.ComputerUnitSerializer;
import com.alrovel.halfway.serialisation.map.objects.GameItemSerializer;
import com.alrovel.halfway.serialisation.map.objects.GameObjectSerializer;
import com.alrovel.halfway.serialisation.map.objects.GrenadeSerializer;
import com.alrovel.halfway.serialisation.map.objects.ItemSerializer;
import com.alrovel.halfway.serialisation.map.objects.LightSerializer;
import com.alrovel.halfway.serialisation.map.objects.SuitSerializer;
import com.alrovel.halfway.serialisation.map.objects.UsableItemSerializer;
import com.alrovel.halfway.serialisation.map.objects.WeaponRandomSerializer;
import com.alrovel.halfway.serialisation.map.triggers.AreaSwitchTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.BackgroundMusicTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.DeactivateSkillsTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.TutorialTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.DefaultSquadTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.EnvironmentTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.HomebaseTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.MenuCameraFocusPointSerializer;
import com.alrovel.halfway.serialisation.map.triggers.MissionBriefingTargetSerializer;
import com.alrovel.halfway.serialisation.map.triggers.MovingTurretTargetTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.MustHaveTeamTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.PlayerStartingPointSerializer;
import com.alrovel.halfway.serialisation.map.triggers.RiftTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.SkipPopupTriggerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.ActivateAttributeActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.ActivateEnemiesActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.ActivateTriggerActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.CameraMoveActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.CameraReturnActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.ChangeLayerVisibilityActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.ChangeObjectStatusActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.CharacterPickupActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.ComputerTurnActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.DialogueActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.ExecuteAttributeActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.FinishLevelActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.GoToExtroActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.DisplayTutorialActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.GoToLevelActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.GoToMenuActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.JumpSequenceActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.MoveCharacterActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.MultiplexerActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.PlaySfxActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.PreventEnemySpottedActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.RealTimeModeActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.ScreenFadeActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.actions.TimerActionSerializer;
import com.alrovel.halfway.serialisation.map.triggers.listeners.AttributeListenerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.listeners.ConditionListenerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.listeners.MissionBriefingListenerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.listeners.SequenceBeginListenerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.listeners.SequenceEndListenerSerializer;
import com.alrovel.halfway.serialisation.map.triggers.listeners.TriggerListenerSerializer;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RandomGenerator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Holds no state besides the shared Json below. Adding a new map object, attribute, trigger,
 * listener or action type means registering it in prepareJson, since saving and loading both use
 * that one configuration.
 */
public class MapHandler2 {

    /**
     * Stays null until the first saveMap or loadMap call builds it through prepareJson; after that
     * the same instance is reused for every save and load.
     */
    private static Json json;

    /**
     * Writes map to fileHandle as pretty-printed JSON. The value returned by
     * MapPreProcessor.preProcessMap, not map itself, is what gets serialised, so anything the
     * preprocessor changes or replaces shows up in the file. An IOException while writing is
     * printed and not rethrown, so the caller gets no signal that the file was not written, and
     * the closing log lines run either way.
     */
    public static void saveMap(FileHandle fileHandle, Map map) {
        Log.log("----------");
        Log.log("saving map: " + fileHandle.nameWithoutExtension() + " ...");
        if (json == null)
            prepareJson();
        // The top-level value goes through the MapSerializer registered in prepareJson; nested
        // values are written with whatever serializer is registered for their exact runtime class.
        String text = json.toJson(MapPreProcessor.preProcessMap(map));
        // The size is measured on the compact text, using the platform default charset that
        // FileWriter also uses. The file actually written is the pretty-printed form, so the
        // logged figure is smaller than the file on disk whenever pretty printing adds whitespace.
        int byteLength = text.getBytes().length;
        Log.log("Byte-size of map:" + byteLength);
        // prettyPrint parses the compact text again and re-emits it with indentation. Flat objects
        // and arrays stay on one line as long as they fit within this many columns, so only flat
        // values wider than 10000 columns are broken up.
        String prettyText = json.prettyPrint(text, 10000);
        // fileHandle.file() yields a java.io.File, so the write bypasses FileHandle and needs a
        // handle backed by a writable path on disk. FileWriter truncates an existing file before
        // writing.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileHandle.file()))) {
            writer.write(prettyText);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.log("saving map: " + fileHandle.nameWithoutExtension() + " - done.");
        Log.log("----------");
    }


    /**
     * Returns the map produced by MapPostProcessor.postProcessMap, which may be a different object
     * from the one the parser built. The id reset and optional seeding come first so that they
     * take effect before any object is built during fromJson or post-processing. With useMapSeed
     * false, the generator keeps its current state. Parse errors are not caught here and reach the
     * caller.
     */
    public static Map loadMap(FileHandle fileHandle, boolean useMapSeed) {
        Log.log("----------");
        Log.log("loading map: " + fileHandle.nameWithoutExtension() + " ...");

        if (json == null)
            prepareJson();

        Map map = null;
        // Reset before any GameObject is deserialised, so that whatever GameObject.GameObjectId
        // tracks starts anew for this map rather than continuing from a previously loaded one.
        GameObject.GameObjectId.reset();

        // The seed is looked up by map name; for example, a handle for maps/level3.json asks for
        // "level3", the name without its extension. Whenever getMapRandomSeed returns the same
        // number for a name, the generator starts from the same state. Any draws made while
        // parsing and post-processing then repeat from load to load.
        if (useMapSeed) {
            int seed = Game.progress.getMapRandomSeed(fileHandle.nameWithoutExtension());
            // Logs the overall progress seed next to the seed returned for this map, so a load can
            // be matched to the numbers that shaped it.
            Log.log("RandomSeed: " + Game.progress.getRandomSeed() + " For map: " + seed);
            // RandomGenerator.random is a shared static generator, so reseeding it here also fixes
            // the sequence that every later user of it sees.
            RandomGenerator.random.setSeed(seed);
        }

        // Reading goes through fileHandle.read(), so any handle type that FileHandle can open
        // works here, unlike saveMap, which needs a real file. InputStreamReader decodes with the
        // platform default charset, the same one FileWriter uses when saving.
        BufferedReader reader = new BufferedReader(new InputStreamReader(fileHandle.read()));
        // Map.class is given as the known type, so the root needs no class tag, and none is
        // registered for Map. Nested values are resolved through the class tags and serializers
        // set up in prepareJson.
        map = json.fromJson(Map.class, reader);
        // The post-processor's return value replaces the parsed map, and that is what the caller
        // receives.
        map = MapPostProcessor.postProcessMap(map);

        Log.log("loading map: " + fileHandle.nameWithoutExtension() + " - done.");
        Log.log("----------");
        return map;
    }


    /**
     * Builds the shared Json configuration. libGDX looks serializers up by the exact runtime
     * class, so a subclass does not pick up its parent's serializer. That is why each item kind
     * and each action class has its own entry here; a type left out falls back to libGDX's
     * reflection-based field serialization. The order of the calls does not matter, because each
     * one just stores one class-to-entry mapping.
     */
    private static void prepareJson() {
        // OutputType.json makes the writer quote every name and string, giving standard JSON
        // rather than libGDX's looser minimal or javascript forms.
        json = new Json(JsonWriter.OutputType.json);
        // With prototypes off, fields written by libGDX's default field writer are emitted even
        // when they equal those of a freshly constructed instance. A saved file therefore does not
        // rely on a class's constructor defaults staying the same.
        json.setUsePrototypes(false);

        // map specific classes
        json.setSerializer(Map.class, new MapSerializer());
        json.setSerializer(CollisionMap.class, new CollisionMapSerializer());
        json.setSerializer(DefenseMap.class, new DefenseMapSerializer());
        json.setSerializer(TileLayer.class, new TileLayerSerializer());
        json.setSerializer(ObjectLayer.class, new ObjectLayerSerializer());
        json.setSerializer(LightLayer.class, new LightLayerSerializer());

        // map object classes
        json.setSerializer(GameObject.class, new GameObjectSerializer());
        // Because lookup is by exact class, Light, GameItem and ComputerUnit objects are not sent
        // to GameObjectSerializer automatically, so each has its own registration.
        json.setSerializer(Light.class, new LightSerializer());

        json.setSerializer(GameItem.class, new GameItemSerializer());
        json.setSerializer(ComputerUnit.class, new ComputerUnitSerializer());

        // map attributes classes
        json.setSerializer(DialogueAttribute.class, new DialogueAttributeSerializer());
        json.setSerializer(DoorAttribute.class, new DoorAttributeSerializer());
        json.setSerializer(ContainerAttribute.class, new ContainerAttributeSerializer());

        // TODO IF YOU CREATE A NEW ATTRIBUTE, ADD A SERIALIZER TO ITS CLASS TO REGISTER IT WITH THE JSON SERIALIZATION
        json.setSerializer(CharacterPickupAttribute.class, new CharacterPickupAttributeSerializer());
        json.setSerializer(FinishLevelAttribute.class, new FinishLevelAttributeSerializer());
        json.setSerializer(ShopAttribute.class, new ShopAttributeSerializer());
        json.setSerializer(MissionBriefingAttribute.class, new MissionBriefingAttributeSerializer());
        json.setSerializer(GoToLevelAttribute.class, new GoToLevelAttributeSerializer());
        json.setSerializer(EquipmentManagementAttribute.class, new EquipmentManagementAttributeSerializer());


        //items
        json.setSerializer(Item.class, new ItemSerializer());
        // Weapon is paired with WeaponRandomSerializer, not a serializer named after the class. A
        // Weapon instance is matched only by this entry, never by the Item entry above it.
        json.setSerializer(Weapon.class, new WeaponRandomSerializer());
        json.setSerializer(UsableItem.class, new UsableItemSerializer());
        json.setSerializer(Suit.class, new SuitSerializer());
        json.setSerializer(Grenade.class, new GrenadeSerializer());

        //Special Triggers
        json.setSerializer(BackgroundMusic.class, new BackgroundMusicTriggerSerializer());
        json.setSerializer(HomebaseTrigger.class, new HomebaseTriggerSerializer());
        json.setSerializer(PlayerStartingPoint.class, new PlayerStartingPointSerializer());
        json.setSerializer(DefaultSquadTrigger.class, new DefaultSquadTriggerSerializer());
        json.setSerializer(RiftTrigger.class, new RiftTriggerSerializer());
        json.setSerializer(AreaSwitchTrigger.class, new AreaSwitchTriggerSerializer());
        json.setSerializer(MovingTurretTargetTrigger.class, new MovingTurretTargetTriggerSerializer());
        json.setSerializer(EnvironmentTrigger.class, new EnvironmentTriggerSerializer());
        json.setSerializer(MustHaveTeamTrigger.class, new MustHaveTeamTriggerSerializer());
        json.setSerializer(SkipPopupTrigger.class, new SkipPopupTriggerSerializer());
        json.setSerializer(MenuCameraFocusPoint.class, new MenuCameraFocusPointSerializer());
        json.setSerializer(MissionBriefingTarget.class, new MissionBriefingTargetSerializer());
        json.setSerializer(DeactivateSkillsTrigger.class, new DeactivateSkillsTriggerSerializer());
        json.setSerializer(TutorialTrigger.class, new TutorialTriggerSerializer());
        //TriggerListeners
        json.setSerializer(AttributeListener.class, new AttributeListenerSerializer());
        json.setSerializer(TriggerListener.class, new TriggerListenerSerializer());
        json.setSerializer(ConditionListener.class, new ConditionListenerSerializer());
        json.setSerializer(SequenceBeginListener.class, new SequenceBeginListenerSerializer());
        json.setSerializer(SequenceEndListener.class, new SequenceEndListenerSerializer());
        json.setSerializer(MissionBriefingListener.class, new MissionBriefingListenerSerializer());
        //Actions
        json.setSerializer(ExecuteAttributeAction.class, new ExecuteAttributeActionSerializer());
        json.setSerializer(FinishLevelAction.class, new FinishLevelActionSerializer());
        json.setSerializer(DialogueAction.class, new DialogueActionSerializer());
        json.setSerializer(ComputerTurnAction.class, new ComputerTurnActionSerializer());
        json.setSerializer(ChangeObjectStatusAction.class, new ChangeObjectStatusActionSerializer());
        json.setSerializer(ActivateAttributeAction.class, new ActivateAttributeActionSerializer());
        json.setSerializer(JumpSequenceAction.class, new JumpSequenceActionSerializer());
        json.setSerializer(CharacterPickupAction.class, new CharacterPickupActionSerializer());
        json.setSerializer(TimerAction.class, new TimerActionSerializer());
        json.setSerializer(MoveCharacterAction.class, new MoveCharacterActionSerializer());
        json.setSerializer(ActionMultiplexer.class, new MultiplexerActionSerializer());
        json.setSerializer(CameraMoveAction.class, new CameraMoveActionSerializer());
        json.setSerializer(CameraReturnAction.class, new CameraReturnActionSerializer());
        json.setSerializer(ActivateTriggerAction.class, new ActivateTriggerActionSerializer());
        json.setSerializer(ScreenFadeAction.class, new ScreenFadeActionSerializer());
        json.setSerializer(GoToLevelAction.class, new GoToLevelActionSerializer());
        json.setSerializer(RealTimeModeAction.class, new RealTimeModeActionSerializer());
        json.setSerializer(ActivateEnemiesAction.class, new ActivateEnemiesActionSerializer());
        json.setSerializer(ChangeLayerVisibilityAction.class, new ChangeLayerVisibilityActionSerializer());
        json.setSerializer(PlaySfxAction.class, new PlaySfxActionSerializer());
        json.setSerializer(PreventEnemySpottedAction.class, new PreventEnemySpottedActionSerializer());
        json.setSerializer(GoToMenuAction.class, new GoToMenuActionSerializer());
        json.setSerializer(GoToExtroAction.class, new GoToExtroActionSerializer());
        json.setSerializer(DisplayTutorialAction.class, new DisplayTutorialActionSerializer());

        // FogArea, a nested class of FogOfWar, and FlickerEffect sit outside the groups above but
        // are registered the same way, and each gets a tag further down.
        json.setSerializer(FogOfWar.FogArea.class, new FogAreaSerializer());
        json.setSerializer(FlickerEffect.class, new FlickerEffectSerializer());

        // class tags
        json.addClassTag("DefenseMap", DefenseMap.class);
        json.addClassTag("CollisionMap", CollisionMap.class);
        json.addClassTag("TileLayer", TileLayer.class);
        json.addClassTag("ObjectLayer", ObjectLayer.class);
        json.addClassTag("LightLayer", LightLayer.class);
        json.addClassTag("GameObject", GameObject.class);
        json.addClassTag("Light", Light.class);
        json.addClassTag("GameItem", GameItem.class);
        json.addClassTag("ComputerUnit", ComputerUnit.class);
        json.addClassTag("DialogueAttribute", DialogueAttribute.class);
        json.addClassTag("DoorAttribute", DoorAttribute.class);
        json.addClassTag("ContainerAttribute", ContainerAttribute.class);
        json.addClassTag("CharacterPickupAttribute", CharacterPickupAttribute.class);
        json.addClassTag("FinishLevelAttribute", FinishLevelAttribute.class);
        json.addClassTag("ShopAttribute", ShopAttribute.class);
        json.addClassTag("MissionBriefingAttribute", MissionBriefingAttribute.class);
        json.addClassTag("GoToLevelAttribute", GoToLevelAttribute.class);
        json.addClassTag("EquipmentManagementAttribute", EquipmentManagementAttribute.class);
        json.addClassTag("Item", Item.class);
        json.addClassTag("UsableItem", UsableItem.class);
        json.addClassTag("Weapon", Weapon.class);
        json.addClassTag("Suit", Suit.class);
        json.addClassTag("Grenade", Grenade.class);
        json.addClassTag("BackgroundMusic", BackgroundMusic.class);
        json.addClassTag("HomebaseTrigger", HomebaseTrigger.class);
        json.addClassTag("PlayerStartingPoint", PlayerStartingPoint.class);
        json.addClassTag("DefaultSquadTrigger", DefaultSquadTrigger.class);
        json.addClassTag("RiftTrigger", RiftTrigger.class);
        json.addClassTag("AreaSwitchTrigger", AreaSwitchTrigger.class);
        json.addClassTag("MovingTurretTargetTrigger", MovingTurretTargetTrigger.class);
        json.addClassTag("EnvironmentTrigger", EnvironmentTrigger.class);
        json.addClassTag("MissionBriefingTarget", MissionBriefingTarget.class);
        json.addClassTag("MustHaveTeamTrigger", MustHaveTeamTrigger.class);
        json.addClassTag("SkipPopupTrigger", SkipPopupTrigger.class);
        json.addClassTag("MenuCameraFocusPoint", MenuCameraFocusPoint.class);
        json.addClassTag("DeactivateSkillsTrigger", DeactivateSkillsTrigger.class);
        json.addClassTag("TutorialTrigger", TutorialTrigger.class);
        json.addClassTag("AttributeListener", AttributeListener.class);
        json.addClassTag("TriggerListener", TriggerListener.class);
        json.addClassTag("ConditionListener", ConditionListener.class);
        json.addClassTag("SequenceBeginListener", SequenceBeginListener.class);
        json.addClassTag("SequenceEndListener", SequenceEndListener.class);
        json.addClassTag("MissionBriefingListener", MissionBriefingListener.class);
        json.addClassTag("ExecuteAttributeAction", ExecuteAttributeAction.class);
        json.addClassTag("FinishLevelAction", FinishLevelAction.class);
        json.addClassTag("DialogueAction", DialogueAction.class);
        json.addClassTag("ComputerTurnAction", ComputerTurnAction.class);
        json.addClassTag("ChangeObjectStatusAction", ChangeObjectStatusAction.class);
        json.addClassTag("ActivateAttributeAction", ActivateAttributeAction.class);
        json.addClassTag("JumpSequenceAction", JumpSequenceAction.class);
        json.addClassTag("CharacterPickupAction", CharacterPickupAction.class);
        json.addClassTag("TimerAction", TimerAction.class);
        json.addClassTag("MoveCharacterAction", MoveCharacterAction.class);
        // The tag "MultiplexerAction" differs from the class name ActionMultiplexer; saved files
        // contain the tag, so searching a map file for the class name finds nothing.
        json.addClassTag("MultiplexerAction", ActionMultiplexer.class);
        json.addClassTag("CameraMoveAction", CameraMoveAction.class);
        json.addClassTag("CameraReturnAction", CameraReturnAction.class);
        json.addClassTag("ActivateTriggerAction", ActivateTriggerAction.class);
        json.addClassTag("ScreenFadeAction", ScreenFadeAction.class);
        json.addClassTag("ChangeLayerVisibilityAction", ChangeLayerVisibilityAction.class);
        json.addClassTag("GoToLevelAction", GoToLevelAction.class);
        json.addClassTag("RealTimeModeAction", RealTimeModeAction.class);
        json.addClassTag("ActivateEnemiesAction", ActivateEnemiesAction.class);
        json.addClassTag("PlaySfxAction", PlaySfxAction.class);
        json.addClassTag("PreventEnemySpottedAction", PreventEnemySpottedAction.class);
        json.addClassTag("DisplayTutorialAction", DisplayTutorialAction.class);
        json.addClassTag("GoToMenuAction", GoToMenuAction.class);
        json.addClassTag("GoToExtroAction", GoToExtroAction.class);
        json.addClassTag("FogArea", FogOfWar.FogArea.class);
        json.addClassTag("FlickerEffect", FlickerEffect.class);
        // Color gets a tag but no custom serializer, so libGDX writes and reads it by reflection
        // over its fields.
        json.addClassTag("Color", Color.class);

    }

}
