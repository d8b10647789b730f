/*
 * Assembles a SceneGraph for one game. It reads the stored user state, makes light tints through
 * RenderableFactory, and creates one sprite per ball, magnet piece, fixed magnet and hazard
 * through SpriteFactory. It then makes the single sprites and passes everything to SceneGraph,
 * which wires itself into the node. The MagnetSceneNode has to exist before the skybox, because
 * createSkybox takes it.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.content.Context;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.RenderableFactory;

public class SceneBuilder {
    private final SpriteFactory factory;
    private UserDao premiumStore;

    public SceneBuilder(Context context) {
        factory = new SpriteFactory(context);
        premiumStore = new UserDao(context);
    }

    public SceneGraph build(GameController world) {
        // Read on every build. The flag is passed as the isNorth argument of createMagnet, so it
        // selects the ball color.
        boolean isPremium = premiumStore.loadUserState().isPremium;
        Level level = world.level;
        // Depth offset shared by the level's surface layers
        float z = -0.1f;
        // Lights for the scene come from RenderableFactory rather than SpriteFactory.
        ColorTint[] tints = new RenderableFactory().createRenderables(world);

        // Sprite arrays are sized from the level arrays, so an empty level array gives an empty
        // sprite array and SceneGraph simply reserves no slots for it.
        MagnetSprite[] ballSprites = new MagnetSprite[level.balls.length];
        for (int i = 0; i < level.balls.length; i++)
            ballSprites[i] = factory.createMagnet(level.balls[i], world, isPremium);

        Sprite[] magnetSprites = new Sprite[level.magnetPieces.length];
        for (int i = 0; i < level.magnetPieces.length; i++)
            magnetSprites[i] = factory.createMagnetPole(level.magnetPieces[i]);
        Sprite influenceSprite = factory.createMagnetInfluence(world);

        Sprite[] fixedMagnetSprites = new Sprite[level.fixedMagnets.length];
        for (int i = 0; i < level.fixedMagnets.length; i++)
            fixedMagnetSprites[i] = factory.createPole(level.fixedMagnets[i]);


        Sprite[] tornadoSprites = new Sprite[level.hazards.length];
        for (int i = 0; i < level.hazards.length; i++) {
            // Tornadoes sit at z/2, -0.05, the same depth as the ice layer.
            tornadoSprites[i] = factory.createTornado(level.hazards[i], z/2, world);
        }

        GoalSprite goalSprite = factory.createGoal(level.goal, world);
        // The ground takes the full depth, -0.1, the lowest of the surface layers.
        Sprite ground = factory.createPlatform(level.name, z, world);
        // The node receives the ball sprites for its wobble timing and the goal for its drop
        // animation.
        SceneNode node = new MagnetSceneNode(level, ballSprites, goalSprite);

        Sprite backdrop = factory.createSkybox(node, world);

        Sprite icePlatform = factory.createIcePlatform(level.name, z/2, world);
        // Heat uses -z, 0.1, placing it above the other surface layers.
        Sprite heatSprite = factory.createHeat(level.name, -z, world);

        // Argument order must match the SceneGraph constructor.
        return new SceneGraph(
                tints, ballSprites, magnetSprites, influenceSprite, fixedMagnetSprites,
                goalSprite, ground, backdrop, node,
                icePlatform, heatSprite, tornadoSprites);
    }

}
