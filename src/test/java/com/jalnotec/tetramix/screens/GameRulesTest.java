/*
 * Checks a round's scoring, streak, speed and save rules, and the timing of the text actors, by
 * driving them directly and reading their private fields by name. Each rule test builds a fresh
 * round with offscreenRound and feeds it matches of the same three pieces through match, so no
 * counter carries over between tests. The text tests build labels themselves and attach a listener
 * that records progress and complete events in order. They step the labels with act, which sets
 * lastTime to zero before each step.
 */
package com.jalnotec.tetramix.screens;

import static com.jalnotec.tetramix.screens.DesktopGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnotec.tetramix.physics.Piece;
import com.jalnotec.tetramix.timing.TimedActor;
import com.jalnotec.tetramix.timing.TimedListener;
import com.jalnotec.tetramix.timing.text.BlinkingText;
import com.jalnotec.tetramix.timing.text.CountdownText;
import com.jalnotec.tetramix.timing.text.PulsingText;
import com.jalnotec.tetramix.timing.text.SlidingText;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class GameRulesTest {
    /**
     * The pieces reported by every match. The set is filled once before any test and is then only
     * read, so all tests share it.
     */
    private static final HashSet<Piece> THREE = new HashSet<>();

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        // The three pieces differ only in their first argument. On a fresh round, matching them
        // scores 30, as the first test asserts.
        THREE.addAll(Arrays.asList(piece(0, 0, 0), piece(1, 0, 0), piece(2, 0, 0)));
    }

    /** A round that is not on screen, so that only the calls made here reach it. */
    private static GameScreen offscreenRound() throws Exception {
        return run(() -> new GameScreen(game, new ArrayList<>()));
    }

    private static void match(GameScreen screen) throws Exception {
        run(() -> {
            // The same set is reported each time, so the score of a match depends only on the
            // round's streak and multiplier.
            screen.onMatched(THREE);
            return null;
        });
    }

    private static int integer(Object owner, String name) throws Exception {
        // Fixes the type parameter of field to Integer, so the value unboxes for assertEquals.
        return DesktopGame.<Integer>field(owner, name);
    }

    /** Lets the label's next act() run as if its interval had passed. */
    private static void act(TimedActor label) throws Exception {
        set(label, "lastTime", 0L);
        run(() -> {
            // The delta is 0, so only the cleared lastTime makes this step due.
            label.act(0);
            return null;
        });
    }

    @Test
    public void matchesWithinFiveSecondsBuildAStreakShownByTheComboLabel() throws Exception {
        GameScreen screen = offscreenRound();
        PulsingText combo = field(screen, "comboLabel");
        match(screen);
        assertEquals(30, integer(screen, "score"));
        // A streak of one starts no combo text.
        assertFalse(combo.isRunning());

        for (int streak = 2; streak <= 6; streak++) {
            match(screen);
            assertEquals(streak, integer(screen, "comboStreak"));
            // Streaks up to 5 show "x" and the streak for 1000 ms. Streak 6 shows "Excellent!" for
            // 1500 ms.
            assertEquals(streak > 5 ? "Excellent!" : "x" + streak, text(combo));
            assertEquals(streak > 5 ? 1500 : 1000, integer(combo, "pauseMillis"));
            assertTrue(combo.isRunning());
        }
        // Each match scores 30 times the streak. Streaks 1 to 6 give 630 in total.
        assertEquals(30 + 60 + 90 + 120 + 150 + 180, integer(screen, "score"));

        set(screen, "lastMatchTime", System.currentTimeMillis() - 5001);
        // lastMatchTime is moved 5001 ms into the past, just over the five-second window, so this
        // match restarts the streak at 1.
        match(screen);
        assertEquals(1, integer(screen, "comboStreak"));
    }

    @Test
    public void theMultiplierRisesOneStepAMatchAt500Then1000Then2000() throws Exception {
        GameScreen screen = offscreenRound();
        set(screen, "score", 480);
        match(screen);
        // 480 + 30 = 510 crosses 500. The multiplier becomes 2 and the next threshold becomes
        // 1000.
        assertEquals(510, integer(screen, "score"));
        assertEquals(2, integer(screen, "multiplier"));
        assertEquals(1000, integer(screen, "nextMultiplierThreshold"));

        set(screen, "score", 1990);
        match(screen);
        // Streak 2 at multiplier 2 adds 10 × 3 × 2 × 2 = 120, giving 2110. This passes both 1000
        // and 2000, but the multiplier rises only one step, to 3.
        assertEquals(1990 + 10 * 3 * 2 * 2, integer(screen, "score"));
        assertEquals(3, integer(screen, "multiplier"));
        assertEquals(2000, integer(screen, "nextMultiplierThreshold"));
        match(screen);
        // The next match takes the second step, and the threshold doubles again, to 4000.
        assertEquals(4, integer(screen, "multiplier"));
        assertEquals(4000, integer(screen, "nextMultiplierThreshold"));
    }

    @Test
    public void everyTenthMatchDropsFasterAndQueuesALockedBlock() throws Exception {
        GameScreen screen = offscreenRound();
        for (int i = 0; i < 9; i++) {
            match(screen);
        }
        // After nine matches, neither the speed nor the next block has changed.
        assertEquals(2500, integer(screen, "dropInterval"));
        assertFalse(field(screen, "nextSpecial"));
        match(screen);
        // The tenth match takes 100 off the 2500 ms interval and marks the next spawn as special.
        assertEquals(2400, integer(screen, "dropInterval"));
        assertTrue(field(screen, "nextSpecial"));

        set(screen, "dropInterval", 1000);
        set(screen, "hitCount", 19);
        match(screen);
        // At 1000 ms the twentieth match takes off 200, giving 800.
        assertEquals(800, integer(screen, "dropInterval"));
        set(screen, "hitCount", 29);
        match(screen);
        // At 800 ms the thirtieth match leaves the interval unchanged.
        assertEquals(800, integer(screen, "dropInterval"));

        run(() -> {
            // Showing the round lets it spawn, which uses up the special flag set by the tenth
            // match.
            game.setScreen(screen);
            return null;
        });
        // The board's first block is taken as the spawned piece.
        Piece spawned = await(() -> board(screen).getBlocks().hasChildren() ? (Piece) board(screen).getBlocks().getChild(0) : null);
        assertEquals(4, spawned.getVariant());
        assertFalse(field(screen, "nextSpecial"));
    }

    @Test
    public void savingKeepsABeatenRecordAndReportsTheHighestAchievementTier() throws Exception {
        // Each row holds the score at hide, the record expected after saving, and the achievement
        // expected, or null for none.
        Object[][] cases = {{9999, 50000, null}, {10000, 50000, "ACHIEVEMENT_SCORE_10000"},
                {120000, 120000, "ACHIEVEMENT_SCORE_100000"}, {500000, 500000, "ACHIEVEMENT_SCORE_500000"}};
        // The stored record of 50000 is what each row's score is weighed against.
        Gdx.app.getPreferences("save").putInteger("score", 50000).putLong("time", 0).flush();
        for (Object[] row : cases) {
            GameScreen screen = offscreenRound();
            set(screen, "score", row[0]);
            calls.clear();
            // hiding saves the round. The 9999 row keeps 50000, while higher scores replace it.
            // The calls hold submitScore and then at most one achievement, the highest tier
            // reached; for example, 120000 reports only the 100000 tier.
            screen.hide();
            assertEquals(row[1], Gdx.app.getPreferences("save").getInteger("score"));
            List<String> expected = new ArrayList<>(Arrays.asList("submitScore " + row[0]));
            if (row[2] != null) {
                expected.add((String) row[2]);
            }
            assertEquals(expected, calls);
        }

        // A stored play time of 24 hours in milliseconds makes the next save report the play-time
        // achievement.
        Gdx.app.getPreferences("save").putLong("time", 24 * 3600000L).flush();
        calls.clear();
        offscreenRound().hide();
        assertTrue(calls.contains("ACHIEVEMENT_PLAY_TIME"));
    }

    @Test
    public void slidingTextStepsTowardsItsTargetAndCompletesWithinOneStep() throws Exception {
        SlidingText label = new SlidingText("0", game.smallFont, game.white);
        List<String> events = new ArrayList<>();
        label.setListener(listener(events));
        label.setX(0);
        label.setY(100);
        label.setTarget(new Vector2(40, 100));
        label.setSpeed(8);
        label.start();
        for (int i = 0; i < 5; i++) {
            label.act(0);
        }
        // At speed 8 the label moves to x 8, 16 and 24 with progress events. At 32 it is within
        // one step of 40, so it completes there without snapping to the target. The fifth act adds
        // nothing.
        assertEquals(Arrays.asList("progress", "progress", "progress", "complete"), events);
        assertEquals(32, label.getX(), 0);
        assertEquals(100, label.getY(), 0);
        assertFalse(label.isRunning());

        label.setText("10");
        // Changing the text does not move the label.
        assertEquals(32, label.getX(), 0);
        label.setTarget(new Vector2(132, 112));
        label.start();
        for (int i = 0; i < 13 && label.isRunning(); i++) {
            label.act(0);
        }
        assertFalse(label.isRunning());
        // The label stops 4 short of the target on both axes, within one step of it.
        assertEquals(128, label.getX(), 0);
        assertEquals(108, label.getY(), 0);
    }

    @Test
    public void countdownTextCountsDownOnceASecondThenCompletes() throws Exception {
        CountdownText label = run(() -> new CountdownText(3, game.largeFont, game.white));
        List<String> events = new ArrayList<>();
        label.setListener(listener(events));
        label.start();
        run(() -> {
            label.act(0);
            return null;
        });
        // A plain act, with lastTime not cleared, shows the starting value and fires no event.
        assertEquals("3", text(label));
        assertTrue(events.isEmpty());

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            act(label);
            shown.add(text(label));
        }
        // Each due step shows the current count and then lowers it. The fifth step shows -1 and
        // completes.
        assertEquals(Arrays.asList("3", "2", "1", "0", "-1"), shown);
        assertEquals(Arrays.asList("progress", "progress", "progress", "progress", "complete"), events);
        assertFalse(label.isRunning());

        label.start();
        act(label);
        // Restarting sets the count back to 3.
        assertEquals("3", text(label));
    }

    @Test
    public void pulsingTextGrowsToFullSizeThenCompletesAfterItsDisplayTime() throws Exception {
        PulsingText label = run(() -> new PulsingText("x2", game.largeFont, game.white));
        List<String> events = new ArrayList<>();
        label.setListener(listener(events));
        label.setSpeed(4);
        label.setDisplayTime(1000);
        label.start();
        for (int i = 1; i <= 26; i++) {
            act(label);
        }
        Label text = field(label, "label");
        assertEquals(1, text.getFontScaleX(), 0.05f);
        // Every one of the 26 due steps fires an event. The last one is complete, once the label
        // is fully grown and its 1000 ms have passed.
        assertEquals(26, events.size());
        assertEquals("complete", events.get(25));
        assertFalse(label.isRunning());
    }

    @Test
    public void blinkingTextTogglesWhileRunningOnly() throws Exception {
        BlinkingText label = run(() -> new BlinkingText("Tap to continue", game.smallFont, game.white));
        label.setSpeed(1.5f);
        label.start();
        act(label);
        // Each due step while running flips visibility, from shown to hidden and back.
        assertFalse(label.isVisible());
        act(label);
        assertTrue(label.isVisible());
        label.stop();
        act(label);
        // Once stopped, due steps leave the label visible.
        assertTrue(label.isVisible());
    }

    private static TimedListener listener(List<String> events) {
        // The recorded strings keep the order in which the events fire, which the event-list
        // assertions compare against.
        return new TimedListener() {
            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onProgress() {
                events.add("progress");
            }
        };
    }
}
