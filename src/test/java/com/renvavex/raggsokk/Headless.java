/*
 * Lets tests build the game without a window or GPU. init is called before any GameEngine is
 * created, and every GL call lands on a mock that the caller can verify.
 */
package com.renvavex.raggsokk;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import java.nio.IntBuffer;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

/**
 * Sets up libGDX with the headless backend, a Mockito GL20 that compiles and links every shader,
 * a 1280x720 screen and an Input that keeps what it is handed.
 */
public final class Headless {

    private Headless() {
    }

    public static GL20 init() {
        // Once Gdx.app is set it stays set, so later calls in the same JVM only replace the mocks.
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() {
            });
        }
        // A new mock is made on each call, so a test verifies only the GL calls made after its own
        // init.
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Writes 1 into the status buffer, which is the third argument, so every compile and link
        // check reads as passed.
        Answer<Void> success = (InvocationOnMock invocation) -> {
            invocation.<IntBuffer>getArgument(2).put(0, 1);
            return null;
        };
        doAnswer(success).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(success).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(1280);
        when(Gdx.graphics.getHeight()).thenReturn(720);
        // A delta of one frame at 60 frames per second, for code that reads
        // Gdx.graphics.getDeltaTime.
        when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.input = mock(Input.class);
        return gl;
    }
}
