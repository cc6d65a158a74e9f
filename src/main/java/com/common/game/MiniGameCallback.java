/*
 * Empty interface passed to launcherMiniGame. It declares no methods.
 */
package com.common.game;

public interface MiniGameCallback {
}
