/*
 * Wraps a Label so that x, y, width and height reads and x and y writes go to the label, and draws
 * the label depending on mode. setText swaps in a new Label rather than editing the old one.
 */
package com.jalnotec.tetramix.timing.text;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.jalnotec.tetramix.timing.TimedActor;

public abstract class TextTimedActor extends TimedActor
{

    /**
     * Package-private so the text subclasses can scale and align it directly.
     */
    Label label;

    TextTimedActor(
            CharSequence text, BitmapFont font, Color fontColor)
    {
        label = new Label(text, new Label.LabelStyle(font, fontColor));
    }


    @Override
    public float getWidth() {
        return this.label.getWidth();
    }

    @Override
    public float getX() {
        return this.label.getX();
    }

    @Override
    public float getY() {
        return this.label.getY();
    }

    @Override
    public void setX(float x) {
        this.label.setX(x);
    }

    @Override
    public void setY(float y) {
        this.label.setY(y);
    }

    @Override
    public float getHeight() {
        return this.label.getHeight();
    }

    public void setText(CharSequence text)
    {
        // Replaces label, built with the old label's getStyle() at its position; later geometry
        // calls go to the new instance.
        Label old = label;
        // Reusing the old style keeps font and colour; the position is copied across, while the
        // new label's size follows the new text.
        label = new Label(text, old.getStyle());
        label.setPosition(old.getX(), old.getY());
    }

    /**
     * Any mode other than 0 or 1 draws nothing.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Mode 0 always draws; mode 1 draws only while running
        if (mode == 0 || (mode == 1 && running))
        {
            label.draw(batch, parentAlpha);
        }
    }
}
