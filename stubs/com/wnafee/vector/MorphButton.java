// Stand-in for the vector-compat MorphButton (not served): a plain button that shows its state
// as a word, "Pause" in the START state and "Play" in the END state, without the morph animation.
package com.wnafee.vector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MorphButton extends Button {
    public enum MorphState {
        START, END
    }

    public MorphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every button starts in START and so reads "Pause" until setState changes it.
        setState(MorphState.START, false);
    }

    public void setState(MorphState state, boolean animate) {
        // The animate flag is ignored and the state lives only in the label text, whereas the real
        // button animates the change when animate is true.
        setText(state == MorphState.START ? "Pause" : "Play");
    }
}
