/*
 * Class with only a protected no-argument constructor, so only its package and its subclasses can
 * create instances.
 */
package com.badlogic.gdx.physics.box2d;

public class j {
   protected j() {
   }
}
