/*
 * Runs one round of play. A PhysicsWorld board starts with the pieces handed over from the menu,
 * receives a new piece every dropInterval ms and is checked for matches every 250 ms. The board
 * reports back through the WorldListener callbacks. onMatched drives the score, combo streak,
 * multiplier and speed-up. onOverflow saves progress, animates "Game Over" and settles the board,
 * and onSettled then opens GameOverScreen. Pausing hands control to PauseScreen or SettingsScreen
 * and removes input. resume() runs the countdown, and the countdown's completion restores input,
 * resets the timers and clears paused.
 */
package com.jalnotec.tetramix.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.jalnotec.tetramix.PlayServicesBridge;
import com.jalnotec.tetramix.TetramixGame;
import com.jalnotec.tetramix.timing.TimedListener;
import com.jalnotec.tetramix.timing.text.CountdownText;
import com.jalnotec.tetramix.timing.text.PulsingText;
import com.jalnotec.tetramix.timing.text.SlidingText;
import com.jalnotec.tetramix.physics.Piece;
import com.jalnotec.tetramix.physics.PhysicsWorld;
import com.jalnotec.tetramix.physics.WorldListener;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

public class GameScreen implements Screen, WorldListener {
	private final TetramixGame game;
	private final PhysicsWorld board;
	private final InputMultiplexer inputMux;
	private final SlidingText scoreLabel;
	private final PulsingText comboLabel;
	private final CountdownText countdownLabel;
	private final Stage uiStage;
	
	/**
	 * Once set, spawning and match checks stop, but the board keeps stepping so it can settle.
	 */
	private boolean gameOver;
	/**
	 * Set on every tenth match and consumed by the next spawnPiece, which then uses type 4.
	 */
	private boolean nextSpecial;
	private boolean paused;
	private boolean soundEnabled;
	
	/**
	 * Starts at 0, so the first rendered frame spawns a piece at once.
	 */
	private long lastSpawnTime;
	private long lastCheckTime;
	/**
	 * Starts at 0, so the first match always falls outside the 5000 ms combo window and resets the
	 * streak to 1.
	 */
	private long lastMatchTime;
	/**
	 * Reset when the countdown completes, so time spent paused is not added to the saved play
	 * time.
	 */
	private long startTime;
	/**
	 * Delay between spawns in milliseconds; it only decreases.
	 */
	private int dropInterval;
	
	private int score;
	private int multiplier;
	private int comboStreak;
	/**
	 * Doubles each time it is reached: 500, 1000, 2000, and so on.
	 */
	private int nextMultiplierThreshold;
	private int hitCount;
	
	private ArrayList<ParticleEffect> effects;
	/**
	 * Completed effects are collected here during the render loop and removed afterwards, because
	 * removing them while iterating the list would fail.
	 */
	private ArrayList<ParticleEffect> finishedEffects;
	private final Sound contactSound;
	private final Sound explosionSound;
	private final Sound timerSound;
	private final Sound accentSound;
	private final Sound gameOverSound;
	
	GameScreen(final TetramixGame game, ArrayList<Piece> pieces) {
		this.game = game;
		
		startTime = System.currentTimeMillis();
		effects = new ArrayList<ParticleEffect>();
		finishedEffects = new ArrayList<ParticleEffect>();
		
		contactSound = Gdx.audio.newSound(Gdx.files.internal("sound/contact.ogg"));
		explosionSound = Gdx.audio.newSound(Gdx.files.internal("sound/explosion.ogg"));
		timerSound = Gdx.audio.newSound(Gdx.files.internal("sound/timer.ogg"));
		accentSound = Gdx.audio.newSound(Gdx.files.internal("sound/accent.ogg"));
		gameOverSound = Gdx.audio.newSound(Gdx.files.internal("sound/gameover.ogg"));
		
		multiplier = 1;
		nextMultiplierThreshold = 500;
		comboStreak = 1;
		dropInterval = 2500;
		
		board = new PhysicsWorld(game);
		board.setListener(this);
		for (Piece piece : pieces)
			board.addBlock(piece);

		scoreLabel = new SlidingText("0", game.smallFont, game.white);
		// Starts one label width beyond the right edge and slides to the centre.
		scoreLabel.setX(Gdx.graphics.getWidth() + scoreLabel.getWidth());
		scoreLabel.setY(Gdx.graphics.getHeight() - scoreLabel.getHeight());
		scoreLabel.setTarget(new Vector2((Gdx.graphics.getWidth() - scoreLabel.getWidth()) / 2, scoreLabel.getY()));
		scoreLabel.setMode(0);
		scoreLabel.setSpeed(8);
		scoreLabel.start();

		comboLabel = new PulsingText("", game.largeFont, game.white);
		comboLabel.setMode(1);
		comboLabel.setSpeed(4);

		countdownLabel = new CountdownText(5, game.largeFont, game.white);
		countdownLabel.setX((Gdx.graphics.getWidth() - countdownLabel.getWidth()) / 2);
		countdownLabel.setY(Gdx.graphics.getHeight() / 2);
		countdownLabel.setListener(new TimedListener() {
			@Override
			public void onProgress() {
				// Each countdown step plays a tick and re-centres the label, whose width can
				// change with its text.
				if (soundEnabled)
					timerSound.play(1);

				countdownLabel.setX((Gdx.graphics.getWidth() - countdownLabel.getWidth()) / 2);
				countdownLabel.setY(Gdx.graphics.getHeight() / 2);
			}

			@Override
			public void onComplete() {
				// Resetting lastSpawnTime delays the first spawn after a resume by a full
				// interval.
				startTime = System.currentTimeMillis();
				lastSpawnTime = TimeUtils.millis();
				
				// Restores the input that pause() and the MENU handler remove.
				Gdx.input.setInputProcessor(inputMux);
				
				paused = false;
			}
		});
		countdownLabel.setMode(1);
		
		uiStage = new Stage(new ScreenViewport());
		// The blocks group is added first, so every label draws over the blocks.
		uiStage.addActor(board.getBlocks());
		uiStage.addActor(countdownLabel);
		uiStage.addActor(scoreLabel);
		uiStage.addActor(comboLabel);
		
		inputMux = new InputMultiplexer();
		inputMux.addProcessor(new InputAdapter() {
			@Override
			public boolean keyUp(int keyCode) {
				switch (keyCode) {
					case Keys.BACK:
						pause();
						break;
					case Keys.MENU:
						// The MENU key pauses the round without the countdown and opens
						// SettingsScreen with this screen as the one to return to.
						paused = true;
						Gdx.input.setInputProcessor(null);
						game.setScreen(new SettingsScreen(game, GameScreen.this));
						break;
				}
				
				// Returning false lets the key event fall through to uiStage.
				return false;
			}
		});
		// uiStage comes after the key adapter, so the keys are seen first.
		inputMux.addProcessor(uiStage);
		
		// The argument grows quickly with the scale: 4^1 * 1 = 4 at scale 1, and 4^2 * 2 = 32 at
		// scale 2.
		board.shrinkBlocks((float) Math.pow(4, game.getScale()) * game.getScale());
		Gdx.input.setInputProcessor(inputMux);
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
	}

	/**
	 * Builds a one-shot explosion for the given type at (x, y). render() draws it, then disposes
	 * it and drops it once it completes.
	 */
	private void spawnEffect(int type, float x, float y) {
		ParticleEffect effect = new ParticleEffect();
		effect.load(game.getExplosionEffect(type), game.getImageDir());
		for (ParticleEmitter emitter : effect.getEmitters()) {
			emitter.getXScale().setHigh(game.getCellSize());
			emitter.getYScale().setHigh(game.getCellSize());
			emitter.getVelocity().setHighMax(game.getScale() * 1000);
			emitter.getVelocity().setHighMin(game.getScale() * 100);
		}		
		effect.setPosition(x, y);
		effect.start();
		effects.add(effect);
	}

	private void spawnPiece() {
		Random rand = new Random();
		
		// Normal pieces are types 0 to 3 chosen at random; type 4 is used only when a special
		// piece is queued.
		int type = !nextSpecial ? rand.nextInt(4) : 4;

		// x snaps to a column: with a 60 px cell and column 3, x = 180. y puts the piece one cell
		// above the top edge.
		float x = game.getCellSize() * rand.nextInt(game.getColumns());
		float y = Gdx.graphics.getHeight() + game.getCellSize();
		
		Piece piece = new Piece(game, new Vector2(x, y), type, true);

		if (nextSpecial)
			nextSpecial = false;

		board.addBlock(piece);
	}
	
	/**
	 * Only the highest score tier reached is reported, so a score of 60000 unlocks just the 50000
	 * achievement.
	 */
	private void reportAchievements() {
		String id = null;

		if (score >= 500000)
			id = "ACHIEVEMENT_SCORE_500000";
		else if (score >= 100000)
			id = "ACHIEVEMENT_SCORE_100000";
		else if (score >= 50000)
			id = "ACHIEVEMENT_SCORE_50000";
		else if (score >= 25000)
			id = "ACHIEVEMENT_SCORE_25000";
		else if (score >= 10000)
			id = "ACHIEVEMENT_SCORE_10000";

		if (id != null)
			PlayServicesBridge.unlockAchievement(id);
		
		// One day of total play time
		if (Gdx.app.getPreferences("save").getLong("time", 0) >= 3600000 * 24)
			PlayServicesBridge.unlockAchievement("ACHIEVEMENT_PLAY_TIME");
	}

	private void saveProgress() {
		// The record is overwritten only when beaten. The score is submitted on every call,
		// including the mid-round calls from hide().
		int record = Gdx.app.getPreferences("save").getInteger("score", 0);
		if (score > record)
			Gdx.app.getPreferences("save").putInteger("score", score).flush();
		
		PlayServicesBridge.submitScore(score);
		
		long playTime = Gdx.app.getPreferences("save").getLong("time", 0);
		// Adds the time elapsed since startTime to the stored total.
		playTime += System.currentTimeMillis() - startTime;
		Gdx.app.getPreferences("save").putLong("time", playTime).flush();
		
		reportAchievements();
	}

	private void showCombo(String text, int time) {
		// Stopping a running combo first lets the new text replace the old one at once.
		if (comboLabel.isRunning())
			comboLabel.stop();
		
		comboLabel.setText(text);
		comboLabel.setX((Gdx.graphics.getWidth() - comboLabel.getWidth()) / 2);
		// The label is placed 200 px below the top edge, under the score label.
		comboLabel.setY(Gdx.graphics.getHeight() - comboLabel.getHeight() - 200);
		comboLabel.setDisplayTime(time);
		comboLabel.start();
	}
	
	private void updateScoreLabel() {
		scoreLabel.setText(String.valueOf(score));
		scoreLabel.setX((Gdx.graphics.getWidth() - scoreLabel.getWidth()) / 2);
		scoreLabel.setY(Gdx.graphics.getHeight() - scoreLabel.getHeight());
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void onSettled() {
		// The final score goes to GameOverScreen. Vibration left running by onOverflow is
		// cancelled, and this screen's sounds and stage are released.
		game.setScreen(new GameOverScreen(game, score));
		
		Gdx.input.cancelVibrate();
		dispose();
	}

	@Override
	public void onMatched(Set<Piece> pieces) {
		if (soundEnabled)
			explosionSound.play(1);
		
		// A match within 5000 ms of the previous one extends the streak. Streaks of 2 to 5 show
		// "x2" to "x5" for 1000 ms. From 6 on, "Excellent!" appears with effect 5 and an accent
		// sound. A slower match resets the streak to 1.
		if (TimeUtils.millis() - lastMatchTime <= 5000) {
			comboStreak++;
			if (comboStreak > 1)
				if (comboStreak > 5) {
					showCombo("Excellent!", 1500);
					spawnEffect(5, Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);

					if (soundEnabled)
						accentSound.play(1);
				} else {
					showCombo("x" + comboStreak, 1000);
				}
		} else {
			comboStreak = 1;
		}
		
		// More than three pieces in one match adds a centred effect 6.
		if (pieces.size() > 3)
			spawnEffect(6, Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
		
		// Every tenth match spawns faster and queues a special piece
		hitCount++;
		if (hitCount % 10 == 0) {
			// The interval drops 100 ms every ten matches while above 1000 ms: 2500, 2400, and so
			// on down to 1000. The next step then sets it to 800, where it stays.
			dropInterval = dropInterval > 1000 ? dropInterval - 100 : 800;
			nextSpecial = true;
		}
		
		// For example, 4 pieces with a streak of 3 and a multiplier of 2 score 10 * 4 * 3 * 2 =
		// 240.
		score += 10 * pieces.size() * comboStreak * multiplier;
		updateScoreLabel();
		
		// Only one step per match: a large gain that crosses several thresholds still raises the
		// multiplier by one.
		if (score >= nextMultiplierThreshold) {
			multiplier++;
			board.shrinkBlocks(game.getScale() * 2);
			// The compound assignment converts the float product back to int.
			nextMultiplierThreshold *= 2.0f;
		}
		
		for (Piece piece : pieces)
			spawnEffect(piece.getVariant(), piece.getX(), piece.getY());
		
		// Updated after the streak check, so the window is measured from the previous match.
		lastMatchTime = TimeUtils.millis();
	}

	@Override
	public void onImpact() {
		if (soundEnabled)
			contactSound.play();
	}

	@Override
	public void onOverflow() {
		// Stops spawning and match checks in render(). hide() also reads this flag and skips a
		// second save.
		gameOver = true;
		
		saveProgress();
		
		Gdx.input.vibrate(10000);
		// Input is removed for the rest of the round; nothing here restores it.
		Gdx.input.setInputProcessor(null);

		if (soundEnabled) {
			gameOverSound.play(1);
		}

		SlidingText gameOverLabel = new SlidingText("Game Over", game.largeFont, game.white);
		gameOverLabel.setX((Gdx.graphics.getWidth() - gameOverLabel.getWidth()) / 2);
		gameOverLabel.setY(Gdx.graphics.getHeight() + gameOverLabel.getHeight());
		gameOverLabel.setTarget(new Vector2(gameOverLabel.getX(), Gdx.graphics.getHeight() / 2));
		gameOverLabel.setMode(0);
		gameOverLabel.setSpeed(8);
		gameOverLabel.start();
		uiStage.addActor(gameOverLabel);
		
		// Mirroring x sends the score label off the left edge.
		scoreLabel.setTarget(new Vector2(-scoreLabel.getX(), scoreLabel.getY()));
		scoreLabel.start();
		
		board.shrinkBlocks(1000);
		// The board then settles; onSettled follows and leaves this screen.
		board.settle();
	}
	
	@Override
	public void show() {
		// Read on every show, so a sound setting changed in SettingsScreen takes effect on return.
		soundEnabled = Gdx.app.getPreferences("settings").getBoolean("sound", true);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(44 / 255f, 44 / 255f, 44 / 255f, 0);
		// The coverage bit is cleared only when the buffer format uses coverage sampling.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT
				| (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));

		// While paused the board freezes, but the stage and effects still act, which the countdown
		// needs.
		if (!paused) {
			if (!gameOver) {
				if (TimeUtils.millis() - lastSpawnTime >= dropInterval) {
					lastSpawnTime = TimeUtils.millis();
					spawnPiece();
				}
				
				if (TimeUtils.millis() - lastCheckTime >= 250) {
					lastCheckTime = TimeUtils.millis();
					board.checkMatches();
				}
			}
			
			board.step(delta);
		}		

		uiStage.getBatch().begin();
		// A completed effect is disposed here and only queued for removal.
		for (ParticleEffect effect : effects) {
			effect.draw(uiStage.getBatch(), delta);
			if (effect.isComplete()) {
				effect.dispose();
				finishedEffects.add(effect);
			}
		}
		uiStage.getBatch().end();
		
		uiStage.act(delta);
		uiStage.draw();

		// Removal happens after the loop, once per frame and only when something finished.
		if (!finishedEffects.isEmpty()) {
			effects.removeAll(finishedEffects);
			finishedEffects.clear();
		}
	}

	@Override
	public void hide() {
		// onOverflow has already saved a finished round.
		if (!gameOver)
			saveProgress();
	}

	@Override
	public void pause() {
		// Reached from the BACK key and from the application's own pause callback. Both remove
		// input and switch to PauseScreen, and the switch calls hide(), which saves progress.
		paused = true;
		Gdx.input.setInputProcessor(null);
		game.setScreen(new PauseScreen(game, this));
	}

	@Override
	public void resume() {
		// The countdown runs only after a pause. Its completion unpauses the round.
		if (paused)
			countdownLabel.start();
	}

	@Override
	public void dispose() {
		contactSound.dispose();
		explosionSound.dispose();
		timerSound.dispose();
		accentSound.dispose();
		gameOverSound.dispose();
		uiStage.dispose();
		// Effects already disposed and removed in render() are no longer in the list.
		for (ParticleEffect effect : effects)
			effect.dispose();
	}
}
