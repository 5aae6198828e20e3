/*
 * One-method callback that is handed a Fixture and answers with a boolean.
 */
package com.badlogic.gdx.physics.box2d;

public interface QueryCallback {
   boolean reportFixture(Fixture fixture);
}
