package com.jalnotec.tetramix.timing.text;

import com.badlogic.gdx.utils.u;

public class BlinkingText extends TextTimedActor
{

    public BlinkingText(
            CharSequence text, com.badlogic.gdx.graphics.g2d.b_2 font, b.a.a.t.b_2 fontColor)
    {
        super(text, font, fontColor);
    }

    @Override
    public void i(float delta)
    {
        if (running)
        {
            // Toggles visibility every 1000/speed ms; speed 2 toggles every 500 ms.
            if (u.a() - lastTime >= 1000f / speed)
            {
                lastTime = u.a();
                Z(!K());
            }
        }
    }
}
