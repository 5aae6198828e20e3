/*
 * Counts down on screen once a second while running, reporting each step through onProgress and
 * the end through onComplete, then resetting count so it can run again.
 */
package com.jalnotec.tetramix.timing.text;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.TimeUtils;

public class CountdownText extends TextTimedActor
{

    private int start;

    private int count;

    public CountdownText(int start,
                         BitmapFont font, Color fontColor)
    {
        super(String.valueOf(start), font, fontColor);

        this.start = start;
        // The first tick waits a second from construction, not from start().
        this.lastTime = TimeUtils.millis();
    }

    @Override
    public void act(float delta)
    {
        if (running)
        {
            if (TimeUtils.millis() - lastTime >= 1000)
            {
                setText(String.valueOf(start - count));
                lastTime = TimeUtils.millis();
                count++;

                // With start 3, ticks show 3, 2, 1 and 0 with onProgress; the fifth shows -1,
                // stops and calls onComplete.
                if (start - count >= -1)
                {
                    if (listener != null) {
                        listener.onProgress();
                    }
                }
                else
                {
                    running = false;
                    count = 0;

                    if (listener != null)
                    {
                        listener.onComplete();
                    }
                }
            }
        }
    }
}
