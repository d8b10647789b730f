package com.zenvelix.magnetmaze.view.scene;

public class SceneGraph {
    // Compositing class for rendering
    // Represents a prepared scene and everything needed to render a particular frame

    private final int singleSpriteCount = 6;
    public final ColorTint[] colorTints;
    public final Sprite[] ballSprites, magnetSprites, fixedMagnetSprites, layers;
    public final Sprite influenceSprite;
    public final Sprite goalSprite;
    public final Sprite groundSprite;
    public final Sprite backdrop;
    public final SceneNode node;

    public boolean ready = false;

    public SceneGraph(ColorTint[] colorTint, Sprite[] ballSprites, Sprite[] magnetSprites, Sprite influenceSprite, Sprite[] fixedMagnetSprites, Sprite goalSprite, Sprite ground, Sprite background, SceneNode sceneNode, Sprite icePlatSprite, Sprite heatSprite, Sprite[] tornadoSprites) {
        colorTints = colorTint;
        this.ballSprites = ballSprites;
        this.magnetSprites = magnetSprites;
        this.fixedMagnetSprites = fixedMagnetSprites;
        this.goalSprite = goalSprite;
        groundSprite = ground;
        backdrop = background;
        this.node = sceneNode;
        // The extra six slots are the single sprites placed by fillDrawOrder: backdrop, ground,
        // ice platform, goal, influence and heat. Adding a single sprite there without raising
        // singleSpriteCount overflows the array.
        layers = new Sprite[ballSprites.length + magnetSprites.length + fixedMagnetSprites.length + tornadoSprites.length + singleSpriteCount];
        this.influenceSprite = influenceSprite;
        // Gives the node a link back to this graph.
        sceneNode.graph = this;
        fillDrawOrder(icePlatSprite, heatSprite, tornadoSprites);
    }

    /**
     * Every slot is written exactly once. With two tornadoes, one ball, no magnets and one fixed
     * magnet, the array holds 10 entries and offset ends at 10.
     */
    private void fillDrawOrder(Sprite icePlatSprite, Sprite heatSprite, Sprite[] tornadoSprites) {
        // Layers are drawn in array order: backdrop first, heat last
        int offset = 0;
        layers[offset++] = backdrop;
        layers[offset++] = groundSprite;
        layers[offset++] = icePlatSprite;

        for (Sprite sprite : tornadoSprites) { layers[offset++] = sprite; }

        layers[offset++] = goalSprite;
        layers[offset++] = influenceSprite;

        for (Sprite sprite : ballSprites) { layers[offset++] = sprite; }
        for (Sprite sprite : magnetSprites) { layers[offset++] = sprite; }
        for (Sprite sprite : fixedMagnetSprites) { layers[offset++] = sprite; }

        layers[offset++] = heatSprite;
    }
}
