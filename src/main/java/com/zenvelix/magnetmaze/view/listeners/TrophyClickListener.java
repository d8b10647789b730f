/*
 * Opens a dialog describing one trophy when clicked. The trophy is looked up by id at click time,
 * and the dialog is filled from its name, description and icon resources. A locked trophy instead
 * shows a grey placeholder image and a status text built from the saved user state. The dialog
 * container gets a DismissClickListener for the dialog.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.domain.trophies.Trophy;
import com.zenvelix.magnetmaze.view.BitmapLoader;
import com.zenvelix.magnetmaze.view.DialogBuilder;

public class TrophyClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String trophyId;
    private final boolean unlocked;

    public TrophyClickListener(Activity activity, String trophyId, boolean unlocked) {
        this.activity = activity;
        this.trophyId = trophyId;
        this.unlocked = unlocked;
    }

    public void onClick(View v) {
        // Resolved on every click, so the stored id must be one that Trophy.byId knows.
        final Trophy trophy = Trophy.byId(trophyId);
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        Dialog dialog = dialogBuilder.configure().build();
        dialog.setContentView(R.layout.dialog_trophy);

        RelativeLayout dialogContainer = (RelativeLayout)dialog.findViewById(R.id.trophyDialogContainer);
        dialogContainer.setOnClickListener(new DismissClickListener(dialog));

        TextView dialogName = (TextView)dialog.findViewById(R.id.trophyDialogName);
        dialogName.setText(trophy.nameRes);

        TextView dialogDescription = (TextView)dialog.findViewById(R.id.trophyDialogDescription);
        dialogDescription.setText(trophy.descriptionRes);

        ImageView dialogImage = (ImageView)dialog.findViewById(R.id.trophyDialogImage);

        // An unlocked trophy shows its real icon and hides the status view. A locked one shows the
        // placeholder and fills the status text.
        if(unlocked) {
            dialogImage.setImageResource(trophy.iconRes);
            dialog.findViewById(R.id.trophyDialogState).setVisibility(View.GONE);
        } else {
            dialogImage.setImageResource(R.drawable.grey_shadow_trophy);
            // User state is loaded from storage only for locked trophies, and again each time the
            // dialog opens.
            UserDao userDao = new UserDao(activity);
            String trophyStatus = trophy.getStatusText(userDao.loadUserState(), activity);

            TextView dialogState = (TextView)dialog.findViewById(R.id.trophyDialogState);
            // String.valueOf turns a null status into the text "null" rather than throwing.
            dialogState.setText(String.valueOf(trophyStatus));
        }

        dialog.show();

        BitmapLoader bitmapLoader = new BitmapLoader(activity);
        // Called after show(). It sizes the image from trophy.iconRes, the real icon, even for a
        // locked trophy that displays the placeholder.
        bitmapLoader.adjustHeightToAspect(dialogImage, trophy.iconRes);
    }
}
