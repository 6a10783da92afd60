/*
 * Desktop game entry that hands its listener and Steam service to the base class and always starts
 * on a LoadingScreen.
 */
package com.alrovel.halfway;

import com.alrovel.halfway.mods.ModificationsListener;
import com.alrovel.halfway.screen.LoadingScreen;
import com.alrovel.halfway.screen.Screen;
import com.alrovel.halfway.steam.SteamService;

public class HalfwayGame extends Halfway {
  public HalfwayGame(ModificationsListener modificationsListener, SteamService steamService) {
    super(modificationsListener, steamService);
  }

  @Override
  public Screen getStartScreen() {
    return new LoadingScreen(this);
  }
}
