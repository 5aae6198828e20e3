/*
 * Grows the label's font scale by speed times 0.01 on each running act call, firing onProgress, so
 * speed 1 takes about 100 frames to reach 1; it then holds for pauseMillis and stops, resetting
 * progress and calling onComplete.
 */
package com.jalnotec.tetramix.timing.text;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.TimeUtils;

public class PulsingText extends TextTimedActor
{

    private float progress;

    private int pauseMillis;


    public PulsingText(
            CharSequence text, BitmapFont font, Color fontColor)
    {
        super(text, font, fontColor);
    }

    public void setDisplayTime(int pauseMillis)
    {
        this.pauseMillis = pauseMillis;
    }

    @Override
    public void act(float delta)
    {
        if (running)
        {
            if (progress < 1)
            {
                progress += speed * 0.01f;
                label.setFontScale(progress);
                label.setAlignment((int) getWidth(), (int) getWidth());

                // Refreshed every growth step, so the pause counts from the last one; a
                // pauseMillis of 0 ends on the next act.
                lastTime = TimeUtils.millis();

                if (listener != null)
                {
                    listener.onProgress();
                }
            }
            else if (TimeUtils.millis() - lastTime >= pauseMillis)
            {
                running = false;
                progress = 0;

                if (listener != null)
                {
                    listener.onComplete();
                }
            }
        }
    }
}
