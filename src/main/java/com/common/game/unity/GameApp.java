package com.common.game.unity;

/**
 * The application class of a Unity game: the common game application, as the game's own
 * application class extends it.
 */
public class GameApp extends com.common.game.GameApp {
}
