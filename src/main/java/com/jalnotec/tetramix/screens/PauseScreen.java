/*
 * Shows the paused state: two blinking labels on a screen-sized stage, plus an input processor
 * that the constructor installs at once. A touch release or the back key makes the given
 * GameScreen current again and calls its resume. render clears to dark grey, then steps and draws
 * the stage.
 */
package com.jalnotec.tetramix.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.jalnotec.tetramix.TetramixGame;
import com.jalnotec.tetramix.timing.text.BlinkingText;

/**
 * Shown while a round is paused. A tap, or the back key, sets the round back and resumes it, which
 * runs its countdown before input returns to it.
 */
public class PauseScreen implements Screen {
	private final Stage stage;
	private final BlinkingText pausedLabel;
	private final BlinkingText tapHint;

	PauseScreen(final TetramixGame game, final GameScreen gameScreen) {
		pausedLabel = new BlinkingText("Paused", game.largeFont, game.white);
		// Centres the label: x is half of the width left over beside it.
		pausedLabel.setX((Gdx.graphics.getWidth() - pausedLabel.getWidth()) / 2);
		pausedLabel.setY(Gdx.graphics.getHeight() / 2);

		tapHint = new BlinkingText("Tap to continue", game.smallFont, game.white);
		tapHint.setX((Gdx.graphics.getWidth() - tapHint.getWidth()) / 2);
		// The hint sits its own height plus 25 pixels above the bottom edge.
		tapHint.setY(tapHint.getHeight() + 25);
		tapHint.setMode(1);
		tapHint.setSpeed(1.5f);
		tapHint.start();

		stage = new Stage(new ScreenViewport());
		stage.addActor(pausedLabel);
		stage.addActor(tapHint);

		// Catching the back key stops the system from acting on it, so keyUp below receives it.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				// Input stays detached until the round's countdown gives it back.
				Gdx.input.setInputProcessor(null);
				// setScreen runs before resume, so the round is already current when its resume
				// runs.
				game.setScreen(gameScreen);
				gameScreen.resume();

				return true;
			}

			@Override
			public boolean keyUp(int keyCode) {
				// Any other key returns false without calling touchUp. BACK reuses the tap path
				// with dummy coordinates.
				return keyCode == Keys.BACK && touchUp(0, 0, 0, 0);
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
		// A dark grey (44 of 255 on each channel) with zero alpha, the same as the settings
		// screen.
		Gdx.gl.glClearColor(44 / 255f, 44 / 255f, 44 / 255f, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT
				| GL20.GL_DEPTH_BUFFER_BIT);

		// act runs before draw, so the blinking moves on by this frame's delta before it is drawn.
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

	@Override
	public void dispose() {
	}
}
