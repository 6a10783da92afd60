/*
 * Builds and runs the main menu as a scene2d group that moves through a timed intro, an animated
 * title screen and a menu, where a row of top-level buttons opens the new-game, continue, options
 * or credits panel below it. act() moves MenuIntro to Title after six seconds. Title moves to Menu
 * only when setPhase is called from outside. The map and options panels are rebuilt into reusable
 * Groups, and each show method detaches the sibling panel groups first so the new panel replaces
 * them. The code reads and replaces shared static state along the way (Game.progress, Game.data,
 * the save slot held by GameProgressHandler), and animated connector lines link each pressed
 * button to what it opened.
 */
package com.alrovel.halfway.ui.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameProgress;
import com.alrovel.halfway.screen.IntroScreen;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.Credits;
import com.alrovel.halfway.ui.newUI.DisplayBackground;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;
import com.alrovel.halfway.ui.newUI.StraightPolyLineActor;
import com.alrovel.halfway.ui.newUI.UITextButton;
import com.alrovel.halfway.ui.newUI.border.MainMenuBorder;
import com.alrovel.halfway.ui.newUI.map.LevelMap;
import com.alrovel.halfway.ui.newUI.map.LevelPoint;
import com.alrovel.halfway.ui.newUI.options.GameOptions;
import com.alrovel.halfway.ui.newUI.options.GameOptionsSerializer;
import com.alrovel.halfway.ui.newUI.options.OptionsMenu;
import com.alrovel.halfway.utils.FileRedirector;

import java.util.Locale;

public class MainMenu extends Group {

    /**
     * Only MenuIntro advances by itself, in act. Title and Menu are entered through setPhase.
     * Credits is assigned directly by showCredits.
     */
    public static enum MenuPhase {
        MenuIntro, Title, Menu, Options, Credits
    }

    Label copyright, version;

    Image logo, logoMask;
    Label pressKey;
    MainMenuBorder mainMenuBorder;

    /**
     * This is the top-level button row. Besides handling clicks, these buttons are the anchors for
     * the connector lines drawn from a button down to its panel.
     */
    LabelessUIButton newGame, continueGame, options, creditsButton, mods, exit;

    PopUpQuestion overrideGameSave;

    PopUpQuestion balanceNotice;
    PopUpQuestion continueModsMissing;
    /**
     * showActiveMods writes this flag only while it builds the continue panel. The CONTINUE click
     * reads it to decide whether continueModsMissing must be shown before entering the game.
     */
    boolean hasInactiveOrMissingMods = false;


    /**
     * The title and menu layers are kept as groups so that whole layers can be faded or detached
     * in one call.
     */
    Group titleGroup = new Group();
    Group menuGroup = new Group();

    /**
     * There is one group per panel. The show methods clear and refill them, so repeated calls
     * replace the content instead of stacking it.
     */
    Group continueGroup = new Group();
    Group newGameGroup = new Group();
    Group optionsGroup = new Group();

    /**
     * Credits are added to this stage instead of to the menu group, so they are drawn and laid out
     * by whoever owns that stage.
     */
    private Stage creditsStage;
    public Credits credits;

    private OptionsMenu optionsMenu;

    DisplayBackground displayBackground;

    /**
     * Seconds since the last setPhase call, accumulated in act.
     */
    float stateTime = 0f;
    public MenuPhase phase = MenuPhase.MenuIntro;

    public MainMenu(Stage creditsStage) {

        copyright = new Label("(C) 2014 SAMPLE STUDIO",
                Game.assets.uiLibrary.borderLabelStyle);
        // The label is centered horizontally. With a 1280-pixel screen, x = 640 - prefWidth / 2,
        // and it sits 3 pixels above the bottom edge.
        copyright.setPosition(Gdx.graphics.getWidth() / 2 - copyright.getPrefWidth() / 2, 3);
        copyright.setColor(Color.LIGHT_GRAY);

        version = new Label("V. 1.2.14", Game.assets.uiLibrary.borderLabelStyle);
        // The label is right-aligned with a 5-pixel margin to the screen edge.
        version.setPosition(Gdx.graphics.getWidth() - version.getPrefWidth() - 5, 3);
        version.setColor(Color.LIGHT_GRAY);

        addActor(copyright);
        addActor(version);

        // Title sequence
        logo = new Image(new TextureRegionDrawable(Game.assets.getRegion("halfway_logo")));
        // The logo is placed relative to the screen center and drawn at double scale. It starts
        // fully transparent, so nothing shows until showGameTitle animates its alpha.
        logo.setPosition(Gdx.graphics.getWidth() / 2f - 470, Gdx.graphics.getHeight() / 2f - 60);
        logo.getColor().a = 0;
        logo.setScale(2f);

        // The mask shares the logo's position and scale so it overlays it exactly. It starts
        // transparent as well.
        logoMask = new Image(new TextureRegionDrawable(Game.assets.getRegion("halfway_logo_mask")));
        logoMask.setPosition(logo.getX(), logo.getY());
        logoMask.getColor().a = 0;
        logoMask.setScale(2f);

        pressKey = new Label("PRESS ANY KEY TO CONTINUE", Game.assets.uiLibrary.borderLabelStyle);
        // The layout calls refresh the label after the font is scaled, so the getPrefWidth used
        // for centering measures the doubled text.
        pressKey.setFontScale(2f);
        pressKey.invalidate();
        pressKey.validate();
        pressKey.layout();
        pressKey.setPosition(Gdx.graphics.getWidth() / 2 - pressKey.getPrefWidth() / 2,
                logoMask.getY() - 100);

        titleGroup.addActor(logo);
        titleGroup.addActor(logoMask);
        titleGroup.addActor(pressKey);

        // Main menu
        displayBackground = new DisplayBackground(DisplayBackground.mainPattern);
        mainMenuBorder = new MainMenuBorder();

        // Every top-level button is 120 wide and placed 150 apart, which leaves 30-pixel gaps
        // between them.
        newGame = getNewButton("NEW GAME", 120, 34);
        // NEW GAME hangs just below the border's origin, overlapping the border by 1 pixel on each
        // axis. The other buttons take their y from it.
        newGame.setPosition(mainMenuBorder.getX() - 1, mainMenuBorder.getY() - newGame.getHeight() + 1);

        // Each top-level button follows the same pattern. onAppliedChanges applies the pending
        // options and then reuses onDiscardedChanges, so both outcomes end in the same navigation.
        newGame.addListener(new OptionsMenu.CheckModifiedOptionsClickListener(this) {
            @Override
            public void onAppliedChanges() {
                MainMenu.this.optionsMenu.applySettings();
                onDiscardedChanges();
            }
            @Override
            public void onDiscardedChanges() {
                showNewGame();
            }
        });

        // This popup is shown from START NEW GAME when the selected slot already holds progress.
        // Confirming replaces Game.progress, deletes the stored progress and opens the intro
        // screen. Cancelling does nothing here.
        overrideGameSave = new PopUpQuestion(PopUpQuestion.PopUpQuestionType.YesNo,
                "IF YOU CONTINUE YOU WILL OVERRIDE THE EXISTING SAVE GAME, "
                + " ARE YOU SURE?", 300, 60);
        overrideGameSave.setContinueListener(new PopUpQuestion.ContinueListener() {
            @Override
            public void onContinue() {
                Game.progress = new GameProgress();
                GameProgressHandler.deleteHBProgress();
                Game.halfway.setScreen(new IntroScreen(Game.halfway, Game.assets));
            }
            @Override
            public void onCancel() {

            }
        });

        continueGame = getNewButton("CONTINUE GAME", 120, 34);
        continueGame.setPosition(newGame.getX() + 150, newGame.getY());

        // CONTINUE GAME is clickable only when Game.data reports an existing save. Otherwise it
        // gets no listener at all.
        if (Game.data.gameSaveExists) {
            continueGame.addListener(new OptionsMenu.CheckModifiedOptionsClickListener(this) {
                @Override
                public void onAppliedChanges() {
                    MainMenu.this.optionsMenu.applySettings();
                    onDiscardedChanges();
                }

                @Override
                public void onDiscardedChanges() {
                    showContinueGame();
                }
            });
        }
        else {
            // With no save, Game.progress is reset to a fresh instance, and the button is dimmed
            // to 70% alpha and deactivated.
            Game.progress = new GameProgress();
            continueGame.setColor(new Color(1, 1, 1, 0.7f));
            continueGame.setActive(false);
        }

        // This popup is shown from the continue panel's CONTINUE button when the loaded progress
        // has gameVersion "OLD". Confirming loads the current map from the levels folder.
        balanceNotice = new PopUpQuestion(PopUpQuestion.PopUpQuestionType.YesNo,
                "THE LATEST UPDATE INCLUDED SIGNIFICANT BALANCING CHANGES. "
                        + "WE RECOMMEND YOU RESTART WITH A NEW GAME.\n\n"
                + "CONTINUE ANYWAY?", 310, 110);
        balanceNotice.setContinueListener(new PopUpQuestion.ContinueListener() {
            @Override
            public void onContinue() {
                Game.goToGame(FileRedirector.getModifyableFile("levels/" + Game.progress.getCurrentMap()));
            }
            @Override
            public void onCancel() {}
        });

        continueModsMissing = new PopUpQuestion(PopUpQuestion.PopUpQuestionType.YesNo,
                "THIS SAVE GAME WAS CREATED USING MODIFICATIONS "
                        + "WHICH HAVE BEEN DEACTIVATED OR ARE NOT INSTALLED ANYMORE. "
                        + "CONTINUING THE GAME WITHOUT THEM MIGHT CAUSE TECHNICAL ISSUES AND IS NOT RECOMMENDED.\n\n"
                        + "CONTINUE ANYWAY?", 460, 110);
        continueModsMissing.setContinueListener(new PopUpQuestion.ContinueListener() {
            @Override
            public void onContinue() {
                // Before entering the game, the save's mod list is overwritten with the names of
                // the currently active mods, so the missing-mods check sees the current set next
                // time.
                Game.progress.setActiveMods(Game.modificationsManager.getNamesOfActiveModifications());
                Game.goToGame(FileRedirector.getModifyableFile("levels/" + Game.progress.getCurrentMap()));
            }
            @Override
            public void onCancel() {}
        });

        options = getNewButton("OPTIONS", 120, 34);
        // The buttons are chained left to right, each 150 pixels after the previous one.
        options.setPosition(continueGame.getX() + 150, newGame.getY());

        options.addListener(new OptionsMenu.CheckModifiedOptionsClickListener(this) {
            @Override
            public void onAppliedChanges() {
                MainMenu.this.optionsMenu.applySettings();
                onDiscardedChanges();
            }

            @Override
            public void onDiscardedChanges() {
                // OPTIONS and MODS both open the options panel. The category they pass decides the
                // initial page and which top button the connector lines start from.
                showOptions(OptionsMenu.Category.VIDEO);
            }
        });

        creditsButton = getNewButton("CREDITS", 120, 34);
        creditsButton.setPosition(options.getX() + 150, newGame.getY());

        creditsButton.addListener(new OptionsMenu.CheckModifiedOptionsClickListener(this) {
            @Override
            public void onAppliedChanges() {
                MainMenu.this.optionsMenu.applySettings();
                onDiscardedChanges();
            }

            @Override
            public void onDiscardedChanges() {
                showCredits();
            }
        });

        mods = getNewButton("MODS", 120, 34);
        mods.setPosition(creditsButton.getX() + 150, newGame.getY());

        mods.addListener(new OptionsMenu.CheckModifiedOptionsClickListener(this) {
            @Override
            public void onAppliedChanges() {
                MainMenu.this.optionsMenu.applySettings();
                onDiscardedChanges();
            }

            @Override
            public void onDiscardedChanges() {
                showOptions(OptionsMenu.Category.MODS);
            }
        });


        exit = getNewButton("EXIT", 120, 34);
        // EXIT is right-aligned to the border's right edge instead of continuing the 150-pixel
        // chain.
        exit.setPosition(mainMenuBorder.getX() + mainMenuBorder.getWidth() - exit.getWidth() + 1, newGame.getY());

        exit.addListener(new OptionsMenu.CheckModifiedOptionsClickListener(this) {
            @Override
            public void onAppliedChanges() {
                MainMenu.this.optionsMenu.applySettings();
                onDiscardedChanges();
            }

            @Override
            public void onDiscardedChanges() {
                Gdx.app.exit();
            }
        });

        // The background is added first so it is drawn beneath the border and the buttons.
        menuGroup.addActor(displayBackground);
        menuGroup.addActor(mainMenuBorder);

        menuGroup.addActor(newGame);
        menuGroup.addActor(continueGame);
        menuGroup.addActor(options);
        menuGroup.addActor(creditsButton);
        menuGroup.addActor(mods);
        menuGroup.addActor(exit);

        this.creditsStage = creditsStage;
        // A Credits instance is created here so that showMenu can call credits.remove() even
        // before the credits have ever been opened.
        credits = new Credits(creditsStage.getHeight(), GameUI.majorDistinctColor, Color.WHITE);
    }

    /**
     * The label spans the whole button and is centered, so the text is centered in a w by h box.
     */
    private LabelessUIButton getNewButton(String text, int w, int h) {

        LabelessUIButton button = new LabelessUIButton();
        button.setSize(w, h);
        Label label = new Label(text, Game.assets.uiLibrary.ringUILabelStyle);
        label.setAlignment(Align.center);
        label.setWidth(w);
        label.setHeight(h);
        label.setX(0);
        button.addActor(label);

        return button;
    }

    /**
     * The mask fades in over 1 second and then out over 4 seconds. The logo waits 1 second, jumps
     * to 0.9 alpha and then pulses between 0.8 and 0.9 with 1 second per half-cycle. The prompt
     * blinks on a 1.5-second cycle: 0.7 visible, 0.4 fade out, 0.2 hidden, 0.2 fade in.
     */
    public void showGameTitle() {

        addActor(titleGroup);

        logoMask.addAction(Actions.sequence(
                Actions.fadeIn(1),
                Actions.fadeOut(4, Interpolation.circleOut)
        ));
        logo.addAction(Actions.sequence(
                Actions.delay(1), Actions.alpha(0.9f),
                Actions.forever(Actions.sequence(
                        Actions.alpha(0.8f, 1), Actions.alpha(0.9f, 1)
                ))));
        pressKey.addAction(Actions.forever(Actions.sequence(
                Actions.delay(0.7f), Actions.fadeOut(0.4f), Actions.delay(0.2f), Actions.fadeIn(0.2f)
        )));

        Game.screenFader.fadeTo(0, new Color(0, 0, 0, 0));
    }

    /**
     * Entering the menu restores what showCredits removed or faded out. It then opens the continue
     * panel when a save exists, and the new-game panel otherwise.
     */
    public void showMenu() {

        // The alpha is reset because showCredits fades the border out over 1.5 seconds.
        mainMenuBorder.getColor().a = 1;

        credits.remove();

        addActor(copyright);
        addActor(version);
        addActor(menuGroup);

        // Because scene2d moves an actor to its new parent on addActor, this moves the border out
        // of menuGroup and onto this group, above the menu group's children.
        addActor(mainMenuBorder);
        displayBackground.show();

        if (Game.data.gameSaveExists) {
            showContinueGameMap();
        }
        else {
            showNewGameMap();
        }
    }

    /**
     * Each panel switch detaches the other two panel groups before rebuilding its own.
     */
    public void showNewGame() {

        optionsGroup.remove();
        continueGroup.remove();

        showNewGameMap();
    }

    public void showContinueGame() {

        optionsGroup.remove();
        newGameGroup.remove();

        showContinueGameMap();
    }

    public void showOptions(OptionsMenu.Category category) {

        newGameGroup.remove();
        continueGroup.remove();

        showOptionsButtons(category);
    }

    /**
     * Detaches every menu layer, fades the border and hides the background. A new Credits object
     * is created each time, so the credits start fresh on every visit. The phase is set directly,
     * so stateTime is not reset.
     */
    public void showCredits() {

        // Clear the place
        newGameGroup.remove();
        continueGroup.remove();
        optionsGroup.remove();
        menuGroup.remove();

        mainMenuBorder.addAction(Actions.fadeOut(1.5f));

        copyright.remove();
        version.remove();

        displayBackground.hide();

        credits = new Credits(creditsStage.getHeight(), GameUI.majorDistinctColor, Color.WHITE);

        phase = MenuPhase.Credits;
        creditsStage.addActor(credits);
    }

    /**
     * Builds the new-game panel. It can run again when a save slot button is clicked, so the group
     * is cleared first.
     */
    public void showNewGameMap() {

        newGameGroup.clearChildren();

        // Game.progress is replaced before the map is built and before the current map point is
        // read, so the panel shows fresh progress rather than the loaded save.
        Game.progress = new GameProgress();

        LevelMap map = new LevelMap();
        map.rebuildCurrentStatus();

        newGameGroup.addActor(map);

        LevelPoint point = Game.progress.getLevelPointFromMap(Game.progress.getCurrentMap());
        // The level label is shown only when the current map resolves to a LevelPoint. With a null
        // result, only the map and the buttons appear.
        if (point != null) {
            Label name = new Label(point.description.toUpperCase(Locale.US),
                    Game.assets.uiLibrary.ringUILabelStyle);
            name.setPosition(map.mapBox.getX(), map.mapBox.getY() - 14);
            newGameGroup.addActor(name);
        }

        UITextButton startNG = new UITextButton("START NEW GAME");
        // The start button is right-aligned to the map box and placed 50 pixels below it.
        startNG.setPosition(map.mapBox.getX()
                + map.mapBox.getWidth() - startNG.getWidth(), map.mapBox.getY() - 50);

        // The listener is chosen when the panel is built. If the current slot already has stored
        // progress, the click opens the overwrite confirmation. Otherwise the click starts the
        // intro directly.
        if (GameProgressHandler.checkGameProgressExistsForSlot(GameProgressHandler.getCurrentSaveGameSlot())) {
            startNG.addListener(new MenuClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    addActor(overrideGameSave);
                }
            });
        }
        else {
            startNG.addListener(new MenuClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Game.progress = new GameProgress();
                    Game.halfway.setScreen(new IntroScreen(Game.halfway, Game.assets));
                }
            });
        }

        newGameGroup.addActor(startNG);
        showNoSteamWarning(newGameGroup, map.mapBox);

        showActiveMods(newGameGroup, map.mapBox, false);

        showSaveGameButtons(newGameGroup, newGame, map.mapBox, true);

        // A vertical connector runs from the top center of the start button up to the bottom edge
        // of the map box.
        StraightPolyLineActor pl = getNewPolyLine(
                (int) (startNG.getX() + startNG.getWidth() / 2),
                (int) (startNG.getY() + startNG.getHeight()),
                0,
                (int) (startNG.getX() + startNG.getWidth() / 2),
                (int) (map.mapBox.getY()),
                2);
        newGameGroup.addActor(pl);

        addActor(newGameGroup);
    }

    /**
     * Each connector starts invisible and collapsed on x. After 0.05 seconds it fades to 0.7 alpha
     * and springs to full width over 0.2 seconds. The orientation values are passed through
     * unchanged.
     */
    private StraightPolyLineActor getNewPolyLine(int x1, int y1, int orientation1,
                                                 int x2, int y2, int orientation2) {

        StraightPolyLineActor polyLine = new StraightPolyLineActor(x1, y1, orientation1, x2, y2, orientation2);
        polyLine.setColor(GameUI.majorDistinctColor);
        polyLine.getColor().a = 0;
        polyLine.setScaleX(0);
        polyLine.addAction(Actions.sequence(
                Actions.delay(0.05f),
                Actions.parallel(
                        Actions.alpha(0.7f, 0.2f),
                        Actions.scaleTo(1, 1, 0.2f, Interpolation.elasticOut))
        ));

        return polyLine;
    }

    /**
     * Builds the continue panel in the same layout as the new-game panel. It is rebuilt when a
     * slot button is clicked in continue mode.
     */
    public void showContinueGameMap() {

        continueGroup.clearChildren();

        // This runs before the map, the level label and the mod list are built from Game.progress.
        GameProgressHandler.checkForGameProgress();

        LevelMap map = new LevelMap();
        map.rebuildCurrentStatus();

        continueGroup.addActor(map);

        LevelPoint point = Game.progress.getLevelPointFromMap(Game.progress.getCurrentMap());
        if (point != null) {
            Label name = new Label(point.description.toUpperCase(Locale.US),
                    Game.assets.uiLibrary.ringUILabelStyle);
            name.setPosition(map.mapBox.getX(), map.mapBox.getY() - 14);
            continueGroup.addActor(name);
        }

        // This local button shadows the continueGame field. That is why the slot connectors below
        // use MainMenu.this.continueGame explicitly.
        UITextButton continueGame = new UITextButton("CONTINUE");
        continueGame.setPosition(map.mapBox.getX()
                + map.mapBox.getWidth() - continueGame.getWidth(), map.mapBox.getY() - 50);

        continueGame.addListener(new MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The warnings are checked in a fixed order. Missing or inactive mods win over the
                // "OLD" notice, so a save that has both conditions shows only the mods popup.
                // Confirming that popup enters the game directly.
                if (hasInactiveOrMissingMods) {
                    addActor(continueModsMissing);
                }
                else if (Game.progress.gameVersion.equals("OLD")) {
                    addActor(balanceNotice);
                }
                else {
                    Game.goToGame(FileRedirector.getModifyableFile("levels/" + Game.progress.getCurrentMap()));
                }
            }
        });

        continueGroup.addActor(continueGame);
        showNoSteamWarning(continueGroup, map.mapBox);

        showActiveMods(continueGroup, map.mapBox, true);

        showSaveGameButtons(continueGroup, MainMenu.this.continueGame, map.mapBox, false);

        StraightPolyLineActor pl = getNewPolyLine(
                (int) (continueGame.getX() + continueGame.getWidth() / 2),
                (int) (continueGame.getY() + continueGame.getHeight()),
                0,
                (int) (continueGame.getX() + continueGame.getWidth() / 2),
                (int) (map.mapBox.getY()),
                2);
        continueGroup.addActor(pl);

        addActor(continueGroup);
    }

    /**
     * Writes a one-line mod summary in the bottom-right corner of the box and turns it red when
     * any new, inactive or missing mod is found. In continue mode, a save with no recorded mods
     * shows nothing and clears the flag. The flag is only written in continue mode.
     */
    private void showActiveMods(Group parent, LabelessUIBox background, boolean continueGame) {

        Array<String> saveGameMods = Game.progress.getActiveMods();
        if (continueGame && saveGameMods.size == 0) {
            hasInactiveOrMissingMods = false;
            return;
        }

        StringBuilder builder = new StringBuilder();

        appendModsLabelText(
                builder, "MODS", Game.modificationsManager.getActiveModifications(saveGameMods));
        // Only the last three counts decide the warning. Mods that are active and referenced by
        // the save are listed but never make the text red.
        int newMods =  appendModsLabelText(
                builder, "NEW", Game.modificationsManager.getActiveUnreferencedModifications(saveGameMods));
        int inActive = appendModsLabelText(
                builder, "INACTIVE", Game.modificationsManager.getInActiveModifications(saveGameMods));
        int missing = appendModsLabelText(
                builder, "MISSING", Game.modificationsManager.getMissingModifications(saveGameMods));

        Label modText = new Label(builder.toString(), Game.assets.uiLibrary.standardLabelStyle);
        // The text is right-aligned 8 pixels inside the box's bottom-right corner, using its
        // measured preferred width.
        modText.setPosition(background.getX() + background.getWidth() - modText.getPrefWidth() - 8,
                background.getY() + 8);

        if (newMods + inActive + missing > 0) {
            if (continueGame) {
                hasInactiveOrMissingMods = true;
            }
            modText.setColor(Color.RED);
        }
        else if (continueGame) {
            hasInactiveOrMissingMods = false;
        }

        parent.addActor(modText);
    }

    /**
     * Appends one "PREFIX: \"a\", \"b\"" section, separated from earlier sections by ", ". An
     * empty list appends nothing. For example, the lists ["a"] and ["c"] under MODS and NEW give
     * MODS: "a", NEW: "c". Returns the list size for the caller's count.
     */
    private int appendModsLabelText(StringBuilder builder, String prefix, Array<String> mods) {

        if (mods.size > 0) {

            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(prefix).append(": ");
            boolean first = true;
            for (String mod : mods) {
                if (!first) {
                    builder.append(", ");
                }
                first = false;
                builder.append("\"").append(mod).append("\"");
            }
        }

        return mods.size;
    }

    /**
     * The red warning is added only when Game.startedFromSteam is set and isSteamRunning() reports
     * false. It is centered 32 pixels below the box.
     */
    private void showNoSteamWarning(Group parent, LabelessUIBox background) {

        if (Game.startedFromSteam && !Game.halfway.isSteamRunning()) {
            Label label = new Label("FAILED TO CONNECT TO STEAM! "
                    + "YOUR PROGRESS (STATS, ACHIEVEMENTS, CLOUD SAVES) WON'T BE PERSISTED!",
                    Game.assets.uiLibrary.borderLabelStyle);
            label.setPosition(background.getX() + background.getWidth() / 2
                    - label.getPrefWidth() / 2, background.getY() - 32);
            label.setColor(Color.RED);
            parent.addActor(label);
        }
    }

    /**
     * Adds six slot buttons above the box and picks one to link with connectors. The pick is the
     * current slot if its button is active, and otherwise the first active slot. For example, in
     * continue mode with progress only in slots 1 and 3 and current slot 0, slot 1 is picked and
     * made current. With no active slot at all, no connectors are drawn and the current slot is
     * left unchanged.
     */
    private void showSaveGameButtons(Group parent, LabelessUIButton parentButton,
                                     LabelessUIBox background, boolean isNewGame) {

        LabelessUIButton lastButton = null;
        int lastInd = -1;
        for (int i = 0; i < 6; i++) {

            boolean exists = GameProgressHandler.checkGameProgressExistsForSlot(i);
            // Slots with stored progress show their 1-based number. Empty slots show "EMPTY".
            LabelessUIButton saveGameEntry = getNewButton(exists? Integer.toString(i + 1) : "EMPTY", 120, 34);
            saveGameEntry.setPosition(background.getX() + 16 + i * 150,
                    background.getY() + background.getHeight() + 16);

            // For a new game every slot can be chosen, because an empty slot can be started. For
            // continuing, only slots that hold progress are active.
            boolean active = exists || isNewGame;
            saveGameEntry.setActive(active);

            final int ind = i;
            if (active) {

                saveGameEntry.addListener(new MenuClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        updateSettings(ind);
                        // After switching slots, the same kind of panel is rebuilt, so the map and
                        // buttons reflect the new slot.
                        if (isNewGame) {
                            showNewGameMap();
                        }
                        else {
                            showContinueGameMap();
                        }
                    }

                    // Records the slot both in GameProgressHandler and in settings.json. If
                    // loading the options returns null, only the in-memory slot changes.
                    private void updateSettings(int newSlot) {
                        GameProgressHandler.setCurrentSaveGameSlot(newSlot);
                        GameOptions gameOptions = GameOptionsSerializer.loadGameOptions("settings.json");
                        if (gameOptions != null) {
                            gameOptions.misc.currentSaveGameSlot = newSlot;
                            GameOptionsSerializer.saveGameOptions("settings.json", gameOptions);
                        }
                    }
                });

                if (lastButton == null) {
                    lastButton = saveGameEntry;
                    lastInd = ind;
                }
            }

            parent.addActor(saveGameEntry);

            // This runs after the first-active assignment above, so an active current slot always
            // overrides the first active one.
            if (active && i == GameProgressHandler.getCurrentSaveGameSlot()) {
                lastButton = saveGameEntry;
                lastInd = ind;
            }
        }

        if (lastButton != null) {
            // A fallback selection is written only to GameProgressHandler. Unlike a click, it does
            // not update settings.json.
            if (lastInd != GameProgressHandler.getCurrentSaveGameSlot()) {
                GameProgressHandler.setCurrentSaveGameSlot(lastInd);
            }

            // Two connectors are drawn: from the parent top button down to the selected slot, and
            // from that slot down to the top center of the box.
            parent.addActor(getNewPolyLine(
                    (int) (parentButton.getX() + parentButton.getWidth() / 2),
                    (int) (parentButton.getY()),
                    2,
                    (int) (lastButton.getX() + lastButton.getWidth() / 2),
                    (int) (lastButton.getY() + lastButton.getHeight()),
                    0));
            parent.addActor(getNewPolyLine(
                    (int) (lastButton.getX() + lastButton.getWidth() / 2),
                    (int) (lastButton.getY()),
                    2,
                    (int) (background.getX() + background.getWidth() / 2),
                    (int) (background.getY() + background.getHeight()),
                    0));
        }
    }

    /**
     * Rebuilds the options panel with a new OptionsMenu each time. As a result, the listeners
     * elsewhere that use optionsMenu act on the instance created by the latest call.
     */
    private void showOptionsButtons(OptionsMenu.Category category) {

        optionsGroup.clearChildren();

        optionsMenu = new OptionsMenu();

        optionsGroup.addActor(optionsMenu);

        // The local mods button is not declared yet at this point, so mods here is the top-row
        // field. The connectors start from whichever top button opened the panel.
        final LabelessUIButton optionsButton = (category == OptionsMenu.Category.MODS? mods : options);

        final UITextButton applyButton = new UITextButton("APPLY");
        applyButton.setPosition(optionsMenu.optionsBox.getX()
                + optionsMenu.optionsBox.getWidth() - applyButton.getWidth(), optionsMenu.optionsBox.getY() - 100);
        // Settings are applied before the confirm sound plays, and the button flashes to
        // acknowledge the click.
        applyButton.addListener(new MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                optionsMenu.applySettings();
                super.clicked(event, x, y);
                applyButton.flash(0, 0.5f);
            }
        });
        optionsGroup.addActor(applyButton);

        UITextButton resetButton = new UITextButton("RESET");
        resetButton.setPosition(applyButton.getX()
                - resetButton.getWidth() - 10, applyButton.getY());
        resetButton.addListener(new MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                optionsMenu.resetSettings(resetButton);
                super.clicked(event, x, y);
                resetButton.flash(0, 0.5f);
            }
        });
        optionsGroup.addActor(resetButton);

        final LabelessUIButton video = getNewButton("VIDEO", 120, 34);
        // The category row starts under the top OPTIONS button and repeats the 150-pixel spacing,
        // above the options box.
        video.setPosition(options.getX(), optionsMenu.optionsBox.getY() + optionsMenu.optionsBox.getHeight() + 16);
        video.addListener(new OptionsMenu.CheckModifiedOptionsClickListener(optionsMenu) {
            @Override
            public void onAppliedChanges() {
                MainMenu.this.optionsMenu.applySettings();
                onDiscardedChanges();
            }
            @Override
            public void onDiscardedChanges() {
                activateOptionsButton(optionsButton, video, MainMenu.this.optionsMenu, applyButton, null);
                MainMenu.this.optionsMenu.populate(OptionsMenu.Category.VIDEO, resetButton);
            }
        });

        optionsGroup.addActor(video);

        final LabelessUIButton audio = getNewButton("AUDIO", 120, 34);
        audio.setPosition(video.getX() + 150, video.getY());
        audio.addListener(new OptionsMenu.CheckModifiedOptionsClickListener(optionsMenu) {
            @Override
            public void onAppliedChanges() {
                MainMenu.this.optionsMenu.applySettings();
                onDiscardedChanges();
            }
            @Override
            public void onDiscardedChanges() {
                activateOptionsButton(optionsButton, audio, MainMenu.this.optionsMenu, applyButton, null);
                MainMenu.this.optionsMenu.populate(OptionsMenu.Category.AUDIO, resetButton);
            }
        });

        optionsGroup.addActor(audio);

        final LabelessUIButton controls = getNewButton("CONTROLS", 120, 34);
        controls.setPosition(audio.getX() + 150, audio.getY());
        controls.addListener(new OptionsMenu.CheckModifiedOptionsClickListener(optionsMenu) {
            @Override
            public void onAppliedChanges() {
                MainMenu.this.optionsMenu.applySettings();
                onDiscardedChanges();
            }
            @Override
            public void onDiscardedChanges() {
                // Only the CONTROLS page passes resetButton, so it is the only page that gets the
                // RESET connector. Switching to another page removes it.
                activateOptionsButton(optionsButton, controls, MainMenu.this.optionsMenu, applyButton, resetButton);
                MainMenu.this.optionsMenu.populate(OptionsMenu.Category.CONTROLS, resetButton);
            }
        });

        optionsGroup.addActor(controls);

        final LabelessUIButton mods = getNewButton("MODS", 120, 34);
        mods.setPosition(controls.getX() + 150, controls.getY());
        mods.addListener(new OptionsMenu.CheckModifiedOptionsClickListener(optionsMenu) {
            @Override
            public void onAppliedChanges() {
                MainMenu.this.optionsMenu.applySettings();
                onDiscardedChanges();
            }
            @Override
            public void onDiscardedChanges() {
                activateOptionsButton(optionsButton, mods, MainMenu.this.optionsMenu, applyButton, null);
                MainMenu.this.optionsMenu.populate(OptionsMenu.Category.MODS, resetButton);
            }
        });

        optionsGroup.addActor(mods);

        // Any category other than MODS falls into the VIDEO case. AUDIO or CONTROLS would link the
        // VIDEO button, although populate still receives the requested category.
        switch (category) {
            case MODS: {
                activateOptionsButton(optionsButton, mods, optionsMenu, applyButton, null);
                break;
            }
            default:
            case VIDEO: {
                activateOptionsButton(optionsButton, video, optionsMenu, applyButton, null);
                break;
            }
        }

        optionsMenu.populate(category, resetButton);

        addActor(optionsGroup);
    }

    /**
     * Redraws the panel's connectors. Each line is named CONNECTOR0 to CONNECTOR3 so that the
     * previous one can be found and removed, which means switching pages replaces the lines
     * instead of stacking them.
     */
    private void activateOptionsButton(LabelessUIButton optionsButton, LabelessUIButton selectedCategoryButton,
                                       OptionsMenu optionsMenu, UITextButton applyButton, UITextButton resetButton) {

        // CONNECTOR0 links the top button to the selected category button, and CONNECTOR1 links
        // that category button to the top of the options box.
        Actor parentPolyLine = optionsGroup.findActor("CONNECTOR0");
        if (parentPolyLine != null) {
            optionsGroup.removeActor(parentPolyLine);
        }
        parentPolyLine = getNewPolyLine(
                (int) (optionsButton.getX() + optionsButton.getWidth() / 2),
                (int) (optionsButton.getY()),
                2,
                (int) (selectedCategoryButton.getX() + selectedCategoryButton.getWidth() / 2),
                (int) (selectedCategoryButton.getY() + selectedCategoryButton.getHeight()),
                0);
        parentPolyLine.setName("CONNECTOR0");
        optionsGroup.addActor(parentPolyLine);

        Actor childPolyLine = optionsGroup.findActor("CONNECTOR1");
        if (childPolyLine != null) {
            optionsGroup.removeActor(childPolyLine);
        }
        parentPolyLine = getNewPolyLine(
                (int) (selectedCategoryButton.getX() + selectedCategoryButton.getWidth() / 2),
                (int) (selectedCategoryButton.getY()),
                2,
                (int) (optionsMenu.optionsBox.getX() + optionsMenu.optionsBox.getWidth() / 2),
                (int) (optionsMenu.optionsBox.getY() + optionsMenu.optionsBox.getHeight()),
                0);
        parentPolyLine.setName("CONNECTOR1");
        optionsGroup.addActor(parentPolyLine);

        // CONNECTOR2 runs from the top of APPLY up to the bottom edge of the options box.
        Actor applyPolyLine = optionsGroup.findActor("CONNECTOR2");
        if (applyPolyLine != null) {
            optionsGroup.removeActor(applyPolyLine);
        }
        applyPolyLine = getNewPolyLine(
                (int) (applyButton.getX() + applyButton.getWidth() / 2),
                (int) (applyButton.getY() + applyButton.getHeight()),
                0,
                (int) (applyButton.getX() + applyButton.getWidth() / 2),
                (int) (optionsMenu.optionsBox.getY()),
                2);
        applyPolyLine.setName("CONNECTOR2");
        optionsGroup.addActor(applyPolyLine);

        // Any old CONNECTOR3 is removed before the null check, so pages without a reset button
        // lose it. When present, it runs from RESET to the point above APPLY.
        applyPolyLine = optionsGroup.findActor("CONNECTOR3");
        if (applyPolyLine != null) {
            optionsGroup.removeActor(applyPolyLine);
        }
        if (resetButton != null) {
            applyPolyLine = getNewPolyLine(
                    (int) (resetButton.getX() + resetButton.getWidth() / 2),
                    (int) (resetButton.getY() + resetButton.getHeight()),
                    0,
                    (int) (applyButton.getX() + applyButton.getWidth() / 2),
                    (int) (optionsMenu.optionsBox.getY()),
                    2);
            applyPolyLine.setName("CONNECTOR3");
            optionsGroup.addActor(applyPolyLine);
        }
    }

    /**
     * Resets stateTime on every call. Title starts the logo animation. Menu removes the prompt at
     * once, fades the title layer out over 0.3 seconds before detaching it, and shows the menu.
     * Other phases only update the field.
     */
    public void setPhase(MenuPhase menuPhase) {

        this.phase = menuPhase;
        stateTime = 0f;

        if (phase == MenuPhase.Title) {
            showGameTitle();
        }
        else if (phase == MenuPhase.Menu) {
            pressKey.remove();
            titleGroup.addAction(Actions.sequence(
                    Actions.fadeOut(0.3f),
                    Actions.removeActor()));
            showMenu();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;

        // The intro lasts six seconds of accumulated delta, counted from construction or from the
        // last setPhase call.
        if (phase == MenuPhase.MenuIntro && stateTime >= 6) {
            setPhase(MenuPhase.Title);
        }
    }

    /**
     * Adds hover and confirm sounds to a ClickListener. Both stay silent while
     * Game.data.inSequence is set.
     */
    public static class MenuClickListener extends ClickListener {

        @Override
        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            super.enter(event, x, y, pointer, fromActor);
            // In scene2d, enter events from plain mouse movement carry pointer -1. Any other
            // pointer, such as a touch, returns without playing the hover sound.
            if (pointer !=-1) {
                return;
            }
            if (Game.data.inSequence) {
                return;
            }
            Game.assets.sfxAssets.uiSet.getSound("MouseHover").play();
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The base ClickListener handling runs first. Subclasses that call super.clicked
            // before or after their own work control whether the sound comes first or last.
            super.clicked(event, x, y);
            if (Game.data.inSequence) {
                return;
            }
            Game.assets.sfxAssets.uiSet.getSound("MouseConfirm").play();
        }
    }
}
