/*
 * Runs one timed word-search round. onCreate reads the grid size, level, category and a
 * string-array resource id from the intent. InitBoard turns them into a grid for PaintView and a
 * word list shown by WordsAdapter. A Handler-posted runnable ticks every 500 ms and steps the star
 * rating down as elapsed seconds cross a quarter and a half of maxTime, then ends the round. Pause
 * and Continue share the paused flag, pausedMillis and the folding layout, and onPause/onResume
 * tie the timer to the lifecycle. showMessage builds the exit, peek, timeout or win dialog, and
 * Save writes the best time and stars on a background task.
 */
package it.pelnetec.gallina.words.search;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wnafee.vector.MorphButton;

import it.pelnetec.gallina.words.search.Database.Result;
import it.pelnetec.gallina.words.search.Database.ResultDataSource;
import it.pelnetec.gallina.words.search.folding.FoldingLayout;
import it.pelnetec.gallina.words.search.folding.OnFoldListener;
import it.pelnetec.gallina.words.search.wordsearch.config.WordSearchConfig;
import it.pelnetec.gallina.words.search.wordsearch.generator.PlacedWord;
import it.pelnetec.gallina.words.search.wordsearch.generator.WordSearchGenerator;
import it.pelnetec.gallina.words.search.wordsearch.grid.Grid;
import it.pelnetec.gallina.words.search.wordsearch.util.RandomNumberGeneratorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GameActivity extends Activity implements TextToSpeech.OnInitListener {

    /**
     * Placed words from the last generated grid, replaced on each InitBoard. The adapter and the
     * win/lose check read this list directly, so the list must be refreshed with
     * notifyDataSetChanged after it changes.
     */
    private ArrayList<PlacedWord> words;

    private WordsAdapter adapter;
    /**
     * Set only in English mode, from the same array in the device locale; otherwise it stays null
     * when passed to the generator.
     */
    private List<String> originals;
    private List<String> strings;
    private PaintView paintView;

    private ImageButton touchBtn;
    private RatingBar rating;

    private String livelloRisultati;
    private String level;
    private String categoria;
    private int rows = 7; // l'altezza dei dati
    private int cols = 8;

    /**
     * Resource id of the string array holding the words, read with getStringArray; defaults to 0
     * when the intent lacks it.
     */
    int parole;

    /**
     * Timer thresholds in seconds: quarto is maxTime / 4 truncated and mezzo is twice that, both
     * set in ResetTimer.
     */
    private int quarto;
    private int mezzo;

    private int second = 0;
    private float maxTime = 0;

    /**
     * Elapsed milliseconds carried across pauses; the tick adds it to the wall-clock time since
     * the latest Start.
     */
    private long pausedMillis = 0L;

    private boolean paused = false;
    private Handler timerHandler;
    private Runnable timerRunnable;

    long startTime = 0L;
    private AdView adView;
    private AdView adView2;

    /**
     * True once a round is running or waiting to run; only StopTimer(true) clears it, after which
     * onResume no longer restarts the countdown.
     */
    private boolean mPlaying = false;

    private TextView starter;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private boolean magnet;
    private ShakeDetector mShakeDetector;
    private int orientation;
    private Dialog dialog;
    private FoldingLayout foldingLayout;
    private IconRoundCornerProgressBar progressBar;
    private long millis;
    private InterstitialAd interstitial;
    private AdRequest adRequest;
    private MorphButton pauseBtn;
    public TextToSpeech mTts;

    private static final String PREFS_NAME = "tutorial_pref";
    private SharedPreferences settings;

    /**
     * Hints left; each used hint hides the hint_layout child at the decremented index (2, then 1,
     * then 0), so that layout needs at least three children.
     */
    private int hintCount = 3;
    private int[] rainbow;
    private boolean isEnglish = false;
    private ShakeDetector.OnShakeListener onShakeListener;
    /**
     * Request code that onActivityResult matches to recognise the speech-data check started in
     * onCreate.
     */
    private int MY_DATA_CHECK_CODE = 0;

    @Override
    public void onInit(int status) {
        // Runs once the engine created in onActivityResult is ready, fixing English at 0.6 speed
        // and normal pitch for Speak.
        if (mTts != null) {
            mTts.setLanguage(Locale.ENGLISH);

            mTts.setSpeechRate(.6f);
            mTts.setPitch(1f);

        }
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // A passing check creates the engine with this activity as its init listener; otherwise
        // the installer opens and mTts stays null, so Speak does nothing.
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode
                    == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                mTts = new TextToSpeech(this, this);

            } else {
                // missing data, install it
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction(
                        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        }
    }

    /**
     * Back asks for confirmation; Pause is skipped while second is still 0, but the exit dialog is
     * shown anyway.
     */
    @Override
    public void onBackPressed() {
        Pause();
        showMessage(true);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public int getParole() {
        return parole;
    }


    public ArrayList<PlacedWord> getWords() {
        return words;
    }

    /**
     * Builds the round: views and fold listener, intent values, word strings, board, timer
     * runnable, word list, ads, pause button and shake handling. It then resets the timer and
     * marks the round as playing, so the onResume that follows starts the countdown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rainbow = getResources().getIntArray(R.array.rainbow);

        setContentView(R.layout.activity_labirinto);
        starter = findViewById(R.id.starter_time);
        foldingLayout = findViewById(R.id.folding_layout);
        // Eight folds anchored at the edge with factor 0, so the layout starts unfolded.
        foldingLayout.setNumberOfFolds(8);
        foldingLayout.setAnchorFactor(0f);
        foldingLayout.setFoldFactor(0f);

        foldingLayout.setFoldListener(new OnFoldListener() {
            @Override
            public void onStartFold() {

                // A fold begun on an open layout while paused counts as peeking: the warning
                // dialog appears and folding touch is disabled until its Ok button. Any other fold
                // start hides the second banner.
                if (foldingLayout.isOpen && isPaused()) {
                    showMessage(false);
                    foldingLayout.setTouchble(false);
                } else {
                    adView2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEndFold() {
                // The second banner is shown again only when a fold ends in the open state.
                if (foldingLayout.isOpen)
                    adView2.setVisibility(View.VISIBLE);

            }
        });

        FrameLayout mainImage = findViewById(R.id.main_image);
        paintView = new PaintView(this);
        mainImage.addView(paintView);

        int color = rainbow[RandomNumberGeneratorFactory.getRNG().nextInt(rainbow.length)];

        // recupero l'altezza e la profondità della matrice dall'intent
        rows = getIntent().getIntExtra("r", 3);
        cols = getIntent().getIntExtra("c", 4);
        level = getIntent().getStringExtra("livello");
        livelloRisultati = getIntent().getStringExtra("livelloRisultati");
        categoria = getIntent().getStringExtra("categoria");
        parole = getIntent().getIntExtra("parole", 0);
        isEnglish = getIntent().getBooleanExtra("isEnglish", false);
        findViewById(R.id.hint_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(GameActivity.this, R.string.hint, Toast.LENGTH_SHORT).show();
            }
        });

        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale savedLocale = conf.locale;


        // English mode first loads originals in the current locale, then switches the resource
        // locale to English so the same array id yields English words; the locale is restored
        // right after. Other modes load strings once in the current locale and leave originals
        // null.
        if (isEnglish) {

            Intent checkTTSIntent = new Intent();
            checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);

            originals = Arrays.asList(getResources().getStringArray(parole));
            conf.locale = Locale.ENGLISH;
            res.updateConfiguration(conf, null);

        }
        strings = Arrays.asList(res.getStringArray(parole));

        conf.locale = savedLocale;
        res.updateConfiguration(conf, null);


        // Inizio a riempire la matrice
        InitBoard(strings);

        rating = findViewById(R.id.rating);
        progressBar = findViewById(R.id.timer);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pause();
                showMessage(true);
            }
        });
        timerHandler = new Handler();

        timerRunnable = new Runnable() {

            @Override
            public void run() {

                // Example with maxTime 40: quarto 10, mezzo 20, progress starts at 30. At second
                // 10 progress equals 40 - 10, so the rating drops to 2 and progress becomes 20. At
                // second 20 progress equals mezzo, so the rating drops to 1 and progress becomes
                // 0. The progress checks make each step fire only once.
                millis = System.currentTimeMillis() - startTime + pausedMillis;
                second = (int) (millis / 1000);

                if (second < maxTime) {
                    if ((second >= quarto) && (progressBar.getProgress() == (maxTime - quarto))) {

                        progressBar.setProgressColor(getResources().getColor(R.color.OrangeColor));
                        progressBar.setSecondaryProgressColor(getResources().getColor(R.color.AccentColorDark));
                        rating.setRating(2);
                        animateStar();
                        progressBar.setProgress(mezzo);

                    } else if ((second >= mezzo) && (progressBar.getProgress() == (mezzo))) {

                        rating.setRating(1);
                        animateStar();
                        progressBar.setProgressColor(getResources().getColor(R.color.RedColorDark));
                        progressBar.setSecondaryProgressColor(getResources().getColor(R.color.OrangeColor));
                        progressBar.setProgress(0);

                    }
                    // The secondary bar shows the seconds remaining, and the tick re-posts itself
                    // every 500 ms until StopTimer removes it.
                    progressBar.setSecondaryProgress(maxTime - second);
                    timerHandler.postDelayed(this, 500);
                } else {
                    // Time is up: StopTimer(false) keeps mPlaying true, and the dialog shows the
                    // timeout or win text depending on whether words remain.
                    progressBar.setProgress(0);
                    StopTimer(false);
                    rating.setRating(0);
                    animateStar();

                    showMessage(false);


                }
            }
        };

        RecyclerView mRecyclerView = findViewById(R.id.gridview);

        // The word cards flow horizontally in two rows.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        adapter = new WordsAdapter();
        mRecyclerView.setAdapter(adapter);

        orientation = getDeviceDefaultOrientation();

        adView = findViewById(R.id.ad);
        adView2 = findViewById(R.id.ad2);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        // One request, marked as designed for families for the AdMob adapter, serves both banners
        // and the interstitial.
        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);

        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(adRequest);
        adView2.loadAd(adRequest);


        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));
        // Closing the interstitial finishes the activity; showInterstitial finishes directly when
        // none has loaded, so leaving through the dialog always ends here.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
            }

            @Override
            public void onAdClosed() {

                finish();
            }
        });


        interstitial.loadAd(adRequest);

        pauseBtn = findViewById(R.id.pause);

        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Pausing first sets the fold factor to 1, and Pause then opens the layout from
                // that factor.
                if (!isPaused()) {
                    foldingLayout.setFoldFactor(1);
                    Pause();

                } else {
                    Continue();
                }
            }
        });

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        // A shake clears the drawing canvas, but only while canShake(true) has attached this
        // listener.
        onShakeListener = new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {

                paintView.initCanvas();
            }
        };


        canShake(true);
        ResetTimer();

        mPlaying = true;
    }

    /**
     * Example: 5 placed words on an 8-column grid give max 8, 8 * 10 / 4 = 20 seconds per word in
     * integer math, so maxTime is 100.
     */
    private void InitBoard(List<String> strings) {

        WordSearchConfig wordSearchConfig = new WordSearchConfig(this.level, rows, cols, strings);
        WordSearchGenerator wordSearchGenerator = new WordSearchGenerator(wordSearchConfig, originals);
        Grid grid = wordSearchGenerator.generate();
        words = wordSearchGenerator.getPlacedWords();
        maxTime = words.size() * (Math.max(rows, cols) * 10 / 4);


        paintView.inizializza(grid, rows, cols);
    }


    public void Speak(String word) {
        if (isEnglish && mTts != null) mTts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
    }


    /**
     * resetTimer restores the full bar and three stars. startPlay runs a three-second countdown
     * showing 3, 2, 1, 0 before Start; without it Start runs at once, which is how Continue
     * resumes.
     */
    public void StartTimer(boolean resetTimer, boolean startPlay) {

        if (resetTimer)
            ResetTimer();
        if (startPlay) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(3, 2, 1, 0);
            valueAnimator.setDuration(3000).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    int value = (int) animation.getAnimatedValue();
                    starter.setText(String.valueOf(value));
                }

            });

            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // During the countdown the pause button is hidden and folding touch is
                    // disabled, so the round can't be paused before the timer exists.
                    starter.setVisibility(View.VISIBLE);
                    foldingLayout.setTouchble(false);
                    pauseBtn.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    starter.setVisibility(View.GONE);
                    // When the countdown ends the layout closes from its current factor, and touch
                    // and the pause button come back before ticking starts.
                    foldingLayout.Close(foldingLayout.getFoldFactor(), 500L);

                    foldingLayout.setTouchble(true);
                    pauseBtn.setVisibility(View.VISIBLE);
                    Start();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        } else
            Start();

    }

    /**
     * The runnable is posted before startTime is set, but its first run comes after this method
     * returns on the same looper, so it already sees the new startTime.
     */
    private void Start() {
        mPlaying = true;
        timerHandler.postDelayed(timerRunnable, 0);
        startTime = System.currentTimeMillis();

    }

    /**
     * Zeroes the elapsed counters and pausedMillis, so a restarted round doesn't inherit time.
     * With maxTime 100 it gives quarto 25, mezzo 50 and progress 75, with three stars.
     */
    public void ResetTimer() {

        pausedMillis = 0;
        millis = 0;
        second = 0;

        progressBar.setMax(maxTime);
        quarto = (int) (maxTime / 4);
        mezzo = quarto * 2;
        progressBar.setProgress(maxTime - quarto);
        progressBar.setSecondaryProgress(maxTime);
        rating.setRating(3);

        progressBar.setProgressColor(getResources().getColor(R.color.AccentColorDark));
        progressBar.setSecondaryProgressColor(getResources().getColor(R.color.AccentColor));


    }

    /**
     * Any open dialog is dismissed first, so only one is shown. With exit true the replay button
     * becomes continue. With exit false and paused it is the peek warning with a single Ok button.
     * Otherwise it is the timeout or win screen. Close always goes through showInterstitial, which
     * ends the activity.
     */
    public void showMessage(boolean exit) {


        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.chiudi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                dialog.dismiss();
            }
        });
        if (exit) {
            ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(R.drawable.pig_think);
            ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.exit_game));

            ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.conferma_uscita));
            ((Button) dialog.findViewById(R.id.rigioca)).setText(getString(R.string.continua));

            dialog.findViewById(R.id.rigioca).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Continue();
                    dialog.dismiss();
                }
            });
        } else {
            dialog.findViewById(R.id.rigioca).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the new board sets maxTime before StartTimer(true, ...)
                    // resets the bar from it, and the list is refreshed because words was
                    // replaced.
                    InitBoard(strings);
                    paintView.Reset();

                    foldingLayout.Open(foldingLayout.getFoldFactor(), 100L);
                    StartTimer(true, true);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            if (isPaused()) {
                ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(R.drawable.pig_dito);
                ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.ops));
                ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.non_spiare));

                dialog.findViewById(R.id.rigioca).setVisibility(View.GONE);
                ((Button) dialog.findViewById(R.id.chiudi)).setText("Ok");
                dialog.findViewById(R.id.chiudi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        foldingLayout.Open(foldingLayout.getFoldFactor(), 300L);
                        foldingLayout.setTouchble(true);
                        dialog.dismiss();
                    }
                });
            } else {
                // Remaining words mean time ran out; an empty list shows the completed-level
                // screen.
                if (words.size() > 0) {
                    ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(R.drawable.lose);
                    ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.tempo_scaduto));
                    ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.level_not_completed));
                } else {
                    ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(R.drawable.win);
                    ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.level_completed));
                    ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.congrats));
                }
            }
        }

        dialog.show();
    }

    /**
     * Stores the elapsed time in pausedMillis so a later Start continues from it, and stops
     * further ticks. finish true also clears mPlaying. Returns the elapsed milliseconds.
     */
    public long StopTimer(boolean finish) {
        pausedMillis = millis;


        timerHandler.removeCallbacks(timerRunnable);

        if (finish)
            mPlaying = false;
        return millis;
    }


    /**
     * Captures time and stars when created, so later timer changes don't affect what is saved;
     * SaveResult runs on a background thread.
     */
    private class SaveStageTask extends AsyncTask<Void, Void, Void> {

        long millis;
        int rating;

        public SaveStageTask(long millis, int rating) {
            this.millis = millis;
            this.rating = rating;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {

            SaveResult(millis, rating);
            return null;
        }
    }

    private void animateStar() {
        // Grows the stars to 1.5x about their centre over 500 ms with overshoot, then sets the
        // matching shrink back once the growth ends.
        Animation scaleUp = new ScaleAnimation(1, 1.5f, 1, 1.5f, rating.getWidth() / 2, rating.getHeight() / 2);
        scaleUp.setDuration(500);
        scaleUp.setInterpolator(new OvershootInterpolator());
        scaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation scaleDown = new ScaleAnimation(1.5f, 1, 1.5f, 1, rating.getWidth() / 2, rating.getHeight() / 2);
                scaleDown.setDuration(500);
                rating.setAnimation(scaleDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rating.setAnimation(scaleUp);

    }

    /**
     * Lets other code refresh the word cards after the words list changes.
     */
    public void aggiornaLista() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Detaching the listener with null leaves the detector registered but makes shakes do nothing.
     */
    public void canShake(boolean can) {

        if (can)
            mShakeDetector.setOnShakeListener(onShakeListener);
        else
            mShakeDetector.setOnShakeListener(null);
    }

    /**
     * Derives the natural orientation: a landscape configuration at rotation 0 or 180, or a
     * portrait one at 90 or 270, means the device is naturally landscape. Example: a device
     * reporting portrait at ROTATION_90 returns landscape.
     */
    public int getDeviceDefaultOrientation() {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Configuration config = getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }


    /**
     * Called when the activity is about to be destroyed.
     */
    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps the runnable from touching views after destroy. The speech
        // engine, created only in English mode, is released too.
        this.StopTimer(true);
        if (mTts != null) mTts.shutdown();
        super.onDestroy();
    }


    /**
     * Called when the activity is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The detector listens to the accelerometer and, when present, the magnetic field sensor.
        // A running round that the user hasn't paused restarts with the countdown.
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        magnet = mSensorManager.registerListener(mShakeDetector, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);

        if (mPlaying && !isPaused()) StartTimer(false, true);

    }

    /**
     * Called when the activity is paused.
     */
    @Override
    public void onPause() {
        // Leaving the screen unregisters every sensor for the detector and pauses a running round,
        // so onResume then keeps it paused.
        mSensorManager.unregisterListener(mShakeDetector);
        if (mPlaying && !isPaused()) Pause();
        super.onPause();
    }

    /**
     * Does nothing while second is 0, i.e. during the countdown or the first second, so paused
     * stays false then.
     */
    private void Pause() {
        if (second > 0) {
            pauseBtn.setState(MorphButton.MorphState.END, true);
            StopTimer(false);
            setPaused(true);
            foldingLayout.Open(foldingLayout.getFoldFactor(), 500L);

        }
    }

    /**
     * Resumes without a countdown, continuing from pausedMillis. When no round is playing it only
     * resets the button and the flag.
     */
    private void Continue() {
        pauseBtn.setState(MorphButton.MorphState.START, true);
        setPaused(false);
        if (mPlaying) {
            StartTimer(false, false);

            foldingLayout.Close(foldingLayout.getFoldFactor(), 500L);
            adView2.setVisibility(View.GONE);

        }
    }

    /**
     * Without a loaded ad the activity ends immediately; with one it ends from onAdClosed.
     */
    public void showInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();

        } else {
            finish();
        }
    }

    /**
     * Scales only the HSV value: a factor of 0.4 turns a colour of value 1.0 into value 0.4 with
     * the same hue and saturation.
     */
    public static int darker(int color, float factor) {
        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);
        hsv[2] *= factor; // value component
        return Color.HSVToColor(hsv);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Saves the current elapsed time and the star count, truncated to an int, from the background
     * task.
     */
    public void Save() {
        new SaveStageTask(millis, (int) rating.getRating()).execute();

    }

    /**
     * An existing row changes only if the new time is lower or the stored time is 0, and stars
     * rise only within that update. Example: stored 90000 ms with 2 stars plus new 80000 ms with 1
     * star gives 80000 ms and still 2 stars. A new 95000 ms with 3 stars changes nothing. Without
     * a row, one is inserted.
     */
    private void SaveResult(long time, int stars) {

        ResultDataSource db = new ResultDataSource(this);
        db.open();

        Result result = db.GetResult(livelloRisultati, categoria);
        if (result != null) {
            if (time < result.getTime() || result.getTime() == 0) {
                result.setTime(time);
                if (stars > result.getStar()) {
                    result.setStar(stars);
                }
                db.UpdateResult(result);
            }
        } else {
            result = new Result(livelloRisultati, categoria, stars, time);
            db.InserisciResult(result);
        }

        db.close();

    }


    /**
     * Item count and bindings read the activity's words list directly, so rebuilding the board
     * needs notifyDataSetChanged.
     */
    public class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.ViewHolder> {


        @Override
        public int getItemCount() {
            return words.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.word_layout, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder,
                                     final int position) {
            // A random rainbow colour is picked on every bind, so a card's colour can change when
            // it is rebound. The text uses the same colour at 40% brightness.
            int color = rainbow[RandomNumberGeneratorFactory.getRNG().nextInt(rainbow.length)];
            holder.container.setCardBackgroundColor(color);
            holder.title.setTextColor(darker(color, 0.4f));


            holder.title.setText(words.get(position).getWord().toUpperCase());
            // A non-empty original is appended in parentheses, e.g. "CAT (gatto)".
            if (!words.get(position).getOriginal().equals(""))
                holder.title.setText(holder.title.getText() + " (" + words.get(position).getOriginal() + ")");

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one hint at a time, never while paused, and only while hints remain.
                    // The background task just waits two seconds; then, on the main thread, the
                    // hint is cleared, the count drops, an icon is hidden and the remaining count
                    // is shown.
                    if (!paintView.isShowHint() && !isPaused() && hintCount > 0) {

                        paintView.ShowHint(words.get(position));
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPostExecute(Void aVoid) {

                                paintView.SetShowHint(false);
                                hintCount--;
                                ((LinearLayout) findViewById(R.id.hint_layout)).getChildAt(hintCount).setVisibility(View.INVISIBLE);
                                Toast.makeText(GameActivity.this, String.valueOf(hintCount) + " " + getString(R.string.hint_left), Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            protected Void doInBackground(Void... params) {

                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }
                        }.execute();
                    }
                }
            });


        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Cached card views, looked up once per inflated item instead of on every bind.
             */
            protected TextView title;
            protected CardView container;

            public ViewHolder(View v) {

                super(v);
                title = v.findViewById(R.id.title);
                container = v.findViewById(R.id.main_card);
            }

        }


    }
}
