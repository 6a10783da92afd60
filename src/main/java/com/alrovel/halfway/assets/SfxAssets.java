/*
 * Builds and holds the game's sound-effect sets. The constructor makes sure the shared audio
 * library exists, loads two standalone menu sounds, then fills the fixed player, environment, UI,
 * items, ending-sequence and skill sets. Every individual sample goes through loadSound, which
 * registers it with Game.audioLibrary, and getRoundRobin groups numbered variant files into one
 * effect. Enemy sets, weapon sets and trigger sounds are loaded on request by name and cached in
 * maps, so repeated requests for the same name load nothing. Walk sounds are collected in
 * timedSounds and reach Game.audioPool only when attachTimedSounds is called, so that call has to
 * come after the walk sounds it should cover have been created.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.audio.AudioLibrary;
import com.alrovel.halfway.audio.PingPongSound;
import com.alrovel.halfway.audio.RoundRobinSound;
import com.alrovel.halfway.audio.SoundEffectSet;
import com.alrovel.halfway.audio.SuperSound;
import com.alrovel.halfway.audio.TimedPingPong;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.SoundDefinitionHandler;

public class SfxAssets {
    /**
     * Filled once by addPlayerCharacterSet during construction.
     */
    public SoundEffectSet playerCharacterSet;
    /**
     * Keyed by the enemy name passed to addEnemySet; an entry's presence is what stops that enemy
     * from being loaded again.
     */
    public ObjectMap<String, SoundEffectSet> enemySets = new ObjectMap<String, SoundEffectSet>();
    public ObjectMap<String, SoundEffectSet> weaponSets = new ObjectMap<String, SoundEffectSet>();
    /**
     * Keyed by the raw name given to loadTriggerSfx, which is a path below "sfx/" including its
     * file extension.
     */
    private ObjectMap<String, SuperSound> sfxTriggerSounds = new ObjectMap<String, SuperSound>();
    /**
     * Every TimedPingPong built by getWalkSound, both the player's and each enemy's, kept until
     * attachTimedSounds hands them to the audio pool.
     */
    private Array<TimedPingPong> timedSounds = new Array<TimedPingPong>();

    public SoundEffectSet environmentSet;

    //Shared sets
    public SoundEffectSet uiSet;
    public SoundEffectSet specialSkillsSet;
    public SoundEffectSet itemsSet;
    public SoundEffectSet extroSet;

    //Other sounds
    public Sound chucklefishSound;
    public Sound alrovelSound;

    /**
     * Load the shared audio resources
     */
    public SfxAssets() {
        // The library is static and shared, so only the first SfxAssets creates it and reads the
        // sound definitions; later instances reuse it. It has to exist before the set builders
        // below run, because loadSound dereferences Game.audioLibrary.
        if (Game.audioLibrary == null) {
            Game.audioLibrary = new AudioLibrary();
            SoundDefinitionHandler.loadSoundDefinitions(FileRedirector.getModifyableFile("sfx/audio.conf"), Game.audioLibrary);
        }
        // These two are plain libGDX Sound objects created directly, not through loadSound, so
        // they are not registered in Game.audioLibrary.
        chucklefishSound = Gdx.audio.newSound(FileRedirector.getFile("sfx/menu/chucklefishSound.ogg"));
        alrovelSound = Gdx.audio.newSound(FileRedirector.getFile("sfx/menu/alrovelSound.wav"));
        addPlayerCharacterSet();
        addEnvironmentSet();
        addUISet();
        addItemsSet();
        addExtroSet();
        addSpecialSkillSet();
    }


    private void addExtroSet() {
        extroSet = new SoundEffectSet();
        SuperSound shipCrashSound = loadSound("sfx/extro/shipExplosion.wav");
        extroSet.addSound("ShipCrash", shipCrashSound);
        SuperSound shipMoveSound = loadSound("sfx/extro/shipMove.wav");
        // Looping is switched on before the sound goes into the set, so every lookup of "ShipMove"
        // gets the looping instance.
        shipMoveSound.setLooping(true);
        extroSet.addSound("ShipMove", shipMoveSound);
        SuperSound shipJumpSound = loadSound("sfx/extro/shipJump.wav");
        extroSet.addSound("ShipJump", shipJumpSound);
    }

    /**
     * Single entry point for loading a sample: each file is handed to the shared library, and the
     * returned SuperSound is what the sets store.
     */
    public SuperSound loadSound(String path) {
        return Game.audioLibrary.loadAndAddSuperSound(path);
    }

    /**
     * Add items soundset
     */
    private void addItemsSet() {
        itemsSet = new SoundEffectSet();
        // With count 2 this loads sfx/items/medkit1.wav and sfx/items/medkit2.wav into one
        // RoundRobinSound without random pitch; the other item sounds follow the same pattern.
        RoundRobinSound medkitSound = getRoundRobin("sfx/items/medkit", 2, false, 0, 0);
        itemsSet.addSound("Medkit", medkitSound);
        RoundRobinSound stimpackSound = getRoundRobin("sfx/items/stimpack", 2, false, 0, 0);
        itemsSet.addSound("Stimpack", stimpackSound);
        RoundRobinSound shieldRechargeSound = getRoundRobin("sfx/items/shieldRecharge", 2, false, 0, 0);
        itemsSet.addSound("ShieldRecharge", shieldRechargeSound);
        RoundRobinSound itemRecycleSound = getRoundRobin("sfx/items/itemRecycle", 2, false, 0, 0);
        itemsSet.addSound("ItemRecycle", itemRecycleSound);
        RoundRobinSound grenadeExplosionSound = getRoundRobin("sfx/items/grenadeExplosion", 2, false, 0, 0);
        itemsSet.addSound("GrenadeExplosion", grenadeExplosionSound);
    }

    /**
     * Load the environment sounds of all levels
     */
    public void addEnvironmentSet() {
        environmentSet = new SoundEffectSet();
        //Door sounds
        RoundRobinSound doorEngineRoomSmall = getRoundRobin("sfx/environment/doorEngineRoomSmall", 1, false, 0, 0);
        // A count of 1 still wraps the single file, here
        // sfx/environment/doorLivingQuartersSmall1.wav, in a RoundRobinSound, so every door sound
        // has the same type as the multi-variant sounds.
        RoundRobinSound doorLivingQuartersSmall = getRoundRobin("sfx/environment/doorLivingQuartersSmall", 1, false, 0, 0);
        RoundRobinSound doorScienceLabSmall = getRoundRobin("sfx/environment/doorScienceLabSmall", 1, false, 0, 0);
        RoundRobinSound doorCommandoDeckSmall = getRoundRobin("sfx/environment/doorCommandoDeckSmall", 1, false, 0, 0);
        RoundRobinSound doorEndbossSmall = getRoundRobin("sfx/environment/doorEndbossSmall", 1, false, 0, 0);
        environmentSet.addSound("DoorEngineRoomSmall", doorEngineRoomSmall);
        environmentSet.addSound("DoorLivingQuartersSmall", doorLivingQuartersSmall);
        environmentSet.addSound("DoorScienceLabSmall", doorScienceLabSmall);
        environmentSet.addSound("DoorCommandoDeckSmall", doorCommandoDeckSmall);
        environmentSet.addSound("DoorEndbossSmall", doorEndbossSmall);
        RoundRobinSound doorEngineRoomLarge = getRoundRobin("sfx/environment/doorEngineRoomLarge", 1, false, 0, 0);
        RoundRobinSound doorLivingQuartersLarge = getRoundRobin("sfx/environment/doorLivingQuartersLarge", 1, false, 0, 0);
        RoundRobinSound doorScienceLabLarge = getRoundRobin("sfx/environment/doorScienceLabLarge", 1, false, 0, 0);
        RoundRobinSound doorCommandoDeckLarge = getRoundRobin("sfx/environment/doorCommandoDeckLarge", 1, false, 0, 0);
        RoundRobinSound doorEndbossLarge = getRoundRobin("sfx/environment/doorEndbossLarge", 1, false, 0, 0);
        environmentSet.addSound("DoorEngineRoomLarge", doorEngineRoomLarge);
        environmentSet.addSound("DoorLivingQuartersLarge", doorLivingQuartersLarge);
        environmentSet.addSound("DoorScienceLabLarge", doorScienceLabLarge);
        environmentSet.addSound("DoorCommandoDeckLarge", doorCommandoDeckLarge);
        environmentSet.addSound("DoorEndbossLarge", doorEndbossLarge);
        // Containers and lockers each have three variants, for example container1.wav to
        // container3.wav.
        RoundRobinSound containerSound = getRoundRobin("sfx/environment/container", 3, false, 0, 0);
        RoundRobinSound lockerSound = getRoundRobin("sfx/environment/locker", 3, false, 0, 0);
        environmentSet.addSound("Locker", lockerSound);
        environmentSet.addSound("Container", containerSound);

        //RoomTone
        SuperSound roomToneEngineRoom = loadSound("sfx/environment/roomToneEngineRoom.ogg");
        // Room tones loop so that one play call keeps an area's ambience running.
        roomToneEngineRoom.setLooping(true);
        SuperSound roomToneLivingQuarters = loadSound("sfx/environment/roomToneLivingQuarters.ogg");
        roomToneLivingQuarters.setLooping(true);
        SuperSound roomToneScienceLab = loadSound("sfx/environment/roomToneScienceLab.ogg");
        roomToneScienceLab.setLooping(true);
        SuperSound roomToneCommandoDeck = loadSound("sfx/environment/roomToneCommandoDeck.ogg");
        roomToneCommandoDeck.setLooping(true);
        SuperSound roomToneEndboss = loadSound("sfx/environment/roomToneEndboss.ogg");
        roomToneEndboss.setLooping(true);
        environmentSet.addSound("RoomToneEngineRoom", roomToneEngineRoom);
        environmentSet.addSound("RoomToneLivingQuarters", roomToneLivingQuarters);
        environmentSet.addSound("RoomToneScienceLab", roomToneScienceLab);
        environmentSet.addSound("RoomToneCommandoDeck", roomToneCommandoDeck);
        environmentSet.addSound("RoomToneEndboss", roomToneEndboss);

        //JumpSequence
        SuperSound jumpSequenceSound = loadSound("sfx/environment/jumpSequence.wav");
        environmentSet.addSound("JumpSequence", jumpSequenceSound);

        //BulletShell
        RoundRobinSound bulletShellSound = getRoundRobin("sfx/weapons/bulletShell", 3, false, 0, 0);
        // The samples come from the weapons folder, but the effect is stored under "BulletShell"
        // in the environment set, not in any weapon set.
        environmentSet.addSound("BulletShell", bulletShellSound);
    }

    /**
     * Load the UI and menu sounds
     */
    public void addUISet() {
        uiSet = new SoundEffectSet();
        //Dialogue beeping
        SuperSound dialogueBeeping = loadSound("sfx/ui/dialogueBeeping.wav");
        dialogueBeeping.setLooping(true);
        uiSet.addSound("DialogueBeeping", dialogueBeeping);

        //Mouse
        SuperSound mouseHover = loadSound("sfx/ui/mouseHover.wav");
        mouseHover.setRespectLastPlayTime(0.3f); //limits how often the hover sound can replay
        uiSet.addSound("MouseHover", mouseHover);
        SuperSound mouseConfirm = loadSound("sfx/ui/mouseConfirm.wav");
        uiSet.addSound("MouseConfirm", mouseConfirm);
        SuperSound mouseDecline = loadSound("sfx/ui/mouseDecline.wav");
        uiSet.addSound("MouseDecline", mouseDecline);
        //Menu open and close
        SuperSound menuOpen = loadSound("sfx/ui/menuOpen.wav");
        uiSet.addSound("MenuOpen", menuOpen);
        SuperSound menuClose = loadSound("sfx/ui/menuClose.wav");
        uiSet.addSound("MenuClose", menuClose);
    }

    /**
     * Load the player character sounds
     */
    public void addPlayerCharacterSet() {
        playerCharacterSet = new SoundEffectSet();
        //Walking
        TimedPingPong walkSound = getWalkSound("sfx/characters/walk", 3);
        // getWalkSound with 3 loads walkLeft1..3.wav and walkRight1..3.wav and also records the
        // result in timedSounds.
        playerCharacterSet.addSound("Walk", walkSound);
        //Hit and Die
        RoundRobinSound maleHitSound = getRoundRobin("sfx/characters/maleHit", 2, false, 0, 0);
        RoundRobinSound femaleHitSound = getRoundRobin("sfx/characters/femaleHit", 2, false, 0, 0);
        playerCharacterSet.addSound("HitMale", maleHitSound);
        playerCharacterSet.addSound("HitFemale", femaleHitSound);
        RoundRobinSound maleDieSound = getRoundRobin("sfx/characters/maleDie", 2, false, 0, 0);
        RoundRobinSound femaleDieSound = getRoundRobin("sfx/characters/femaleDie", 2, false, 0, 0);
        playerCharacterSet.addSound("DieMale", maleDieSound);
        playerCharacterSet.addSound("DieFemale", femaleDieSound);
        //Equip
        RoundRobinSound equipItemSound = getRoundRobin("sfx/characters/equipItem", 2, false, 0, 0);
        RoundRobinSound equipSuitSound = getRoundRobin("sfx/characters/equipSuit", 2, false, 0, 0);
        RoundRobinSound equipWeaponSound = getRoundRobin("sfx/characters/equipWeapon", 2, false, 0, 0);
        playerCharacterSet.addSound("EquipItem", equipItemSound);
        playerCharacterSet.addSound("EquipSuit", equipSuitSound);
        playerCharacterSet.addSound("EquipWeapon", equipWeaponSound);
        // Stance changes use four variants, changeStance1.wav to changeStance4.wav, while the
        // other player sounds use two.
        RoundRobinSound changeStanceSound = getRoundRobin("sfx/characters/changeStance", 4, false, 0, 0);
        playerCharacterSet.addSound("ChangeStance", changeStanceSound);
        RoundRobinSound strikeSound = getRoundRobin("sfx/characters/strike", 2, false, 0, 0);
        playerCharacterSet.addSound("Strike", strikeSound);
    }

    /**
     * Load an enemy sound set
     *
     * @param enemyName enemy name from unit class
     */
    public void addEnemySet(String enemyName) {
        //Check if set is already loaded
        if (enemySets.get(enemyName, null) != null) {
            // Returning early keeps a second request for the same enemy from loading its files
            // again.
            return;
        }
        //Set up enemy set
        SoundEffectSet enemySet = new SoundEffectSet();
        // The set is stored before any of its sounds load, so a later call for this name returns
        // early even if this call threw while loading Hit or Die.
        enemySets.put(enemyName, enemySet);
        //All these sounds not need to be there (but will throw exception)
        try {
            // Each optional sound has its own try block, so a missing file skips only that sound.
            // A missing walk sound is logged; failures for the others are ignored without a
            // message.
            enemySet.addSound("Walk", getWalkSound("sfx/enemies/" + enemyName + "Walk", 3));
        } catch (Exception e) {
            Log.log("No walk sound found for: " + enemyName);
        }
        try {
            enemySet.addSound("Move", loadSound("sfx/enemies/" + enemyName + "Move.wav"));
        } catch (Exception e) {
        }
        try {
            enemySet.addSound("Setup", loadSound("sfx/enemies/" + enemyName + "Setup.wav"));
        } catch (Exception e) {
        }
        try {
            enemySet.addSound("ShieldSetup", loadSound("sfx/enemies/" + enemyName + "ShieldSetup.wav"));
        } catch (Exception e) {
        }
        try {
            enemySet.addSound("PreSetup", loadSound("sfx/enemies/" + enemyName + "PreSetup.wav"));
        } catch (Exception e) {
        }

        //These sounds must be there
        enemySet.addSound("Hit", getRoundRobin("sfx/enemies/" + enemyName + "Hit", 2, false, 0, 0));
        // Hit and Die sit outside any try block, so a missing file throws out of addEnemySet to
        // the caller.
        enemySet.addSound("Die", getRoundRobin("sfx/enemies/" + enemyName + "Die", 2, false, 0, 0));
    }

    public void addWeaponSet(String weaponName) {
        // Uses the same name-keyed caching as addEnemySet: a repeated weapon name loads nothing.
        if (weaponSets.get(weaponName, null) != null) {
            return;
        }
        SoundEffectSet weaponSet = new SoundEffectSet();
        weaponSets.put(weaponName, weaponSet);

        // All three weapon sounds are required, with two variants each, for example
        // sfx/weapons/<name>Miss1.wav and Miss2.wav; a missing file throws to the caller, with the
        // set already stored in weaponSets.
        RoundRobinSound missSound = getRoundRobin("sfx/weapons/" + weaponName + "Miss", 2, false, 0, 0);
        RoundRobinSound shotSound = getRoundRobin("sfx/weapons/" + weaponName + "Shot", 2, false, 0, 0);
        RoundRobinSound reloadSound = getRoundRobin("sfx/weapons/" + weaponName + "Reload", 2, false, 0, 0);

        weaponSet.addSound("Miss", missSound);
        weaponSet.addSound("Shot", shotSound);
        weaponSet.addSound("Reload", reloadSound);
    }

    private void addSpecialSkillSet() {
        specialSkillsSet = new SoundEffectSet();
        // Each skill has exactly one sample and no variants, so these are plain SuperSounds rather
        // than round robins.
        SuperSound headshot = loadSound("sfx/skills/headshot.wav");
        SuperSound steadyShot = loadSound("sfx/skills/steadyShot.wav");
        SuperSound revealEnemies = loadSound("sfx/skills/revealEnemies.wav");
        SuperSound teleport = loadSound("sfx/skills/teleport.wav");
        SuperSound shieldRemove = loadSound("sfx/skills/shieldRemove.wav");
        SuperSound berserk = loadSound("sfx/skills/berserk.wav");
        SuperSound paralyze = loadSound("sfx/skills/paralyze.wav");
        SuperSound selfHeal = loadSound("sfx/skills/selfHeal.wav");

        specialSkillsSet.addSound("Headshot", headshot);
        specialSkillsSet.addSound("SteadyShot", steadyShot);
        specialSkillsSet.addSound("RevealEnemies", revealEnemies);
        specialSkillsSet.addSound("Teleport", teleport);
        specialSkillsSet.addSound("ShieldRemove", shieldRemove);
        specialSkillsSet.addSound("Berserk", berserk);
        specialSkillsSet.addSound("Paralyze", paralyze);
        specialSkillsSet.addSound("SelfHeal", selfHeal);
    }

    public void loadTriggerSfx(String name) {
        // No extension is appended, so the name must include one, for example "door/open.wav"
        // loads sfx/door/open.wav. A name that is already cached is not loaded again.
        if(!sfxTriggerSounds.containsKey(name)) {
            SuperSound sfxSound = loadSound("sfx/" + name);
            sfxTriggerSounds.put(name, sfxSound);
        }
    }

    public SuperSound getTriggerSfx(String name) {
        // Returns null for any name not loaded earlier through loadTriggerSfx.
        return sfxTriggerSounds.get(name, null);
    }

    /**
     * Conveniently determine walk sound
     *
     * @param basePath base path
     * @param count    number of samples for each side (left, right)
     * @return the walk sound
     */
    private TimedPingPong getWalkSound(String basePath, int count) {
        // Both feet get random pitch, passed to setRandomPitch with the bounds 0.08f and 0.12f.
        // Other round robins in this class turn random pitch off.
        RoundRobinSound leftSound = getRoundRobin(basePath + "Left", count, true, 0.08f, 0.12f);
        RoundRobinSound rightSound = getRoundRobin(basePath + "Right", count, true, 0.08f, 0.12f);
        TimedPingPong pingPong;
        // This is a substring test on the full base path, so any enemy name containing "endboss"
        // gets the 0.58f timing and every other path gets 0.27f.
        if(basePath.contains("endboss")) {
            //Endboss steps are spaced further apart
            pingPong = new TimedPingPong(0.58f, new PingPongSound(leftSound, rightSound));
            pingPong.setFrequencyVariable(0.03f);
        } else {
            pingPong = new TimedPingPong(0.27f, new PingPongSound(leftSound, rightSound));
            pingPong.setFrequencyVariable(0.03f);
        }
        // Recorded here so that attachTimedSounds can later register the walk sound with
        // Game.audioPool.
        timedSounds.add(pingPong);
        return pingPong;
    }

    private RoundRobinSound getRoundRobin(String basePath, int count, boolean randomPitch, float pitchMin, float pitchMax) {
        SuperSound[] sounds = new SuperSound[count];
        for (int i = 0; i < count; i++) {
            // Numbering starts at 1: basePath "sfx/items/medkit" with count 2 yields medkit1.wav
            // and medkit2.wav. A count of 0 leaves the array empty.
            sounds[i] = loadSound(basePath + (i + 1) + ".wav");
        }
        RoundRobinSound roundRobin = new RoundRobinSound(sounds);
        roundRobin.setRandomPitch(randomPitch, pitchMin, pitchMax);
        return roundRobin;
    }

    public void attachTimedSounds() {
        for (TimedPingPong pingPong : timedSounds) {
            // Each call passes every walk sound collected so far. Walk sounds created after a
            // call, such as those of enemies loaded later, are only passed on by a further call.
            Game.audioPool.addTimedPingPong(pingPong);
        }
    }
}
