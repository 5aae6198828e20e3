/*
 * Plain set of public settings for a body. The defaults describe a static, awake body at the
 * origin with no motion or damping, sleep allowed and gravity scale 1. position and linearVelocity
 * are final, so they are changed in place with set rather than reassigned.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class BodyDef {
   public BodyType type = BodyType.StaticBody;
   public final Vector2 position = new Vector2();
   public float angle = 0.0F;
   public final Vector2 linearVelocity = new Vector2();
   public float angularVelocity = 0.0F;
   public float linearDamping = 0.0F;
   public float angularDamping = 0.0F;
   public boolean allowSleep = true;
   public boolean awake = true;
   public boolean fixedRotation = false;
   public boolean bullet = false;
   public boolean active = true;
   public float gravityScale = 1.0F;

   public static enum BodyType {
      StaticBody(0),
      KinematicBody(1),
      DynamicBody(2);

      private int value;

      private BodyType(int value) {
         this.value = value;
      }

      public int getValue() {
         return this.value;
      }
   }
}
