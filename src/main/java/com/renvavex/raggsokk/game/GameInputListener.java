package com.renvavex.raggsokk.game;

/**
 * Told of presses and releases of the keys it was added for in GameInputManager.
 */
public interface GameInputListener {

    /**
     * Called for every press of a key this listener was added for, once per time it was added.
     */
    void keyDown(int keycode);

    void keyUp(int keycode);
}
