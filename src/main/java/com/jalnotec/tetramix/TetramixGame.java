/*
 * Game root that, in create, sizes an 11-column grid to the screen, loads the block tiles, the
 * particle effect file handles and three fonts, and then opens the menu screen. The menu screen
 * receives this object, and the getters expose these values only once create has run. Block tiles,
 * explosion effects and touch effects share indices: 0 to 3 are the four coloured blocks and 4 is
 * the locked block.
 */
package com.jalnotec.tetramix;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.jalnotec.tetramix.screens.MenuScreen;

import java.util.ArrayList;
import java.util.Arrays;

public class TetramixGame extends Game {
	public final Color white = new Color(1, 1, 1, 1);
    public BitmapFont smallFont;
    public BitmapFont mediumFont;
    public BitmapFont largeFont;

    private float scale;
    private float cellSize;
    private int offsetX;

    private int columns;
    private int rows;

    private ArrayList<TextureRegion> blockTiles;
    private ArrayList<FileHandle> explosionEffects;
    private ArrayList<FileHandle> touchEffects;

    private FileHandle imageDir;

    private void loadFonts() {
        FileHandle globalFont = Gdx.files.internal("fonts/amaticsc.ttf");

        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // The generator is disposed once all three fonts exist; the fonts stay valid and are
        // released in dispose.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(globalFont);

        // Glyphs are generated only for these letters, digits, colon and exclamation mark, so any
        // other character has no glyph.
        parameter.characters = "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm";
        parameter.characters += "1234567890:!";

        // Normal
        parameter.size = Gdx.graphics.getHeight() / 24;
        // Sizes scale with screen height: a 1920-pixel-tall screen gives small 80, medium 120 and
        // large 240 pixels.
        smallFont = generator.generateFont(parameter);
        smallFont.setColor(white);

        // Large
        parameter.size = Gdx.graphics.getHeight() / 8;
        largeFont = generator.generateFont(parameter);
        largeFont.setColor(white);

        // Medium
        parameter.size = Gdx.graphics.getHeight() / 16;
        mediumFont = generator.generateFont(parameter);
        mediumFont.setColor(white);

        // Dispose generator
        generator.dispose();
    }

    public float getScale() {
        return scale;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public TextureRegion getBlockTile(int index) {
        return blockTiles.get(index);
    }

    public float getCellSize() {
        return cellSize;
    }

    public FileHandle getImageDir() {
        return imageDir;
    }

    public FileHandle getTouchEffect(int index) {
        return touchEffects.get(index);
    }
    public FileHandle getExplosionEffect(int index) {
        return explosionEffects.get(index);
    }

    @Override
    public void create() {
        blockTiles = new ArrayList<>();
        // Width is divided by 480 in integer arithmetic before the density factor is applied: 1080
        // wide at density 3 gives 2 times 2, so scale 4, while 720 wide at density 2 gives
        // floor(1.33) = 1.
        scale = (float) Math.floor(Gdx.graphics.getWidth() / 480 * (Gdx.graphics.getDensity() / 1.5f));
        // A result of 0, such as on a screen under 480 pixels wide, becomes 1, so scale is at
        // least 1.
        scale = scale + (scale == 0 ? 1 : 0);

        // Grid
        columns = 11;
        // Integer division of width by 11: 1080 pixels gives cells of 98.
        cellSize = (float)Math.floor(Gdx.graphics.getWidth() / columns);
        // As many whole cells as fit vertically: 1920 / 98 rounds down to 19 rows.
        rows = (int)Math.floor(Gdx.graphics.getHeight() / cellSize);
        // Leftover width is split into equal side margins: 1080 - 11 * 98 = 2, so offsetX is 1.
        offsetX = (int)(Gdx.graphics.getWidth() - cellSize * columns) / 2;

        // Block Tiles
        Texture texture = new Texture("images/blocks.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The first tile size is a quarter of getWidth(). Tiles are appended row by row, so the locked
        // block takes the index after the last split tile.
        TextureRegion[][] tileRows = TextureRegion.split(texture, texture.getWidth()/4, texture.getHeight());
        for (TextureRegion[] tiles : tileRows) {
            blockTiles.addAll(Arrays.asList(tiles));
        }
        // Locked Block
        Texture lock = new Texture("images/lockedBlock.png");
        lock.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Since the split height is the full texture height, blocks.png yields one row of four
        // tiles at indices 0 to 3, and this lock tile lands at index 4.
        blockTiles.add(new TextureRegion(lock));

        // Effects
        imageDir = Gdx.files.internal("images/");
        explosionEffects = new ArrayList<>();
        explosionEffects.add(Gdx.files.internal("effects/pink_explosion"));
        explosionEffects.add(Gdx.files.internal("effects/purple_explosion"));
        explosionEffects.add(Gdx.files.internal("effects/blue_explosion"));
        explosionEffects.add(Gdx.files.internal("effects/yellow_explosion"));
        // Locked block
        explosionEffects.add(Gdx.files.internal("effects/lock_explosion"));
        // Indices 5 and 6 have no matching tile or touch effect.
        explosionEffects.add(Gdx.files.internal("effects/explosion_1"));
        explosionEffects.add(Gdx.files.internal("effects/explosion_2"));

        
        touchEffects = new ArrayList<>();
        touchEffects.add(Gdx.files.internal("effects/pink_touch"));
        touchEffects.add(Gdx.files.internal("effects/purple_touch"));
        touchEffects.add(Gdx.files.internal("effects/blue_touch"));
        touchEffects.add(Gdx.files.internal("effects/yellow_touch"));
        // Locked block
        touchEffects.add(Gdx.files.internal("effects/lock_touch"));

        loadFonts();

        // Everything the menu screen reads is loaded by this point, so this call must stay last.
        setScreen(new MenuScreen(this));
    }

    @Override
    public void render() {
    	// Game.render draws the current screen; this class adds nothing to it.
    	super.render();
    }

    @Override
    public void dispose() {
        // Block Tiles
        for ( TextureRegion t : blockTiles ) {
            // Releases the texture behind every tile region, including the lock texture.
            t.getTexture().dispose();
        }
        blockTiles.clear();
        // Font
        smallFont.dispose();
        largeFont.dispose();
        mediumFont.dispose();
    }
}
