/*
 * Resizes the replay, next-level and level-menu buttons through LevelCompleteHandler.resizeButton.
 * showNextActions posts it to run after the panel is shown.
 */
package com.zenvelix.magnetmaze.view.listeners;

import com.zenvelix.magnetmaze.R;

class ResizeButtonsRunnable implements Runnable {
	final LevelCompleteHandler owner;

	ResizeButtonsRunnable(LevelCompleteHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.resizeButton(R.id.replayLevelButton);
		owner.resizeButton(R.id.nextLevelButton);
		owner.resizeButton(R.id.levelMenuButton);
	}
}
