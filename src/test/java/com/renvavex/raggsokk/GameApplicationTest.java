/*
 * Starts the whole application on the headless setup, renders one frame, and checks that input
 * handling and drawing reached libGDX.
 */
package com.renvavex.raggsokk;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.renvavex.raggsokk.game.GameInputManager;
import java.nio.Buffer;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class GameApplicationTest {

    @Test
    void startsAndRendersTheFieldBorderSpritesAndHud() {
        GL20 gl = Headless.init();
        GameApplication application = new GameApplication();

        // create and render are called directly, as the backend would call them for the first
        // frame.
        application.create();
        application.render();

        ArgumentCaptor<InputProcessor> input = ArgumentCaptor.forClass(InputProcessor.class);
        // The captor records what the game handed to the mocked Input.
        verify(Gdx.input).setInputProcessor(input.capture());
        assertInstanceOf(GameInputManager.class, input.getValue());
        // The border is four lines, eight vertices; sprites and text go through the batch.
        verify(gl).glDrawArrays(GL20.GL_LINES, 0, 8);
        verify(gl, atLeastOnce()).glDrawElements(eq(GL20.GL_TRIANGLES), anyInt(), anyInt(), any(Buffer.class));
        // Frees the game's RenderEngine through GameApplication.dispose.
        application.dispose();
    }
}
