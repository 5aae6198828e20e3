package com.jalnotec.tetramix.timing.text;

import com.badlogic.gdx.utils.u;

public class PulsingText extends TextTimedActor
{

    private float progress;

    private int pauseMillis;


    public PulsingText(
            CharSequence text, com.badlogic.gdx.graphics.g2d.b_2 font, b.a.a.t.b_2 fontColor)
    {
        super(text, font, fontColor);
    }

    public void setPauseMillis(int pauseMillis)
    {
        this.pauseMillis = pauseMillis;
    }

    @Override
    public void i(float delta)
    {
        if (running)
        {
            if (progress < 1)
            {
                // Grows 0.01*speed per update regardless of delta, so speed 1 reaches 1 after
                // about 100 updates.
                progress += speed * 0.01f;
                label.m0(progress);
                label.l0((int) F(), (int) F());

                // Refreshed on every growth step, so the pause is measured from the last one.
                lastTime = u.a();

                if (listener != null)
                {
                    listener.onProgress();
                }
            }
            else if (u.a() - lastTime >= pauseMillis)
            {
                running = false;
                // Reset so the next start() pulses again from zero.
                progress = 0;

                if (listener != null)
                {
                    listener.onComplete();
                }
            }
        }
    }
}
