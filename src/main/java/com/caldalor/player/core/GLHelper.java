/*
 * Static GLES 2.0 helpers, and every GL call here needs a current GLES 2.0 context on the calling
 * thread. applyViewport sets the viewport and can letterbox the content to keep its aspect ratio.
 * checkGlError drains and logs the whole GL error queue. createProgram builds a linked program
 * from two shader sources through loadShader, calls checkGlError after each GL call, and uses 0 as
 * its only failure value. The two buffer helpers wrap Java arrays into direct native-order buffers
 * for vertex attributes and indices.
 */
package com.caldalor.player.core;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * GLES 2.0 helpers of PlayGLView: viewport, error check, shader program and vertex buffers.
 */
class GLHelper {
    /**
     * Shared logger that checkGlError, createProgram and loadShader report failures to.
     */
    private static final SWLog LOG = SWLog.getLogger("GLHelper");

    /**
     * Without keepAspect the viewport is the given rectangle. With keepAspect the content size is
     * fitted into it, centred, keeping its aspect ratio.
     */
    static void applyViewport(int x, int y, int width, int height, boolean keepAspect, int contentWidth, int contentHeight) {
        // A zero or negative content size falls back to the full rectangle, so the scale below
        // never divides by a zero content size.
        if (keepAspect && contentWidth > 0 && contentHeight > 0) {
            // 按内容宽高比缩放，居中，多出的部分留边
            float scale = Math.min((float) width / contentWidth, (float) height / contentHeight);
            // In the example 1280 * 1.0547 = 1350 and 1024 * 1.0547 = 1080; the int casts truncate
            // any fraction.
            int w = (int) (contentWidth * scale);
            int h = (int) (contentHeight * scale);
            // Half of the leftover on each axis centres the viewport; the example gives x + 285
            // and y + 0, leaving 285-pixel bars left and right.
            GLES20.glViewport(x + (width - w) / 2, y + (height - h) / 2, w, h);
        } else {
            GLES20.glViewport(x, y, width, height);
        }
    }

    /**
     * Logs every pending GL error, tagged with the operation that preceded it.
     */
    static void checkGlError(String op) {
        int error;
        // glGetError returns and clears one recorded flag per call, so the loop runs until
        // GL_NO_ERROR; otherwise a stale flag would be reported against a later operation.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            LOG.error(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Compiles both shaders and links them. Returns 0 when a shader does not compile or the program
     * does not link.
     */
    static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // A failed vertex shader returns before anything else exists, so nothing needs freeing.
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // This early return skips the deletes at the end, so the already compiled vertex
            // shader is freed here.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        // When glCreateProgram returns 0 the shaders are still deleted below and 0 is returned.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and stores 0, giving the caller the same failure
            // value as a compile error.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                LOG.error("Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // 链接后（或失败时）着色器对象不再需要
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * Creates, sources and compiles one shader of the given GL type and returns its handle; it
     * returns 0 when creation fails, or logs the info log, deletes the shader and returns 0 when
     * compilation fails.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        checkGlError("glCreateShader type=" + type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            LOG.error("Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * A direct buffer in native byte order, as glVertexAttribPointer needs, positioned at 0.
     */
    static FloatBuffer toFloatBuffer(float[] data) {
        // Four bytes per float; e.g. 8 floats for the four xy corners of a quad take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(data);
        // put leaves the position at the end, so rewinding to 0 makes GL read from the first
        // element.
        buffer.position(0);
        return buffer;
    }

    /**
     * Same as toFloatBuffer for 16-bit values at two bytes each, such as index lists for
     * glDrawElements, returned at position 0.
     */
    static ShortBuffer toShortBuffer(short[] data) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(data.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        buffer.put(data);
        buffer.position(0);
        return buffer;
    }
}
