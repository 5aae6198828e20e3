package com.jalnotec.tetramix.timing.text;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;

public class SlidingText extends TextTimedActor
{

    private Vector2 target = new Vector2();

    private Vector2 velocity = new Vector2();

    public SlidingText(String text, BitmapFont font, Color fontColor)
    {
        super(text, font, fontColor);
    }

    private void updateVelocity()
    {
        // Holds only the remaining offset, used for its sign: target (100,50) from (40,50) gives
        // (60,0), so only X moves.
        velocity = new Vector2(target.x - getX(), target.y - getY());
    }


    @Override
    public void setX(float x) {
        // Every position change re-derives velocity, including the steps taken in act().
        super.setX(x);
        updateVelocity();
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        updateVelocity();
    }

    @Override
    public void act(float delta)
    {
        if (running)
        {

            // Stays 0 when this axis is already within a step of its target, so that axis counts as
            // reached and is not stepped past it.
            float remainingX = 0;
            if (velocity.x < 0 || velocity.x > speed)
            {
                // Steps a fixed speed per update, independent of delta.
                float newX = getX() + (velocity.x > 0 ? speed : -speed);
                remainingX = target.x - newX;
                setX(newX);
            }


            float remainingY = 0;
            if (velocity.y < 0 || velocity.y > speed)
            {
                float newY = getY() + (velocity.y > 0 ? speed : -speed);
                remainingY = target.y - newY;
                setY(newY);
            }

            // Finished once the remaining distance is within one step on both axes
            if (0 <= remainingX && remainingX <= speed && 0 <= remainingY
                    && remainingY <= speed )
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


    public void setTarget(Vector2 target) {
        this.target = target;
        updateVelocity();
    }
}
