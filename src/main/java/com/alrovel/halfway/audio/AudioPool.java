/*
 * Owns the background music pair and the timed ambient sounds for the current map. loadMapTracks
 * builds an ambient and a battle track from the map's "Background Music" trigger, play starts
 * them, and enterBattle and leaveBattle cross-fade between them. update must be called each frame
 * to advance both the fades and every TimedPingPong. Both tracks keep playing; the inactive one is
 * faded to volume zero rather than stopped.
 */
package com.alrovel.halfway.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.audio.BackgroundMusic;
import com.alrovel.halfway.utils.FileRedirector;

/**
 * Used to keep track of sounds and music
 */
public class AudioPool {
    private Array<TimedPingPong> timedSounds;
    /**
     * Slot 0 holds the ambient track and slot 1 the battle track; either may be null before tracks
     * are loaded.
     */
    private FadeableMusic[] currentTracks;
    private boolean isInBattle;

    public AudioPool() {
        timedSounds = new Array<TimedPingPong>();
        currentTracks = new FadeableMusic[2];
    }

    public void addTimedPingPong(TimedPingPong pong) {
        timedSounds.add(pong);
    }

    public void setBattleTrack(FadeableMusic music) {
        currentTracks[1] = music;
    }

    public void setAmbientTrack(FadeableMusic music) {
        currentTracks[0] = music;
    }

    public void enterBattle() {
        if(currentTracks[0] == null)
            return;

        // Cross-fade into battle: ambient sinks to zero while battle rises to its default volume,
        // both over a fade time of 10.0.
        currentTracks[0].fadeTo(0, 10.0f);
        currentTracks[1].fadeTo(currentTracks[1].getDefaultVolume(), 10.0f);

        isInBattle = true;
    }

    public void leaveBattle() {
        if(currentTracks[0] == null)
            return;

        // The reverse fade restores the ambient track to its default volume and silences battle.
        currentTracks[0].fadeTo(currentTracks[0].getDefaultVolume(), 10.0f);
        currentTracks[1].fadeTo(0, 10.0f);

        isInBattle = false;
    }

    /**
     * Fades only progress here, so without regular calls a fadeTo never reaches its target.
     */
    public void update(float delta) {
        for(int i = 0; i < timedSounds.size; i++) {
            TimedPingPong sound = timedSounds.get(i);
            sound.update(delta);
        }

        for(int i = 0; i < currentTracks.length; i++) {
            if(currentTracks[i] != null) {
                currentTracks[i].update(delta);
            }
        }
    }

    public boolean isInBattle() {
        return isInBattle;
    }

    public void stop() {
        for(int i = 0; i < currentTracks.length; i++) {
            if(currentTracks[i] != null) {
                currentTracks[i].stop();
            }
        }
    }

    /**
     * Flips each loaded track between stopped and playing, separately for each slot.
     */
    public void toggleTracks() {
        for(int i = 0; i < currentTracks.length; i++) {
            if(currentTracks[i] != null && currentTracks[i].isPlaying()) {
                currentTracks[i].stop();
            } else if (currentTracks[i] != null && !currentTracks[i].isPlaying()){
                currentTracks[i].play();
            }
        }
    }

    public void play() {
        for(int i = 0; i < currentTracks.length; i++) {
            // Tracks start only while the intro has not been played; otherwise this call does
            // nothing.
            if(currentTracks[i] != null && !Game.data.introPlayed) {
                currentTracks[i].play();
            }
        }
    }

    public void loadMapTracks() {
        // Looks up the trigger by name; a map without it leaves both slots as they were.
        BackgroundMusic music = (BackgroundMusic)Game.world.getMap().getTriggerByName("Background Music");
        if(music != null) {
            FadeableMusic fadeableMusic = new FadeableMusic(Gdx.audio.newMusic(FileRedirector.getModifyableFile("music/" + music.defaultMusic)), music.defaultMusic);
            fadeableMusic.setVolume(Game.audioLibrary.getVolume(music.defaultMusic));
            fadeableMusic.setDefaultVolume(Game.audioLibrary.getVolume(music.defaultMusic));
            fadeableMusic.setLooping(true);
            setAmbientTrack(fadeableMusic);
        }

        if(music != null) {
            FadeableMusic fadeableMusic = new FadeableMusic(Gdx.audio.newMusic(FileRedirector.getModifyableFile("music/" + music.battleMusic)), music.battleMusic);
            // The battle track starts silent but stores its configured volume as the default, so
            // enterBattle can fade it up to that level.
            fadeableMusic.setVolume(0.0f);
            fadeableMusic.setLooping(true);
            fadeableMusic.setDefaultVolume(Game.audioLibrary.getVolume(music.battleMusic));
            setBattleTrack(fadeableMusic);
        }
    }
}
