/*
 * Draws a block tile of its variant at the position of a Box2D body, copying the body's x and
 * scaled y each act(). PhysicsWorld gives it a body, a name matching the body's user data and a
 * half-size, and clears active after a contact. While still active, a touch-up advances the
 * variant and starts a particle burst that act() draws until it completes.
 */
package com.jalnotec.tetramix.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.jalnotec.tetramix.TetramixGame;

public class Piece extends Actor
{

    /**
     * Null until setBody; act() reads it unchecked, so a body must be set before the first act.
     */
    private Body body;

    private ParticleEffect popup;

    private final TetramixGame game;

    /**
     * Factor from body y to actor y; 1 until setSize runs.
     */
    private double yScale;

    /**
     * Starts at half a cell, the same as PhysicsWorld's first scale, so the first resize to that
     * value gives factor 1.
     */
    private double lastSize;

    /**
     * Cleared by deactivate and never set again here; only active pieces react to touch-up.
     */
    private boolean active;

    private int variant;

    private final float diagonal;


    public Piece(TetramixGame game, Vector2 position, int variant, boolean active)
    {
        this.setWidth(game.getCellSize());
        this.setHeight(game.getCellSize());
        this.setPosition(position.x, position.y);
        this.game = game;
        this.variant = variant;
        this.active = active;
        yScale = 1;
        lastSize = game.getCellSize() * 0.5f;
        diagonal = (float) (getWidth() * Math.sqrt(2));
        addListener(new PieceTouchListener());
    }

    @Override
    public Actor hit(float x, float y, boolean touchable)
    {
        // Local points within plus or minus width times root two on both axes count, about ±56.6
        // for width 40, a square reaching beyond the actor on every side.
        if (-diagonal < x && x < diagonal && -diagonal < y && y < diagonal)
        {
            return this;
        }
        return null;
    }

    boolean isActive()
    {
        return active;
    }

    void deactivate()
    {
        active = false;
    }

    Body getBody()
    {
        return body;
    }

    void setBody(Body body)
    {
        this.body = body;
    }

    /**
     * Returns the lower-left position as a fresh Vector2, so callers may change it freely.
     */
    public Vector2 getCenter()
    {
        return new Vector2(getX(), getY());
    }

    public int getVariant()
    {
        return variant;
    }

    void setSize(float sizeInPixels)
    {
        if (body != null)
        {
            // Halving from 20 to 10 gives factor 0.5: the box becomes half-size 9 by 10 centred at
            // (9, 10), body y 200 moves to 100, and yScale becomes 40 / 20 = 2, so act() still
            // places the actor at y 200.
            double factor = sizeInPixels / lastSize;

            PolygonShape shape = (PolygonShape)
                    body.getFixtureList().get(0).getShape();
            float newSize = sizeInPixels - 1;
            shape.setAsBox(newSize, sizeInPixels,
                    new Vector2(newSize, sizeInPixels), 0f);
            body.setTransform(body.getPosition().x, body.getPosition().y
                    * (float) factor, 0f);

        }

        lastSize = sizeInPixels;

        // yScale = getHeight()/(2*size) maps body Y to actor Y in act().
        yScale = (getHeight() / (sizeInPixels * 2));
    }


    @Override
    public void act(float delta)
    {
        Vector2 position = body.getPosition();
        // Follow the body, scaling Y and rounding up to three decimals
        super.setPosition(position.x, (float) Math.ceil(position.y * yScale * 1000) / 1000f);

        if (popup != null) {
            // Popup is drawn here between begin() and end() on getStage().getBatch() and dropped once isComplete() reports
            // true.
            getStage().getBatch().begin();
            popup.draw(getStage().getBatch(), delta);
            getStage().getBatch().end();

            if (popup.isComplete()) {
                popup.dispose();
                popup = null;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Always draws the full cell size; parentAlpha is not applied.
        batch.draw(game.getBlockTile(variant), getX(), getY(), getWidth(), getHeight());
    }

    boolean isNeighbor(Piece piece)
    {
        if (piece.variant != this.variant)
        {
            return false;
        }

        // Gaps are edge to edge: positions 45 apart with getWidth() 40 leave 5; X accepts up to
        // getOffsetX(), Y up to 1, and either axis alone is enough.
        int distanceX = Math.abs((int) piece.getX()
                - (int) getX());
        distanceX -= (int) getWidth();
        int distanceY = Math.abs((int) piece.getY()
                - (int) getY());
        distanceY -= (int) getWidth();

        return (0 <= distanceX && distanceX <= game.getOffsetX())
                || (0 <= distanceY && distanceY <= 1);
    }

    private final class PieceTouchListener extends ClickListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning true makes the actor receive the matching touchUp.
            Gdx.input.vibrate(30);
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (active)
            {
                // Variant 4 never changes; the others cycle through 0..3
                if (variant != 4)
                {
                    variant = variant < 3 ? variant + 1 : 0;
                }
                popup = new ParticleEffect();
                // The effect is chosen by the new variant, after the change above.
                popup.load(game.getTouchEffect(variant),
                        game.getImageDir());
                popup.getEmitters().first().getVelocity().setHigh(game.getScale() *
                        500f);
                // Centred horizontally on the tile and half a width below its y.
                popup.setPosition(getX() + getWidth() / 2, getY() - getWidth() / 2);
                popup.start();
            }
        }
    }
}
