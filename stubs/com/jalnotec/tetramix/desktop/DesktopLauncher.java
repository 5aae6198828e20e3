// Desktop stand-in for the Android device: runs the game in libGDX's LWJGL3 backend in a 480x800
// window. Play services stay on Android, so PlayServicesBridge has none here and its calls do
// nothing.
package com.jalnotec.tetramix.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnotec.tetramix.TetramixGame;

public class DesktopLauncher {
    public static Lwjgl3ApplicationConfiguration config() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Tetramix");
        config.setWindowedMode(480, 800);
        return config;
    }

    public static void main(String[] args) {
        new Lwjgl3Application(new TetramixGame(), config());
    }
}
