/*
 * Callbacks from FoldingLayout: one when a fold begins, one when an animated fold completes.
 */
package it.pelnetec.gallina.words.search.folding;

public interface OnFoldListener {
    void onStartFold();

    void onEndFold();
}
