package com.jalnotec.tetramix.screens;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnotec.tetramix.PlayServices;
import com.jalnotec.tetramix.PlayServicesBridge;
import com.jalnotec.tetramix.TetramixGame;
import com.jalnotec.tetramix.desktop.DesktopLauncher;
import com.jalnotec.tetramix.physics.PhysicsWorld;
import com.jalnotec.tetramix.physics.Piece;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real game in libGDX's LWJGL3 backend, as the desktop start does, with its preferences
 * under target/, and drives it on its render thread. PlayServicesBridge gets a recorder of calls.
 */
class DesktopGame {
    static final TetramixGame game = new TetramixGame();
    static final List<String> calls = new ArrayList<>();

    static void start() throws Exception {
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
        config.setPreferencesConfig("target/test-prefs-" + System.nanoTime(), Files.FileType.Local);
        Thread thread = new Thread(() -> new Lwjgl3Application(game, config));
        thread.setDaemon(true);
        thread.start();
        while (Gdx.app == null) {
            Thread.sleep(50);
        }
        await(() -> game.getScreen() != null);
        PlayServicesBridge.setPlayServices(new PlayServices() {
            public void showAd() { calls.add("showAd"); }
            public void showLeaderboards() { calls.add("showLeaderboards"); }
            public void submitScore(long score) { calls.add("submitScore " + score); }
            public void unlockAchievement(String id) { calls.add(id); }
        });
    }

    /** Runs the action on the render thread and gives its result. */
    static <T> T run(Callable<T> action) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(action.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /** Asks the probe once a frame until it gives something other than null or false. */
    static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        T value;
        while ((value = run(probe)) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
        return value;
    }

    static InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    /** A tap at screen coordinates (y down), through the input processor the screen installed. */
    static void tap(float x, float y) throws Exception {
        run(() -> input().touchDown((int) x, (int) y, 0, 0) | input().touchUp((int) x, (int) y, 0, 0));
    }

    /** A tap on the middle of an actor on the stage. */
    static void tap(Actor actor) throws Exception {
        tap(actor.getX() + actor.getWidth() / 2, Gdx.graphics.getHeight() - actor.getY() - actor.getHeight() / 2);
    }

    static Piece piece(int column, int row, int variant) {
        return new Piece(game, new Vector2(game.getCellSize() * column, game.getCellSize() * row), variant, false);
    }

    /** Starts a round on the given opening layout, as the menu does. */
    static GameScreen round(Piece... pieces) throws Exception {
        return run(() -> {
            GameScreen screen = new GameScreen(game, new ArrayList<>(Arrays.asList(pieces)));
            game.setScreen(screen);
            return screen;
        });
    }

    static PhysicsWorld board(GameScreen screen) throws Exception {
        return field(screen, "board");
    }

    private static Field access(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        return (T) access(owner, name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        access(owner, name).set(owner, value);
    }

    /** The text that a timing label shows. */
    static String text(Object label) throws Exception {
        return DesktopGame.<Label>field(label, "label").getText().toString();
    }
}
