/*
 * Shows the final score and the stored record while a particle rain loops behind them. The first
 * tap starts all four labels sliding away and stops the blinking hint. Only the score title has a
 * listener, so its completion alone switches to a new MenuScreen, shows an ad and queues this
 * screen's disposal. The record is read from the same "save" preferences that GameScreen writes
 * when a round overflows.
 */
package com.jalnotec.tetramix.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.jalnotec.tetramix.PlayServicesBridge;
import com.jalnotec.tetramix.TetramixGame;
import com.jalnotec.tetramix.timing.TimedListener;
import com.jalnotec.tetramix.timing.text.BlinkingText;
import com.jalnotec.tetramix.timing.text.SlidingText;

public class GameOverScreen implements Screen {
	private final Stage stage;
	private final ParticleEffect rainEffect;
	private final SlidingText scoreTitle;
	private final SlidingText scoreValue;
	private final SlidingText recordTitle;
	private final SlidingText recordValue;
	private final BlinkingText tapHint;
		
	GameOverScreen(final TetramixGame game, int score) {
		// GameScreen.onOverflow saves a beaten record before this screen is built, so the value
		// shown equals the score whenever the record was just broken.
		int record = Gdx.app.getPreferences("save").getInteger("score", 0);
		
		scoreTitle = new SlidingText("Score: ", game.mediumFont, game.white);
		// Centres horizontally: with a 1080 px screen and a 200 px label, x = (1080 - 200) / 2 =
		// 440.
		scoreTitle.setX((Gdx.graphics.getWidth() - scoreTitle.getWidth()) / 2);
		scoreTitle.setY(Gdx.graphics.getHeight() - scoreTitle.getHeight() - 50);
		// The target lies at the right screen edge, so this label and the score value leave to the
		// right, while the record labels leave to the left.
		scoreTitle.setTarget(new Vector2(Gdx.graphics.getWidth(), scoreTitle.getY()));
		scoreTitle.setListener(new TimedListener() {
			@Override
			public void onProgress() {}

			@Override
			public void onComplete() {
				// A fresh MenuScreen is created every time rather than reusing the earlier one.
				game.setScreen(new MenuScreen(game));
				PlayServicesBridge.showAd();
				// This runs inside render(), so the screen is released once render() returns.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						dispose();
					}
				});
			}
		});
		scoreTitle.setMode(0);
		scoreTitle.setSpeed(8);

		scoreValue = new SlidingText(String.valueOf(score), game.largeFont, game.white);
		scoreValue.setX((Gdx.graphics.getWidth() - scoreValue.getWidth()) / 2);
		// Each label sits below the previous one with a 50 px gap, so the layout depends on the
		// order of construction.
		scoreValue.setY(scoreTitle.getY() - scoreValue.getHeight() - 50);
		scoreValue.setTarget(new Vector2(Gdx.graphics.getWidth(), scoreValue.getY()));
		scoreValue.setMode(0);
		scoreValue.setSpeed(8);
		
		recordTitle = new SlidingText("Record:", game.mediumFont, game.white);
		recordTitle.setX((Gdx.graphics.getWidth() - recordTitle.getWidth()) / 2);
		recordTitle.setY(scoreValue.getY() - recordTitle.getHeight() - 50);
		// A negative x target sends the record labels off the left edge, opposite to the score
		// labels.
		recordTitle.setTarget(new Vector2(-Gdx.graphics.getWidth(), recordTitle.getY()));
		recordTitle.setMode(0);
		recordTitle.setSpeed(8);

		recordValue = new SlidingText(String.valueOf(record), game.mediumFont, game.white);
		recordValue.setX((Gdx.graphics.getWidth() - recordValue.getWidth()) / 2);
		recordValue.setY(recordTitle.getY() - recordValue.getHeight() - 50);
		recordValue.setTarget(new Vector2(-Gdx.graphics.getWidth(), recordValue.getY()));
		recordValue.setMode(0);
		recordValue.setSpeed(8);
		
		tapHint = new BlinkingText("Tap to continue", game.smallFont, game.white);
		tapHint.setX((Gdx.graphics.getWidth() - tapHint.getWidth()) / 2);
		tapHint.setY(tapHint.getHeight() + 25);
		tapHint.setMode(1);
		tapHint.setSpeed(1.5f);
		// The hint is the only text started at once; the sliding labels wait for a tap.
		tapHint.start();
		
		stage = new Stage(new ScreenViewport());
		stage.addActor(scoreTitle);
		stage.addActor(scoreValue);
		stage.addActor(recordTitle);
		stage.addActor(recordValue);
		stage.addActor(tapHint);
		
		rainEffect = new ParticleEffect();
		rainEffect.load(Gdx.files.internal("effects/rain"), game.getImageDir());
		// The emitter origin is centred and 50 px above the top edge.
		rainEffect.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() + 50);
		// Particle size is tied to the cell size, and the velocity range runs from 100 to 1000
		// times the game scale, matching GameScreen.spawnEffect.
		for (ParticleEmitter emitter : rainEffect.getEmitters()) {
			emitter.getXScale().setHigh(game.getCellSize());
			emitter.getYScale().setHigh(game.getCellSize());
			emitter.getVelocity().setHighMax(game.getScale() * 1000);
			emitter.getVelocity().setHighMin(game.getScale() * 100);
		}
		rainEffect.start();
		
		// The back key is caught but no key handler is installed, so pressing it does nothing on
		// this screen.
		Gdx.input.setCatchBackKey(true);
		// Any tap slides the labels out; the menu opens once the score title finishes
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				scoreTitle.start();
				scoreValue.start();
				recordTitle.start();
				recordValue.start();
				tapHint.stop();
				
				// Returning false leaves the event unconsumed; nothing else is registered to
				// receive it.
				return false;
			}
		});
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(44 / 255f, 44 / 255f, 44 / 255f, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT
				| GL20.GL_DEPTH_BUFFER_BIT);
		
		// The effect restarts whenever it completes, so the rain loops for as long as the screen
		// is shown.
		if (rainEffect.isComplete())
			rainEffect.start();

		// Particles are drawn in their own batch pass before stage.draw(), so the labels appear on
		// top of the rain.
		stage.getBatch().begin();
		rainEffect.draw(stage.getBatch(), delta);
		stage.getBatch().end();
		
		stage.act(delta);
		stage.draw();
	}
	
	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	/**
	 * Called from the runnable posted in onComplete, after the frame that switched screens has
	 * ended.
	 */
	@Override
	public void dispose() {
		stage.dispose();
		rainEffect.dispose();
	}
}
