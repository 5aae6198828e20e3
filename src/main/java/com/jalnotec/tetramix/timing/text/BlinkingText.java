/*
 * Flips visibility every 1000 / speed milliseconds while running, so speed 2 blinks every 500 ms;
 * it never calls the listener.
 */
package com.jalnotec.tetramix.timing.text;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.TimeUtils;

public class BlinkingText extends TextTimedActor
{

    public BlinkingText(
            CharSequence text, BitmapFont font, Color fontColor)
    {
        super(text, font, fontColor);
    }

    @Override
    public void act(float delta)
    {
        if (running)
        {
            // lastTime starts at 0, so the first running act flips at once.
            if (TimeUtils.millis() - lastTime >= 1000f / speed)
            {
                lastTime = TimeUtils.millis();
                setVisible(!isVisible());
            }
        }
    }
}
