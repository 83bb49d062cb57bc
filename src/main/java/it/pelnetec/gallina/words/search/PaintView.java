/*
 * Renders a Grid as equal cells sized from the view's width and height, and records each touch
 * stroke as a Path. On finger-up it maps the stroke's first and last points to cells and compares
 * them with the hosting GameActivity's word list. inizializza must run before the first draw,
 * since onDraw reads grid, rows and cols. A match adds a band to found, removes the word from the
 * activity's list and calls the activity back to refresh and speak; on the last word the callbacks
 * also stop, save and report. initCanvas drops only the strokes, while Reset also drops the bands
 * and the hint.
 */
package it.pelnetec.gallina.words.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import it.pelnetec.gallina.words.search.wordsearch.generator.PlacedWord;
import it.pelnetec.gallina.words.search.wordsearch.grid.Grid;
import it.pelnetec.gallina.words.search.wordsearch.grid.GridCoordinate;
import it.pelnetec.gallina.words.search.wordsearch.grid.GridUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The board: draws the grid's letters in equal cells, paints the finger's strokes and keeps the
 * found words marked. A stroke's first and last cells are matched against the placed words.
 */
public class PaintView extends View {

    private static final int STROKE_COLOR = 0x8000BCD4;
    private static final int HINT_COLOR = 0xA0FFC107;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int[] FOUND_COLORS = {0x70E91E63, 0x704CAF50, 0x702196F3, 0x70FF9800, 0x709C27B0};

    /**
     * The constructor casts its Context, so the view can only be built inside a GameActivity; any
     * other context throws ClassCastException.
     */
    private final GameActivity context;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Grid grid;
    private int rows;
    private int cols;

    private final List<Path> strokes = new ArrayList<>();
    private Path path;
    // Each found word as {x0, y0, x1, y1, color}.
    private final List<int[]> found = new ArrayList<>();
    private boolean showHint = false;
    private GridCoordinate hint;
    /**
     * The cell where the current stroke began, set on finger-down and read on finger-up.
     */
    private int startX, startY;

    public PaintView(Context context) {
        super(context);
        this.context = (GameActivity) context;
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        strokePaint.setColor(STROKE_COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void inizializza(Grid grid, int rows, int cols) {
        this.grid = grid;
        this.rows = rows;
        this.cols = cols;
        invalidate();
    }

    private float cellW() {
        // Cells fill the whole view, so they need not be square: a 700 by 650 view with 14 columns
        // and 13 rows gives cells 50 pixels on each side.
        return (float) getWidth() / cols;
    }

    private float cellH() {
        return (float) getHeight() / rows;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes come from the smaller cell side, so bands, letters and strokes stay inside a cell
        // when it is not square.
        float w = cellW(), h = cellH(), min = Math.min(w, h);

        // Found words: a translucent band from the first to the last cell.
        markPaint.setStrokeWidth(min * 0.8f);
        // Bands are drawn first so the letters painted after them stay readable; strokes come
        // last, over everything.
        for (int[] m : found) {
            markPaint.setColor(m[4]);
            canvas.drawLine((m[0] + .5f) * w, (m[1] + .5f) * h, (m[2] + .5f) * w, (m[3] + .5f) * h, markPaint);
        }

        if (showHint && hint != null) {
            markPaint.setColor(HINT_COLOR);
            // With a round cap and a width of 0.8 cells, this single point shows as a dot over the
            // word's first cell.
            canvas.drawPoint((hint.getX() + .5f) * w, (hint.getY() + .5f) * h, markPaint);
        }

        textPaint.setTextSize(min * 0.6f);
        // ascent is negative, so dy is the offset from the baseline to the text's middle;
        // subtracting it puts the middle of each letter on the cell centre.
        float dy = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                char c = grid.getCharAt(new GridCoordinate(x, y));
                canvas.drawText(String.valueOf(Character.toUpperCase(c)), (x + .5f) * w, (y + .5f) * h - dy, textPaint);
            }
        }

        strokePaint.setStrokeWidth(min * 0.3f);
        for (Path p : strokes) canvas.drawPath(p, strokePaint);
    }

    private int cellX(float ex) {
        // Touches outside the view clamp to the nearest edge cell: with 50-pixel cells and 14
        // columns, x = 260 gives column 5 and x = 800 gives column 13.
        return Math.max(0, Math.min(cols - 1, (int) (ex / cellW())));
    }

    private int cellY(float ey) {
        return Math.max(0, Math.min(rows - 1, (int) (ey / cellH())));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float ex = event.getX(), ey = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = cellX(ex);
                startY = cellY(ey);
                path = new Path();
                path.moveTo(ex, ey);
                strokes.add(path);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move can arrive with no stroke open, for instance after an up; path is null
                // then and the point is dropped.
                if (path != null) path.lineTo(ex, ey);
                break;
            case MotionEvent.ACTION_UP:
                if (path != null) path.lineTo(ex, ey);
                // Only the two end cells are passed on, and the line between them is never
                // checked, so any path from one end to the other counts.
                path = null;
                check(startX, startY, cellX(ex), cellY(ey));
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    // Marks and removes the word whose two ends are (x0, y0) and (x1, y1), in either order.
    private void check(int x0, int y0, int x1, int y1) {
        List<PlacedWord> words = context.getWords();
        for (PlacedWord word : words) {
            // The last cell is found by stepping from the start once per extra letter: a
            // five-letter word moves four times.
            GridCoordinate s = word.getStart(), e = s;
            for (int i = 1; i < word.getWord().length(); i++)
                e = GridUtils.move(e, word.getDirection());
            int ex = e.getX(), ey = e.getY();
            boolean forward = x0 == s.getX() && y0 == s.getY() && x1 == ex && y1 == ey;
            boolean backward = x1 == s.getX() && y1 == s.getY() && x0 == ex && y0 == ey;
            if (forward || backward) {
                // Colours cycle by how many words were found before this one: the sixth band
                // reuses the first colour.
                found.add(new int[]{s.getX(), s.getY(), ex, ey, FOUND_COLORS[found.size() % FOUND_COLORS.length]});
                // Removing from the list being iterated works only because the method returns
                // right after; another pass of the loop would throw
                // ConcurrentModificationException.
                words.remove(word);
                context.aggiornaLista();
                context.Speak(word.getWord());
                if (words.isEmpty()) {
                    context.StopTimer(true);
                    context.Save();
                    context.showMessage(false);
                }
                return;
            }
        }
    }

    public void ShowHint(PlacedWord word) {
        hint = word.getStart();
        // The hint stays on until SetShowHint(false) is called; nothing in this class turns it
        // off.
        SetShowHint(true);
    }

    public void SetShowHint(boolean show) {
        showHint = show;
        invalidate();
    }

    public boolean isShowHint() {
        return showHint;
    }

    // Clears the painted strokes; found words stay marked.
    public void initCanvas() {
        strokes.clear();
        path = null;
        invalidate();
    }

    // Clears marks, hint and strokes for a new board.
    public void Reset() {
        found.clear();
        hint = null;
        showHint = false;
        initCanvas();
    }
}
