package com.zenvelix.magnetmaze.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zenvelix.magnetmaze.RateLimitedLoop;
import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;
import com.zenvelix.magnetmaze.view.shader.ShaderManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 1000 / 60 is 16 in integer division, not 16.67.
 */
public class GameRenderer extends RateLimitedLoop implements GLSurfaceView.Renderer {

    public SceneNode scene;

    private void drawMesh(Sprite mesh) {
        // prepare runs even for hidden meshes; only the draw is skipped.
        mesh.prepare();

        if (! mesh.visible) {
            return;
        }

        shaderManager.getShader(mesh.lightType, mesh.textured, lights.length).render(mesh, lights, scene);

        // Draws vertexCount vertices as separate triangles, so the count should be a multiple of
        // 3.
        GLES20.glDrawArrays(GL10.GL_TRIANGLES, 0, mesh.vertexCount);
    }

    private void prepareShaders() {
        for (Sprite mesh : meshes) {
            // Prepares the same shader variant that drawMesh will look up for each mesh. It runs
            // from onSurfaceCreated, where a new GL context has no shaders yet.
            shaderManager.getShader(mesh.lightType, mesh.textured, lights.length).ensureProgram();
        }
    }

    private void enableGlState() {
        // Turn on z-index testing
        GLES20.glEnable(GL10.GL_DEPTH_TEST);

        // Enable backface culling.
        GLES20.glEnable(GL10.GL_CULL_FACE);

        // Enable blending.
        GLES20.glEnable(GL10.GL_BLEND);

        // Set the blending mode to real alpha.
        GLES20.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    private void clearScreen() {
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    private void setClearColor() {
        // Opaque black.
        final float red = 0f;
        final float green = 0f;
        final float blue = 0f;
        final float alpha = 1f;
        GLES20.glClearColor(red, green, blue, alpha);
    }

    @Override
    protected void onTick(int ticks) {
        // Animations are updated before any mesh is drawn, so each frame shows this tick's values.
        clearScreen();
        scene.update();
        for (ColorTint light : lights) {
            light.update();
        }
        for (Sprite mesh : meshes) {
            this.drawMesh(mesh);
        }
    }

    private Sprite[] meshes;
    private ColorTint[] lights;
    private final ShaderManager shaderManager;

    public GameRenderer(Context context, BitmapCache cache) {
        super("ViewRenderer", 1000 / 60, false);
        this.shaderManager = new ShaderManager(context, cache);
    }

    /**
     * @param meshes Drawable object list which will be iterated at each frame.
     * @param lights Light list which will be ticked at each frame.
     * @param scene Scene the objects are drawn in.
     */
    public void setRenderables(Sprite[] meshes, ColorTint[] lights, SceneNode scene) {
        // These must be set before the GL thread calls onSurfaceCreated, which reads meshes and
        // lights, and onSurfaceChanged, which reads scene.
        this.meshes = meshes;
        this.lights = lights;
        this.scene = scene;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        tick();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        scene.renderer.setSize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // Order matters: the shader manager is reset before GL state is set and before the
        // per-mesh shaders are prepared again.
        shaderManager.reset();
        enableGlState();
        setClearColor();
        prepareShaders();
    }
}
