/*
 * Shows a dialog listing the medals the user holds for one level. On click it loads the saved
 * medal ids for levelId and levelNumber, puts the level number in the title and adds a line with
 * the magnets needed for gold. It then adds one row per medal through addMedalItem and shows the
 * dialog. Tapping the container or any row cancels it, and an empty medal list gives a dialog with
 * no rows.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.medals.Medal;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.BitmapLoader;
import com.zenvelix.magnetmaze.view.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class LevelMedalsClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String levelId;
    private final int levelNumber;
    private final int magnetsForGold;

    public LevelMedalsClickListener(Activity activity, String levelId, int levelNumber, int magnetsForGold) {
        this.activity = activity;
        this.levelId = levelId;
        this.levelNumber = levelNumber;
        this.magnetsForGold = magnetsForGold;
    }

    private void addMedalItem(LinearLayout medalDialogItems, String medalId, DismissClickListener dismissClickListener,
                              List<ImageView> toAdjust) {
        Medal medal = Medal.byKey(medalId);
        // Inflated against the list so it gets matching layout params, but not attached, since
        // addView attaches it below.
        LinearLayout item = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.fragment_medal_item, medalDialogItems, false);

        ImageView medalImage = (ImageView) item.findViewById(R.id.medalDialogItemImage);
        medalImage.setImageResource(medal.iconRes);
        // Collected so its height can be set after the dialog is shown.
        toAdjust.add(medalImage);

        TextView description = (TextView) item.findViewById(R.id.medalDialogItemDescription);
        description.setText(medal.descriptionRes);

        item.setOnClickListener(dismissClickListener);
        medalDialogItems.addView(item);
    }

    @Override
    public void onClick(View v) {
        List<String> medalIds = new UserDao(activity).loadUserState().getLevel(levelId, levelNumber).medalIds;
        Dialog dialog = new DialogBuilder(activity).configure().build();
        List<ImageView> toAdjust = new ArrayList<ImageView>();

        dialog.setContentView(R.layout.dialog_medals);
        // The title and gold strings need an integer format specifier for the number to appear.
        String title = String.format(activity.getString(R.string.medals_dialog_title), levelNumber);
        ((TextView) dialog.findViewById(R.id.medalsDialogTitle)).setText(title);
        String magnets = String.format(activity.getString(R.string.magnets_for_gold), magnetsForGold);
        ((TextView) dialog.findViewById(R.id.medalsDialogMagnetsForGoldText)).setText(magnets);
        DismissClickListener dismissClickListener = new DismissClickListener(dialog);
        dialog.findViewById(R.id.medalsDialogContainer).setOnClickListener(dismissClickListener);

        LinearLayout medalDialogItems = (LinearLayout) dialog.findViewById(R.id.medalListContainer);
        for (String medalId : medalIds) {
            addMedalItem(medalDialogItems, medalId, dismissClickListener, toAdjust);
        }

        dialog.show();
        // Runs after show, so the images are in a shown window. Every row uses the medal_complete
        // drawable's aspect, whatever its own icon.
        for (ImageView medal : toAdjust) {
            new BitmapLoader(activity).adjustHeightToAspect(medal, R.drawable.medal_complete);
        }
    }
}
