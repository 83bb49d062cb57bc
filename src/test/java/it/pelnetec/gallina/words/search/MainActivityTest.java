/*
 * Robolectric tests that drive MainActivity through what a user sees: the grid of category cards,
 * the difficulty buttons, the options menu and the rate prompt, checking the Intents it starts.
 * Each launch() builds a fresh activity. Whatever the activity saved persists within one test,
 * because Robolectric resets app state only between tests, so launching again checks remembered
 * state such as the chosen difficulty and the launch count. tapCard depends on the grid having
 * laid out its children, which setup() provides.
 */
package it.pelnetec.gallina.words.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch() {
        // Clears the last recorded dialog so that launchRater sees null unless this launch showed
        // one; without it a dialog from an earlier launch would be returned again.
        ShadowAlertDialog.reset();
        // setup() takes the activity through create, start, resume and visible, so the options
        // menu and the laid-out grid exist before any assert.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent tapCard(MainActivity main, int index) {
        ((RecyclerView) main.findViewById(R.id.gridview)).getChildAt(index).performClick();
        // getNextStartedActivity removes the Intent it returns, so each tap reads only its own.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsSixCategoryCardsWithIconTitleAndNoResultYet() {
        MainActivity main = launch();
        RecyclerView cards = main.findViewById(R.id.gridview);
        // The adapter is checked for all six cards, but the loop below checks only the children
        // that were laid out.
        assertEquals(6, cards.getAdapter().getItemCount());
        String[] titles = {"Numbers", "Animals", "Fruit", "Body", "Colors", "Family"};
        for (int i = 0; i < cards.getChildCount(); i++) {
            assertEquals(titles[i], ((TextView) cards.getChildAt(i).findViewById(R.id.title)).getText().toString());
            assertNotNull(((ImageView) cards.getChildAt(i).findViewById(R.id.icon)).getDrawable());
            assertEquals("0 min 0 sec", ((TextView) cards.getChildAt(i).findViewById(R.id.time)).getText().toString());
        }
    }

    @Test
    public void aCardStartsTheRoundWithTheChosenDifficultyWhichIsRemembered() {
        MainActivity main = launch();
        // Card 1 is Animals; with nothing saved the level is EASY, with r 4 and c 5, and isEnglish
        // is false.
        Intent start = tapCard(main, 1);
        assertEquals(GameActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("animals", start.getStringExtra("categoria"));
        assertEquals(R.array.animali, start.getIntExtra("parole", 0));
        assertEquals("EASY", start.getStringExtra("livello"));
        assertEquals(4, start.getIntExtra("r", 0));
        assertEquals(5, start.getIntExtra("c", 0));
        // The default of true makes this fail if the extra is missing rather than passing by
        // accident.
        assertFalse(start.getBooleanExtra("isEnglish", true));

        main.findViewById(R.id.hard).performClick();
        float x = main.findViewById(R.id.check).getX();
        // After the click the check mark sits two widths of the hard button from the left edge of
        // its parent, so its x is exactly 2 × width.
        assertEquals(2 * main.findViewById(R.id.hard).getWidth(), x, 0);
        // A new launch must put the check mark back at the saved x, which proves the choice was
        // stored and not only drawn.
        main = launch();
        assertEquals(x, main.findViewById(R.id.check).getX(), 0);
        start = tapCard(main, 0);
        // With the hard button chosen the Intent carries "NORMAL" for both level extras and a 10 ×
        // 11 grid.
        assertEquals("NORMAL", start.getStringExtra("livello"));
        assertEquals("NORMAL", start.getStringExtra("livelloRisultati"));
        assertEquals(10, start.getIntExtra("r", 0));
        assertEquals(11, start.getIntExtra("c", 0));
    }

    @Test
    public void languageToggleIsHiddenOnAnEnglishDevice() {
        // With no qualifier the device locale is English, so the menu hides the flag item.
        assertFalse(shadowOf(launch()).getOptionsMenu().findItem(R.id.flag).isVisible());
    }

    @Test
    @Config(qualifiers = "it")
    public void learnEnglishTogglesTheModeAndTheFlags() {
        MainActivity main = launch();
        MenuItem flag = shadowOf(main).getOptionsMenu().findItem(R.id.flag);
        assertTrue(flag.isVisible());
        // Each click on the english item flips the mode; the card Intent and the flag icon are
        // both checked after each click to show they change together.
        shadowOf(main).clickMenuItem(R.id.english);
        assertTrue(tapCard(main, 0).getBooleanExtra("isEnglish", false));
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.en_flag, shadowOf(flag.getIcon()).getCreatedFromResId());
        shadowOf(main).clickMenuItem(R.id.english);
        assertFalse(tapCard(main, 0).getBooleanExtra("isEnglish", true));
        assertEquals(R.drawable.flag, shadowOf(flag.getIcon()).getCreatedFromResId());
    }

    @Test
    public void facebookOpensTheAppWhenInstalledElseTheWebPage() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.facebook);
        // No Facebook package is installed yet, so the activity falls back to an https link.
        assertEquals("https", shadowOf(main).getNextStartedActivity().getData().getScheme());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registering the package with the shadow PackageManager makes the activity's lookup find
        // it, so the next click builds an fb link.
        shadowOf(main.getPackageManager()).installPackage(facebook);
        shadowOf(main).clickMenuItem(R.id.facebook);
        assertEquals("fb", shadowOf(main).getNextStartedActivity().getData().getScheme());
    }

    // Launches MainActivity and returns the rate dialog that the launch showed, or null.
    private static AlertDialog launchRater() {
        launch();
        // Relies on launch() having reset the dialog record, so null means this launch showed no
        // prompt.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs work posted by the click, such as dismissal and saved state,
        // before the next launch reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateDialogFromTheThirdLaunchLaterPutsItOffNeverStopsIt() {
        // Launches 1 and 2 show nothing; launch 3 shows the prompt. After "later", launches 4 and
        // 5 stay quiet and launch 6 prompts again; after "never", launch 7 stays quiet.
        assertNull(launchRater());
        assertNull(launchRater());
        AlertDialog dialog = launchRater();
        assertEquals("Rate Word Search", shadowOf(dialog).getTitle().toString());
        choose(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertNull(launchRater());
        assertNull(launchRater());
        choose(launchRater(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(launchRater());
    }

    @Test
    public void rateNowOpensTheStorePageAndStopsThePrompts() {
        launchRater();
        launchRater();
        choose(launchRater(), AlertDialog.BUTTON_POSITIVE);
        // Read through the application, because launchRater drops the activity that showed the
        // dialog.
        assertEquals("market://details?id=it.pelnetec.gallina.words.maze",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertNull(launchRater());
    }
}
