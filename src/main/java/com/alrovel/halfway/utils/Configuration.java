/*
 * A process-wide singleton for developer and runtime switches. The coder role is fixed when the
 * singleton is built, from the system user name. Music, SFX and map autoplay follow from that
 * role, alongside mutable camera and AI-prototyping flags.
 */
package com.alrovel.halfway.utils;

public class Configuration {
  public enum Coder {
    Unknown,
    CP,
    SB
  }
  
  private Coder coder = Coder.Unknown;
  private boolean cameraReactsOnMouseMove = true;
  private boolean isAIPrototypingMode = false;
  
  private static Configuration singleton = new Configuration();
  
  public static Configuration instance() {
    return singleton;
  }
  
  /**
   * The user name is read only once, when the class initialises, and any name that matches neither
   * check leaves Unknown.
   */
  private Configuration() {
    if(System.getProperty("user.name").equals("devuser")) 
      coder = Coder.CP;
    else if(System.getProperty("user.name").equals("xxx"))
      coder = Coder.SB;
  }
  
  public static Coder getCoder() {
    return instance().coder;
  }
  
  public static boolean isCoder(Coder coder) {
    return instance().coder == coder;
  }
  
  public boolean cameraPannerReactsOnMouseMove() {
    return cameraReactsOnMouseMove;
  }
  
  /**
   * No option lets the player agree to send crash reports, so none are sent.
   */
  public static boolean wantsToSubmitExceptions() {
    return false;
  }

  public static boolean isAICoder() {
    return isCoder(Coder.CP);
  }
  
  public void setCameraReactsOnMouseMove(boolean b) {
    cameraReactsOnMouseMove = b;
  }
  
  public boolean playOnceMapIsLoaded() {
    return isCoder(Coder.CP);
  }

  public static final boolean wantsMusic() {
    // Both music and SFX are off for the CP role or while AI prototyping mode is on.
    return !Configuration.isAICoder() && !instance().isAIPrototypingMode();
  }

  public static final boolean wantsSFX() {
    return !Configuration.isAICoder() && !instance().isAIPrototypingMode();
  }

  public boolean isAIPrototypingMode() {
    return isAIPrototypingMode;
  }
  
  public void setAIPrototypingMode(boolean isAIPrototypingMode) {
    this.isAIPrototypingMode = isAIPrototypingMode;
  }
}
