package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class ScreenViewport extends Viewport {
   private float unitsPerPixel;

   public ScreenViewport() {
      this(new OrthographicCamera());
   }

   public ScreenViewport(Camera camera) {
      this.unitsPerPixel = 1.0F;
      this.setCamera(camera);
   }

   @Override
   public void update(int screenWidth, int screenHeight, boolean centerCamera) {
      this.setScreenBounds(0, 0, screenWidth, screenHeight);
      // World size follows screen size times unitsPerPixel. Since it starts at 1, one world unit
      // equals one pixel by default.
      this.setWorldSize(screenWidth * this.unitsPerPixel, screenHeight * this.unitsPerPixel);
      this.apply(centerCamera);
   }
}
