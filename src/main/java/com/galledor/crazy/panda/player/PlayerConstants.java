package com.galledor.crazy.panda.player;

public class PlayerConstants {
  /**
   * This enumeration defines the list of playback states.
   */
  public enum PlayerState {
    INITED,
    STOPPED,
    PLAYING,
    PAUSED,
    RELEASED,
    ERROR
  }
}
