/*
 * Holds a Joint and a Body as two public fields, with no behaviour.
 */
package com.badlogic.gdx.physics.box2d;

public class JointEdge {
   public Body other;
   public Joint joint;
}
