package com.jalnotec.tetramix.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.jalnotec.tetramix.TetramixGame;
import com.jalnotec.tetramix.timing.text.BlinkingText;
import com.jalnotec.tetramix.timing.text.TextTimedActor;

/**
 * Shows the "music" and "sound" settings that the other screens read on show(). A tap on one flips
 * it; "Back", or the back key, sets the screen that opened this one back and resumes it.
 */
public class SettingsScreen implements Screen {
	private final Stage stage;
	private final Preferences prefs;
	private final BlinkingText musicLabel;
	private final BlinkingText soundLabel;
	private final BlinkingText backLabel;

	SettingsScreen(final TetramixGame game, final Screen previous) {
		// Both settings are on until the player turns them off.
		prefs = Gdx.app.getPreferences("settings");

		musicLabel = new BlinkingText("", game.mediumFont, game.white);
		showSetting(musicLabel, "Music", "music", Gdx.graphics.getHeight() * 2 / 3);
		soundLabel = new BlinkingText("", game.mediumFont, game.white);
		showSetting(soundLabel, "Sound", "sound", Gdx.graphics.getHeight() / 2);

		backLabel = new BlinkingText("Back", game.mediumFont, game.white);
		backLabel.setX((Gdx.graphics.getWidth() - backLabel.getWidth()) / 2);
		backLabel.setY(Gdx.graphics.getHeight() / 4);

		stage = new Stage(new ScreenViewport());
		stage.addActor(musicLabel);
		stage.addActor(soundLabel);
		stage.addActor(backLabel);

		// The back key leads back here; the screen returned to gets its own choice again.
		final boolean catchBackKey = Gdx.input.isCatchBackKey();
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				// Taps come in screen coordinates, with y growing downwards.
				y = Gdx.graphics.getHeight() - y;
				if (isHit(musicLabel, x, y)) {
					prefs.putBoolean("music", !prefs.getBoolean("music", true)).flush();
					showSetting(musicLabel, "Music", "music", musicLabel.getY());
				} else if (isHit(soundLabel, x, y)) {
					prefs.putBoolean("sound", !prefs.getBoolean("sound", true)).flush();
					showSetting(soundLabel, "Sound", "sound", soundLabel.getY());
				} else if (isHit(backLabel, x, y)) {
					return keyUp(Keys.BACK);
				}

				return true;
			}

			@Override
			public boolean keyUp(int keyCode) {
				if (keyCode == Keys.BACK) {
					// The screen returned to takes input back: the menu on show(), a round after
					// its countdown.
					Gdx.input.setInputProcessor(null);
					Gdx.input.setCatchBackKey(catchBackKey);
					game.setScreen(previous);
					previous.resume();
				}

				return true;
			}
		});
	}

	private void showSetting(BlinkingText label, String title, String key, float y) {
		// The width changes with the text, so the label is placed again.
		label.setText(title + ": " + (prefs.getBoolean(key, true) ? "On" : "Off"));
		label.setX((Gdx.graphics.getWidth() - label.getWidth()) / 2);
		label.setY(y);
	}

	private static boolean isHit(TextTimedActor label, int x, int y) {
		return x >= label.getX() && x <= label.getX() + label.getWidth()
				&& y >= label.getY() && y <= label.getY() + label.getHeight();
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
