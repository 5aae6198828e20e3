/*
 * One-method callback handed a fixture, a point, a normal and a fraction, returning a float.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public interface RayCastCallback {
   float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction);
}
