package com.zenvelix.magnetmaze.view.scene;

public class SceneGraph {
    // Compositing class for rendering
    // Represents a prepared scene and everything needed to render a particular frame

    private final int layerCount = 6;
    public final ColorTint[] colorTints;
    public final Sprite[] fieldSprites, sprites, glowSprites, layers;
    public final Sprite groundSprite;
    public final Sprite goalSprite;
    public final Sprite overlay;
    public final Sprite backdrop;
    public final SceneNode node;

    public boolean ready = false;

    /**
     * Parameters map to fields by position, not by name: ground becomes overlay and
     * influenceSprite becomes groundSprite.
     */
    public SceneGraph(ColorTint[] colorTint, Sprite[] magnetSprite, Sprite[] polarisingSprite, Sprite influenceSprite, Sprite[] gravitySprite, Sprite goalSprite, Sprite ground, Sprite background, SceneNode sceneNode, Sprite icePlatSprite, Sprite heatSprite, Sprite[] platformSprites) {
        colorTints = colorTint;
        fieldSprites = magnetSprite;
        sprites = polarisingSprite;
        glowSprites = gravitySprite;
        this.goalSprite = goalSprite;
        overlay = ground;
        backdrop = background;
        this.node = sceneNode;
        // The extra six slots are the single sprites placed by fillDrawOrder: backdrop, overlay,
        // ice platform, goal, ground and heat. Adding a single sprite there without raising
        // layerCount overflows the array.
        layers = new Sprite[magnetSprite.length + polarisingSprite.length + gravitySprite.length + platformSprites.length + layerCount];
        this.groundSprite = influenceSprite;
        // Gives the node a link back to this graph.
        sceneNode.graph = this;
        fillDrawOrder(icePlatSprite, heatSprite, platformSprites);
    }

    /**
     * Every slot is written exactly once. With two platforms, one magnet, no poles and one fixed
     * magnet, the array holds 10 entries and offset ends at 10.
     */
    private void fillDrawOrder(Sprite icePlatSprite, Sprite heatSprite, Sprite[] platformSprites) {
        // Layers are drawn in array order: backdrop first, heat last
        int offset = 0;
        layers[offset++] = backdrop;
        layers[offset++] = overlay;
        layers[offset++] = icePlatSprite;

        for (Sprite sprite : platformSprites) { layers[offset++] = sprite; }

        layers[offset++] = goalSprite;
        layers[offset++] = groundSprite;

        for (Sprite sprite : fieldSprites) { layers[offset++] = sprite; }
        for (Sprite sprite : sprites) { layers[offset++] = sprite; }
        for (Sprite sprite : glowSprites) { layers[offset++] = sprite; }

        layers[offset++] = heatSprite;
    }
}
