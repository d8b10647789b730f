package com.zenvelix.magnetmaze.view;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.view.colors.Colors;
import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.LevelTint;

/**
 * Builds the backdrop tint and four level tints.
 */
public class RenderableFactory {
    private ColorTint createBackdrop() {
        float[] center = new float[]{ -1, 1, 0 };
        // The backdrop passes 1 where each level tint passes 0.5.
        return new ColorTint(center, Colors.WHITE, 1);
    }

    private ColorTint createLevelTintOne(GameController controller) {
        float[] center = new float[]{ 20, 0, 0 };
        // Across the four level tints, the two boolean flags cover every combination: (true,
        // false), (true, true), (false, false) and (false, true).
        return new LevelTint(controller, true, false, center, Colors.PINK, 0.5f);
    }

    private ColorTint createLevelTintTwo(GameController controller) {
        float[] center = new float[]{ 10, 10, 0 };
        return new LevelTint(controller, true, true, center, Colors.PINK, 0.5f);
    }

    private ColorTint createLevelTintThree(GameController controller) {
        float[] center = new float[]{ -20, -20, 0 };
        return new LevelTint(controller, false, false, center, Colors.RED, 0.5f);
    }

    private ColorTint createLevelTintFour(GameController controller) {
        float[] center = new float[]{ -40, -15, 0 };
        return new LevelTint(controller, false, true, center, Colors.GREEN, 0.5f);
    }

    public ColorTint[] createRenderables(GameController controller) {
        // Callers receive the tints in this order: the backdrop first, then level tints one to
        // four.
        return new ColorTint[]{ createBackdrop(),
                createLevelTintOne(controller),
                createLevelTintTwo(controller),
                createLevelTintThree(controller),
                createLevelTintFour(controller) };
    }
}
