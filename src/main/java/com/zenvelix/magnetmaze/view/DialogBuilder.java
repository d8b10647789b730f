package com.zenvelix.magnetmaze.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

public class DialogBuilder {
    private final Activity activity;
    private final Dialog dialog;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
    }

    private void applyFullWidth(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Installing the decor now lets a floating dialog theme apply its wrap-content size first;
        // installed later by setContentView, it would replace the width set below.
        window.getDecorView();
        // Starts from the window's current attributes, so only the width and height change.
        lp.copyFrom(window.getAttributes());

        Configuration configuration = activity.getResources().getConfiguration();

        // Portrait dialogs span the full width. In landscape they take half the screen width, for
        // example 960 px on a 1920 px screen.
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }else{
            lp.width = (int)(new ScreenSize(activity).getSize().x * 0.5);
        }

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public Dialog build() {
        applyFullWidth(dialog);
        return dialog;
    }

    public DialogBuilder configure() {
        // requestWindowFeature must come before any content is set, so configure has to run before
        // build and setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        return this;
    }
}
