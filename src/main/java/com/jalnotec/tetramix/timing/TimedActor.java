/*
 * Base for timed scene2d actors: subclasses read running, speed, mode, lastTime and the optional
 * listener in act() or draw(), start and stop only flip running, and speed defaults to 1.
 */
package com.jalnotec.tetramix.timing;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class TimedActor extends Actor
{

    protected int mode;

    protected float speed = 1.0f;

    protected boolean running;

    protected long lastTime;

    protected TimedListener listener;


    public boolean isRunning()
    {
        return running;
    }

    public void setListener(TimedListener listener) {
        this.listener = listener;
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start()
    {
        running = true;
    }

    public void stop()
    {
        running = false;
    }
}
