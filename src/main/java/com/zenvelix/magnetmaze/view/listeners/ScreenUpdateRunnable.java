/*
 * Calls refresh on the screen of the given MenuRefreshListener, read when run.
 */
package com.zenvelix.magnetmaze.view.listeners;

class ScreenUpdateRunnable implements Runnable {
    final MenuRefreshListener owner;

    ScreenUpdateRunnable(MenuRefreshListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.screen.refresh();
    }
}
