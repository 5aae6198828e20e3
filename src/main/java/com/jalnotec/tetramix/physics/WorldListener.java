package com.jalnotec.tetramix.physics;

import java.util.Set;

/**
 * onSettled, onMatched and onOverflow are posted through Gdx.app.postRunnable; onImpact comes from the contact
 * listener.
 */
public interface WorldListener
{

    void onSettled();
    void onMatched(Set<Piece> matches);
    void onImpact();
    void onOverflow();
}
