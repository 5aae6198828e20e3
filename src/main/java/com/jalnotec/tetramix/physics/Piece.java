package com.jalnotec.tetramix.physics;

import b.a.a.g;
import b.a.a.v.a.f_2;

import com.badlogic.gdx.graphics.g2d.e_2;
import com.badlogic.gdx.math.h;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.jalnotec.tetramix.GameScreen;

public class Piece extends b.a.a.v.a.b_2
{

    private Body body;

    private e_2 popup;

    private final GameScreen board;

    private double yScale;

    private double lastSize;

    private boolean active;

    private int variant;

    private final float diagonal;


    public Piece(GameScreen board, h position, int variant, boolean active)
    {
        this.a0(board.getCellSize());
        this.S(board.getCellSize());
        this.V(position.a, position.b);
        this.board = board;
        this.variant = variant;
        this.active = active;
        yScale = 1;
        // Matches PhysicsWorld's starting scale (cell*0.5), so the first setSize(scale) gives
        // factor 1.
        lastSize = board.getCellSize() * 0.5f;
        // Hit half-width is side times √2, e.g. 40 gives about 56.6.
        diagonal = (float) (F() * Math.sqrt(2));
        j(new PieceTouchListener());
    }

    @Override
    public b.a.a.v.a.b_2 I(float x, float y, boolean touchable)
    {
        // Accepts any point within ±diagonal on both axes, a square wider than the drawn cell.
        if (-diagonal < x && x < diagonal && -diagonal < y && y < diagonal)
        {
            return this;
        }
        return null;
    }

    boolean isActive()
    {
        return active;
    }

    void deactivate()
    {
        active = false;
    }

    Body getBody()
    {
        return body;
    }

    void setBody(Body body)
    {
        this.body = body;
    }

    public h getCenter()
    {
        return new h(G(), H());
    }

    public int getVariant()
    {
        return variant;
    }

    void setSize(float sizeInPixels)
    {
        if (body != null)
        {
            // The body's Y is multiplied by this ratio, e.g. resizing from 20 to 10 halves Y.
            double factor = sizeInPixels / lastSize;

            PolygonShape shape = (PolygonShape)
                    body.b().get(0).c();
            float newSize = sizeInPixels - 1;
            shape.b(newSize, sizeInPixels,
                    new h(newSize, sizeInPixels), 0f);
            body.i(body.d().a, body.d().b
                    * (float) factor, 0f);

        }

        lastSize = sizeInPixels;

        // yScale = v()/(2*size) maps body Y to actor Y in i().
        yScale = (v() / (sizeInPixels * 2));
    }


    @Override
    public void i(float delta)
    {
        // Requires setBody first; body stays null until PhysicsWorld.addBlock.
        h position = body.d();
        float y = position.b;
        // Follow the body, scaling Y and rounding up to three decimals
        super.V(position.a, (float) Math.ceil(y * yScale * 1000) / 1000f);

        if (popup != null) {
            // Popup is drawn here between f() and a() on D().k() and dropped once d() reports
            // true.
            D().k().f();
            popup.b(D().k(), delta);
            D().k().a();

            if (popup.d()) {
                popup.a();
                popup = null;
            }
        }
    }

    @Override
    public void p(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        batch.h(board.getBlockTile(variant), G(), H(), F(), v());
    }

    boolean isNeighbor(Piece piece)
    {
        if (piece.variant != this.variant)
        {
            return false;
        }

        // Gaps are edge to edge: positions 45 apart with F() 40 leave 5; X accepts up to
        // getOffsetX(), Y up to 1, and either axis alone is enough.
        int distanceX = Math.abs((int) piece.G()
                - (int) G());
        distanceX -= (int) F();
        int distanceY = Math.abs((int) piece.H()
                - (int) H());
        distanceY -= (int) F();

        return (0 <= distanceX && distanceX <= board.getOffsetX())
                || (0 <= distanceY && distanceY <= 1);
    }

    private final class PieceTouchListener extends b.a.a.v.a.k.c_2 {
        @Override
        public boolean i(f_2 event, float x, float y, int pointer, int button) {
            g.d.vibrate(30);
            return true;
        }

        @Override
        public void k(f_2 event, float x, float y, int pointer, int button) {
            // Only active pieces react; any contact in PhysicsWorld deactivates them.
            if (active)
            {
                // Variant 4 never changes; the others cycle through 0..3
                if (variant != 4)
                {
                    // Cycles 0→1→2→3→0.
                    variant = variant < 3 ? variant + 1 : 0;
                }
                popup = new e_2();
                popup.e(board.getTouchEffect(variant),
                        board.getImageDir());
                ((com.badlogic.gdx.graphics.g2d.f_2)
                        popup.c().k()).h().h(board.getScale() *
                        500f);
                popup.j(G() + F() / 2, H() - F() / 2);
                popup.k();
            }
        }
    }
}
