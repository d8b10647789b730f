/*
 * Click listener that cancels the dialog given to it. The medal dialogs attach it to their
 * containers and rows.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
