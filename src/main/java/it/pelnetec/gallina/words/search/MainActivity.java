/*
 * Shows a two-column grid of word-puzzle stages and the best star rating and time stored for each
 * under the chosen difficulty, and opens GameActivity for the tapped stage. The four difficulty
 * buttons set the level, results key and grid size, then move a marker view, reload results and
 * save the choice to preferences. onCreate restores that saved choice, and onResume refreshes the
 * results from the database. The options menu switches the isEnglish flag sent to the game, or
 * opens the Facebook page.
 */
package it.pelnetec.gallina.words.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.pelnetec.gallina.words.search.Database.DataBaseHelper;
import it.pelnetec.gallina.words.search.Database.Result;
import it.pelnetec.gallina.words.search.Database.ResultDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    private GridViewImageAdapter adapter;
    private View check;
    private float initiaal=0;
    private int rows = 4;
    private int cols = 5;
    /**
     * Sent to the game as "livello". resultLevel is kept apart because medium shares the EASY
     * level but stores its results under EASY2.
     */
    private String level ="EASY";
    String resultLevel= "EASY";
    DataBaseHelper dataBaseHelper;
    /**
     * Saved X offset of the check marker. It is restored in onCreate only when it is non-zero.
     */
    private float position=0;
    private boolean isEnglish = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private ArrayList<Stage> stages = new ArrayList<>();

private MenuItem flag,english;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Index 1 is taken to be the flag item whose submenu holds the English toggle.
        flag=menu.getItem(1);

        String language= Locale.getDefault().getDisplayLanguage().toLowerCase();
        // Both names are shown in the default locale, so a device already using English hides the
        // language toggle. english is then left null.
        if (language.equals(Locale.ENGLISH.getDisplayName().toLowerCase()))
            flag.setVisible(false);
        else {

            english = flag.getSubMenu().getItem(0);

            english.setTitle(getString(R.string.impara) + " " + Locale.ENGLISH.getDisplayName());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Either branch still falls through to the superclass call, so the selection is also
        // reported as not consumed.
        if (item.getItemId() == R.id.facebook) {
            startActivity(getOpenFacebookIntent());
        } else if (item.getItemId() == R.id.english) {
            // Swaps the two flag icons and retitles the toggle so it always offers the language
            // not currently in use. The new isEnglish value is read only when a stage is tapped.
            if (isEnglish){
                isEnglish = false;
              flag.setIcon(R.drawable.flag);
                item.setIcon(R.drawable.en_flag);
                item.setTitle(getString(R.string.impara) + " " + Locale.ENGLISH.getDisplayName());

            }else {
                isEnglish = true;
               flag.setIcon(R.drawable.en_flag);
                item.setIcon(R.drawable.flag);
                item.setTitle(Locale.getDefault().getDisplayName());

            }
        }
        return super.onOptionsItemSelected(item);
    }

    // Method to found and open the given page in Facebook App
    private Intent getOpenFacebookIntent() {
        Intent facebook;
        try {
            // getPackageInfo throws when the Facebook app is not installed. The catch then falls
            // back to opening the page in a browser.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
        } catch (Exception e) {
            facebook= new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleGameStudio"));
        }
        return facebook;
    }

        @Override
    protected void onResume() {
        // The adapter is created in onCreate, so by the time onResume runs it is non-null. Results
        // are reloaded here on first start and after returning from a game.
        if (adapter!=null)
          UpdateStagesResults();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBaseHelper = new DataBaseHelper(this);
        try {
            // A failure here is only printed. The activity goes on and later reads results through
            // ResultDataSource anyway.
            dataBaseHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.gallery);

        // ottengo il riferimento alle preferenze
        prefs = this.getSharedPreferences("LastLevel", MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and reused by savePref.
        editor = prefs.edit();
       level= prefs.getString("level","EASY");
        resultLevel= prefs.getString("resultLevel","EASY");
        rows= prefs.getInt("rows",4 );
        cols= prefs.getInt("cols", 5);
        position=prefs.getFloat("position",0);
        check=findViewById(R.id.check);


      // The preference default 0 means nothing was saved, so the marker's layout position is left
      // as it is.
      if (position !=0)
          check.setX(position);



        findViewById(R.id.easy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each difficulty button writes the three fields read when a stage is tapped, then
                // calls updateCheck with its index 0 to 3. That index sets both the marker offset
                // and the saved position.
                level ="EASY";
                resultLevel="EASY";
                rows = 4;
                cols = 5;
                updateCheck(v, 0);
            }
        });

        findViewById(R.id.medium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level = "EASY";
                resultLevel = "EASY2";
                rows = 6;
                cols = 7;
                updateCheck(v, 1);
            }
        });

        findViewById(R.id.hard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level = "NORMAL";
                resultLevel = "NORMAL";
                rows = 10;
                cols = 11;
                updateCheck(v, 2);
            }
        });

        findViewById(R.id.hardest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level="HARD";
                resultLevel="HARD";
                rows = 13;
                cols = 14;
                updateCheck(v, 3);
            }
        });



        // Each stage pairs an asset folder name, which is also the results key, with a display
        // title and a word-array resource ID.
        stages.add(new Stage("numbers", getString(R.string.title_numbers),R.array.numeri));
        stages.add(new Stage("animals",  getString(R.string.title_animali),R.array.animali));
        stages.add(new Stage("fruit",  getString(R.string.title_fuits),R.array.frutti));
        stages.add(new Stage("body",  getString(R.string.title_body),R.array.body));
        stages.add(new Stage("colors",  getString(R.string.title_colors),R.array.colors));
        stages.add(new Stage("family",  getString(R.string.title_family),R.array.family));

        adapter = new GridViewImageAdapter();

        setTitle(getString(R.string.choose_stage));

        AdView adView = findViewById(R.id.ad);
        Bundle extras = new Bundle();

        extras.putBoolean("is_designed_for_families", true);
        // The extra marks the ad request as family-directed through the AdMob mediation adapter.
        adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());


        RecyclerView mRecyclerView = findViewById(R.id.gridview);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(adapter);


        AppRater appRater = new AppRater(this, "it.pelnetec.gallina.words.maze");
        appRater.setPhrases(R.string.rate_title, R.string.rate_explanation, R.string.rate_now, R.string.rate_later, R.string.rate_never);
        appRater.show();


    }





    public class Stage {
        String categoria;
        String title;
        /**
         * Elapsed time in milliseconds, copied from the stored result.
         */
        long Time;
        int parole;
        int star = 0;


        public Stage(String categoria, String title, int parole) {
            this.categoria = categoria;
            this.title = title;
            this.parole = parole;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        /**
         * Splits the milliseconds into whole minutes and leftover seconds. For example, 125000 ms
         * gives 2 minutes, and 125 − 120 = 5 seconds, so "2 min 5 sec". On failure it returns an
         * empty string.
         */
        public String getTime() {
            String time = "";
            try {
                time = String.format("%d min %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(Time),
                        TimeUnit.MILLISECONDS.toSeconds(Time) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Time))
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return time;
        }

        public void setTime(long time) {
            Time = time;
        }


        public void setTitle(String title) {
            this.title = title;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getCategoria() {
            return categoria;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns a resource ID for a word array, not a word count.
         */
        public int getParole() {
            return parole;
        }
    }

    public class GridViewImageAdapter extends RecyclerView.Adapter<GridViewImageAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // The list is filled in onCreate before the adapter is attached, and no later code
            // changes its size.
            return stages.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_stage, parent, false);
            return new ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Stage stage=stages.get(position);
            // The icon is read from assets/<categoria>/icon.jpg. try-with-resources closes the
            // stream. On an IOException the holder keeps whatever drawable it already had.
            try (InputStream ims = getAssets().open(stage.getCategoria() + "/icon.jpg")) {
                // load image as Drawable
                Drawable d = Drawable.createFromStream(ims, null);
                // set image to ImageView
                holder.foto.setImageDrawable(d);
            } catch (IOException ex) {
                ex.printStackTrace();

            }

            holder.title.setText(stage.getTitle());
            holder.score.setRating(stage.getStar());
            // The star and time shown come from the last UpdateStagesResults call, so they follow
            // the current resultLevel.
            holder.time.setText(stage.getTime());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // level, resultLevel, rows, cols and isEnglish are activity fields read when
                    // the card is clicked, not when it is bound. So the game gets the difficulty
                    // and language selected at tap time.
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, GameActivity.class);
                    intent.putExtra("categoria", stage.getCategoria());
                    intent.putExtra("parole",stage.getParole());
                    intent.putExtra("livello", level);
                    intent.putExtra("isEnglish", isEnglish);
                    intent.putExtra("livelloRisultati", resultLevel);
                    intent.putExtra("r", rows);
                    intent.putExtra("c", cols);


                    startActivity(intent);

                }
            });
        }


        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView foto;
            protected TextView title;
            protected TextView time;
            protected RatingBar score;
            protected TextView descrizione;
            protected View container;


            /**
             * Looks up the card's child views once per holder so that binding does not search the
             * view tree again.
             */
            public ViewHolder(View v) {
                super(v);
                foto = v.findViewById(R.id.icon);
                title = v.findViewById(R.id.title);
                time = v.findViewById(R.id.time);
                descrizione= v.findViewById(R.id.description);
                score=v.findViewById(R.id.score);
                container=v.findViewById(R.id.card);

            }
        }
    }

    /**
     * The keys match those read in onCreate. apply() writes in the background, so the choice
     * survives a restart without blocking the click.
     */
    private void savePref( float pos) {


        editor.putInt("rows", rows);
        editor.putInt("cols",cols);
        editor.putString("level",level);
        editor.putString("resultLevel",resultLevel);
        editor.putFloat("position", pos);

        editor.apply();

    }



    /**
     * Opens the data source, reads each stage's result for the current resultLevel and category,
     * and closes it after the loop. A missing row resets stars and time to zero, so values from a
     * previously selected difficulty do not carry over.
     */
    private void UpdateStagesResults(){

        ResultDataSource stageDataSource = new ResultDataSource(this);
        Result result;
        stageDataSource.open();

        for (Stage s : stages) {
            result = stageDataSource.GetResult(resultLevel, s.getCategoria());
            if (result != null) {
                s.setStar(result.getStar());
                s.setTime(result.getTime());
            } else {
                s.setStar(0);
                s.setTime(0);
            }

        }

        // Rebinds every card so the new stars and times appear at once.
        adapter.notifyDataSetChanged();
        stageDataSource.close();
    }

    private void updateCheck(View v, int index) {
        // The marker's X is the clicked button's measured width times its index. For example, a
        // width of 200 px and index 2 gives 400. The same value is saved so onCreate can restore
        // the position.
        check.setX(v.getMeasuredWidth() * index);
       UpdateStagesResults();
       savePref (v.getMeasuredWidth() * index);

    }



}
