package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class ScreenViewport extends Viewport {
   private float i;

   public ScreenViewport() {
      this(new OrthographicCamera());
   }

   public ScreenViewport(Camera camera) {
      this.i = 1.0F;
      this.setCamera(camera);
   }

   @Override
   public void update(int screenWidth, int screenHeight, boolean centerCamera) {
      this.setScreenBounds(0, 0, screenWidth, screenHeight);
      // World size follows screen size times i. Since i starts at 1, one world unit equals one
      // pixel by default.
      this.setWorldSize((float)screenWidth * this.i, (float)screenHeight * this.i);
      this.apply(centerCamera);
   }
}
