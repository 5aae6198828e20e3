package com.jalnotec.tetramix.physics;

import b.a.a.g;
import b.a.a.v.a.e_2;

import com.badlogic.gdx.math.h;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnotec.tetramix.GameScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Owns the world and the piece group; scans run on executor, results return via g.a.postRunnable,
 * and lock guards blocks between those threads.
 */
public class PhysicsWorld
{

    private final ExecutorService executor;

    private final ReadWriteLock lock;

    private final World world;

    private final e_2 blocks;

    private final GameScreen board;

    private Body groundBody;

    private int blockCount;

    private float scale;

    private float minScale;

    private WorldListener listener;


    public PhysicsWorld(GameScreen board)
    {
        this.board = board;
        executor = Executors.newCachedThreadPool();
        lock = new ReentrantReadWriteLock();

        world = new World(new h(0, -100), true);
        world.f(false);
        world.e(new com.badlogic.gdx.physics.box2d.c_2()
        {

            @Override
            public void b(Contact contact) {}

            @Override
            public void a(Contact contact, Manifold oldManifold) {}

            @Override
            public void c(Contact contact, ContactImpulse impulse)
            {
                // User data is "ground" or the id addBlock also passes to piece.T, which o0 uses
                // to find the piece.
                String id = String.valueOf(
                        contact.a().a().e());
                // Any contact deactivates both non-ground pieces, so they stop reacting to touch
                // and join row and column scans.
                if (!id.equals("ground"))
                {
                    ((Piece) blocks.o0(id)).deactivate();
                }

                id = String.valueOf(
                        contact.b().a().e());
                if (!id.equals("ground"))
                {
                    ((Piece) blocks.o0(id)).deactivate();
                }
            }

            @Override
            public void d(Contact contact)
            {
                if (listener != null)
                {
                    listener.onImpact();
                }
            }
        });

        blocks = new e_2();

        // Blocks start at half a cell and shrink to 0.12 of a cell, e.g. cell 80 gives 40 down to
        // 9.6.
        scale = board.getCellSize() * 0.5f;
        minScale = board.getCellSize() * 0.12f;

        createGround();
    }

    private void createGround()
    {
        com.badlogic.gdx.physics.box2d.a_2 bodyDef = new com.badlogic.gdx.physics.box2d.a_2();
        bodyDef.a = com.badlogic.gdx.physics.box2d.a_2.a_3.StaticBody;
        groundBody = world.a(bodyDef);

        PolygonShape polygonShape = new PolygonShape();

        h groundPosition = new h(g.b.getWidth() / 2, 0);
        polygonShape.b(groundPosition.a, groundPosition.b, groundPosition, 0f);

        groundBody.a(polygonShape, 10f);
        groundBody.h(true);

        groundBody.i(0, 0, 0);

        // The contact listener skips bodies tagged "ground" when deactivating.
        groundBody.k("ground");
        polygonShape.a();
    }

    private void clearBlocks()
    {
        lock.writeLock().lock();
        try
        {
            for (b.a.a.v.a.b_2 block : this.blocks.p0()) {
                ((Piece) block).getBody().g(false);
                world.c(((Piece) block).getBody());
                this.blocks.r0(block);
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    private void removeBlocks(Set<Piece> matches)
    {
        lock.writeLock().lock();
        try
        {
            for (Piece piece : matches)
            {
                piece.getBody().g(false);
                world.c(piece.getBody());
                this.blocks.r0(piece);
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }

        // onMatched is called after the write lock is released.
        if (listener != null)
        {
            listener.onMatched(matches);
        }
    }

    // Collects every run of more than two neighbouring pieces of the same variant
    private List<Piece> findRuns(List<Piece> pieces)
    {
        final List<Piece> matches = new ArrayList<>();
        Set<Piece> block = new HashSet<>();

        // Input must be sorted along the line; a run is a chain of consecutive neighbours, kept
        // when it has three or more, e.g. A A A B keeps the three As. Lists under two entries
        // yield nothing.
        for (int i = 0; i < pieces.size() - 1; i++)
        {
            if (pieces.get(i).isNeighbor(pieces.get(i + 1)))
            {
                block.add(pieces.get(i));
                block.add(pieces.get(i + 1));
            }
            else
            {
                if (block.size() > 2)
                {
                    matches.addAll(block);
                }

                block.clear();
            }
        }

        if (block.size() > 2)
        {
            matches.addAll(block);
        }

        return matches;
    }


    private List<Piece> findColumn(int index)
    {
        List<Piece> column = new ArrayList<>();

        lock.readLock().lock();
        try
        {
            for (b.a.a.v.a.b_2 block : this.blocks.p0()) {
                // Active pieces are skipped, so a piece joins scans only after its first contact.
                if (!((Piece) block).isActive())
                {
                    // Column index covers truncated G() from index*cell to
                    // index*cell+getOffsetX(), e.g. cell 40, index 2 starts at 80.
                    int distance = (int) (block.G()
                            - (this.board.getCellSize() * index));
                    if (0 <= distance
                            && distance <= this.board.getOffsetX())
                    {
                        column.add((Piece) block);
                    }
                }
            }
        }
        finally
        {
            lock.readLock().unlock();
        }

        // Ascending H() gives findRuns its pieces in line order.
        Collections.sort(column, new Comparator<Piece>()
        {
            @Override
            public int compare(Piece o1, Piece o2) {
                return (int) (o1.H() - o2.H());
            }
        });

        return column;
    }

    private List<Piece> findRow(int index)
    {
        List<Piece> row = new ArrayList<>();

        lock.readLock().lock();
        try
        {
            for (b.a.a.v.a.b_2 block : this.blocks.p0()) {
                if (!((Piece) block).isActive())
                {
                    // Row tolerance is 0 to 1 pixel above index*cell after truncating H().
                    int distance = (int) ((int) block.H()
                            - this.board.getCellSize() * index);
                    if (0 <= distance
                            && distance <= 1)
                    {
                        row.add((Piece) block);
                    }
                }
            }
        }
        finally
        {
            lock.readLock().unlock();
        }

        Collections.sort(row, new Comparator<Piece>()
        {
            @Override
            public int compare(Piece o1, Piece o2)
            {
                return (int) (o1.G() - o2.G());
            }
        });

        return row;
    }

    /**
     * Ids only count up, so each body's user data maps to exactly one piece.
     */
    public void addBlock(Piece piece)
    {
        blockCount++;
        com.badlogic.gdx.physics.box2d.a_2 bodyDef = new com.badlogic.gdx.physics.box2d.a_2();
        bodyDef.a = com.badlogic.gdx.physics.box2d.a_2.a_3.DynamicBody;
        Body body = world.a(bodyDef);

        PolygonShape polygonShape = new PolygonShape();
        // Initial 1x1 box; setSize(scale) below resizes it.
        polygonShape.b(1, 1, new h(1, 1), 0f);

        h position = piece.getCenter();
        // Body X is getCenter() X shifted by getOffsetX().
        position.a += board.getOffsetX();

        body.a(polygonShape, 5f);
        body.j(position, 0f);
        body.h(true);

        body.k(String.valueOf(blockCount));
        polygonShape.a();

        piece.T(String.valueOf(blockCount));
        piece.setBody(body);
        // Must follow setBody, since setSize resizes the shape only when a body is set.
        piece.setSize(scale);

        // Write lock because executor tasks iterate blocks under the read lock.
        lock.writeLock().lock();
        try
        {
            this.blocks.f0(piece);
        }
        finally
        {
            lock.writeLock().unlock();
        }


        // Any inactive piece in row getRows()-1 triggers onOverflow, posted back through g.a.
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                List<Piece> row = PhysicsWorld.this.findRow(
                        PhysicsWorld.this.board.getRows() - 1);
                if (row.size() > 0)
                {
                    g.a.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (listener != null)
                            {
                                listener.onOverflow();
                            }
                        }
                    });
                }
            }
        });
    }

    public e_2 getBlocks()
    {
        return blocks;
    }

    public void setListener(WorldListener listener)
    {
        this.listener = listener;
    }

    public void settle()
    {
        // Destroying the ground lets every block fall out of the world.
        world.c(groundBody);

        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Wait until every block has fallen below the bottom edge
                while (true)
                {
                    // Recounted on each pass; clearing and onSettled run only after every block
                    // has H() at or below -cell.
                    int settledCount = 0;

                    lock.readLock().lock();
                    try
                    {
                        for (b.a.a.v.a.b_2 actor : blocks.p0())
                        {
                            if (actor.H() <= -board.getCellSize())
                            {
                                settledCount++;
                            }
                        }
                    }
                    finally
                    {
                        lock.readLock().unlock();
                    }

                    if (settledCount == blocks.p0().b)
                    {
                        break;
                    }
                }

                g.a.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        clearBlocks();

                        if (listener != null)
                        {
                            listener.onSettled();
                        }
                    }
                });
            }
        });
    }

    public void checkMatches()
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // A set, so a piece in both a row run and a column run is removed once.
                final Set<Piece> matches = new HashSet<>();

                for (int i = 0; i < board.getRows(); i++)
                {
                    matches.addAll(
                            findRuns(findRow(i)));
                }
                for (int i = 0; i < board.getColumns(); i++)
                {
                    matches.addAll(
                            findRuns(findColumn(i)));
                }

                // Removal is posted so world.c runs through g.a, not on the executor thread.
                if (matches.size() > 0)
                {
                    g.a.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            removeBlocks(matches);
                        }
                    });
                }
            }
        });
    }

    public void step(float delta)
    {
        world.g(delta, 15, 15);
    }

    public void shrinkBlocks(float value)
    {
        // Does nothing once minScale is reached; scale 40, min 9.6, value 35 clamps to 9.6.
        if (scale != minScale)
        {
            scale = scale - value >= minScale
                    ? scale - value : minScale;

            // scale is read when the task runs, so queued tasks all apply the latest value.
            executor.submit(new Runnable()
            {
                @Override
                public void run() {

                    lock.readLock().lock();
                    try
                    {
                        for (b.a.a.v.a.b_2 block : blocks.p0()) {
                            ((Piece) block).setSize(scale);
                        }
                    }
                    finally
                    {
                        lock.readLock().unlock();
                    }
                }
            });
        }
    }
}
