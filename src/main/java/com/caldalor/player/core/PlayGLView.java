/*
 * Shows decoded video on a GLES 2.0 surface and passes key and touch input to a listener. The
 * inner renderer owns an external OES texture wrapped in a SurfaceTexture, which getSurfaceTexture
 * creates and hands to whatever produces frames. Each drawn frame latches the newest image into
 * that texture and draws it as a full-screen quad. The vertex shader is picked when the surface
 * size changes, from the width/height ratio and the capture type, so setCapType must run before
 * the surface is sized to take effect. release frees the SurfaceTexture and drops the renderer.
 */
package com.caldalor.player.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class PlayGLView extends GLSurfaceView {
    private static final SWLog LOG = SWLog.getLogger("PlayerView");

    PlayGLView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // A view must be focusable to receive the key events handled in onKeyDown and onKeyUp.
        setFocusable(true);
        setKeepScreenOn(true);
        // The renderer compiles GLES 2.0 shaders, so the context version must be set before
        // setRenderer creates the GL thread.
        setEGLContextClientVersion(2);
        renderer = new VideoRenderer();
        setRenderer(renderer);
        // Frames are drawn only on request or on surface events, not continuously; GLSurfaceView
        // needs setRenderer to have run before this call.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Each call makes a new GL texture and replaces the renderer's SurfaceTexture, issuing GL
     * calls on the calling thread.
     */
    SurfaceTexture getSurfaceTexture() {
        return renderer.createSurfaceTexture();
    }

    /**
     * After this the view has no renderer, so getSurfaceTexture and release must not be called
     * again.
     */
    void release() {
        renderer.releaseResources();
        renderer = null;
    }

    void setKeyEventListener(PlayKeyEvent keyListener) {
        this.keyListener = keyListener;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyListener != null) {
            // Forwards the hardware scan code rather than keyCode; the method returns true even
            // with no listener, so every key press is consumed.
            keyListener.onPlayKeyDown(event.getScanCode(), event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyListener != null) {
            keyListener.onPlayKeyUp(event.getScanCode(), event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (keyListener != null) {
            // Passes the current view size so the listener can map touch coordinates; every touch
            // is consumed.
            keyListener.onPlayTouchEvent(getWidth(), getHeight(), event);
        }
        return true;
    }

    class VideoRenderer implements Renderer {
        private FloatBuffer vertexBuffer;
        private FloatBuffer texCoordBuffer;
        private ShortBuffer indexBuffer;
        private final int coordsPerVertex = 2;
        /**
         * Two floats of 4 bytes each give an 8-byte stride, shared by the position and texture
         * coordinate arrays.
         */
        private final int vertexStride = 8;
        /**
         * Clip-space corners of a full-screen quad: top-left, bottom-left, bottom-right,
         * top-right.
         */
        private final float vertexCoords[] = {-1.0f, 1.0f,
                -1.0f, -1.0f,
                1.0f, -1.0f,
                1.0f, 1.0f};
        /**
         * Paired by index with vertexCoords: vertex 0 at (-1,1) samples (0,1), vertex 2 at (1,-1)
         * samples (1,0).
         */
        private final float texCoords[] = {0.0f, 1.0f,
                1.0f, 1.0f,
                1.0f, 0.0f,
                0.0f, 0.0f};

        private String vertexShaderSource;

        private String fragmentShaderSource;
        private int program;
        private int positionLocation;
        private int texCoordLocation;
        /**
         * Triangles 0-1-2 and 0-2-3 share the diagonal from vertex 0 to vertex 2 and together
         * cover the quad.
         */
        private final short drawOrder[] = {0, 1, 2, 0, 2, 3};

        private SurfaceTexture surfaceTexture;
        private int textureId;

        VideoRenderer() {

        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Grey shows wherever no video has been drawn.
            GLES20.glClearColor(.5f, .5f, .5f, 1f);
            LOG.debug("onSurfaceCreated");
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            // The shader depends on the size, so a new program is built on every size change.
            setupProgram(width, height);
            // Kept for drawFrame, which sets the viewport from these.
            viewWidth = width;
            viewHeight = height;
            LOG.debug("onSurfaceChanged width=" + width + ", height=" + height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            try {
                // Any exception, including when no SurfaceTexture has been created yet, is printed
                // and the draw still goes ahead with whatever the texture holds.
                surfaceTexture.updateTexImage();
            } catch (Exception e) {
                e.printStackTrace();
            }

            drawFrame();
        }

        private SurfaceTexture createSurfaceTexture() {
            // The SurfaceTexture is bound to this texture name, so the texture must exist first.
            textureId = createTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            return surfaceTexture;
        }

        private int createTexture() {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);

            // SurfaceTexture images can only be sampled through the external OES target; the
            // parameters below apply to this bound texture.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);

            int minFilter = GLES20.GL_LINEAR;
            int magFilter = GLES20.GL_LINEAR;
            // Linear filtering both ways, and clamping so samples at 0 or 1 do not wrap to the
            // opposite edge.
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            return textures[0];

        }

        public void setupProgram(int width, int height) {
            vertexBuffer = GLHelper.toFloatBuffer(vertexCoords);
            texCoordBuffer = GLHelper.toFloatBuffer(texCoords);
            indexBuffer = GLHelper.toShortBuffer(drawOrder);
            LOG.debug("width: " + width + "height: " + height + "capType: " + capType);
            if (width > height){
                // Landscape: the column-major matrix is diag(-1,-1,1,1), negating x and y for a
                // 180 degree turn, so vertex (-1,1) lands at (1,-1).
                vertexShaderSource = "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "varying vec2 vTexCoord;\n" +
                        "void main() {\n" +
                        "\tmat4 RotationMatrix = mat4(-1.0, 0.0, 0.0, 0.0, 0.0, -1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0);\n" +
                        "\tgl_Position = RotationMatrix * position;\n" +
                        "\tvTexCoord = inputTextureCoordinate;\n" +
                        "}\n";
            }else{
                // Portrait or square: columns (0,1,0,0) and (-1,0,0,0) give x' = -y, y' = x, a 90
                // degree counterclockwise turn, so (1,1) lands at (-1,1).
                vertexShaderSource = "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "varying vec2 vTexCoord;\n" +
                        "void main() {\n" +
                        "\tmat4 RotationMatrix = mat4(0.0, 1.0, 0.0, 0.0, -1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0);\n" +
                        "\tgl_Position = RotationMatrix * position;\n" +
                        "\tvTexCoord = inputTextureCoordinate;\n" +
                        "}\n";
            }
            // capture type 1 always uses the portrait rotation
            if (capType == 1){
                // Runs after the size check, so it overrides whichever matrix was chosen above.
                vertexShaderSource = "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "varying vec2 vTexCoord;\n" +
                        "void main() {\n" +
                        "\tmat4 RotationMatrix = mat4(0.0, 1.0, 0.0, 0.0, -1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0);\n" +
                        "\tgl_Position = RotationMatrix * position;\n" +
                        "\tvTexCoord = inputTextureCoordinate;\n" +
                        "}\n";
            }
            // Reading an external texture needs the OES extension and a samplerExternalOES; its
            // uniform name sampler2d is looked up again in drawFrame.
            fragmentShaderSource = "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "uniform samplerExternalOES sampler2d;\n" +
                    "void main() {\n" +
                    "\tgl_FragColor  = texture2D(sampler2d, vTexCoord);\n" +
                    "}\n";

            program = GLHelper.createProgram(vertexShaderSource, fragmentShaderSource);
            // These names must match the attributes declared in the vertex shader strings.
            positionLocation = GLES20.glGetAttribLocation(program, "position");
            texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        }

        private void drawFrame() {

            GLES20.glUseProgram(program);
            // Both attribute arrays are bound each frame from client-side buffers built in
            // setupProgram.
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(positionLocation, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, texCoordBuffer);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            // Puts the SurfaceTexture's texture on unit 0, which the sampler is pointed at just
            // below.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            int textureParamHandle = GLES20.glGetUniformLocation(program, "sampler2d");
            GLES20.glUniform1i(textureParamHandle, 0);

            GLHelper.applyViewport(0, 0, viewWidth, viewHeight, false, 0, 0);

            // Draws the six indices from indexBuffer as the two triangles of the quad.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GLHelper.checkGlError("glDrawElements");

            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
        }

        void releaseResources() {
            program = -1;

            // Only a SurfaceTexture that was actually created is released.
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
        }
    }
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Stays -1 until setCapType; only the value 1 changes the shader choice.
     */
    private int capType = -1;

    private PlayKeyEvent keyListener;
    private VideoRenderer renderer;


    /**
     * Only stored; setupProgram reads it on the next size change, so a later call has no effect
     * until the surface changes again.
     */
    public void setCapType(int capType) {
        this.capType = capType;
        LOG.debug("start capType setCapType: " + capType);
    }
}
