/*
 * Callbacks a timed actor fires while it advances and once it finishes.
 */
package com.jalnotec.tetramix.timing;

public interface TimedListener
{

    void onComplete();
    void onProgress();
}
