/*
 * Builds each sprite kind from meshes supplied by MeshRepository. Platform, ice and heat meshes
 * are looked up by the zone's resource prefix and level name, and their texture coordinates are
 * rewritten from vertex x/y before the sprite is made, so the texture follows scene position. The
 * remaining sprites reuse the sphere, square or tiled square meshes.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.content.Context;

import com.zenvelix.magnetmaze.domain.Ball;
import com.zenvelix.magnetmaze.domain.Magnet;
import com.zenvelix.magnetmaze.domain.CaptureZone;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.GoalZone;
import com.zenvelix.magnetmaze.model.Mesh;
import com.zenvelix.magnetmaze.model.MeshRepository;

public class SpriteFactory {
    private final MeshRepository assets;

    public SpriteFactory(Context context) {
        this.assets = new MeshRepository(context);
    }

    /**
     * Overwrites the mesh's texture coordinates in place. With a tile rate of 3, a vertex at x 6,
     * y 1.5 gets u 2, v 0.5. The loop runs once per texture coordinate pair and reads three vertex
     * floats for each.
     */
    private void scaleTexCoords(Mesh cube, float tileRate) {
        // Texture coordinates taken from the vertex x/y, divided by the tile rate
        for(int c = 0; c < cube.textureCoords.length/2; c++) {
            cube.textureCoords[c*2] = cube.vertices[c*3]/tileRate;
            cube.textureCoords[c*2+1] = cube.vertices[c*3+1]/tileRate;
        }
    }

    /**
     * isNorth takes whatever flag the caller passes and only chooses the ball color.
     */
    public MagnetSprite createMagnet(Ball ball, GameController gameState, boolean isNorth) {
        return new MagnetSprite(assets.getSphere(), ball, gameState, isNorth);
    }

    public Sprite createPlatform(String name, float z, GameController world) {
        Mesh platformMesh = assets.getPlatformMesh(world.zone.getResourcePrefix(), name);
        // Rewrites texture coordinates before the Sprite constructor copies them into its buffer,
        // so the order matters.
        scaleTexCoords(platformMesh, 3);
        return new PlatformSprite(platformMesh, z, world);
    }

    public Sprite createSkybox(SceneNode node, GameController gameState) {
        // The skybox receives the scene node, so the node must be built first.
        return new SkyboxSprite(assets.getTiledSquare(), node, gameState);
    }

    public Sprite createMagnetInfluence(GameController world) {
        // The field disc follows whichever magnet world.input currently holds.
        return new MagnetFieldSprite(assets.getSquare(), world.input);
    }

    public GoalSprite createGoal(CaptureZone goal, GameController gameState) {
        return new GoalSprite(assets.getSquare(), goal, gameState);
    }

    public Sprite createMagnetPole(Magnet magnet) {
        return new MagnetPoleSprite(assets.getSphere(), magnet);
    }

    /**
     * Hazard zones use a square mesh, like the goal.
     */
    public Sprite createTornado(GoalZone goalZone, float z, GameController world){
        return new TornadoSprite(assets.getSquare(), goalZone, z, world);
    }

    public Sprite createIcePlatform(String name, float height, GameController world) {
        Mesh iceMesh = assets.getIceMesh(world.zone.getResourcePrefix(), name);
        // Same tile rate as the platform, so ice and ground textures align.
        scaleTexCoords(iceMesh, 3);
        return new IcePlatformSprite(iceMesh, height);
    }

    public Sprite createPole(Magnet magnet) {
        return new PoleSprite(assets.getSphere(), magnet);
    }

    public Sprite createHeat(String name, float z, GameController world) {
        Mesh heatMesh = assets.getHeatMesh(world.zone.getResourcePrefix(), name);
        // Same tile rate of 3 as the other surface layers.
        scaleTexCoords(heatMesh, 3);
        return new HeatSprite(heatMesh, z);
    }
}
