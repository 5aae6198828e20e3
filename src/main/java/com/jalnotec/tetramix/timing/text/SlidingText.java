package com.jalnotec.tetramix.timing.text;

import com.badlogic.gdx.math.h;

public class SlidingText extends TextTimedActor
{

    private h target = new h();

    private h velocity = new h();

    public SlidingText(String text, com.badlogic.gdx.graphics.g2d.b_2 font, b.a.a.t.b_2 fontColor)
    {
        super(text, font, fontColor);
    }

    private void updateVelocity()
    {
        // Holds only the remaining offset, used for its sign: target (100,50) from (40,50) gives
        // (60,0), so only X moves.
        velocity = new h(target.a - G(), target.b - H());
    }


    @Override
    public void b0(float x) {
        // Every position change re-derives velocity, including the steps taken in i().
        super.b0(x);
        updateVelocity();
    }

    @Override
    public void c0(float y) {
        super.c0(y);
        updateVelocity();
    }

    @Override
    public void i(float delta)
    {
        if (running)
        {

            // Stays 0 when this axis has no velocity, so that axis counts as reached.
            float targetX = 0;
            if (velocity.a != 0)
            {
                // Steps a fixed speed per update, independent of delta.
                float newX = G() + (velocity.a > 0 ? speed : -speed);
                targetX = target.a - newX;
                b0(newX);
            }


            float targetY = 0;
            if (velocity.b != 0)
            {
                float newY = H() + (velocity.b > 0 ? speed : -speed);
                targetY = target.b - newY;
                c0(newY);
            }

            // Finished once the remaining distance is within one step on both axes
            if (0 <= targetX && targetX <= speed && 0 <= targetY
                    && targetY <= speed )
            {
                // Velocity is recomputed from the final position before listeners are told.
                running = false;

                updateVelocity();

                if (listener != null)
                {
                    listener.onComplete();
                }
            }
            else if (listener != null)
            {
                listener.onProgress();
            }
        }
    }


    public void setTarget(h target) {
        this.target = target;
        updateVelocity();
    }
}
