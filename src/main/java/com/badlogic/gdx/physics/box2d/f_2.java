/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.badlogic.gdx.physics.box2d;

public class f_2 {
}
