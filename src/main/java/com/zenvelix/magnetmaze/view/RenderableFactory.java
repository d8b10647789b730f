package com.zenvelix.magnetmaze.view;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.view.colors.Colors;
import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.LevelTint;

/**
 * Builds the backdrop tint and four magnet tints.
 */
public class RenderableFactory {
    private ColorTint createBackdrop() {
        float[] center = new float[]{ -1, 1, 0 };
        // The backdrop passes 1 where each magnet passes 0.5.
        return new ColorTint(center, Colors.WHITE, 1);
    }

    private ColorTint createMagnetOne(GameController controller) {
        float[] center = new float[]{ 20, 0, 0 };
        // Across the four magnets, the two boolean flags cover every combination: (true, false),
        // (true, true), (false, false) and (false, true).
        return new LevelTint(controller, true, false, center, Colors.PINK, 0.5f);
    }

    private ColorTint createMagnetTwo(GameController controller) {
        float[] center = new float[]{ 10, 10, 0 };
        return new LevelTint(controller, true, true, center, Colors.PINK, 0.5f);
    }

    private ColorTint createMagnetThree(GameController controller) {
        float[] center = new float[]{ -20, -20, 0 };
        return new LevelTint(controller, false, false, center, Colors.RED, 0.5f);
    }

    private ColorTint createMagnetFour(GameController controller) {
        float[] center = new float[]{ -40, -15, 0 };
        return new LevelTint(controller, false, true, center, Colors.GREEN, 0.5f);
    }

    public ColorTint[] createRenderables(GameController controller) {
        // Callers receive the tints in this order: the backdrop first, then magnets one to four.
        return new ColorTint[]{ createBackdrop(),
                createMagnetOne(controller),
                createMagnetTwo(controller),
                createMagnetThree(controller),
                createMagnetFour(controller) };
    }
}
