/*
 * Declares a final, memberless class that holds no state and cannot be subclassed.
 */
package com.common.game;

public final class GameSettings {
}
