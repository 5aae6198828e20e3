/*
 * Ties a camera to a rectangle of the screen in pixels and to a world size in camera units. A
 * subclass's update fills both through setScreenBounds and setWorldSize and then calls apply,
 * which sets the GL viewport and resizes the camera. calculateScissors and unproject read the same
 * stored rectangle, so they give correct results only after that sequence has run.
 */
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public abstract class Viewport {
   private Camera camera;
   private float worldWidth;
   private float worldHeight;
   private int screenX;
   private int screenY;
   private int screenWidth;
   private int screenHeight;
   /**
    * Scratch vector reused by every unproject call instead of allocating one.
    */
   private final Vector3 temp = new Vector3();

   /**
    * Subclasses set the screen bounds and world size here and then call apply, as ScreenViewport does.
    */
   public abstract void update(int screenWidth, int screenHeight, boolean centerCamera);

   public void apply(boolean centerCamera) {
      HdpiUtils.glViewport(this.screenX, this.screenY, this.screenWidth, this.screenHeight);
      // The camera viewport is set in world units, not pixels, which lets the world size differ
      // from the screen size.
      this.camera.viewportWidth = this.worldWidth;
      this.camera.viewportHeight = this.worldHeight;
      if (centerCamera) {
         // Centering puts the world origin at the bottom-left of the screen rectangle; for a 480
         // by 800 world the camera sits at (240, 400).
         this.camera.position.set(this.worldWidth / 2.0F, this.worldHeight / 2.0F, 0.0F);
      }

      // Rebuilds the camera matrices; without this, the new size and position would not reach
      // rendering or unproject.
      this.camera.update();
   }

   public void calculateScissors(Matrix4 transform, Rectangle area, Rectangle scissor) {
      ScissorStack.calculateScissors(this.camera, this.screenX, this.screenY, this.screenWidth, this.screenHeight, transform, area, scissor);
   }

   public Vector2 unproject(Vector2 screenCoords) {
      // The argument is overwritten with world coordinates and returned, so no new vector is
      // created.
      this.temp.set(screenCoords.x, screenCoords.y, 1.0F);
      this.camera.unproject(this.temp, this.screenX, this.screenY, this.screenWidth, this.screenHeight);
      screenCoords.set(this.temp.x, this.temp.y);
      return screenCoords;
   }

   public Camera getCamera() {
      return this.camera;
   }

   public void setCamera(Camera camera) {
      this.camera = camera;
   }

   public int getScreenX() {
      return this.screenX;
   }

   public int getScreenY() {
      return this.screenY;
   }

   public int getScreenWidth() {
      return this.screenWidth;
   }

   public int getScreenHeight() {
      return this.screenHeight;
   }

   public float getWorldWidth() {
      return this.worldWidth;
   }

   public float getWorldHeight() {
      return this.worldHeight;
   }

   public void setWorldSize(float worldWidth, float worldHeight) {
      this.worldWidth = worldWidth;
      this.worldHeight = worldHeight;
   }

   public void setScreenBounds(int screenX, int screenY, int screenWidth, int screenHeight) {
      this.screenX = screenX;
      this.screenY = screenY;
      this.screenWidth = screenWidth;
      this.screenHeight = screenHeight;
   }
}
