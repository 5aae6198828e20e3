package com.jalnotec.tetramix.timing.text;

import b.a.a.v.a.j.f_2;

import com.jalnotec.tetramix.timing.TimedActor;

public abstract class TextTimedActor extends TimedActor
{

    /**
     * Geometry and drawing are forwarded to label, so placement is read from and written to the
     * label, not this actor.
     */
    f_2 label;

    TextTimedActor(
            CharSequence text, com.badlogic.gdx.graphics.g2d.b_2 font, b.a.a.t.b_2 fontColor)
    {
        label = new f_2(text, new f_2.a_2(font, fontColor));
    }


    @Override
    public float F() {
        return this.label.F();
    }

    @Override
    public float G() {
        return this.label.G();
    }

    @Override
    public float H() {
        return this.label.H();
    }

    @Override
    public void b0(float x) {
        this.label.b0(x);
    }

    @Override
    public void c0(float y) {
        this.label.c0(y);
    }

    @Override
    public float v() {
        return this.label.v();
    }

    public void setText(CharSequence text)
    {
        // Replaces label, built with the old label's i0(); later geometry calls go to the new
        // instance.
        label = new f_2(text, label.i0());
    }

    @Override
    public void p(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        // State 0 always draws; state 1 draws only while running
        if (state == 0 || (state == 1 && running))
        {
            label.p(batch, parentAlpha);
        }
    }
}
