/*
 * Keeps Piece actors as dynamic Box2D bodies in one scene2d Group, with a static ground strip
 * along y 0 and a numeric id that links each body back to its actor. Any post-solve contact
 * deactivates the pieces involved, and only inactive pieces count in the row and column scans.
 * addBlock creates a body, adds the piece and checks row getRows()-1 for overflow; checkMatches
 * removes runs of three or more in every row and column; settle drops the ground and clears
 * everything once all blocks have fallen away.
 */
package com.jalnotec.tetramix.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnotec.tetramix.TetramixGame;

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
 * Owns the world and the piece group; scans run on executor, results return via Gdx.app.postRunnable,
 * and lock guards blocks between those threads.
 */
public class PhysicsWorld
{

    /**
     * Cached pool: each submitted task reuses an idle thread or gets a new one, so a settle task
     * that keeps looping does not hold up later scans.
     */
    private final ExecutorService executor;

    /**
     * Read lock for scans of blocks (findRow, findColumn, settle's count, shrinkBlocks' resize);
     * write lock for adding and removing children.
     */
    private final ReadWriteLock lock;

    private final World world;

    private final Group blocks;

    private final TetramixGame game;

    /**
     * Created once by createGround; settle destroys it so the blocks can fall through.
     */
    private Body groundBody;

    private int blockCount;

    /**
     * Half-size in pixels handed to Piece.setSize; starts at half a cell and only shrinks, never
     * below minScale.
     */
    private float scale;

    private float minScale;

    private WorldListener listener;


    /**
     * The contact listener reads blocks and listener only when called, which happens inside
     * world.step, so blocks may be assigned after it is registered.
     */
    public PhysicsWorld(TetramixGame game)
    {
        this.game = game;
        executor = Executors.newCachedThreadPool();
        lock = new ReentrantReadWriteLock();
        // Scans iterate blocks on several threads at once, so each loop needs its own iterator.
        com.badlogic.gdx.utils.Collections.allocateIterators = true;

        // Gravity of -100 on y; the true flag lets resting bodies sleep.
        world = new World(new Vector2(0, -100), true);
        world.setContinuousPhysics(false);
        world.setContactListener(new ContactListener()
        {

            @Override
            public void endContact(Contact contact) {}

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {}

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse)
            {
                // User data is "ground" or the id addBlock also passes to piece.setName, which findActor uses
                // to find the piece.
                String id = String.valueOf(
                        contact.getFixtureA().getBody().getUserData());
                // Only the ground carries a non-numeric id; any other body is looked up by name in
                // blocks.
                if (!id.equals("ground"))
                {
                    ((Piece) blocks.findActor(id)).deactivate();
                }

                // Both fixtures are checked because either side of a contact may be a piece; a
                // piece-on-piece contact deactivates both.
                id = String.valueOf(
                        contact.getFixtureB().getBody().getUserData());
                if (!id.equals("ground"))
                {
                    ((Piece) blocks.findActor(id)).deactivate();
                }
            }

            @Override
            public void beginContact(Contact contact)
            {
                if (listener != null)
                {
                    listener.onImpact();
                }
            }
        });

        blocks = new Group();

        // With a cell of 40 this gives a starting half-size of 20 and a floor of 4.8.
        scale = game.getCellSize() * 0.5f;
        minScale = game.getCellSize() * 0.12f;

        createGround();
    }

    private void createGround()
    {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        groundBody = world.createBody(bodyDef);

        PolygonShape polygonShape = new PolygonShape();

        // getWidth() is an int, so the half is truncated: 481 gives 240, and the box of half-width
        // 240 centred at x 240 spans 0 to 480 at y 0.
        Vector2 groundPosition = new Vector2(Gdx.graphics.getWidth() / 2, 0);
        polygonShape.setAsBox(groundPosition.x, groundPosition.y, groundPosition, 0f);

        groundBody.createFixture(polygonShape, 10f);
        groundBody.setFixedRotation(true);

        groundBody.setTransform(0, 0, 0);

        groundBody.setUserData("ground");
        polygonShape.dispose();
    }

    private void clearBlocks()
    {
        lock.writeLock().lock();
        try
        {
            // toArray copies the children, so removeActor inside the loop does not disturb the
            // iteration.
            for (Actor block : this.blocks.getChildren().toArray()) {
                ((Piece) block).getBody().setActive(false);
                world.destroyBody(((Piece) block).getBody());
                this.blocks.removeActor(block);
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    /**
     * Runs from the runnable checkMatches posts; destroys each matched body and drops its actor,
     * then reports the whole set once the write lock is released.
     */
    private void removeBlocks(Set<Piece> matches)
    {
        lock.writeLock().lock();
        try
        {
            for (Piece piece : matches)
            {
                piece.getBody().setActive(false);
                world.destroyBody(piece.getBody());
                this.blocks.removeActor(piece);
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }

        if (listener != null)
        {
            listener.onMatched(matches);
        }
    }

    // Collects every run of more than two neighbouring pieces of the same variant
    private List<Piece> findRuns(List<Piece> pieces)
    {
        // Expects pieces already sorted along the line; consecutive neighbour pairs grow block,
        // and the first break flushes it if it holds three or more. With variants A A A B, pairs
        // 0-1 and 1-2 put three pieces in block and the 2-3 break adds them to matches.
        final List<Piece> matches = new ArrayList<>();
        Set<Piece> block = new HashSet<>();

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

        // Flushes a run that reaches the end of the list, since no break follows it.
        if (block.size() > 2)
        {
            matches.addAll(block);
        }

        return matches;
    }


    /**
     * Only inactive pieces are gathered, so a piece still flagged active is never matched.
     */
    private List<Piece> findColumn(int index)
    {
        List<Piece> column = new ArrayList<>();

        lock.readLock().lock();
        try
        {
            for (Actor block : this.blocks.getChildren()) {
                if (!((Piece) block).isActive())
                {
                    // Column index covers truncated getX() from index*cell to
                    // index*cell+getOffsetX(), e.g. cell 40, index 2 starts at 80.
                    int distance = (int) (block.getX()
                            - (this.game.getCellSize() * index));
                    if (0 <= distance
                            && distance <= this.game.getOffsetX())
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

        // Ascending getY() gives findRuns its pieces in line order.
        Collections.sort(column, new Comparator<Piece>()
        {
            @Override
            public int compare(Piece o1, Piece o2) {
                // The float difference is truncated, so pieces under a pixel apart compare equal:
                // 10.4 against 10.9 gives 0.
                return (int) (o1.getY() - o2.getY());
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
            for (Actor block : this.blocks.getChildren()) {
                if (!((Piece) block).isActive())
                {
                    // Row tolerance is 0 to 1 pixel above index*cell after truncating getY().
                    int distance = (int) ((int) block.getY()
                            - this.game.getCellSize() * index);
                    // For cell 40 and index 3, getY 120.7 truncates to 120 and gives distance 0,
                    // kept; getY 122 gives 2, dropped.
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
                return (int) (o1.getX() - o2.getX());
            }
        });

        return row;
    }

    /**
     * Body, fixture and transform are set up on the calling thread; only the group insert takes
     * the write lock, and the overflow check then runs on the pool.
     */
    public void addBlock(Piece piece)
    {
        blockCount++;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        Body body = world.createBody(bodyDef);

        PolygonShape polygonShape = new PolygonShape();
        // A 2 by 2 placeholder box; setSize below rebuilds fixture 0 at the real size.
        polygonShape.setAsBox(1, 1, new Vector2(1, 1), 0f);

        // getCenter builds a new Vector2 from getX and getY, so shifting x here does not move the
        // actor.
        Vector2 position = piece.getCenter();
        position.x += game.getOffsetX();

        body.createFixture(polygonShape, 5f);
        body.setTransform(position, 0f);
        body.setFixedRotation(true);

        // The same id goes into user data and the actor name so postSolve can map a body back to
        // its piece.
        body.setUserData(String.valueOf(blockCount));
        polygonShape.dispose();

        piece.setName(String.valueOf(blockCount));
        piece.setBody(body);
        // Must follow setBody: without a body setSize only records the size and never reshapes the
        // fixture.
        piece.setSize(scale);

        lock.writeLock().lock();
        try
        {
            this.blocks.addActor(piece);
        }
        finally
        {
            lock.writeLock().unlock();
        }


        // Any inactive piece in row getRows()-1 triggers onOverflow, posted back through Gdx.app.
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs once per addBlock, so only pieces already inactive at that moment count
                // towards overflow.
                List<Piece> row = PhysicsWorld.this.findRow(
                        PhysicsWorld.this.game.getRows() - 1);
                if (row.size() > 0)
                {
                    Gdx.app.postRunnable(new Runnable()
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

    public Group getBlocks()
    {
        return blocks;
    }

    public void setListener(WorldListener listener)
    {
        this.listener = listener;
    }

    public void settle()
    {
        // The ground goes first, so nothing holds the blocks up while the pool task polls.
        world.destroyBody(groundBody);

        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Wait until every block has fallen below the bottom edge
                while (true)
                {
                    // Recounted on each pass; clearing and onSettled run only after every block
                    // has getY() at or below -cell.
                    int settledCount = 0;

                    lock.readLock().lock();
                    try
                    {
                        for (Actor actor : blocks.getChildren())
                        {
                            if (actor.getY() <= -game.getCellSize())
                            {
                                settledCount++;
                            }
                        }
                    }
                    finally
                    {
                        lock.readLock().unlock();
                    }

                    // An empty group matches on the first pass, so clearing is posted at once.
                    if (settledCount == blocks.getChildren().size)
                    {
                        break;
                    }
                }

                Gdx.app.postRunnable(new Runnable()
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

    /**
     * Scans every row index, then every column index, on the pool; the Set merges a piece that
     * sits in both a row run and a column run so it is removed once.
     */
    public void checkMatches()
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                final Set<Piece> matches = new HashSet<>();

                for (int i = 0; i < game.getRows(); i++)
                {
                    matches.addAll(
                            findRuns(findRow(i)));
                }
                for (int i = 0; i < game.getColumns(); i++)
                {
                    matches.addAll(
                            findRuns(findColumn(i)));
                }

                // Removal is posted so world.destroyBody runs through Gdx.app, not on the executor thread.
                if (matches.size() > 0)
                {
                    Gdx.app.postRunnable(new Runnable()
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
        world.step(delta, 15, 15);
    }

    /**
     * Lowers scale by value, clamped to minScale: from 20 with floor 4.8 and value 10, successive
     * calls give 10, then 4.8, then do nothing. The resize of every body is posted through
     * Gdx.app.
     */
    public void shrinkBlocks(float value)
    {
        if (scale != minScale)
        {
            scale = scale - value >= minScale
                    ? scale - value : minScale;

            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run() {

                    lock.readLock().lock();
                    try
                    {
                        for (Actor block : blocks.getChildren()) {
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
