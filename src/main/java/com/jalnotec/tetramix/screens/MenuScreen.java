/*
 * Shows the main menu: a title, a central play button, settings and records buttons, and a
 * background of random pieces rebuilt every 400 ms. Pressing play halves the button. Releasing it
 * over its original area starts the title slide. Each progress step of the slide shrinks the play
 * button and pushes the side buttons outward. On completion the current backgroundPieces list
 * becomes the starting board of a new GameScreen. Music plays on show when enabled and stops on
 * hide.
 */
package com.jalnotec.tetramix.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.jalnotec.tetramix.PlayServicesBridge;
import com.jalnotec.tetramix.TetramixGame;
import com.jalnotec.tetramix.timing.TimedListener;
import com.jalnotec.tetramix.timing.text.SlidingText;
import com.jalnotec.tetramix.physics.Piece;

import java.util.ArrayList;
import java.util.Random;

public class MenuScreen implements Screen {
	private final TetramixGame game;
	private final Stage uiStage;
	private final Group backgroundTiles;
	private final SlidingText titleLabel;
	private final ImageButton playButton;
	private final ImageButton settingsButton;
	private final ImageButton recordsButton;
	private final Music menuMusic;
	private long lastSpawnTime;
	/**
	 * Cleared and refilled on every background rebuild. The list object itself is passed to
	 * GameScreen.
	 */
	private ArrayList<Piece> backgroundPieces = new ArrayList<Piece>();

	public MenuScreen(final TetramixGame game) {
		this.game = game;

		TextureRegionDrawable playImage = new TextureRegionDrawable(new TextureRegion(new Texture("images/play.png")));
		// Linear filtering keeps the icons smooth when the buttons are resized.
		playImage.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		TextureRegionDrawable settingsImage = new TextureRegionDrawable(new TextureRegion(new Texture("images/settings.png")));
		settingsImage.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		TextureRegionDrawable recordsImage = new TextureRegionDrawable(new TextureRegion(new Texture("images/records.png")));
		recordsImage.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		menuMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/main.ogg"));
		menuMusic.setVolume(1);
		menuMusic.setLooping(true);

		titleLabel = new SlidingText("Tetramix", game.largeFont, game.white);
		titleLabel.setX((Gdx.graphics.getWidth() - titleLabel.getWidth()) / 2);
		titleLabel.setY(Gdx.graphics.getHeight() - titleLabel.getHeight() - 50);
		// The title's target is the top edge, so it slides straight up.
		titleLabel.setTarget(new Vector2(titleLabel.getX(), Gdx.graphics.getHeight()));
		titleLabel.setListener(new TimedListener() {
			@Override
			public void onProgress() {
				// Each step trims the play button by 16 px in each dimension and moves each side
				// button 16 px further out. The play button is then re-centred.
				playButton.setSize(playButton.getWidth() - 16, playButton.getHeight() - 16);
				settingsButton.setX(settingsButton.getX() - 16);
				recordsButton.setX(recordsButton.getX() + 16);
				centerPlayButton();
			}

			@Override
			public void onComplete() {
				// The game starts with whatever layout the background showed last.
				game.setScreen(new GameScreen(game, backgroundPieces));
				// This runs inside render(), so the screen is released once render() returns.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						dispose();
					}
				});
			}
		});
		titleLabel.setMode(0);
		titleLabel.setSpeed(8);

		playButton = new ImageButton(playImage);
		playButton.setWidth(game.getScale() * 100);
		playButton.setHeight(game.getScale() * 100);
		playButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.input.vibrate(30);
				titleLabel.setY(titleLabel.getY() + 8);
				// Halves the button on press and lifts the title by 8 px; touchUp reverses both
				// unless the game starts.
				playButton.setSize(playButton.getWidth() / 2, playButton.getHeight() / 2);
				centerPlayButton();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Released on the button's unpressed area starts the game, elsewhere restores it
				if (x > -playButton.getWidth() / 2 && x < playButton.getWidth() * 1.5f
						&& y > -playButton.getHeight() / 2 && y < playButton.getHeight() * 1.5f) {
					// The button stays halved; the title's onProgress keeps shrinking it from
					// here.
					titleLabel.start();
				} else {
					titleLabel.setY(titleLabel.getY() - 8);
					playButton.setSize(playButton.getWidth() * 2, playButton.getHeight() * 2);
					centerPlayButton();
				}
			}
		});
		// Transform lets the button draw correctly while it is being resized.
		playButton.setTransform(true);
		// Must run before the side buttons are placed, because their x positions are derived from
		// the play button.
		centerPlayButton();

		settingsButton = new ImageButton(settingsImage);
		settingsButton.setWidth(game.getScale() * 50);
		settingsButton.setHeight(game.getScale() * 50);
		// Leaves a gap of one button width. At scale 1 the settings button is 50 px wide and its
		// right edge sits 50 px left of the play button.
		settingsButton.setX(playButton.getX() - settingsButton.getWidth() * 2);
		settingsButton.setY((Gdx.graphics.getHeight() - settingsButton.getHeight()) / 2);
		settingsButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.input.vibrate(30);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Only a release inside the button opens settings. Passing this screen lets
				// SettingsScreen return to it.
				if (x > 0 && x < settingsButton.getWidth() && y > 0 && y < settingsButton.getHeight())
					game.setScreen(new SettingsScreen(game, MenuScreen.this));
			}
		});

		recordsButton = new ImageButton(recordsImage);
		recordsButton.setWidth(game.getScale() * 50);
		recordsButton.setHeight(game.getScale() * 50);
		// Mirrors the settings button: one button width of gap to the right of the play button.
		recordsButton.setX(playButton.getX() + playButton.getWidth() + recordsButton.getWidth());
		recordsButton.setY((Gdx.graphics.getHeight() - recordsButton.getHeight()) / 2);
		recordsButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.input.vibrate(30);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (x > 0 && x < recordsButton.getWidth() && y > 0 && y < recordsButton.getHeight())
					PlayServicesBridge.showLeaderboards();
			}
		});

		backgroundTiles = new Group();

		uiStage = new Stage(new ScreenViewport());
		uiStage.addActor(titleLabel);
		uiStage.addActor(playButton);
		uiStage.addActor(settingsButton);
		uiStage.addActor(recordsButton);
		// Added last, so the background tiles are drawn after the title and buttons.
		uiStage.addActor(backgroundTiles);

		Gdx.input.setInputProcessor(uiStage);
		// Unlike the other screens, the back key is left to the system here.
		Gdx.input.setCatchBackKey(false);
	}

	private void centerPlayButton() {
		playButton.setX((Gdx.graphics.getWidth() - playButton.getWidth()) / 2);
		playButton.setY((Gdx.graphics.getHeight() - playButton.getHeight()) / 2);
	}

	private void spawnBackgroundPieces() {
		backgroundPieces.clear();

		Random rand = new Random();
		for (int col = 0; col < game.getColumns(); col++) {
			// Each column gets 1 to 6 pieces stacked from the bottom; row r sits at y = cellSize *
			// r.
			int count = rand.nextInt(6) + 1;
			for (int row = 0; row < count; row++) {
				Vector2 pos = new Vector2(game.getCellSize() * col, game.getCellSize() * row);
				Piece piece = new Piece(game, pos, rand.nextInt(4), false);
				backgroundPieces.add(piece);
			}
		}
	}

	private void rebuildBackground() {
		// Old images are removed before new ones are added, so tiles do not pile up across
		// rebuilds.
		backgroundTiles.clear();
		for (Piece piece : backgroundPieces) {
			Actor tile = new Image(game.getBlockTile(piece.getVariant()));
			tile.setSize(game.getCellSize(), game.getCellSize());
			tile.setPosition(piece.getCenter().x + game.getOffsetX(), piece.getCenter().y);
			backgroundTiles.addActor(tile);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// show() runs each time the screen becomes current, including on return from
		// SettingsScreen, so input is pointed back at this stage.
		Gdx.input.setInputProcessor(uiStage);

		Preferences prefs = Gdx.app.getPreferences("settings");
		if (prefs.getBoolean("music", true))
			menuMusic.play();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(44 / 255f, 44 / 255f, 44 / 255f, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT
				| (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV
                : 0));

		// lastSpawnTime starts at 0, so the first frame builds a background at once.
		if (TimeUtils.millis() - lastSpawnTime >= 400) {
			lastSpawnTime = TimeUtils.millis();
			spawnBackgroundPieces();
			rebuildBackground();
		}

		uiStage.act(delta);
		uiStage.draw();
	}

	@Override
	public void hide() {
		// Music stops whenever another screen takes over, and resumes in show() when the setting
		// allows it.
		menuMusic.stop();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		uiStage.dispose();
		menuMusic.dispose();
		// The textures were made only inside the constructor, so they are reached through each
		// button's imageUp. The cast holds because every button was built from a
		// TextureRegionDrawable.
		for (ImageButton button : new ImageButton[] {playButton, settingsButton, recordsButton})
			((TextureRegionDrawable) button.getStyle().imageUp).getRegion().getTexture().dispose();
	}
}
