/*
 * Finishes a completed level on the UI thread: reward toasts first, then the menu rebuild, then
 * the next-action panel.
 */
package com.zenvelix.magnetmaze.view.listeners;

class CompletionRunnable implements Runnable {
	final LevelCompleteHandler owner;

	CompletionRunnable(LevelCompleteHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.showRewardToasts();
		owner.screen.rebuildMenu();
		owner.showNextActions();
	}
}
