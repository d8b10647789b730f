/*
 * A GLSurfaceView for one level. loadLevel registers the textures, installs a GameRenderer that
 * draws from the bitmap cache, builds the scene from the controller, and routes touches to a
 * handler. The context passed in must be an Activity.
 */
package com.zenvelix.magnetmaze.view;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.zones.Zone;
import com.zenvelix.magnetmaze.view.listeners.SurfaceTouchHandler;
import com.zenvelix.magnetmaze.view.scene.SceneBuilder;
import com.zenvelix.magnetmaze.view.scene.SceneGraph;
import com.zenvelix.magnetmaze.view.shader.TextureManager;

public class ViewSurface extends GLSurfaceView {

    public SceneGraph scene;
    public GameRenderer renderer;

    private final Activity activity;

    public ViewSurface(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        activity = (Activity) context;
        // Requests an OpenGL ES 2 context, which must happen before setRenderer.
        setEGLContextClientVersion(2);
    }

    public void loadLevel(GameController controller, Zone zone, BitmapCache bitmapCache) {
        TextureManager.setTextureUnits(new int[]{ zone.getPlatformId(), R.drawable.platform_ice, zone.getBackgroundId(), R.drawable.goal, R.drawable.magnet_influence_disc, R.drawable.heat, R.drawable.tornado });
        renderer = new GameRenderer(activity, bitmapCache);
        // GLSurfaceView allows setRenderer only once, so loadLevel can run only once per surface.
        setRenderer(renderer);

        SceneBuilder builder = new SceneBuilder(activity);
        scene = builder.build(controller);
        renderer.setRenderables(scene.layers, scene.colorTints, scene.node);

        setOnTouchListener(new SurfaceTouchHandler(controller, scene.node, activity));
    }
}
