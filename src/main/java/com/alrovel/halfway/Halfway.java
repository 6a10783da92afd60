/*
 * Base libGDX application listener that owns the active screen and a Steam service, and forwards
 * each lifecycle callback to the current screen. Subclasses supply the first screen, which create
 * shows after the optional modifications listener has run. setScreen pauses the outgoing screen
 * and keeps it as the previous one, so the menu-return methods can dispose both. render advances a
 * shared static clock, draws and then updates the screen, and then pumps Steam callbacks. A null
 * Steam service is swapped for a no-op one, so the steam field is never null.
 */
package com.alrovel.halfway;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.mods.ModificationsListener;
import com.alrovel.halfway.screen.NewMenuScreen;
import com.alrovel.halfway.screen.Screen;
import com.alrovel.halfway.steam.Achievements;
import com.alrovel.halfway.steam.RemoteStorage;
import com.alrovel.halfway.steam.SteamService;
import com.alrovel.halfway.steam.SteamServiceNullImpl;
import com.alrovel.halfway.steam.UserStats;

public abstract class Halfway implements ApplicationListener {
	Screen screen;
	Screen previousScreen;

	/**
	 * Seconds since start, summed from each frame's delta in render; static, so one clock is
	 * shared by all code in the process.
	 */
	public static float stateTime;

	public static boolean isEditor = false;

    private SteamService steam;
    private ModificationsListener modificationsListener;

    public Halfway() {
        this(null);
    }

    /**
     * Calls the Steam constructor first, so a null service still becomes the no-op one, and then
     * stores the listener.
     */
    public Halfway(ModificationsListener modificationsListener, SteamService steam) {
        this(steam);
        this.modificationsListener = modificationsListener;
    }

    public Halfway(SteamService steam) {
        if (steam != null) {
            this.steam = steam;
        } else {
            this.steam = new SteamServiceNullImpl();
        }
    }

	/**
	 * The new screen is resumed even on the first call, when there is nothing to pause; a null
	 * argument throws at resume.
	 */
	public void setScreen (Screen screen) {
		if (this.screen != null) {
			this.screen.pause();
			previousScreen = this.screen;
		}
		this.screen = screen;
		this.screen.resume();
	}
	
	public Screen getPreviousScreen () {
		return previousScreen;
	}

	public void create () {
		// The program's own set-up (such as packing the atlases) runs before the first screen loads them.
		if (modificationsListener != null) {
			modificationsListener.onApplicationCreated();
		}
		setScreen(getStartScreen());
	}
	
	public abstract Screen getStartScreen();

	@Override
	public void render() {
		// The frame draws before it updates, so each frame shows the state left by the previous
		// frame's update; libGDX returns the same delta for all three reads within one frame.
		stateTime += Gdx.graphics.getDeltaTime();
		screen.present(Gdx.graphics.getDeltaTime());		
		screen.update(Gdx.graphics.getDeltaTime());
        // Steam callbacks are pumped once per frame, after the screen has run.
        steam.update();
		
	}

	@Override
	public void resume() {
		screen.resume();
	}

	@Override
	public void pause() {
		screen.pause();
	}

	@Override
	public void resize(int width, int height) {

		screen.resize(width, height);
	}
	
	
	@Override
	public void dispose () {
		screen.dispose();
        steam.shutdown();
	}

	public Screen getScreen() {
		return screen;
	}

    // === Display mode changed, reopen the menu ===
    public void changeDisplayMode(Assets assets) {
        // The previous screen becomes current again, so that setScreen pauses it and keeps it as
        // the previous one behind the new menu.
        screen.dispose();
        screen = previousScreen;
        setScreen(new NewMenuScreen(this, assets, true));
    }

    // === Return back to menu ===
    public void returnToMenuScreen(Assets assets) {
        // Both screens are disposed and cleared, so setScreen below finds nothing to pause and the
        // previous screen stays null.
        screen.dispose();
        screen = null;
        if (previousScreen != null) {
            previousScreen.dispose();
            previousScreen = null;
        }
        // A failure to reset the cursor is only printed, so the menu still opens.
        try {
            Game.mouseUtility.resetHWMouseCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setScreen(new NewMenuScreen(this, assets, false));
    }

    public ModificationsListener getModificationsListener() {
        return modificationsListener;
    }

    /**
     * Pumps the Steam callbacks outside render, for screens that wait on Steam within one frame.
     */
    public void externalSteamUpdate() {
        steam.update();
    }

    /**
     * Each Steam accessor below forwards to the service, which is the no-op one when none was
     * given.
     */
    public boolean isSteamRunning() {
        return steam.running();
    }

    public Achievements achievements() {
        return steam.achievements();
    }

    public UserStats userStats() {
        return steam.userStats();
    }

    public RemoteStorage remoteStorage() {
        return steam.remoteStorage();
    }
}
