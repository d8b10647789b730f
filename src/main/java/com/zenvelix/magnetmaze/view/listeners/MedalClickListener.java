/*
 * Shows a dialog describing one medal with its icon and description, and cancels it when its
 * container is tapped. The image height is set from the icon's aspect only after show, once the
 * image is in a shown window. Unlike the level medal list, it uses the medal's own icon for this.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.medals.Medal;
import com.zenvelix.magnetmaze.view.BitmapLoader;
import com.zenvelix.magnetmaze.view.DialogBuilder;

public class MedalClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String medalId;

    public MedalClickListener(Activity activity, String medalId) {
        this.activity = activity;
        this.medalId = medalId;
    }

    @Override
    public void onClick(View v) {
        Medal medal = Medal.byKey(medalId);
        Dialog dialog = new DialogBuilder(activity).configure().build();

        dialog.setContentView(R.layout.dialog_medal);
        RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.medalDialogContainer);
        cancel.setOnClickListener(new DismissClickListener(dialog));

        TextView description = (TextView) dialog.findViewById(R.id.medalDialogDescription);
        description.setText(medal.descriptionRes);

        final ImageView medalImage = (ImageView) dialog.findViewById(R.id.medalDialogImage);
        medalImage.setImageResource(medal.iconRes);

        dialog.show();
        new BitmapLoader(activity).adjustHeightToAspect(medalImage, medal.iconRes);
    }
}
