/*
 * Turns libGDX input events into the game's key and mouse state. Key events update a set of held
 * keys, which the pressed queries read. They are also forwarded to any listeners registered for
 * that keycode. Mouse moves and drags store the last screen position, which is converted to field
 * coordinates through the camera only when it is read. W, A, S and D steer the ship, and the arrow
 * keys shoot.
 */
package com.renvavex.raggsokk.game;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;

/**
 * The game's input processor: keeps which keys are held, passes presses and releases on to the
 * listeners added for them, and gives the mouse in field coordinates.
 */
public class GameInputManager extends InputAdapter {

    private final OrthographicCamera camera;
    private final IntSet pressedKeys = new IntSet();
    /**
     * Listeners are kept per keycode; a key with no entry here has no listeners.
     */
    private final IntMap<Array<GameInputListener>> inputListeners = new IntMap<>();
    /**
     * A shared empty array handed back for keys without listeners, so the loops below need no null
     * check.
     */
    private final Array<GameInputListener> noListeners = new Array<>();
    private final Vector3 mouse = new Vector3();
    private int mouseScreenX;
    private int mouseScreenY;

    public GameInputManager(OrthographicCamera camera) {
        this.camera = camera;
    }

    /**
     * The array for a key is created when its first listener is added. Adding the same listener
     * twice makes it get called twice, because Array keeps duplicates.
     */
    public void addInputListener(GameInputListener listener, int keycode) {
        if (!inputListeners.containsKey(keycode)) {
            inputListeners.put(keycode, new Array<GameInputListener>());
        }
        inputListeners.get(keycode).add(listener);
    }

    @Override
    public boolean keyDown(int keycode) {
        // Because pressedKeys is a set, a repeated keyDown for a held key changes nothing, and one
        // keyUp clears the key.
        pressedKeys.add(keycode);
        for (GameInputListener listener : inputListeners.get(keycode, noListeners)) {
            listener.keyDown(keycode);
        }
        // Returning true tells libGDX the event was handled.
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        pressedKeys.remove(keycode);
        for (GameInputListener listener : inputListeners.get(keycode, noListeners)) {
            listener.keyUp(keycode);
        }
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        mouseScreenX = screenX;
        mouseScreenY = screenY;
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Dragging with a button held moves the aim just as a plain mouse move does.
        return mouseMoved(screenX, screenY);
    }

    /**
     * Changes only when the mouse moves on screen, not when the camera moves under it.
     */
    public int getMouseHash() {
        // Two different positions can share a hash: (0, 31) and (1, 0) both give 31.
        return 31 * mouseScreenX + mouseScreenY;
    }

    /**
     * Unprojected on every call, so the field position follows the camera.
     */
    public double getMouseX() {
        // Each call overwrites the one shared vector, so X and Y are each unprojected separately.
        return camera.unproject(mouse.set(mouseScreenX, mouseScreenY, 0)).x;
    }

    public double getMouseY() {
        return camera.unproject(mouse.set(mouseScreenX, mouseScreenY, 0)).y;
    }

    public boolean isShootUpPressed() {
        return pressedKeys.contains(Keys.UP);
    }

    public boolean isShootLeftPressed() {
        return pressedKeys.contains(Keys.LEFT);
    }

    public boolean isShootDownPressed() {
        return pressedKeys.contains(Keys.DOWN);
    }

    public boolean isShootRightPressed() {
        return pressedKeys.contains(Keys.RIGHT);
    }

    public boolean isUpPressed() {
        return pressedKeys.contains(Keys.W);
    }

    public boolean isLeftPressed() {
        return pressedKeys.contains(Keys.A);
    }

    public boolean isDownPressed() {
        return pressedKeys.contains(Keys.S);
    }

    public boolean isRightPressed() {
        return pressedKeys.contains(Keys.D);
    }
}
