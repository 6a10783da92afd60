/*
 * Builds an options dialog whose centred box shows one of four pages (video, audio, controls,
 * mods), each built into its own group by populate. populate reloads GameOptions from
 * "settings.json" (or defaults), clears every page group and fills only the chosen one. Widgets
 * edit that in-memory GameOptions and set the static hasModifiedOptions flag. applySettings pushes
 * the current page's values into live game state, saves the whole object and clears the flag.
 * CheckModifiedOptionsClickListener reads the same flag to ask whether to apply or discard before
 * leaving. populate must run before applySettings or resetSettings, because it sets options and
 * currentCategory.
 */
package com.alrovel.halfway.ui.newUI.options;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.audio.MasterVolume;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.DialogueState;
import com.alrovel.halfway.mods.ModificationInfo;
import com.alrovel.halfway.renderer.AberrationEffect;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.ui.menu.PopUpQuestion;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;
import com.alrovel.halfway.ui.newUI.StraightPolyLineActor;
import com.alrovel.halfway.ui.newUI.UITextButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A scene2d Group holding the options box. The page groups are attached to optionsBox, and popups
 * are added either to this group or to the stage.
 */
public class OptionsMenu extends Group {
    /**
     * Chooses which page populate builds and which apply method applySettings runs.
     */
    public enum Category { VIDEO, AUDIO, CONTROLS, MODS }

    /**
     * Centred 650x350 container. Every page group and its widgets are positioned in its local
     * coordinates.
     */
    public LabelessUIBox optionsBox;
    /**
     * Filtered list of selectable resolutions, sorted by width then height. It is rebuilt by
     * resetDisplayModesAvailable whenever fullscreen or the high-resolution option changes.
     */
    private DisplayMode[] displayModes;
    /**
     * Index into displayModes. The video-mode button and its +/- buttons cycle it, and
     * applyVideoSettings reads it.
     */
    private int currentDisplayMode;

    /**
     * Local resolution record. Unlike the backend's mode objects, it can also be built from plain
     * numbers, which addAlternateDisplayModeRatio needs for the synthetic windowed sizes it
     * creates with refresh rate 0.
     */
    private class DisplayMode {
        int width;
        int height;
        int bitsPerPixel;
        int refreshRate;

        DisplayMode(Graphics.DisplayMode mode) {
            this(mode.width, mode.height, mode.bitsPerPixel, mode.refreshRate);
        }

        DisplayMode(int width, int height, int bitsPerPixel, int refreshRate) {
            this.width = width;
            this.height = height;
            this.bitsPerPixel = bitsPerPixel;
            this.refreshRate = refreshRate;
        }
    }

    /**
     * Click guard for leaving the options screen. If any setting was changed, it shows an
     * APPLY/DISCARD popup. Otherwise it goes straight to the discard path, so onDiscardedChanges
     * also runs when nothing changed. Subclasses decide what applying or discarding actually does.
     */
    public abstract static class CheckModifiedOptionsClickListener extends MainMenu.MenuClickListener {
        private Group owner;
        private PopUpQuestion discardModifiedOptions;

        public CheckModifiedOptionsClickListener(Group owner) {
            this.owner = owner;
            // The popup is built once per listener and reused on every click. Continue (APPLY)
            // maps to applyChanges and cancel (DISCARD) maps to discardChanges.
            discardModifiedOptions = new PopUpQuestion(PopUpQuestion.PopUpQuestionType.YesNo,
                    "SOME SETTINGS HAVE BEEN MODIFIED. DO YOU WANT TO APPLY YOUR CHANGES?", 300, 60, "APPLY", "DISCARD");
            discardModifiedOptions.setContinueListener(new PopUpQuestion.ContinueListener() {
                @Override
                public void onContinue() {
                    applyChanges();
                }

                @Override
                public void onCancel() {
                    discardChanges();
                }
            });
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // The flag is static, so edits made in any OptionsMenu instance are seen here.
            if (hasModifiedOptions) {
                this.owner.addActor(discardModifiedOptions);
            } else {
                discardChanges();
            }
        }

        /**
         * Only clears the flag and hands off to the subclass. Nothing here saves or applies the
         * options itself.
         */
        private void applyChanges() {
            hasModifiedOptions = false;
            onAppliedChanges();
        }

        private void discardChanges() {
            hasModifiedOptions = false;
            // Sets the menu music to its own current volume while MasterVolume still holds the
            // applied level. changeMenuVolume uses the same call for previews, so this puts
            // playback back at the applied level after a volume preview.
            Game.assets.musicAssets.menuMusic.setVolume(
                    Game.assets.musicAssets.menuMusic.getVolume());
            onDiscardedChanges();
        }

        public abstract void onAppliedChanges();
        public abstract void onDiscardedChanges();
    }

    /**
     * One group per page. They are created once and cleared by each populate, so widgets from an
     * earlier page never remain.
     */
    private Group videoGroup = new Group();
    private Group audioGroup = new Group();
    private Group controlsGroup = new Group();
    private Group modsGroup = new Group();
    private Category currentCategory;
    /**
     * Working copy of all settings. It is replaced on every populate, so edits that were not
     * applied before switching pages are dropped.
     */
    private GameOptions options;

    /**
     * Static and shared by every OptionsMenu and every nested listener class. Every widget sets it
     * on change, and applySettings, applyChanges and discardChanges clear it.
     */
    private static boolean hasModifiedOptions = false;

    public OptionsMenu() {
        setup();
    }

    /**
     * Centres the box using the screen size at construction time. A later display-mode change does
     * not move it here.
     */
    private void setup() {
        // Make Box. Position on Screen.
        optionsBox = new LabelessUIBox();
        optionsBox.setSize(650, 350);
        optionsBox.setPosition(
                Gdx.graphics.getWidth()/2f - optionsBox.getWidth()/2f,
                Gdx.graphics.getHeight()/2f - optionsBox.getHeight()/2f);
        addActor(optionsBox);
    }

    /**
     * Rebuilds the dialog for one category. The reset button is shown only on the controls page,
     * because resetSettings acts only there.
     */
    public void populate(Category currentCategory, final UITextButton resetButton) {
        // Load settings.
        options = GameOptionsSerializer.loadGameOptions("settings.json");
        if (options == null) {
            options = new GameOptions();
        }

        // Clear previous.
        videoGroup.clearChildren();
        audioGroup.clearChildren();
        controlsGroup.clearChildren();
        modsGroup.clearChildren();
        resetButton.setVisible(false);

        // Populate.
        switch (currentCategory) {
            case VIDEO:
                populateVideoSettings();
                break;
            case AUDIO:
                populateAudioSettings();
                break;
            case CONTROLS:
                resetButton.setVisible(true);
                populateControls();
                break;
            case MODS:
                populateMods();
                break;
        }

        // Track.
        this.currentCategory = currentCategory;
    }

    /**
     * Builds the video page as rows stepping 50 px downward from the resolution selector:
     * resolution, fullscreen, high resolutions, tutorial panels, colour shift. The resolution list
     * is first built from the window's actual fullscreen state, not the saved option.
     */
    private void populateVideoSettings() {
        // Current video mode.
        resetDisplayModesAvailable(Gdx.graphics.isFullscreen(), options.video.allowHighResolutions);
        // The label is named "VIDEOMODE" so renameButton can find it and change its text when the
        // selection moves.
        final LabelessUIButton videoMode = getNewButton("VIDEOMODE",
                getDisplayModeDescription(displayModes[currentDisplayMode]), 240, 34);
        // Right-aligned 110 px in from the box edge, which leaves room for the 34 px "+" button
        // and its 8 px gap. Placed 68 px below the top of the box.
        videoMode.setPosition(optionsBox.getWidth()-videoMode.getWidth()-110,
                optionsBox.getHeight()-34*2);
        videoMode.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Steps forward with wraparound. For example, with 5 modes, index 4 goes to 0.
                currentDisplayMode = (currentDisplayMode+1) % displayModes.length;
                renameButton(videoMode, "VIDEOMODE", getDisplayModeDescription(
                        displayModes[currentDisplayMode]));
                hasModifiedOptions = true;
            }
        });
        videoGroup.addActor(videoMode);

        // Next resolution button.
        LabelessUIButton increaseButton = getNewButton(null, "+", 34, 34);
        increaseButton.setPosition(videoMode.getX()+videoMode.getWidth()+8, videoMode.getY());
        increaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same forward step as clicking the mode button itself.
                currentDisplayMode = (currentDisplayMode + 1) % displayModes.length;
                renameButton(videoMode, "VIDEOMODE", getDisplayModeDescription(
                        displayModes[currentDisplayMode]));
                hasModifiedOptions = true;
            }
        });
        videoGroup.addActor(increaseButton);

        // Previous resolution button.
        LabelessUIButton decreaseButton = getNewButton(null, "-", 34, 34);
        decreaseButton.setPosition(videoMode.getX()-decreaseButton.getWidth()-8, videoMode.getY());
        decreaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Adding length-1 before the modulo steps backward without going negative. For
                // example, with 5 modes, index 0 becomes (0+4)%5 = 4.
                currentDisplayMode = (currentDisplayMode+displayModes.length-1) % displayModes.length;
                renameButton(videoMode, "VIDEOMODE", getDisplayModeDescription(
                        displayModes[currentDisplayMode]));
                hasModifiedOptions = true;
            }
        });
        videoGroup.addActor(decreaseButton);

        // Label.
        Label resolutionLabel = new Label("VIDEO RESOLUTION", Game.assets.uiLibrary.ringUILabelStyle);
        resolutionLabel.setPosition(34, videoMode.getY()+10);
        videoGroup.addActor(resolutionLabel);

        // Fullscreen checkbox.
        options.video.fullscreen = Gdx.graphics.isFullscreen();
        final Image fullscreenCheckBoxImage =
                new Image(options.video.fullscreen ?
                        Game.assets.uiLibrary.selectCharacterSelected :
                        Game.assets.uiLibrary.selectCharacterDefault);
        fullscreenCheckBoxImage.setPosition(videoMode.getX()+videoMode.getWidth()/2-
                fullscreenCheckBoxImage.getWidth()/2, decreaseButton.getY()-50);
        fullscreenCheckBoxImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                options.video.fullscreen = !options.video.fullscreen;
                fullscreenCheckBoxImage.setDrawable(options.video.fullscreen ?
                        Game.assets.uiLibrary.selectCharacterSelected :
                        Game.assets.uiLibrary.selectCharacterDefault);
                // Fullscreen changes which modes pass filtering and whether alternate ratios are
                // added, so the list is rebuilt. The selection then resets to the entry closest to
                // the current window size, and any earlier pick is lost.
                resetDisplayModesAvailable(options.video.fullscreen, options.video.allowHighResolutions);
                renameButton(videoMode, "VIDEOMODE", getDisplayModeDescription(
                        displayModes[currentDisplayMode]));
                hasModifiedOptions = true;
            }});
        videoGroup.addActor(fullscreenCheckBoxImage);

        // Fullscreen Label.
        Label fullscreenLabel = new Label("FULLSCREEN", Game.assets.uiLibrary.ringUILabelStyle);
        fullscreenLabel.setPosition(34, fullscreenCheckBoxImage.getY()+6);
        videoGroup.addActor(fullscreenLabel);

        // Allow high resolutions toggle.
        final Image allowHiResCheckBoxImage =
                new Image(options.video.allowHighResolutions ?
                        Game.assets.uiLibrary.selectCharacterSelected :
                        Game.assets.uiLibrary.selectCharacterDefault);
        // Shared toggle logic for high resolutions. The click handler calls it directly when
        // turning the option off. The warning popup calls it only when the user confirms turning
        // it on.
        final PopUpQuestion.ContinueListener hiresWarningListener = new PopUpQuestion.ContinueListener() {
            @Override
            public void onContinue() {
                options.video.allowHighResolutions = !options.video.allowHighResolutions;
                allowHiResCheckBoxImage.setDrawable(options.video.allowHighResolutions ?
                        Game.assets.uiLibrary.selectCharacterSelected :
                        Game.assets.uiLibrary.selectCharacterDefault);
                resetDisplayModesAvailable(options.video.fullscreen, options.video.allowHighResolutions);
                renameButton(videoMode, "VIDEOMODE", getDisplayModeDescription(
                        displayModes[currentDisplayMode]));
                hasModifiedOptions = true;
            }

            @Override
            public void onCancel() {}
        };
        final PopUpQuestion hiresWarningPopup = new PopUpQuestion(PopUpQuestion.PopUpQuestionType.YesNo,
                "THIS GAME IS OPTIMIZED FOR RESOLUTIONS OF 1280 X 720 TO 1440 X 900.\n" +
                        "USING HIGHER RESOLUTIONS MAY AFFECT YOUR GAMING EXPERIENCE.", 400, 60, "OK", "CANCEL");
        hiresWarningPopup.setContinueListener(hiresWarningListener);
        allowHiResCheckBoxImage.setPosition(fullscreenCheckBoxImage.getX(), fullscreenCheckBoxImage.getY()-50);
        allowHiResCheckBoxImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only enabling high resolutions shows the warning. Disabling flips the option
                // immediately through the same listener.
                boolean hiresInUse = options.video.allowHighResolutions;
                if (hiresInUse) {
                    hiresWarningListener.onContinue();
                } else {
                    // Cancelling the popup runs the empty onCancel, so the option and checkbox
                    // stay unchanged.
                    addActor(hiresWarningPopup);
                }
            }
        });

        videoGroup.addActor(allowHiResCheckBoxImage);

        // Allow high resolutions toggle label.
        Label allowHiResLabel = new Label("ENABLE HIGH RESOLUTIONS", Game.assets.uiLibrary.ringUILabelStyle);
        allowHiResLabel.setPosition(34, allowHiResCheckBoxImage.getY()+6);
        videoGroup.addActor(allowHiResLabel);

        // Enable tutorial panels toggle.
        final Image enableTutorialPanelsCheckBoxImage =
                new Image(options.video.enableTutorialPanels ?
                        Game.assets.uiLibrary.selectCharacterSelected :
                        Game.assets.uiLibrary.selectCharacterDefault);
        enableTutorialPanelsCheckBoxImage.setPosition(allowHiResCheckBoxImage.getX(), allowHiResCheckBoxImage.getY()-50);
        enableTutorialPanelsCheckBoxImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                options.video.enableTutorialPanels = !options.video.enableTutorialPanels;
                enableTutorialPanelsCheckBoxImage.setDrawable(options.video.enableTutorialPanels ?
                        Game.assets.uiLibrary.selectCharacterSelected :
                        Game.assets.uiLibrary.selectCharacterDefault);
                hasModifiedOptions = true;
            }
        });
        videoGroup.addActor(enableTutorialPanelsCheckBoxImage);

        // Enable tutorial panels toggle label.
        Label tutorialPanelsLabel = new Label("SHOW TUTORIAL PANELS", Game.assets.uiLibrary.ringUILabelStyle);
        tutorialPanelsLabel.setPosition(34, enableTutorialPanelsCheckBoxImage.getY()+6);
        videoGroup.addActor(tutorialPanelsLabel);

        // Allow UI color aberration toggle.
        final Image enableAberrationCheckBoxImage =
                new Image(options.video.enableAberrationEffect ?
                        Game.assets.uiLibrary.selectCharacterSelected :
                        Game.assets.uiLibrary.selectCharacterDefault);
        enableAberrationCheckBoxImage.setPosition(enableTutorialPanelsCheckBoxImage.getX(), enableTutorialPanelsCheckBoxImage.getY()-50);
        enableAberrationCheckBoxImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                options.video.enableAberrationEffect = !options.video.enableAberrationEffect;
                enableAberrationCheckBoxImage.setDrawable(options.video.enableAberrationEffect ?
                        Game.assets.uiLibrary.selectCharacterSelected :
                        Game.assets.uiLibrary.selectCharacterDefault);
                hasModifiedOptions = true;
            }
        });
        videoGroup.addActor(enableAberrationCheckBoxImage);

        // Allow UI color aberration toggle label.
        Label aberrationLabel = new Label("ENABLE UI COLOR SHIFT EFFECT", Game.assets.uiLibrary.ringUILabelStyle);
        aberrationLabel.setPosition(34, enableAberrationCheckBoxImage.getY()+6);
        videoGroup.addActor(aberrationLabel);

        optionsBox.addActor(videoGroup);
    }

    /**
     * Ten-bar volume meter for either music or sound effects. Clicking bar i lights bars 0..i,
     * writes the mapped level into the shared AudioSettings and plays a preview at that level.
     */
    private static class AudioVolumeGroup extends Group {
        enum Target {
            MUSIC, SFX
        }

        /**
         * Base click listener that stores a bar index. The volume written is the index passed to
         * updateHighlightState, which the bar handlers supply from their own captured index.
         */
        static class Listener extends ClickListener {
            int volume;

            Listener(int volume) {
                this.volume = volume;
            }

            void updateHighlightState(Target target, GameOptions.AudioSettings audioSettings, int volume) {
                switch (target) {
                    case MUSIC:
                        // Button 0 maps to 0, buttons 1-9 map to 20-100.
                        audioSettings.musicVolume = (volume == 0 ? 0 : volume+1)*10;
                        hasModifiedOptions = true;
                        // The 0..100 setting becomes a 0..1 factor for the preview. For example,
                        // 50 becomes 0.5.
                        changeMenuVolume(audioSettings.musicVolume/100f);
                        break;
                    case SFX:
                        audioSettings.sfxVolume = (volume == 0 ? 0 : volume+1)*10;
                        hasModifiedOptions = true;
                        playEffectSample(audioSettings.sfxVolume/100f);
                        break;
                }
            }

            /**
             * Puts the preview level into MasterVolume only for the duration of the setVolume
             * call, then restores the saved value. The global level stays unchanged until
             * applyAudioSettings runs.
             */
            private void changeMenuVolume(float volume) {
                float origMusicVolume = MasterVolume.musicVolume;
                MasterVolume.musicVolume = volume;
                Game.assets.musicAssets.menuMusic.setVolume(Game.assets.musicAssets.menuMusic.getVolume());
                MasterVolume.musicVolume = origMusicVolume;
            }

            /**
             * Same temporary swap as for music, but for effects: the "MouseConfirm" sample plays
             * while MasterVolume.effectsVolume holds the preview level.
             */
            private void playEffectSample(float volume) {
                float origEffectVolume = MasterVolume.effectsVolume;
                MasterVolume.effectsVolume = volume;
                Game.assets.sfxAssets.uiSet.getSound("MouseConfirm").play();
                MasterVolume.effectsVolume = origEffectVolume;
            }
        }

        /**
         * Indexed by bar position. The click handlers and the initial highlight loop both assume
         * exactly ten entries.
         */
        LabelessUIButton[] volumeButtons = new LabelessUIButton[10];
        final Target target;
        final GameOptions.AudioSettings audioSettings;

        AudioVolumeGroup(int width, int height, Target target, GameOptions.AudioSettings audioSettings) {
            setSize(width, height);
            this.target = target;
            this.audioSettings = audioSettings;
            setup();
        }

        private void setup() {
            // With the 240x48 size used here, each slot is 24 px wide (20 px bar plus 4 px gap),
            // the step is (int)(48/14) = 3 and the base height is 12. Bars therefore rise from 12
            // to 39 px.
            int buttonWidth = (int) (getWidth()/10f);
            int increment = (int) (getHeight()/14f);
            int height = 4*increment;
            for (int i = 0; i < 10; ++i) {
                volumeButtons[i] = getNewButton(null, "", buttonWidth-4, height+i*increment);
                volumeButtons[i].setPosition(i* buttonWidth, 0);
                final int volume = i;
                volumeButtons[i].addListener(new Listener(volume) {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Re-marks every bar, not only those past the clicked one, so lowering the
                        // volume also turns off the higher bars.
                        for (int i = 0; i < 10; ++i) {
                            volumeButtons[i].setStayActive(i <= volume);
                        }
                        volumeButtons[volume].flash(0.f, 0.5f);
                        updateHighlightState(target, audioSettings, volume);
                    }
                });
                // The initial highlight lights each bar whose mapped level is at most the stored
                // volume. For example, 50 lights bars 0..4 (0, 20, 30, 40, 50), and a stored 15
                // lights only bar 0. Bar 0 maps to 0, so it is lit for any non-negative volume.
                volumeButtons[i].setStayActive((i == 0 ? 0 : (i+1))*10 <= (target == Target.MUSIC ?
                        audioSettings.musicVolume : audioSettings.sfxVolume));
                addActor(volumeButtons[i]);
            }
        }
    }

    /**
     * Both meters receive the same options.audio object, so bar clicks write directly into the
     * working settings. Rows step 70 px downward: music, effects, dialogue beeps.
     */
    private void populateAudioSettings() {
        // Music Volume
        AudioVolumeGroup musicVolumeGroup = new AudioVolumeGroup(240, 48, AudioVolumeGroup.Target.MUSIC, options.audio);
        musicVolumeGroup.setPosition(optionsBox.getWidth()-musicVolumeGroup.getWidth()-68,
                optionsBox.getHeight()-musicVolumeGroup.getHeight()-34);
        audioGroup.addActor(musicVolumeGroup);

        // Music Volume label.
        Label musicVolumeLabel = new Label("MUSIC VOLUME", Game.assets.uiLibrary.ringUILabelStyle);
        musicVolumeLabel.setPosition(34, musicVolumeGroup.getY()+10);
        audioGroup.addActor(musicVolumeLabel);

        // Sound FX Volume
        AudioVolumeGroup effectVolumeGroup = new AudioVolumeGroup(240, 48, AudioVolumeGroup.Target.SFX, options.audio);
        effectVolumeGroup.setPosition(musicVolumeGroup.getX(), musicVolumeGroup.getY()-70);
        audioGroup.addActor(effectVolumeGroup);

        // Sound FX Volume label.
        Label effectVolumeLabel = new Label("SOUND FX VOLUME", Game.assets.uiLibrary.ringUILabelStyle);
        effectVolumeLabel.setPosition(34, effectVolumeGroup.getY()+10);
        audioGroup.addActor(effectVolumeLabel);

        // Dialogue beep SFX toggle.
        final Image dialogBeepsCheckBoxImage =
                new Image(options.audio.dialogBeepsEnabled ?
                        Game.assets.uiLibrary.selectCharacterSelected :
                        Game.assets.uiLibrary.selectCharacterDefault);
        // The checkbox is centred under the effects meter.
        dialogBeepsCheckBoxImage.setPosition(effectVolumeGroup.getX()+effectVolumeGroup.getWidth()/2-
                        dialogBeepsCheckBoxImage.getWidth()/2, effectVolumeGroup.getY()-70);
        dialogBeepsCheckBoxImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                options.audio.dialogBeepsEnabled = !options.audio.dialogBeepsEnabled;
                dialogBeepsCheckBoxImage.setDrawable(options.audio.dialogBeepsEnabled ?
                        Game.assets.uiLibrary.selectCharacterSelected :
                        Game.assets.uiLibrary.selectCharacterDefault);
                hasModifiedOptions = true;
            }});
        audioGroup.addActor(dialogBeepsCheckBoxImage);

        // Dialog sfx Label.
        Label dialogBeepsLabel = new Label("DIALOG SFX", Game.assets.uiLibrary.ringUILabelStyle);
        dialogBeepsLabel.setPosition(34, dialogBeepsCheckBoxImage.getY()+10);
        audioGroup.addActor(dialogBeepsLabel);

        optionsBox.addActor(audioGroup);
    }

    /**
     * Non-interactive 600x40 header row for one controls category: the category's display name
     * above a line drawn in GameUI.majorDistinctColor.
     */
    private static class ControlsCategoryItem extends Group {
        private Label categoryName;

        public ControlsCategoryItem(GameOptions.Controls.Category category) {
            categoryName = new Label(category.displayName(), Game.assets.uiLibrary.standardLabelStyle);
            categoryName.setPosition(16, 13);
            addActor(categoryName);

            StraightPolyLineActor line = new StraightPolyLineActor(16, 8, 1, 600, 8, 1);
            line.setColor(GameUI.majorDistinctColor);
            addActor(line);

            setSize(600, 40);
        }
    }

    /**
     * One 600x40 row per bindable action. Clicking its button arms the row, showing "?". The next
     * key release then rebinds the action in the shared Controls object and disarms the row.
     */
    private static class ControlsItem extends Group {
        private GameOptions.Controls controls;
        private GameOptions.Controls.Action action;
        private int combinedKeyCode;

        private Label actionName;
        private LabelessUIButton keyBinding;

        /**
         * Static, so at most one row across all instances waits for a key. Arming a new row first
         * disarms the previous one.
         */
        private static ControlsItem activeItem;

        public ControlsItem(GameOptions.Controls controls, GameOptions.Controls.Action action,
                            int combinedKeyCode) {
            this.controls = controls;
            this.action = action;
            this.combinedKeyCode = combinedKeyCode;
            // Anonymous listeners below have their own "this", so the row is captured under
            // another name.
            final ControlsItem self = this;

            // Create/display action name label.
            actionName = new Label(action.displayName(), Game.assets.uiLibrary.standardLabelStyle);
            actionName.setPosition(24, 12);
            addActor(actionName);

            // Create key binding button.
            keyBinding = getNewButton(action.serializableName(),
                    GameOptions.Controls.getDisplayKeyName(combinedKeyCode), 120, 34);
            keyBinding.setPosition(472, 2);
            keyBinding.addListener(new MainMenu.MenuClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Clicking the armed row again cancels it. Clicking another row moves the
                    // armed state there.
                    if (self == activeItem) {
                        // Deactivate.
                        self.deactivate();
                        activeItem = null;
                    } else {
                        // Deactivate any active.
                        if (activeItem != null) {
                            activeItem.deactivate();
                        }

                        // Activate.
                        self.activate();
                        activeItem = self;
                    }
                }
            });
            // Scene2d sends key events to the keyboard-focus actor, and activate gives that focus
            // to this button, so keys reach it only while the row is armed.
            keyBinding.addListener(new InputListener() {
                @Override
                public boolean keyUp(InputEvent event, int keycode) {
                    // Detect and bind keys.
                    int mod = 0;
                    // When the released key is itself a modifier, mod stays 0 and the bare
                    // modifier is bound. Otherwise, whatever modifier is currently held is folded
                    // into the binding.
                    if (!GameOptions.Controls.isModifierKey(keycode)) {
                        mod = GameOptions.Controls.modifierKeyPressed();
                    }
                    // Keys released while this row is not armed change nothing.
                    if (self == activeItem) {
                        // Kept in step with the rebind so that deactivate relabels the button with
                        // the new key name.
                        self.combinedKeyCode = GameOptions.Controls.combine(keycode, mod);
                        self.controls.rebind(self.action, keycode, mod);
                        self.deactivate();
                        activeItem = null;
                        Game.assets.sfxAssets.uiSet.getSound("MouseConfirm").play();
                        hasModifiedOptions = true;
                    }
                    return super.keyDown(event, keycode);
                }
            });
            addActor(keyBinding);

            // Set size.
            setSize(600, 40);
        }

        /**
         * Shows "?" while waiting. Focus is set only when the row is attached to a stage, since
         * getStage returns null otherwise.
         */
        void activate() {
            renameButton(keyBinding, action.serializableName(), "?");
            Stage stage = getStage();
            if (stage != null) {
                stage.setKeyboardFocus(keyBinding);
            }
        }

        /**
         * Restores the bound key's name. Focus is cleared only if this button still holds it, so
         * another actor's focus is not taken away.
         */
        void deactivate() {
            renameButton(keyBinding, action.serializableName(),
                    GameOptions.Controls.getDisplayKeyName(combinedKeyCode));
            Stage stage = getStage();
            if (stage != null && stage.getKeyboardFocus() == keyBinding) {
                stage.setKeyboardFocus(null);
            }
        }
    }

    /**
     * Builds a vertically scrolling list inside the box. For each category it adds a header row,
     * then one row per action in that category (skipping Unknown). After the Camera category it
     * also adds a camera auto-scroll checkbox row.
     */
    private void populateControls() {
        // Scrollable pane.
        final Table scrollTable = new Table();
        scrollTable.top().left();
        final ScrollPane controlsScrollPane = new ScrollPane(scrollTable,
                Game.assets.uiLibrary.inventoryPaneStyle);
        controlsScrollPane.setSize(optionsBox.getWidth(), optionsBox.getHeight());
        controlsScrollPane.setFlickScroll(false);
        controlsScrollPane.setFadeScrollBars(false);
        controlsScrollPane.setScrollbarsOnTop(true);
        controlsScrollPane.setScrollingDisabled(true, false);
        controlsScrollPane.setColor(GameUI.majorDistinctColorDark);
        // Gives the pane scroll focus while the pointer is over it, so the mouse wheel scrolls the
        // list. On exit the focus is released only if this pane still holds it.
        controlsScrollPane.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                OptionsMenu.this.getStage().setScrollFocus(controlsScrollPane);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if (OptionsMenu.this.getStage().getScrollFocus() == controlsScrollPane)
                    OptionsMenu.this.getStage().setScrollFocus(null);
            }
        });

        // Populate scroll table.
        Table itemTable = new Table();
        itemTable.left().top();
        scrollTable.add(itemTable).fill().expand();
        int i = 0;
        for (GameOptions.Controls.Category category : GameOptions.Controls.Category.values()) {
            ControlsCategoryItem item = new ControlsCategoryItem(category);
            item.setX(1);
            item.setY(getHeight()-((++i)*40));
            itemTable.add(item).expandX().left().top();
            itemTable.row();

            for (GameOptions.Controls.Action action : GameOptions.Controls.Action.values()) {
                if (action.category() == category && action != GameOptions.Controls.Action.Unknown) {
                    ControlsItem controlsItem = new ControlsItem(options.controls,
                            action, options.controls.bindings.get(action, 0));
                    controlsItem.setX(1);
                    controlsItem.setY(getHeight()-((++i)*40));
                    itemTable.add(controlsItem).expandX().left().top();
                    itemTable.row();
                }
            }

            // The camera auto-scroll option is a checkbox, not a key, so it gets its own
            // hand-built row at the end of the Camera section.
            if (category == GameOptions.Controls.Category.Camera) {
                Group item2 = new Group();
                item2.setSize(600, 40);

                Label name = new Label("ENABLE AUTO-SCROLL ON USER ACTIONS", Game.assets.uiLibrary.standardLabelStyle);
                name.setPosition(24, 12);
                item2.addActor(name);

                final Image cameraAutoscrollCheckBoxImage =
                        new Image(options.controls.enableCameraAutoScroll ?
                                Game.assets.uiLibrary.selectCharacterSelected :
                                Game.assets.uiLibrary.selectCharacterDefault);
                cameraAutoscrollCheckBoxImage.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        options.controls.enableCameraAutoScroll = !options.controls.enableCameraAutoScroll;
                        cameraAutoscrollCheckBoxImage.setDrawable(options.controls.enableCameraAutoScroll ?
                                Game.assets.uiLibrary.selectCharacterSelected :
                                Game.assets.uiLibrary.selectCharacterDefault);
                        hasModifiedOptions = true;
                    }});
                cameraAutoscrollCheckBoxImage.setPosition(520, 2);
                item2.addActor(cameraAutoscrollCheckBoxImage);

                item2.setX(400);
                item2.setY(getHeight()-((++i)*40));
                itemTable.add(item2).expandX().left().top();
                itemTable.row();
            }
        }
        // Lays out the table immediately so the pane has sized content before it is added.
        scrollTable.layout();

        controlsGroup.addActor(controlsScrollPane);
        optionsBox.addActor(controlsGroup);
    }

    /**
     * Title row for a modification: its name on the left and its version right-aligned to x = 600
     * using the label's preferred width.
     */
    private static class ModsItem extends Group {
        ModsItem(ModificationInfo modification) {
            Label name = new Label(modification.getDisplayName(),
                    Game.assets.uiLibrary.standardLabelStyle);
            name.setPosition(16, 13);
            addActor(name);

            Label version = new Label(modification.getDisplayVersion(),
                    Game.assets.uiLibrary.standardLabelStyle);
            version.setPosition(600-version.getPrefWidth(), 13);
            addActor(version);

            StraightPolyLineActor line = new StraightPolyLineActor(16, 8, 1, 600, 8, 1);
            line.setColor(GameUI.majorDistinctColor);
            addActor(line);

            setSize(600, 40);
        }
    }

    /**
     * Second row for a modification. It shows up to the first two description lines, upper-cased
     * with Locale.US so the result does not depend on the system locale, plus an enable checkbox
     * aligned to x = 592. The checkbox changes only the desired state in settings. The running
     * modification is changed later by applyMods.
     */
    private static class ModsDescriptionItem extends Group {
        ModsDescriptionItem(final ModificationInfo modification,
                            final GameOptions.ModificationSettings settings) {
            String[] description = modification.getDescription();
            if (description != null) {
                for (int i = 0; i < Math.min(2, description.length); ++i) {
                    Label descriptionLabel = new Label(
                            description[i].toUpperCase(Locale.US),
                            Game.assets.uiLibrary.standardLabelStyle);
                    descriptionLabel.setPosition(24, 30-i*14);
                    addActor(descriptionLabel);
                }
            }

            final Image enableCheckboxImage = new Image(modification.isActive() ?
                    Game.assets.uiLibrary.selectCharacterSelected :
                    Game.assets.uiLibrary.selectCharacterDefault);
            enableCheckboxImage.setPosition(592-enableCheckboxImage.getPrefWidth(), 14);
            enableCheckboxImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    boolean active = !settings.isActive(modification.getName());
                    settings.activate(modification.getName(), active);
                    enableCheckboxImage.setDrawable(active ?
                            Game.assets.uiLibrary.selectCharacterSelected :
                            Game.assets.uiLibrary.selectCharacterDefault);
                    hasModifiedOptions = true;
                }
            });
            addActor(enableCheckboxImage);

            setSize(600, 40);
        }
    }

    /**
     * Same scroll-pane setup as the controls page, with two rows (title and description with
     * checkbox) for each modification reported by the manager.
     */
    private void populateMods() {
        // Scrollable pane.
        final Table scrollTable = new Table();
        scrollTable.top().left();
        final ScrollPane modsScrollPane = new ScrollPane(scrollTable,
                Game.assets.uiLibrary.inventoryPaneStyle);
        modsScrollPane.setSize(optionsBox.getWidth(), optionsBox.getHeight());
        modsScrollPane.setFlickScroll(false);
        modsScrollPane.setFadeScrollBars(false);
        modsScrollPane.setScrollbarsOnTop(true);
        modsScrollPane.setScrollingDisabled(true, false);
        modsScrollPane.setColor(GameUI.majorDistinctColorDark);
        modsScrollPane.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                OptionsMenu.this.getStage().setScrollFocus(modsScrollPane);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if (OptionsMenu.this.getStage().getScrollFocus() == modsScrollPane)
                    OptionsMenu.this.getStage().setScrollFocus(null);
            }
        });

        // Populate scroll table.
        Table itemTable = new Table();
        itemTable.left().top();
        scrollTable.add(itemTable).fill().expand();
        int i = 0;
        // Each modification writes its checkbox state into options.modifications, which applyMods
        // later compares with the running state.
        for (ModificationInfo modification : Game.modificationsManager.getAllModifications()) {
            ModsItem modsItem = new ModsItem(modification);
            modsItem.setX(1);
            modsItem.setY(getHeight()-((++i)*40));
            itemTable.add(modsItem).expandX().left().top();
            itemTable.row();

            ModsDescriptionItem modsDescriptionItem = new ModsDescriptionItem(modification,
                    options.modifications);
            modsDescriptionItem.setX(1);
            modsDescriptionItem.setY(getHeight()-((++i)*40));
            itemTable.add(modsDescriptionItem).expandX().left().top();
            itemTable.row();
        }
        scrollTable.layout();

        modsGroup.addActor(modsScrollPane);
        optionsBox.addActor(modsGroup);
    }

    /**
     * Applies only the page now shown, but saves the entire options object. Other pages' values
     * are written as they were loaded.
     */
    public void applySettings() {
        switch (currentCategory) {
            case VIDEO:
                applyVideoSettings();
                break;
            case AUDIO:
                applyAudioSettings();
                break;
            case CONTROLS:
                applyControls();
                break;
            case MODS:
                applyMods();
                break;
        }

        // Save.
        GameOptionsSerializer.saveGameOptions("settings.json", options);

        // Reset.
        hasModifiedOptions = false;
    }

    /**
     * Acts only on the controls page. It replaces the bindings with defaults, makes them live and
     * saves them, then rebuilds the page from the file just written. For other categories it does
     * nothing.
     */
    public void resetSettings(final UITextButton resetButton) {
        if (currentCategory == Category.CONTROLS) {
            options.controls = new GameOptions.Controls();
            applySettings();
            populate(Category.CONTROLS, resetButton);
        }
    }

    /**
     * Changes the display only when the chosen size or fullscreen state differs from the window's.
     */
    private void applyVideoSettings() {
        DisplayMode mode = displayModes[currentDisplayMode];
        if (mode.width != Gdx.graphics.getWidth()
                || mode.height != Gdx.graphics.getHeight()
                || options.video.fullscreen != Gdx.graphics.isFullscreen()) {
            // If the backend cannot change modes, the window is left as is, but the chosen size is
            // still recorded and saved by applySettings.
            if (Gdx.graphics.supportsDisplayModeChange()) {
                Gdx.graphics.setDisplayMode(mode.width, mode.height, options.video.fullscreen);
                Game.halfway.changeDisplayMode(Game.assets);
            }
            options.video.displayWidth = mode.width;
            options.video.displayHeight = mode.height;
        }

        // Apply immediate changes.
        GameUI.enableTutorialPanels = options.video.enableTutorialPanels;
        AberrationEffect.enabled = options.video.enableAberrationEffect;
    }

    private void applyAudioSettings() {
        // Turns the 0..100 settings into 0..1 factors. For example, 80 becomes 0.8.
        MasterVolume.musicVolume = options.audio.musicVolume/100f;
        MasterVolume.effectsVolume = options.audio.sfxVolume/100f;
        DialogueState.enableDialogueBeepSFX(options.audio.dialogBeepsEnabled);
        // Sets the menu music to its own volume after MasterVolume changed, the same step used by
        // discardChanges and the previews.
        Game.assets.musicAssets.menuMusic.setVolume(Game.assets.musicAssets.menuMusic.getVolume());
    }

    private void applyControls() {
        // Assigns the object itself, not a copy. Game.controls and options.controls are the same
        // object until the next populate loads a new one.
        Game.controls = options.controls;
    }

    /**
     * Decides whether a restart is needed: a restart is already pending, or any modification's
     * running state differs from the checkbox state. If not, it just syncs. If so, it shows a
     * popup whose continue path applies, records the settings and restarts, and whose cancel path
     * rebuilds the mods page.
     */
    private void applyMods() {
        boolean needsRestart = false;

        // A restart is already pending.
        if (options.modifications.needsRestart) {
            needsRestart = true;
        } else {
            // Compare current status of mods with desired status.
            for (ModificationInfo info : Game.modificationsManager.getAllModifications()) {
                if (info.isActive() != options.modifications.isActive(info.getName())) {
                    needsRestart = true;
                    break;
                }
            }
        }

        // Update status of modifications.
        if (!needsRestart) {
            applyModsUpdateStatus();
        } else {
            PopUpQuestion.ContinueListener continueListener = new PopUpQuestion.ContinueListener() {
                @Override
                public void onContinue() {
                    applyModsUpdateStatus();
                    // Recorded so that a later applyMods, before the restart, still takes the
                    // restart path.
                    options.modifications.needsRestart = true;
                    Game.modificationSettings = options.modifications;
                    Game.halfway.getModificationsListener().restartApplication();
                }

                @Override
                public void onCancel() {
                    if (currentCategory == Category.MODS) {
                        modsGroup.clearChildren();
                        populateMods();
                    }
                }
            };
            PopUpQuestion popUpQuestion = new PopUpQuestion(PopUpQuestion.PopUpQuestionType.Continue,
                    "YOU'VE CHANGED THE STATUS OF SOME MODS. THIS REQUIRES A RELOAD. " +
                            "THE GAME WILL NOW RESTART.", 400, 60);
            popUpQuestion.setContinueListener(continueListener);
            // The popup goes on the stage rather than inside this group, so applyMods needs the
            // menu to be attached to a stage.
            getStage().addActor(popUpQuestion);
        }
    }

    /**
     * Calls activate only for modifications whose running state differs from the desired state,
     * leaving the rest untouched.
     */
    private void applyModsUpdateStatus() {
        for (ModificationInfo info : Game.modificationsManager.getAllModifications()) {
            boolean active = info.isActive();
            boolean desired = options.modifications.isActive(info.getName());
            if (active != desired) {
                Game.modificationsManager.activate(info.getName(), desired);
            }
        }
    }

    /**
     * Creates a button whose label fills it and is centred. The label's name is searchName so
     * renameButton can find it. Callers pass null for buttons that are never relabelled, such as
     * +/- and the volume bars.
     */
    public static LabelessUIButton getNewButton(String searchName, String text, int width, int height) {
        LabelessUIButton button = new LabelessUIButton();
        button.setSize(width, height);
        Label label = new Label(text, Game.assets.uiLibrary.ringUILabelStyle);
        label.setAlignment(Align.center);
        label.setWidth(width);
        label.setHeight(height);
        label.setX(0);
        label.setName(searchName);
        button.addActor(label);
        return button;
    }

    public static void renameButton(LabelessUIButton button, String searchName, String text) {
        // Group.findActor searches descendants by name. If nothing matches, or the match is not a
        // Label, the text is left unchanged.
        Actor actor = button.findActor(searchName);
        if (actor != null && actor instanceof Label) {
            ((Label)actor).setText(text);
        }
    }

    /**
     * Rebuilds the list for the given flags and selects the entry closest to the current window
     * size.
     */
    private void resetDisplayModesAvailable(boolean fullscreen, boolean allowHighResolutions) {
        displayModes = filterDisplayModes(Gdx.graphics.getDisplayModes(), fullscreen, allowHighResolutions);
        currentDisplayMode = findBestFittingDisplayMode(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Keeps modes that GameOptions accepts and leaves one entry per resolution, the one with the
     * most bits per pixel. It falls back to the desktop mode if none remain. In windowed mode it
     * adds 4:3, 16:9 and 16:10 variants of each width. The result is sorted by width, then height.
     */
    private DisplayMode[] filterDisplayModes(Graphics.DisplayMode[] modes,
                                             boolean fullscreen, boolean allowHighResolutions) {
        List<DisplayMode> validModes = new ArrayList<DisplayMode>(modes.length*3);
        Graphics.DisplayMode desktopMode = Gdx.graphics.getDesktopDisplayMode();
        for (Graphics.DisplayMode mode : modes) {
            boolean valid = GameOptions.VideoSettings.isValidResolution(mode, desktopMode,
                    fullscreen, allowHighResolutions);
            if (valid) {
                // Refresh rate is ignored here. For example, two 1920x1080 entries at 24 and 32
                // bpp end up as the 32 bpp one, whichever order they arrive in.
                for (DisplayMode existing : validModes) {
                    if (mode.width == existing.width && mode.height == existing.height) {
                        // Skip existing display modes of same resolution and higher or equal bits per pixel.
                        if (mode.bitsPerPixel > existing.bitsPerPixel) {
                            // The loop breaks right after removing, so the iterator is never
                            // advanced past the change.
                            validModes.remove(existing);
                        } else {
                            valid = false;
                        }
                        break;
                    }
                }
            }
            if (valid) {
                validModes.add(new DisplayMode(mode));
            }
        }
        // Guarantees at least one entry, so index 0 from findBestFittingDisplayMode and the button
        // modulo never see an empty array.
        if (validModes.isEmpty()) {
            // Fall back to the desktop mode if no mode is valid.
            validModes.add(new DisplayMode(desktopMode));
        }

        // Plug some alternate aspect ratios in.
        if (!fullscreen) {
            boolean nothingNew = false;
            while (!nothingNew) {
                nothingNew = true;
                for (DisplayMode mode : validModes) {
                    if (addAlternateDisplayModeRatios(validModes, mode, desktopMode,
                            fullscreen, allowHighResolutions)) {
                        nothingNew = false;
                        break;
                    }
                }
            }
        }

        // Build and sort by width, then height.
        DisplayMode[] sortedDisplayModes = validModes.toArray(new DisplayMode[validModes.size()]);
        // Ascending order. For example: 1280x720, 1280x800, 1440x900.
        Arrays.sort(sortedDisplayModes, new Comparator<DisplayMode>() {
            @Override
            public int compare(DisplayMode mode1, DisplayMode mode2) {
                if (mode1.width != mode2.width) {
                    return (mode1.width > mode2.width) ? 1 : -1;
                } else if (mode1.height != mode2.height) {
                    return (mode1.height > mode2.height) ? 1 : -1;
                }
                return 0;
            }
        });
        return sortedDisplayModes;
    }

    /**
     * Returns an exact size match at once. Otherwise it picks the smallest width difference,
     * breaking ties by smaller height difference, and the earlier entry wins remaining ties. For
     * example, for 1366x768 among 1280x720, 1280x800 and 1440x900, the width gaps are 86, 86 and
     * 74, so 1440x900 is chosen.
     */
    private int findBestFittingDisplayMode(int width, int height) {
        int i = 0;
        int bestFit = 0;

        for (DisplayMode mode : displayModes) {
            if (mode.width == width && mode.height == height) {
                return i;
            } else {
                int deltaWidth = Math.abs(width-mode.width);
                int deltaBestWidth = Math.abs(width-displayModes[bestFit].width);
                if (deltaWidth < deltaBestWidth) {
                    bestFit = i;
                } else if (deltaWidth == deltaBestWidth) {
                    int deltaHeight = Math.abs(height-mode.height);
                    int deltaBestHeight = Math.abs(height-displayModes[bestFit].height);
                    if (deltaHeight < deltaBestHeight) {
                        bestFit = i;
                    }
                }
            }
            ++i;
        }
        return bestFit;
    }

    /**
     * Produces text such as "1920 X 1080 X 32 BPP (60 HZ) (16:9)". Bits per pixel are omitted when
     * not positive and the refresh rate when 0, as for synthetic modes. At most one ratio tag is
     * added, checked in the order 4:3, 16:9, 16:10.
     */
    private String getDisplayModeDescription(DisplayMode mode) {
        StringBuilder descriptionBuilder = new StringBuilder();
        descriptionBuilder.append(mode.width).append(" X ").append(mode.height);
        if (mode.bitsPerPixel > 0) {
            descriptionBuilder.append(" X ").append(mode.bitsPerPixel).append(" BPP");
        }
        if (mode.refreshRate != 0) {
            descriptionBuilder.append(" (").append(mode.refreshRate).append(" HZ)");
        }
        if (isDisplayModeRatio(mode, 4, 3)) {
            descriptionBuilder.append(" (4:3)");
        } else if (isDisplayModeRatio(mode, 16, 9)) {
            descriptionBuilder.append(" (16:9)");
        } else if (isDisplayModeRatio(mode, 16, 10)) {
            descriptionBuilder.append(" (16:10)");
        }
        return descriptionBuilder.toString();
    }

    /**
     * Exact ratio test: width*y must divide evenly by x and give the height. For example, 1280x720
     * at 16:9 gives 11520/16 = 720, so true. 1366x768 leaves remainder 6, so false.
     */
    private boolean isDisplayModeRatio(DisplayMode mode, int x, int y) {
        return ((mode.width*y % x) == 0 && (mode.width*y/x) == mode.height);
    }

    /**
     * Tries the ratios the mode does not already have. Because of the short-circuit ||, once one
     * variant is added the later ratios are not tried in this call, so at most one mode is added
     * per call. The restarting loop in filterDisplayModes picks up the rest.
     */
    private boolean addAlternateDisplayModeRatios(List<DisplayMode> modes, DisplayMode mode,
                                                  Graphics.DisplayMode desktopDisplayMode,
                                                  boolean fullscreen, boolean allowHighResolutions) {
        boolean changed = false;
        if (!isDisplayModeRatio(mode, 4, 3)) {
            changed = addAlternateDisplayModeRatio(modes, desktopDisplayMode, fullscreen, allowHighResolutions,
                    mode.width, mode.bitsPerPixel, 4, 3);
        }
        if (!isDisplayModeRatio(mode, 16, 9)) {
            changed = changed || addAlternateDisplayModeRatio(modes, desktopDisplayMode, fullscreen, allowHighResolutions,
                    mode.width, mode.bitsPerPixel, 16, 9);
        }
        if (!isDisplayModeRatio(mode, 16, 10)) {
            changed = changed || addAlternateDisplayModeRatio(modes, desktopDisplayMode, fullscreen, allowHighResolutions,
                    mode.width, mode.bitsPerPixel, 16, 10);
        }
        return changed;
    }

    private boolean addAlternateDisplayModeRatio(List<DisplayMode> modes,
                                                 Graphics.DisplayMode desktopMode,
                                                 boolean fullscreen, boolean allowHighResolutions,
                                                 int width, int bpp,
                                                 int deltaX, int deltaY) {
        // Skip if a mode with this width and aspect ratio already exists.
        for (DisplayMode mode : modes) {
            // Any mode with this width and ratio blocks the addition, whatever its bits per pixel.
            if (mode.width == width && isDisplayModeRatio(mode, deltaX, deltaY)) {
                return false;
            }
        }

        // Refresh rate is left at 0.
        DisplayMode newMode = new DisplayMode(width, width*deltaY/deltaX, bpp, 0);

        // The synthetic mode must pass the same validity rules as real modes, using the same
        // fullscreen and high-resolution flags.
        if (!GameOptions.VideoSettings.isValidResolution(newMode.width, newMode.height,
                newMode.bitsPerPixel, newMode.refreshRate, desktopMode, fullscreen, allowHighResolutions)) {
            return false;
        }

        // The ratio recheck rejects sizes truncated by integer division, such as 1366 at 16:9
        // giving 768, which is not exact. The height must also fit within the desktop mode.
        if (isDisplayModeRatio(newMode, deltaX, deltaY) &&
                newMode.height <= Gdx.graphics.getDesktopDisplayMode().height) {
            modes.add(newMode);
            return true;
        }
        return false;
    }
}
