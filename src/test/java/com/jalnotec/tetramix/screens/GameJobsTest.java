/*
 * End-to-end tests that run the real game on the desktop backend, started once for the whole
 * class. They drive screens through DesktopGame by tapping, sending keys and reading private
 * fields on the render thread. All tests share one game and one list of calls, so each opens a
 * fresh menu or round, and the list is cleared before it is counted. The tests cover the menu
 * leading into a round, three-of-a-colour matches, recolouring by tap, pause, settings and game
 * over.
 */
package com.jalnotec.tetramix.screens;

import static com.jalnotec.tetramix.screens.DesktopGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.SnapshotArray;
import com.jalnotec.tetramix.physics.Piece;
import com.jalnotec.tetramix.timing.text.CountdownText;
import com.jalnotec.tetramix.timing.text.SlidingText;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameJobsTest {
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    private static MenuScreen menu() throws Exception {
        // The menu is built and shown on the render thread, because the screen installs input and
        // creates its graphics there.
        return run(() -> {
            MenuScreen menu = new MenuScreen(game);
            game.setScreen(menu);
            return menu;
        });
    }

    private static SnapshotArray<Actor> blocks(GameScreen screen) throws Exception {
        // The block actors that the board holds. The array is live, so a list is copied with
        // toArray wherever contents are compared later.
        return board(screen).getBlocks().getChildren();
    }

    /** Waits for the countdown after a pause, checking that the round gets no input until it ends. */
    private static void countDown(GameScreen screen) throws Exception {
        CountdownText countdown = field(screen, "countdownLabel");
        // Input must be null while the countdown runs. When it returns, it must be the round's own
        // inputMux, and paused must be clear.
        assertTrue(countdown.isRunning());
        assertNull(input());
        await(() -> input() == field(screen, "inputMux"));
        assertFalse(field(screen, "paused"));
    }

    @Test
    public void playButtonSlidesTheTitleAwayAndStartsARoundOnTheMenuBackground() throws Exception {
        MenuScreen menu = menu();
        SlidingText title = field(menu, "titleLabel");
        ImageButton play = field(menu, "playButton");
        List<Piece> background = field(menu, "backgroundPieces");
        // Waits until the menu has made its background pieces, so the later comparison with the
        // round's board has something to compare.
        await(() -> !background.isEmpty());
        float titleY = title.getY();
        float size = play.getWidth();

        // The press starts at the centre and ends at (5, 5). A press released outside the button
        // must not slide the title, resize the button or change screen.
        run(() -> input().touchDown(240, 400, 0, 0) | input().touchUp(5, 5, 0, 0));
        assertEquals(titleY, title.getY(), 0);
        assertEquals(size, play.getWidth(), 0);
        assertSame(menu, game.getScreen());

        calls.clear();
        // The records button forwards one call to PlayServicesBridge, which the recorder logs as
        // "showLeaderboards".
        tap(ImageButton.class.cast(field(menu, "recordsButton")));
        assertEquals(Arrays.asList("showLeaderboards"), calls);

        // This tap lands 0.45 of the button width left of the earlier press point, and it starts a
        // round.
        tap(240 - size * 0.45f, 400);
        List<Actor> board = await(() -> game.getScreen() instanceof GameScreen
                ? new ArrayList<>(Arrays.asList(blocks((GameScreen) game.getScreen()).toArray())) : null);
        // By now the title has slid up to within 8 pixels of the top.
        assertTrue(title.getY() >= Gdx.graphics.getHeight() - 8);
        // The round opens on the same Piece objects that formed the menu background.
        assertEquals(background, board);
    }

    @Test
    public void threeOfAColourInARowOrAColumnExplodeAndScore() throws Exception {
        // The first layout has three variant-2 pieces in the bottom row, followed by a variant-1
        // piece. The second has three variant-3 pieces stacked in column 5, with a variant-1 piece
        // beside them. Each match scores 30 and leaves only the odd piece.
        Piece[][] layouts = {
                {piece(0, 0, 2), piece(1, 0, 2), piece(2, 0, 2), piece(3, 0, 1)},
                {piece(5, 0, 3), piece(5, 1, 3), piece(5, 2, 3), piece(6, 0, 1)}};
        for (Piece[] layout : layouts) {
            GameScreen screen = round(layout);
            SlidingText score = field(screen, "scoreLabel");
            await(() -> text(score).equals("30"));
            List<Actor> left = Arrays.asList(blocks(screen).toArray());
            assertTrue(left.contains(layout[3]));
            assertFalse(left.contains(layout[0]) || left.contains(layout[1]) || left.contains(layout[2]));
        }
    }

    @Test
    public void aTapRecoloursAFallingBlockUntilItTouchesAnother() throws Exception {
        GameScreen screen = round();
        // Waits until the first block is more than 100 pixels below the top, so the taps hit a
        // piece that is still falling.
        Piece falling = await(() -> blocks(screen).size > 0
                && blocks(screen).first().getY() < Gdx.graphics.getHeight() - 100 ? (Piece) blocks(screen).first() : null);
        // Each tap moves the variant to (v + 1) % 4; for example, 3 becomes 0. Four taps bring the
        // piece back to its starting colour.
        for (int i = 0; i < 4; i++) {
            int variant = falling.getVariant();
            tap(falling);
            assertEquals((variant + 1) % 4, falling.getVariant());
        }

        // A locked piece with variant 4 must keep its variant when tapped.
        Piece locked = new Piece(game, new Vector2(0, 600), 4, true);
        run(() -> {
            board(screen).addBlock(locked);
            return null;
        });
        tap(locked);
        assertEquals(4, locked.getVariant());

        // Once the piece has come to rest (active is false), a tap no longer changes its colour.
        await(() -> !DesktopGame.<Boolean>field(falling, "active"));
        int variant = falling.getVariant();
        tap(falling);
        assertEquals(variant, falling.getVariant());
    }

    @Test
    public void pauseOpensThePauseScreenAndATapCountsDownBackIntoTheRound() throws Exception {
        GameScreen screen = round();
        // BACK on the round's input opens the pause screen and sets paused.
        run(() -> input().keyUp(Keys.BACK));
        assertTrue(game.getScreen() instanceof PauseScreen);
        assertTrue(field(screen, "paused"));

        tap(240, 400);
        assertSame(screen, game.getScreen());
        countDown(screen);
    }

    @Test
    public void settingsFlipMusicAndSoundForTheScreensThatReadThem() throws Exception {
        MenuScreen menu = menu();
        Preferences settings = Gdx.app.getPreferences("settings");
        boolean music = settings.getBoolean("music", true);
        boolean sound = settings.getBoolean("sound", true);
        tap(ImageButton.class.cast(field(menu, "settingsButton")));
        Object screen = game.getScreen();
        assertTrue(screen instanceof SettingsScreen);

        // Taps on the two labels flip both settings, and each flip is saved to the "settings"
        // preferences at once.
        tap((Actor) field(screen, "musicLabel"));
        tap((Actor) field(screen, "soundLabel"));
        assertEquals(!music, settings.getBoolean("music", true));
        assertEquals(!sound, settings.getBoolean("sound", true));
        tap((Actor) field(screen, "backLabel"));
        assertSame(menu, game.getScreen());
        // Returning to the menu restores the back-key choice saved when settings opened. That
        // choice is false here.
        assertFalse(Gdx.input.isCatchBackKey());
        // On show, the menu reads the flipped music setting, so its music plays only if the
        // setting is now on.
        assertEquals(!music, run(() -> DesktopGame.<Music>field(menu, "menuMusic").isPlaying()));

        GameScreen round = round();
        // The MENU key on a round also opens settings. That screen then resumes the round, which
        // runs a countdown.
        run(() -> input().keyUp(Keys.MENU));
        screen = game.getScreen();
        assertTrue(screen instanceof SettingsScreen);
        tap((Actor) field(screen, "soundLabel"));
        run(() -> input().keyUp(Keys.BACK));
        assertSame(round, game.getScreen());
        // Sound was flipped twice in total, so the round reads back the original value.
        assertEquals(sound, field(round, "soundEnabled"));
        countDown(round);
    }

    @Test
    public void aBlockInTheTopRowEndsTheRoundAndGameOverLeadsBackToTheMenu() throws Exception {
        long start = System.currentTimeMillis();
        // Three variant-1 pieces fill columns 0 to 2 of the bottom row and score 30. Column 10 is
        // filled up to one row below the top, alternating variants 2 and 3, so no three of them
        // match.
        List<Piece> layout = new ArrayList<>(Arrays.asList(piece(0, 0, 1), piece(1, 0, 1), piece(2, 0, 1)));
        for (int row = 0; row < game.getRows() - 1; row++) {
            layout.add(piece(10, row, 2 + row % 2));
        }
        GameScreen screen = round(layout.toArray(new Piece[0]));
        calls.clear();
        Preferences save = Gdx.app.getPreferences("save");
        // A saved record of 20 is below 30, so game over must replace it with 30.
        save.putInteger("score", 20).flush();
        long time = save.getLong("time", 0);
        await(() -> text(field(screen, "scoreLabel")).equals("30"));
        assertFalse(field(screen, "gameOver"));

        run(() -> {
            // The next block in the alternation goes into the top row, which ends the round.
            board(screen).addBlock(piece(10, game.getRows() - 1, 2 + (game.getRows() - 1) % 2));
            return null;
        });
        Group stage = await(() -> field(screen, "gameOver") ? DesktopGame.<Stage>field(screen, "uiStage").getRoot() : null);
        assertEquals("Game Over", text(stage.getChildren().peek()));
        assertEquals(30, save.getInteger("score"));
        // The saved time grows, but by no more than the wall-clock time since the test started.
        assertTrue(save.getLong("time") > time && save.getLong("time") <= time + System.currentTimeMillis() - start);

        GameOverScreen over = await(() -> game.getScreen() instanceof GameOverScreen ? (GameOverScreen) game.getScreen() : null);
        assertEquals("30", text(field(over, "scoreValue")));
        assertEquals("30", text(field(over, "recordValue")));
        assertTrue(save.getLong("time") <= time + System.currentTimeMillis() - start);
        // The score is submitted exactly once, and the board is empty after game over.
        assertEquals(1, Collections.frequency(calls, "submitScore 30"));
        assertEquals(0, blocks(screen).size);

        // A tap on the game-over screen leads back to the menu and shows an ad.
        tap(240, 400);
        await(() -> game.getScreen() instanceof MenuScreen);
        assertTrue(calls.contains("showAd"));
    }
}
