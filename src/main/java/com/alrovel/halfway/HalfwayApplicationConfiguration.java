/*
 * Reads the stored options and launch flags, settles the startup video mode, copies the other
 * settings into game-wide static fields and fills in the LWJGL window configuration.
 * loadAndConfigureGameOptions drives the flow. It gathers modes from getDisplayModes and tries to
 * match the stored fullscreen size, falling back to configureDefaultVideoMode, which rewrites the
 * stored size in place. Each step logs through the shared exceptionHandler, so
 * setupExceptionHandler must run first or the first log call fails on a null field.
 */
package com.alrovel.halfway;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.alrovel.halfway.audio.MasterVolume;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.DialogueState;
import com.alrovel.halfway.renderer.AberrationEffect;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.options.GameOptions;
import com.alrovel.halfway.ui.newUI.options.GameOptionsSerializer;
import com.alrovel.halfway.utils.FileRedirector;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

public class HalfwayApplicationConfiguration {
  public static UncaughtExceptionHandler exceptionHandler;

  public static void setupExceptionHandler() {
    UncaughtExceptionHandler uncaughtExceptionHandler = new UncaughtExceptionHandler();
    exceptionHandler = uncaughtExceptionHandler;
    // Registered as the JVM-wide default, so any thread that dies from an uncaught exception is
    // reported through this handler.
    Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
  }

  public static void loadAndConfigureGameOptions(String[] launchArgs, LwjglApplicationConfiguration config) {
    // Arguments match case-insensitively, and --force-windowed is only checked when
    // --force-fullscreen is absent, so passing both gives fullscreen.
    boolean containsForceFullscreen = containsArgument(launchArgs, "--force-fullscreen");
    boolean containsForceWindowed = false;
    if (!containsForceFullscreen) {
      containsForceWindowed = containsArgument(launchArgs, "--force-windowed");
    }
    Graphics.DisplayMode[] displayModes = getDisplayModes();
    Graphics.DisplayMode displayMode = LwjglApplicationConfiguration.getDesktopDisplayMode();
    GameOptions options = GameOptionsSerializer.loadGameOptionsDesktop(FileRedirector.getFilePath("settings.json"));
    if (options == null) {
      options = new GameOptions();
    }

    // Example: a stored true with --force-windowed gives false, and a stored false with
    // --force-fullscreen gives true. The result is saved below, so a forced flag carries into
    // later launches.
    options.video.fullscreen = (options.video.fullscreen || containsForceFullscreen) && !containsForceWindowed;
    boolean storedModeFound = false;
    if (options.video.fullscreen) {
      int i = 0;
      while (true) {
        if (i < displayModes.length) {
          Graphics.DisplayMode mode = displayModes[i];
          // A stored size counts only at the desktop refresh rate or for a mode reporting rate 0.
          // In windowed mode this search is skipped and storedModeFound stays false.
          if (mode.width == options.video.displayWidth && mode.height == options.video.displayHeight && (mode.refreshRate == displayMode.refreshRate || mode.refreshRate == 0)) {
            storedModeFound = true;
            exceptionHandler.logDisplayMode("loaded from config: ", mode, "\n");
            break;
          }
          i++;
        } else {
          break;
        }
      }
    }
    if (!storedModeFound) {
      // In windowed mode this call returns at once, keeping the stored width and height.
      configureDefaultVideoMode(options, displayMode, displayModes);
    }
    exceptionHandler.logDisplayMode("desktop resolution: ", displayMode, "\n\n");

    GameUI.enableTutorialPanels = options.video.enableTutorialPanels;
    AberrationEffect.enabled = options.video.enableAberrationEffect;
    // Volumes are stored as percentages, so 75 becomes 0.75.
    MasterVolume.musicVolume = ((float) options.audio.musicVolume) / 100.0f;
    MasterVolume.effectsVolume = ((float) options.audio.sfxVolume) / 100.0f;
    DialogueState.enableDialogueBeepSFX(options.audio.dialogBeepsEnabled);
    Game.controls = options.controls;
    Game.modificationSettings = options.modifications;
    GameProgressHandler.setCurrentSaveGameSlot(options.misc.currentSaveGameSlot);

    // Writes the settled options back so defaults and the chosen mode are used on the next start.
    GameOptionsSerializer.saveGameOptionsDesktop(FileRedirector.getFilePath("settings.json"), options);

    config.width = options.video.displayWidth;
    config.height = options.video.displayHeight;
    // Centres the window on the desktop: a 1280-wide window on a 1920 desktop gets x 320, and a
    // window wider than the desktop is pinned to 0.
    config.x = Math.max(0, (displayMode.width - config.width) / 2);
    config.y = Math.max(0, (displayMode.height - config.height) / 2);
    config.stencil = 8;
    config.fullscreen = options.video.fullscreen;
    config.resizable = false;
    config.allowSoftwareMode = true;
  }

  /**
   * Starts from the desktop mode and keeps the supported mode closest to the stored size. A
   * smaller width gap wins, an equal width gap goes to the aspect ratio nearest the desktop's,
   * then to the smaller height gap, and a full tie keeps the earlier choice. Example with stored
   * 1280x720 on a 1920x1080 desktop: 1280x1024 beats the desktop on width gap (0 vs 640), then
   * 1280x720 ties on width and wins on aspect (1.78 vs 1.25). If no mode passes isValidResolution,
   * the desktop mode stays.
   */
  private static void configureDefaultVideoMode(GameOptions options, Graphics.DisplayMode desktopDisplayMode, Graphics.DisplayMode[] supportedDisplayModes) {
    if (!options.video.fullscreen) {
      return;
    }

    exceptionHandler.logDisplayMode("allow high resolutions: ", null, (options.video.allowHighResolutions ? "yes" : "no") + "\n");
    exceptionHandler.logDisplayMode("modes supported by display: ", null, "\n");
    float deskTopAspectRatio = (float) desktopDisplayMode.width / (float) desktopDisplayMode.height;
    Graphics.DisplayMode bestFullscreenMode = desktopDisplayMode; //initialize with desktop display mode
    for (Graphics.DisplayMode mode : supportedDisplayModes) {
      if (!GameOptions.VideoSettings.isValidResolution(mode, desktopDisplayMode, options.video.fullscreen,
              options.video.allowHighResolutions)) {
        // Rejected and accepted modes get different marks, so the crash report lists what the
        // display offered.
        exceptionHandler.logDisplayMode(" \u2612  ", mode, "\n");
        continue;
      } else {
        exceptionHandler.logDisplayMode(" \u2611  ", mode, "\n");
      }

      int acceptableHorizontalDistanceFromPreferred = Math.abs(options.video.displayWidth - mode.width);
      int acceptableHorizontalDistanceFromPrevBest = Math.abs(options.video.displayWidth - bestFullscreenMode.width);
      if (acceptableHorizontalDistanceFromPreferred < acceptableHorizontalDistanceFromPrevBest) {
        bestFullscreenMode = mode;
      } else if (acceptableHorizontalDistanceFromPreferred == acceptableHorizontalDistanceFromPrevBest) {
        float aspectRatio = (float) mode.width / (float) mode.height;
        float bestAcceptableAspectRatio = (float) bestFullscreenMode.width / (float) bestFullscreenMode.height;
        if (Math.abs(aspectRatio - deskTopAspectRatio) < Math.abs(bestAcceptableAspectRatio - deskTopAspectRatio)) {
          bestFullscreenMode = mode;
        } else {
          int acceptableVerticalDistanceFromPreferred = Math.abs(options.video.displayHeight - mode.height);
          int acceptableVerticalDistanceFromPrevBest = Math.abs(options.video.displayHeight - bestFullscreenMode.height);
          if (acceptableVerticalDistanceFromPreferred < acceptableVerticalDistanceFromPrevBest) {
            bestFullscreenMode = mode;
          }
        }
      }
    }
    // Written into the options, which the caller then copies into the window configuration and
    // saves.
    options.video.displayWidth  = bestFullscreenMode.width;
    options.video.displayHeight = bestFullscreenMode.height;
    exceptionHandler.logDisplayMode("\nmode selected: ", bestFullscreenMode, "\n");
  }


  /**
   * Only forwards to the superclass constructor, letting getDisplayModes build libGDX display
   * modes from AWT values.
   */
  protected static class LwjglApplicationConfigurationDisplayMode extends Graphics.DisplayMode {
    protected LwjglApplicationConfigurationDisplayMode(int width, int height, int refreshRate, int bitsPerPixel) {
      super(width, height, refreshRate, bitsPerPixel);
    }
  }

  /**
   * Lists the default screen's modes through AWT and drops duplicates with the same width, height,
   * depth and refresh rate. It keeps only modes at the desktop's bit depth, and the duplicate scan
   * is linear per mode, so quadratic overall.
   */
  private static Graphics.DisplayMode[] getDisplayModes() {
    GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    DisplayMode desktopDM = gd.getDisplayMode();
    DisplayMode[] modes = gd.getDisplayModes();
    ArrayList<Graphics.DisplayMode> returnModes = new ArrayList<Graphics.DisplayMode>();

    for (DisplayMode mode : modes) {
      boolean add = true;
      for (int i = 0; i < returnModes.size(); i++) {
        Graphics.DisplayMode subMode = returnModes.get(i);
        if (subMode.width  == mode.getWidth()
                && subMode.height == mode.getHeight()
                && subMode.bitsPerPixel == mode.getBitDepth()
                && subMode.refreshRate == mode.getRefreshRate()) {
          add = false;
          break;
        }
      }
      if (add && mode.getBitDepth() == desktopDM.getBitDepth()) {
        returnModes.add(new LwjglApplicationConfigurationDisplayMode(mode.getWidth(), mode.getHeight(), mode.getRefreshRate(), mode.getBitDepth()));
      }
    }
    return returnModes.toArray(new Graphics.DisplayMode[returnModes.size()]);
  }

  /**
   * Exact, case-insensitive match against any element; launchArgs must not be null.
   */
  public static boolean containsArgument(String[] launchArgs, String argName) {
    for (String str : launchArgs) {
      if (str.equalsIgnoreCase(argName)) {
        return true;
      }
    }
    return false;
  }
}
