/*
 * Checks that the very first render draws the border lines through the camera's combined matrix.
 * The GL20 mock returned by Headless.init records the last uniform matrix uploaded, and each
 * GL_LINES draw takes a snapshot of it.
 */
package com.renvavex.raggsokk.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.renvavex.raggsokk.Headless;
import org.junit.jupiter.api.Test;

class RenderEngineTest {

    @Test
    void theBorderIsDrawnThroughTheCameraFromTheFirstFrame() {
        GL20 gl = Headless.init();
        OrthographicCamera camera = new OrthographicCamera(1280, 720);
        GameEngine game = new GameEngine(camera);
        float[] projection = new float[16];
        float[] borderProjection = new float[16];
        // Argument 3 is the float array being uploaded. It is copied so that later writes to that
        // array cannot change what was recorded.
        doAnswer(invocation -> {
            System.arraycopy(invocation.getArgument(3), 0, projection, 0, 16);
            return null;
        }).when(gl).glUniformMatrix4fv(anyInt(), anyInt(), anyBoolean(), any(float[].class), anyInt());
        // The snapshot taken at each GL_LINES draw is the matrix in force for the border; if lines
        // are drawn more than once, the last draw wins.
        doAnswer(invocation -> {
            System.arraycopy(projection, 0, borderProjection, 0, 16);
            return null;
        }).when(gl).glDrawArrays(eq(GL20.GL_LINES), anyInt(), anyInt());

        game.render();
        // The camera sits at x 1000, half of the 2000-wide field.
        assertEquals(1000, camera.position.x);
        assertArrayEquals(camera.combined.val, borderProjection, 1e-6f);
    }
}
