/*
 * Shows a rate-the-app dialog once enough launches have gone by, keeping its state in the private
 * "apprater" preferences: a launch count, the launch at which the dialog next shows, and a flag
 * that stops it for good. setPhrases must be called before show, because show hands those string
 * resource ids to the dialog. Each call to show counts one launch.
 */
package it.pelnetec.gallina.words.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

    private final Context context;
    private final String packageName;
    private final SharedPreferences prefs;
    /**
     * String resource ids for the dialog's title, message and three buttons; they stay 0 until
     * setPhrases runs.
     */
    private int title, explanation, rateNow, later, never;

    public AppRater(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }

    public void setPhrases(int title, int explanation, int rateNow, int later, int never) {
        this.title = title;
        this.explanation = explanation;
        this.rateNow = rateNow;
        this.later = later;
        this.never = never;
    }

    // Counts a launch; the dialog shows from the third launch on until rated or refused.
    public void show() {
        if (prefs.getBoolean("dontshowagain", false))
            return;
        // The count is saved before the threshold test, so launches that show nothing still move
        // it on; once "dontshowagain" is set, counting stops.
        final int launches = prefs.getInt("launch_count", 0) + 1;
        prefs.edit().putInt("launch_count", launches).apply();
        // With no "next_launch" stored the threshold is 3: launches 1 and 2 return here, and
        // launch 3 shows the dialog.
        if (launches < prefs.getInt("next_launch", 3))
            return;

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(explanation)
                .setPositiveButton(rateNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rating ends the prompts for good, just as refusing does.
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    }
                })
                .setNeutralButton(later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later pushes the threshold three launches past this one: shown at launch
                        // 3, the dialog next shows at launch 6. Dismissing it without a button
                        // stores nothing, so it shows again on the next launch.
                        prefs.edit().putInt("next_launch", launches + 3).apply();
                    }
                })
                .setNegativeButton(never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                    }
                })
                .show();
    }
}
