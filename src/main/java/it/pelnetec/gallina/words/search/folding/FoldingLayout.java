/*
 * Draws its FrameLayout children squeezed sideways by a fold factor, and runs ValueAnimator folds
 * between 0 and 1 that tell an OnFoldListener when they start and when they complete. isOpen turns
 * true only when an Open animation completes. While it is true, every touch is taken from the
 * children, and a vertical drag unfolds the view by hand, reporting onStartFold but no end. stop
 * and the animator field together keep a cancelled fold from completing.
 */
package it.pelnetec.gallina.words.search.folding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

// Folds its child away: fold factor 0 shows it, 1 hides it.
public class FoldingLayout extends FrameLayout {

    /**
     * True means folded away, at fold factor 1, not shown; a completed animation sets it and a
     * drag clears it.
     */
    public boolean isOpen;

    private int numberOfFolds = 1;
    private float anchorFactor;
    private float foldFactor;
    private boolean touchable = true;
    /**
     * Set only by a drag that began while folded; until then, moves change nothing.
     */
    private boolean dragging;
    private float downY;
    private OnFoldListener listener;
    private ValueAnimator animator;
    private final Paint shade = new Paint();

    public FoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfFolds(int n) {
        numberOfFolds = n;
        invalidate();
    }

    public void setAnchorFactor(float f) {
        anchorFactor = f;
        invalidate();
    }

    public void setFoldFactor(float f) {
        foldFactor = f;
        invalidate();
    }

    public float getFoldFactor() {
        return foldFactor;
    }

    public void setFoldListener(OnFoldListener l) {
        listener = l;
    }

    public void setTouchble(boolean t) {
        touchable = t;
    }

    public void Open(float from, long ms) {
        foldTo(from, 1f, ms);
    }

    public void Close(float from, long ms) {
        foldTo(from, 0f, ms);
    }

    private void stop() {
        ValueAnimator old = animator;
        animator = null; // a cancelled animation must not end the fold
        // Cancelling calls onAnimationEnd, which then finds a different animator in the field and
        // skips both isOpen and onEndFold.
        if (old != null) old.cancel();
    }

    private void foldTo(float from, final float to, long ms) {
        stop();
        // from is used as given rather than read from the current fold factor, so a caller
        // starting mid-fold passes getFoldFactor() to avoid a jump.
        final ValueAnimator a = ValueAnimator.ofFloat(from, to);
        animator = a;
        a.setDuration(ms);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                setFoldFactor((Float) va.getAnimatedValue());
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator an) {
                if (animator != a) return;
                animator = null;
                // isOpen is set from the target, so a completed Close clears it.
                isOpen = to == 1f;
                if (listener != null) listener.onEndFold();
            }
        });
        // The listener hears the start before the first frame; a replaced animation reports a
        // second start with no end for the first.
        if (listener != null) listener.onStartFold();
        a.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the view is folded or not touchable, every gesture goes to this layout's
        // onTouchEvent, so the hidden child gets none.
        return !touchable || isOpen;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchable) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isOpen) {
                    // a drag on the folded board starts unfolding it
                    stop();
                    if (listener != null) listener.onStartFold();
                    isOpen = false;
                    dragging = true;
                }
                // The fold factor follows the vertical distance as a share of the height, in
                // either direction: in a 1000-pixel view, a 100-pixel drag gives 0.9. Past the
                // full height the factor drops below 0, and dispatchDraw then shows the child
                // plainly.
                if (dragging)
                    setFoldFactor(1f - Math.abs(ev.getY() - downY) / getHeight());
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The endpoints are handled directly: 0 draws the children as usual and 1 draws nothing.
        if (foldFactor <= 0f) {
            super.dispatchDraw(canvas);
            return;
        }
        if (foldFactor >= 1f) return;
        int w = getWidth(), h = getHeight();
        // Each strip is sw wide, and everything is scaled by 1 - foldFactor around ax; at fold 0.5
        // the content is drawn at half width and the shade alpha is 80 of 255.
        float sw = (float) w / numberOfFolds, ax = anchorFactor * w, scale = 1f - foldFactor;
        shade.setColor(0xff000000);
        shade.setAlpha((int) (foldFactor * 160));
        for (int i = 0; i < numberOfFolds; i++) {
            canvas.save();
            canvas.scale(scale, 1f, ax, 0);
            canvas.clipRect(i * sw, 0, (i + 1) * sw, h);
            super.dispatchDraw(canvas);
            // Shading every other strip makes alternate panels look turned away.
            if (i % 2 == 1) canvas.drawRect(i * sw, 0, (i + 1) * sw, h, shade);
            canvas.restore();
        }
    }
}
