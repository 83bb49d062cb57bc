/*
 * Robolectric tests that drive the game end to end. MainActivity picks a difficulty and the first
 * category card, the GameActivity it starts is built from that intent, and the main looper's clock
 * is moved on to pass the countdown and timers. Helpers turn cell coordinates into touch events
 * sent through the FoldingLayout, read private fields by reflection, and read the latest dialog or
 * toast. Round time is forced by moving the activity's startTime back instead of waiting.
 */
package it.pelnetec.gallina.words.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar;

import it.pelnetec.gallina.words.search.Database.Result;
import it.pelnetec.gallina.words.search.Database.ResultDataSource;
import it.pelnetec.gallina.words.search.folding.FoldingLayout;
import it.pelnetec.gallina.words.search.wordsearch.generator.PlacedWord;
import it.pelnetec.gallina.words.search.wordsearch.grid.Grid;
import it.pelnetec.gallina.words.search.wordsearch.grid.GridCoordinate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    // Steps of GridUtils' directions 0-7.
    private static final int[] DX = {1, 0, 1, 1, -1, 0, -1, -1};
    private static final int[] DY = {0, 1, -1, 1, 0, -1, -1, 1};

    private MainActivity main;
    private GameActivity game;
    private FoldingLayout fold;

    @Before
    public void setUp() {
        // The app's AsyncTasks run at once, on the test's thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The shake test sends its event to getDefaultSensor(TYPE_ACCELEROMETER), so that sensor
        // must be registered before any activity starts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock and runs everything that falls due; this is how
        // delays and animations finish in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // Starts MainActivity, picks a difficulty, taps the first card (numbers) and waits out the 3-2-1.
    private void play(int difficulty) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(difficulty).performClick();
        ((RecyclerView) main.findViewById(R.id.gridview)).getChildAt(0).performClick();
        // The game is built from the very intent MainActivity started, so its extras, such as "r"
        // and "c", are the real ones.
        game = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        fold = game.findViewById(R.id.folding_layout);
        idle(4000);
    }

    // Lets the round's clock run on by the given seconds.
    private void elapse(int seconds) {
        // Moving the start back makes the activity see that many more seconds passed; the short
        // idle lets its ticking catch up.
        game.startTime -= seconds * 1000L;
        idle(600);
    }

    // Presses the pause button and waits out the fold.
    private void pressPause() {
        game.findViewById(R.id.pause).performClick();
        idle(600);
    }

    private void touch(int action, float x, float y) {
        // Events go to the FoldingLayout, so they reach the board only while it is not folded,
        // which the pause tests rely on.
        fold.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // Drags a finger over the board from the centre of cell (x0, y0) to that of cell (x1, y1).
    private void drag(int x0, int y0, int x1, int y1) {
        View board = ((ViewGroup) game.findViewById(R.id.main_image)).getChildAt(0);
        // Cell size is worked out as PaintView does it, from the board's size over the column and
        // row extras, so each centre maps back to the same cell.
        float w = board.getWidth() / (float) game.getIntent().getIntExtra("c", 0);
        float h = board.getHeight() / (float) game.getIntent().getIntExtra("r", 0);
        touch(MotionEvent.ACTION_DOWN, (x0 + .5f) * w, (y0 + .5f) * h);
        touch(MotionEvent.ACTION_MOVE, (x1 + .5f) * w, (y1 + .5f) * h);
        touch(MotionEvent.ACTION_UP, (x1 + .5f) * w, (y1 + .5f) * h);
    }

    private void find(PlacedWord word, boolean backwards) {
        GridCoordinate s = word.getStart();
        int n = word.getWord().length() - 1;
        // The end cell is the start plus the direction's step times the length minus one: a
        // five-letter word at (2, 3) in direction 3 ends at (6, 7).
        int ex = s.getX() + DX[word.getDirection()] * n, ey = s.getY() + DY[word.getDirection()] * n;
        if (backwards) drag(ex, ey, s.getX(), s.getY());
        else drag(s.getX(), s.getY(), ex, ey);
    }

    private void findAll() {
        // A copy is walked because each find removes the word from the game's own list.
        for (PlacedWord word : new ArrayList<>(game.getWords())) find(word, false);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private float rating() {
        return ((RatingBar) game.findViewById(R.id.rating)).getRating();
    }

    @Test
    public void boardHoldsTheCategoryWordsAndTheListShowsThem() throws Exception {
        play(R.id.hardest);
        Grid grid = (Grid) field(field(game, "paintView"), "grid");
        // The hardest difficulty gives a grid of 14 columns by 13 rows.
        assertEquals(14, grid.getXSize());
        assertEquals(13, grid.getYSize());
        List<String> numbers = Arrays.asList("ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX");
        List<PlacedWord> words = game.getWords();
        assertFalse(words.isEmpty());
        for (PlacedWord word : words) {
            assertTrue(numbers.contains(word.getWord()));
            // Originals are empty outside English mode.
            assertEquals("", word.getOriginal());
            for (int i = 0; i < word.getWord().length(); i++) {
                GridCoordinate c = new GridCoordinate(word.getStart().getX() + DX[word.getDirection()] * i,
                        word.getStart().getY() + DY[word.getDirection()] * i);
                assertEquals(word.getWord().charAt(i), grid.getCharAt(c));
            }
        }
        // Every cell, not only the words' cells, holds a letter, so no '0' marker is left
        // unfilled.
        for (int x = 0; x < 14; x++)
            for (int y = 0; y < 13; y++)
                assertTrue(Character.isLetter(grid.getCharAt(new GridCoordinate(x, y))));
        RecyclerView list = game.findViewById(R.id.gridview);
        assertEquals(words.size(), list.getAdapter().getItemCount());
        assertEquals(words.get(0).getWord(), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        IconRoundCornerProgressBar timer = game.findViewById(R.id.timer);
        // The expected maximum is the word count times 14 * 10 / 4, which is 35 with integer
        // division, so six words give 210.
        assertEquals(words.size() * (14 * 10 / 4), timer.getMax(), 0);
    }

    @Test
    public void dragAlongAWordFindsItEitherWayAndAWrongLineDoesNot() {
        play(R.id.hard);
        List<PlacedWord> words = game.getWords();
        int count = words.size();
        PlacedWord first = words.get(0), second = words.get(1);
        GridCoordinate s = first.getStart();
        // A drag that starts and ends on the same cell matches nothing, since every number word
        // has more than one letter.
        drag(s.getX(), s.getY(), s.getX(), s.getY());
        assertEquals(count, words.size());
        // The first word is found end to start and the second start to end; both must leave the
        // list and the adapter.
        find(first, true);
        find(second, false);
        assertFalse(words.contains(first) || words.contains(second));
        assertEquals(count - 2, ((RecyclerView) game.findViewById(R.id.gridview)).getAdapter().getItemCount());
        // No dialog may appear while words remain.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void findingTheLastWordWinsAndTheCardShowsTheResultForItsDifficultyOnly() {
        play(R.id.easy);
        findAll();
        // Finishing the easy round at once shows the completed dialog and stores 3 stars under
        // "EASY" and "numbers".
        assertEquals(main.getString(R.string.level_completed), dialogText(R.id.title));
        ResultDataSource results = new ResultDataSource(game);
        results.open();
        Result result = results.GetResult("EASY", "numbers");
        results.close();
        assertEquals(3, result.getStar());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = next.findViewById(R.id.gridview);
        // A fresh MainActivity reads the stored stars onto the numbers card.
        assertEquals(3, ((RatingBar) cards.getChildAt(0).findViewById(R.id.score)).getRating(), 0);
        next.findViewById(R.id.medium).performClick();
        // idle lets the list rebind after the difficulty switch; the medium card then shows 0
        // stars, so results are kept per level.
        idle(100);
        assertEquals(0, ((RatingBar) cards.getChildAt(0).findViewById(R.id.score)).getRating(), 0);
    }

    @Test
    public void aFasterTimeReplacesTheStoredResultAndASlowerOneDoesNot() throws Exception {
        play(R.id.easy);
        // SaveResult is private, so it is called by reflection with a time and a star count.
        Method save = GameActivity.class.getDeclaredMethod("SaveResult", long.class, int.class);
        save.setAccessible(true);
        ResultDataSource results = new ResultDataSource(game);
        results.open();
        save.invoke(game, 0L, 1);
        save.invoke(game, 50000L, 2);
        // After a 0 time and then 50000, the stored row holds the second call's 50000 and 2 stars.
        assertEquals(50000L, results.GetResult("EASY", "numbers").getTime());
        assertEquals(2, results.GetResult("EASY", "numbers").getStar());
        save.invoke(game, 60000L, 3);
        // A slower 60000, even with more stars, changes nothing.
        assertEquals(50000L, results.GetResult("EASY", "numbers").getTime());
        save.invoke(game, 40000L, 1);
        assertEquals(40000L, results.GetResult("EASY", "numbers").getTime());
        // A faster 40000 replaces the time, but the row keeps 2 stars, not the call's 1.
        assertEquals(2, results.GetResult("EASY", "numbers").getStar());
        results.close();
    }

    @Test
    public void starsDropAtAQuarterAndAHalfThenTimeRunsOutAndReplayStartsANewBoard() {
        play(R.id.easy);
        IconRoundCornerProgressBar timer = game.findViewById(R.id.timer);
        // A quarter of the timer's maximum, used as seconds since elapse takes seconds.
        int quarter = (int) (timer.getMax() / 4);
        assertEquals(3, rating(), 0);
        elapse(quarter);
        assertEquals(2, rating(), 0);
        elapse(quarter);
        assertEquals(1, rating(), 0);
        // Two more quarters bring the clock to its full maximum, which runs time out.
        elapse(quarter * 2);
        assertEquals(0, rating(), 0);
        assertEquals(main.getString(R.string.tempo_scaduto), dialogText(R.id.title));

        List<PlacedWord> old = game.getWords();
        // Replay starts a new board and countdown.
        clickDialog(R.id.rigioca);
        // Back during the new countdown must not bank the old round's time.
        game.onBackPressed();
        // The back dialog's continue button shares the replay id; pressing it lets the countdown
        // run on.
        clickDialog(R.id.rigioca);
        idle(4000);
        // A new board brings a new word list object, and stars start again from 3.
        assertTrue(game.getWords() != old);
        assertEquals(3, rating(), 0);
        elapse((int) (timer.getMax() / 4));
        assertEquals(2, rating(), 0);
    }

    @Test
    public void hintMarksAWordForTwoSecondsAtMostThreeTimes() throws Exception {
        play(R.id.easy);
        Object board = field(game, "paintView");
        ViewGroup hints = game.findViewById(R.id.hint_layout);
        RecyclerView list = game.findViewById(R.id.gridview);
        for (int left = 2; left >= 0; left--) {
            // Clicking the first word in the list shows a hint on the board.
            list.getChildAt(0).performClick();
            assertTrue(((PaintView) board).isShowHint());
            idle(100);
            assertFalse(((PaintView) board).isShowHint());
            // Hint icons vanish from the last one down, and the toast says how many are left.
            assertEquals(View.INVISIBLE, hints.getChildAt(left).getVisibility());
            assertEquals(left + " " + game.getString(R.string.hint_left), ShadowToast.getTextOfLatestToast());
        }
        list.getChildAt(0).performClick();
        // With no hints left, a click shows nothing.
        assertFalse(((PaintView) board).isShowHint());
        hints.performClick();
        // A click on the hint icons' layout shows the hint toast text.
        assertEquals(game.getString(R.string.hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shakeClearsTheStrokesAndKeepsTheFoundWords() throws Exception {
        play(R.id.easy);
        Object board = field(game, "paintView");
        find(game.getWords().get(0), false);
        // A zero-length drag adds a second stroke without finding anything.
        drag(0, 0, 0, 0);
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // A magnetic field event, however strong, is ignored, so both strokes stay.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnet).setValues(new float[]{90, 90, 90}).build());
        assertEquals(2, ((List<?>) field(board, "strokes")).size());
        // 30 m/s² along x is about 3.06 g, over the 2.7 g threshold, so this event counts as a
        // shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30, 0, 0}).build());
        assertEquals(0, ((List<?>) field(board, "strokes")).size());
        // The found word's band stays.
        assertEquals(1, ((List<?>) field(board, "found")).size());
    }

    @Test
    public void pauseFoldsTheBoardAndStopsTheClockContinueResumes() {
        play(R.id.easy);
        elapse(1);
        pressPause();
        assertTrue(game.isPaused() && fold.isOpen);
        // Pause folds the board fully.
        assertEquals(1, fold.getFoldFactor(), 0);
        elapse(1000);
        // A thousand seconds while paused end nothing, because the clock is stopped.
        assertNull(ShadowDialog.getLatestDialog());

        pressPause();
        assertFalse(game.isPaused() || fold.isOpen);
        // Continuing unfolds the board fully and restarts the clock, so the same jump now runs
        // time out.
        assertEquals(0, fold.getFoldFactor(), 0);
        elapse(1000);
        assertEquals(main.getString(R.string.tempo_scaduto), dialogText(R.id.title));
    }

    @Test
    public void draggingTheFoldedBoardWhilePausedShowsNoPeeking() {
        play(R.id.easy);
        elapse(1);
        pressPause();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A 90-pixel drag on the folded board starts unfolding it, and the app answers with the
        // no-peeking message.
        touch(MotionEvent.ACTION_MOVE, 10, 100);
        assertEquals(main.getString(R.string.non_spiare), dialogText(R.id.message));
        assertFalse(fold.isOpen);
        clickDialog(R.id.chiudi);
        idle(400);
        // Closing the message folds the board again within 400 ms.
        assertTrue(fold.isOpen);
        assertEquals(1, fold.getFoldFactor(), 0);
    }

    @Test
    public void backAsksThenContinueResumesAndCloseLeaves() {
        play(R.id.easy);
        elapse(1);
        game.onBackPressed();
        // Back pauses the round and asks whether to leave.
        assertTrue(game.isPaused());
        assertEquals(main.getString(R.string.exit_game), dialogText(R.id.title));
        clickDialog(R.id.rigioca);
        assertFalse(game.isPaused());
        game.findViewById(R.id.close).performClick();
        // The close button asks again, and its chiudi button finishes the activity.
        clickDialog(R.id.chiudi);
        assertTrue(game.isFinishing());
    }

    @Test
    @Config(qualifiers = "it")
    public void englishModeShowsTheOriginalsAndSpeaksFoundWords() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.english);
        ((RecyclerView) main.findViewById(R.id.gridview)).getChildAt(0).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertTrue(start.getBooleanExtra("isEnglish", false));
        ActivityController<GameActivity> round = Robolectric.buildActivity(GameActivity.class, start).setup();
        game = round.get();
        fold = game.findViewById(R.id.folding_layout);
        idle(4000);
        PlacedWord word = game.getWords().get(0);
        List<String> english = Arrays.asList("ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX");
        List<String> italian = Arrays.asList("uno", "due", "tre", "quattro", "cinque", "sei");
        // Each English word lines up with its Italian original by position in the two lists.
        assertEquals(english.indexOf(word.getWord()), italian.indexOf(word.getOriginal()));
        RecyclerView list = game.findViewById(R.id.gridview);
        // In English mode the list shows the word with its original in brackets.
        assertEquals(word.getWord() + " (" + word.getOriginal() + ")",
                ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        Intent check = shadowOf(game).getNextStartedActivityForResult().intent;
        // The activity checks for voice data with an activity for result; passing that check lets
        // text to speech be created.
        shadowOf(game).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        find(word, false);
        // Finding the word speaks it.
        assertEquals(word.getWord(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        round.pause().stop().destroy();
        // Destroying the activity shuts the text to speech engine down.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }
}
