/*
 * Resolves file paths for either a packaged build or a development checkout. configure must run
 * before the getters, because it sets the releaseMode flag they read and copies it into
 * Game.releaseMode.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.alrovel.halfway.game.Game;

import java.io.File;

public class FileRedirector {
  public static boolean releaseMode = false;
  
  public static void configure() {
    // Release mode is assumed when any one of these executable paths exists relative to the
    // working directory.
    releaseMode = new File("./Halfway").exists() 
        || new File("./Halfway.exe").exists()
        || new File("../MacOS/Halfway").exists();
    Game.releaseMode = releaseMode;
  }
  
  public static FileHandle getFile(String path, boolean local) {
    // In development, non-local paths resolve inside the sibling android project's assets folder;
    // local paths and release builds resolve against the working directory.
    if(releaseMode) return Gdx.files.local(path);
    else if(!local) return Gdx.files.local("../halfway-android/assets/" + path);
    else return Gdx.files.local(path);
  }
  
  public static FileHandle getFile(String path) {
    return getFile(path, false);
  }
  
  public static FileHandle getModifyableFile(String path) {
    // A modifications manager, when present, decides where modifiable files come from; otherwise
    // the default non-local lookup applies.
    if (Game.modificationsManager != null) {
      return Game.modificationsManager.resolveFile(path);
    } else {
      return getFile(path);
    }
  }
  
  public static String getFilePath(String path) {
    if(releaseMode) return path;
    else return "../halfway-android/assets/" + path;
  }
}
