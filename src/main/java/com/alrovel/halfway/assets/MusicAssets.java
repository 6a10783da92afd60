/*
 * Loads the three looping music tracks, wrapping each in FadeableMusic with a volume read from the
 * shared audio library. That library is created and filled from sfx/audio.conf the first time any
 * MusicAssets is built.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.Gdx;
import com.alrovel.halfway.audio.AudioLibrary;
import com.alrovel.halfway.audio.FadeableMusic;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.SoundDefinitionHandler;

public class MusicAssets {
    public FadeableMusic themeTrack;
    public FadeableMusic menuMusic;
    public FadeableMusic introTrack;

    public MusicAssets()
    {   
        // The library is created only when absent, and it must exist before the tracks below read
        // their volumes from it.
        if (Game.audioLibrary == null) {
            Game.audioLibrary = new AudioLibrary();
            SoundDefinitionHandler.loadSoundDefinitions(FileRedirector.getModifyableFile("sfx/audio.conf"), Game.audioLibrary);
        }
        
        this.themeTrack = new FadeableMusic(Gdx.audio.newMusic(FileRedirector.getModifyableFile("music/theme.ogg")), "theme.ogg");
        // Each track's current and default volume both start at the value configured for its file
        // name, which is the same name passed to FadeableMusic.
        this.themeTrack.setVolume(Game.audioLibrary.getVolume("theme.ogg"));
        this.themeTrack.setDefaultVolume(Game.audioLibrary.getVolume("theme.ogg"));
        this.themeTrack.setLooping(true);
        
        this.menuMusic = new FadeableMusic(Gdx.audio.newMusic(FileRedirector.getModifyableFile("music/menu.ogg")), "menu.ogg");
        this.menuMusic.setVolume(Game.audioLibrary.getVolume("menu.ogg"));
        this.menuMusic.setDefaultVolume(Game.audioLibrary.getVolume("menu.ogg"));
        this.menuMusic.setLooping(true);
        
        this.introTrack = new FadeableMusic(Gdx.audio.newMusic(FileRedirector.getModifyableFile("music/engine_room_opener.ogg")), "engine_room_opener.ogg");
        this.introTrack.setVolume(Game.audioLibrary.getVolume("engine_room_opener.ogg"));
        this.introTrack.setDefaultVolume(Game.audioLibrary.getVolume("engine_room_opener.ogg"));
        this.introTrack.setLooping(true);   
    }
    
    /**
     * Only the theme track is advanced here, using the frame delta.
     */
    public void update(float delta) {
        themeTrack.update(delta);
    }
}
