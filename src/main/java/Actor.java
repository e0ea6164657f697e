/*
 * Keeps the per-character state the client moves, animates and draws: a ten-slot walking queue of
 * tile coordinates with one flag per step, a fine grid position, animation and movement-sequence
 * counters, four hitsplat slots, health and head text. Movement enters through the queueStep
 * methods, which push one tile step in one of eight directions, and the moveTo methods, which push
 * a nearby tile or reset the queue and snap the grid position for teleports and far jumps. Both
 * kinds first cancel an animation whose sequence definition has resetMode 1. Many int fields are
 * read by multiplying with a fixed constant, as the public XCharacter getters do, so a writer must
 * store values in the matching form. Static helpers sit alongside: a character sort key, a
 * per-tile noise byte, cache resource entries, a minimap and map-icon rebuild, and the right-click
 * menu builder for widgets and inventory slots.
 */
import org.osbot.accessor.XCharacter;

@SuppressWarnings("unused")
public abstract class Actor extends Animable implements XCharacter {

    int targetUid;
    int headTimer;
    int turnRightSequence;
    boolean moving;
    /**
     * Multiplied by a constant and added into gridX and gridY whenever a moveTo-style reset
     * rebuilds the fine position, so changing it alone does not move the drawn actor until the
     * next reset.
     */
    int size;
    int idleSequence;
    int idleTicks;
    int deathTicks;
    int walkSequence;
    int typeKey;
    int ownerId;
    public static int nextId;
    int actionFlags;
    /**
     * Read by getMaxHealth as maxHealth * 1163810669; health beside it is read with -49068953, so
     * both must be written in their stored forms.
     */
    int maxHealth;
    int sequenceDelay;
    int splatCount;
    /**
     * End tick of each of the four hitsplat slots, parallel to splatDamage and splatType by index;
     * a slot counts as free once its end tick is at or before the tick passed to addSplat.
     */
    int[] splatTime;
    int[] splatDamage;
    /**
     * One flag per queued tile, parallel to walkingQueueX and walkingQueueY; queueStep methods
     * store their flag argument here, while the moveTo methods always store false for the tile
     * they push.
     */
    boolean[] walkingQueueFlag;
    int[] splatType;
    /**
     * Read by getCombatTime as combatTime * -1009954101; the constructor stores 1053079880 in this
     * form.
     */
    int combatTime;
    int prayerIcon;
    /**
     * Read by getCharacterFacingUid as characterFacingUid * -760299985.
     */
    int characterFacingUid;
    int lastAnimFrame;
    int cachedIndex;
    int movementSequence;
    public static final int SPLAT_LIMIT = 112;
    int moveStep;
    int turnSpeed;
    int targetGridX;
    int targetGridY;
    int moveTicks;
    /**
     * Current animation, read as animation * -417459509 with -1 meaning none; movement stores
     * 1244183837, the same value the constructor writes, when it cancels an animation whose
     * definition has resetMode 1.
     */
    int animation;
    int spotAnimation;
    int faceIndex;
    /**
     * Count of steps queued behind the head, read as walkStep * 808648423 and returned by
     * getWalkingQueueSize. Pushes only advance it while that read value is under 9, and the shift
     * loop then indexes the queue arrays up to the read value, which the ten slots must cover.
     */
    int walkStep;
    int hitDelay;
    int hitCount;
    int spellId;
    int emote;
    /**
     * Text shown above the actor; null after construction and returned as is by getHeadMessage.
     */
    String headMessage;
    int targetTile;
    /**
     * Fine x position, rebuilt from walkingQueueX[0] and size on each moveTo-style reset and read
     * by getGridX as gridX * -74784875; gridY below follows walkingQueueY[0] and is read with
     * -906960355.
     */
    int gridX;
    int faceTarget;
    int lastCycle;
    int tileFlags;
    int pendingX;
    int pendingY;
    int stance;
    int turnLeftSequence;
    int gridY;
    /**
     * Tile x of each queued step, with slot 0 the newest head; a push copies slots 0..n-1 up to
     * 1..n before writing slot 0, so older steps sit at higher indices.
     */
    int[] walkingQueueX;
    int[] walkingQueueY;
    int height;
    /**
     * Zeroed together with walkCounter when a moveTo-style call resets the queue, but left alone
     * by clearWalkQueue and its twins.
     */
    int lastTick;
    /**
     * Zeroed with walkStep by every reset and clear method in this class.
     */
    int walkCounter;
    /**
     * Read by getRotation as rotation * 2000849491; height below is read by getHeight with
     * 882946283.
     */
    int rotation;
    int health;
    public static final int HIT_LIMIT = 73;
    // Forced move: first toward exactMoveDest until exactMoveEndCycle, then from there to moveEnd
    // until exactMoveStartCycle, facing exactMoveDirection (0..3). Cycles read * -1043714693 and
    // * -1112580531, tiles * 128 through the products the movement code uses.
    int exactMoveEndCycle;
    int exactMoveStartCycle;
    int exactMoveDestX;
    int exactMoveDestY;
    int moveEndX;
    int moveEndY;
    int exactMoveDirection;
    // Ticks spent still, read * -1580195333; a pending face-tile request waits for it.
    int idleMoveTicks;
    // Orientation the actor turns toward, 0..2047, read * -1431781701.
    int targetOrientation;
    // Tile to face once, read * 284563897 and * -2043983299; 0 means none.
    int facingTileX;
    int facingTileY;
    // Ticks spent turning, read * 302890021.
    int turnTicks;
    // Frame of the current animation, ticks spent in it, and the start delay left.
    int animationFrame;
    int animationFrameCycle;
    int animationDelay;
    // Times the animation has looped (plain), checked against the sequence's loop limit.
    int animationLoops;
    // Frame of the movement sequence and ticks spent in it (plain values).
    int movementFrame;
    int movementFrameCycle;
    // Colour and effect of the head text, read * 696602763 and * -1030014555.
    int hitType;
    int hitRender;

    /**
     * Pushes one step from the current head tile. Directions 0 to 7 change (x, y) by (-1,+1),
     * (0,+1), (+1,+1), (-1,0), (+1,0), (-1,-1), (0,-1) and (+1,-1); any other value pushes a copy
     * of the head. Example: with head (50, 60), direction 2 puts (51, 61) in slot 0 and moves (50,
     * 60) to slot 1. No bounds or collision check is made here.
     */
    final void queueStep(int direction, boolean flag) {
        int nextX = walkingQueueX[0];
        int nextY = walkingQueueY[0];
        if (0 == direction) {
            nextX--;
            nextY++;
        }
        if (direction == 1) {
            nextY++;
        }
        if (2 == direction) {
            nextX++;
            nextY++;
        }
        if (direction == 3) {
            nextX--;
        }
        if (direction == 4) {
            nextX++;
        }
        if (direction == 5) {
            nextX--;
            nextY--;
        }
        if (direction == 6) {
            nextY--;
        }
        if (7 == direction) {
            nextX++;
            nextY--;
        }
        // The -1 test comes first so loadObject is never asked for the empty id; only a definition
        // whose resetMode reads 1 makes movement cancel the animation.
        if (-417459509 * this.animation != -1 && ObjectDefinition.loadObject
                (-417459509 * this.animation, (byte) 94)
                .resetMode * 2029136867 == 1) {
            this.animation = 1244183837;
        }
        // Once the read count reaches 9 it stops growing, so the shift below overwrites slot 9 and
        // the oldest step is lost instead of the queue growing past its ten slots.
        if (this.walkStep * 808648423 < 9) {
            this.walkStep += 1205023959;
        }
        // Copies from the top index down so each slot is read before it is overwritten; walking
        // upward would spread slot 0 across the whole queue.
        for (int i = 808648423 * this.walkStep; i > 0; i--) {
            this.walkingQueueX[i] = this.walkingQueueX[i - 1];
            this.walkingQueueY[i] = this.walkingQueueY[i - 1];
            this.walkingQueueFlag[i] = this.walkingQueueFlag[i - 1];
        }
        this.walkingQueueX[0] = nextX;
        this.walkingQueueY[0] = nextY;
        this.walkingQueueFlag[0] = flag;
    }

    /**
     * Gives a sort key of c << 4, except that an uppercase or titlecase letter gets its lowercase
     * form shifted by 4 plus 1, so both cases of a letter sit next to each other with the
     * lowercase first. Example: 'a' (97) gives 1552, 'A' gives 1553 and '5' (53) gives 848. A
     * character that is not uppercase throws IllegalStateException unless guard is below
     * -1896586372.
     */
    public static int hashChar(char c, int ignored, int guard) {
        try {
            int hash = c << 4;
            if (!Character.isUpperCase(c)) {
                if (guard >= -1896586372)
                    throw new IllegalStateException();
                if (!Character.isTitleCase(c))
                    return hash;
            }
            hash = 1 + (Character.toLowerCase(c) << 4);
            return hash;
        } catch (RuntimeException runtimeexception) {
            // Any RuntimeException, the guard's IllegalStateException included, is passed to
            // client.wrapException with a short tag naming this method, and whatever it returns is
            // thrown; the other methods with a try block follow the same pattern.
            throw client.wrapException
                    (runtimeexception, "az.a(" + ')');
        }
    }

    /**
     * Moves the head to tile (x, y). Unless teleport is set, a target at most 8 tiles away on both
     * axes is pushed as a new step with flag false, keeping the queued path. Anything else resets
     * the queue: walkStep, walkCounter and lastTick become 0 and the fine grid position is
     * rebuilt. Example: from head (50, 60), (58, 52) is queued because the deltas are 8 and -8,
     * while (59, 60) resets because deltaX is 9.
     */
    final void moveTo(int x, int y, boolean teleport) {
        if (-1 != -417459509 * this.animation && ObjectDefinition.loadObject
                (this.animation * -417459509, (byte) 31)
                .resetMode * 2029136867 == 1) {
            this.animation = 1244183837;
        }
        if (!teleport) {
            // Distances are taken from the newest queued tile, not from the drawn position, so a
            // long queue can still accept a target far from where the actor stands.
            int deltaX = x - this.walkingQueueX[0];
            int deltaY = y - this.walkingQueueY[0];
            if (deltaX >= -8 && deltaX <= 8 && deltaY >= -8
                    && deltaY <= 8) {
                if (this.walkStep * 808648423 < 9) {
                    this.walkStep += 1205023959;
                }
                for (int i = this.walkStep * 808648423;
                     i > 0; i--) {
                    this.walkingQueueX[i]
                            = this.walkingQueueX[i - 1];
                    this.walkingQueueY[i]
                            = this.walkingQueueY[i - 1];
                    this.walkingQueueFlag[i]
                            = this.walkingQueueFlag[i - 1];
                }
                this.walkingQueueX[0] = x;
                this.walkingQueueY[0] = y;
                this.walkingQueueFlag[0] = false;
                return;
            }
        }
        // Only the counters are zeroed; slots above 0 keep their old coordinates and flags until
        // later pushes overwrite them.
        this.walkStep = this.walkCounter = 0;
        this.lastTick = 0;
        this.walkingQueueX[0] = x;
        this.walkingQueueY[0] = y;
        // The fine grid position is rebuilt from the new head and the actor's size, so the drawn
        // position jumps together with the tile.
        this.gridX = (-759570816 * this.walkingQueueX[0]
                + 1452935872 * this.size);
        this.gridY = (this.size * 1405607104
                + this.walkingQueueY[0] * 1870142080);
    }

    /**
     * Uses the same direction offsets, animation cancel and capped push as queueStep. Any guard
     * other than 0 follows exactly those steps; a guard of 0 makes the method throw or return part
     * way, possibly after walkStep has changed but before the head is written.
     */
    final void queueStepChecked(int direction, boolean flag, byte guard) {
        try {
            int nextX = this.walkingQueueX[0];
            int nextY = this.walkingQueueY[0];
            if (0 == direction) {
                nextX--;
                nextY++;
            }
            if (direction == 1) {
                if (guard == 0)
                    return;
                nextY++;
            }
            if (2 == direction) {
                if (guard == 0)
                    throw new IllegalStateException();
                nextX++;
                nextY++;
            }
            if (direction == 3) {
                if (guard == 0)
                    return;
                nextX--;
            }
            if (direction == 4) {
                if (guard == 0)
                    throw new IllegalStateException();
                nextX++;
            }
            if (direction == 5) {
                if (guard == 0)
                    throw new IllegalStateException();
                nextX--;
                nextY--;
            }
            if (direction == 6) {
                if (guard == 0)
                    return;
                nextY--;
            }
            if (7 == direction) {
                if (guard == 0)
                    throw new IllegalStateException();
                nextX++;
                nextY--;
            }
            // With guard 0 and an animation set, the method returns here without touching the
            // queue.
            if (-417459509 * this.animation != -1) {
                if (guard == 0)
                    return;
                if (ObjectDefinition.loadObject(-417459509 * this.animation,
                        (byte) 8).resetMode * 2029136867 == 1) {
                    if (guard == 0)
                        return;
                    this.animation = 1244183837;
                }
            }
            if (this.walkStep * 808648423 < 9) {
                this.walkStep += 1205023959;
            }
            for (int i = 808648423 * this.walkStep; i > 0; i--) {
                if (guard == 0)
                    return;
                this.walkingQueueX[i] = this.walkingQueueX[i - 1];
                this.walkingQueueY[i] = this.walkingQueueY[i - 1];
                this.walkingQueueFlag[i] = this.walkingQueueFlag[i - 1];
            }
            this.walkingQueueX[0] = nextX;
            this.walkingQueueY[0] = nextY;
            this.walkingQueueFlag[0] = flag;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException
                    (runtimeexception, "az.v(" + ')');
        }
    }

    /**
     * Answers false whatever guard is passed.
     */
    boolean isVisible(int guard) {
        try {
            return false;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException
                    (runtimeexception, "az.a(" + ')');
        }
    }

    /**
     * Builds a resource entry for archive id. A disk archive is attached only when the cache data
     * file is open. Otherwise the entry gets a null archive alongside Menu.masterIndex.
     */
    static ResourceEntry openResourceEntry
            (int id, boolean groupOption, boolean fileOption, boolean preload,
             int guard) {
        try {
            ArchiveFile archiveDisk = null;
            if (null != CacheFiles.dataFile) {
                // With the data file open, a guard at or below -99193681 throws instead of
                // building the entry.
                if (guard <= -99193681)
                    throw new IllegalStateException();
                // CacheIndexes.files must have a slot for id, because the index is not
                // range-checked here.
                archiveDisk = new ArchiveFile
                        (id, CacheFiles.dataFile, CacheIndexes.files[id], 1000000);
            }
            // The three boolean options are passed on unchanged in the order group, file, preload,
            // after the id.
            return new ResourceEntry
                    (archiveDisk, Menu.masterIndex, id, groupOption, fileOption, preload);
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException
                    (runtimeexception, "az.o(" + ')');
        }
    }

    /**
     * Answers false for an Actor unless a subclass replaces it.
     */
    boolean canRender() {
        return false;
    }

    /**
     * Sets a new actor's defaults: most counters start at 0, headMessage at null and moving at
     * false, the walking queue gets ten slots and the hitsplats four parallel slots. Fields that
     * are read through a multiplier are given their starting values in that stored form, so
     * replacing them with plain values would change what the getters report.
     */
    Actor() {
        try {
            this.moving = false;
            this.size = 1766553527;
            this.idleSequence = 1702664007;
            this.turnLeftSequence = 734062587;
            this.turnRightSequence = 301320409;
            this.walkSequence = 1930387825;
            this.typeKey = 189088697;
            this.idleTicks = 1122651709;
            this.targetUid = 1944187589;
            this.actionFlags = -1884215269;
            this.headMessage = null;
            this.headTimer = 1856656012;
            this.splatCount = 0;
            this.deathTicks = 0;
            // The three splat arrays must stay the same length, because addSplat indexes all three
            // with one loop bounded by 4.
            this.splatDamage = new int[4];
            this.splatType = new int[4];
            this.splatTime = new int[4];
            this.combatTime = 1053079880;
            this.characterFacingUid = -1434011855;
            this.lastAnimFrame = 0;
            this.cachedIndex = 0;
            this.movementSequence = 1214319383;
            this.sequenceDelay = 0;
            this.moveStep = 0;
            this.animation = 1244183837;
            this.targetGridX = 0;
            this.targetGridY = 0;
            this.moveTicks = 0;
            this.prayerIcon = 0;
            this.spotAnimation = -1923039093;
            this.faceIndex = 0;
            this.faceTarget = 0;
            this.tileFlags = 0;
            this.height = -939683752;
            this.stance = 0;
            this.turnSpeed = 711799584;
            this.walkStep = 0;
            // Ten slots match the cap that stops walkStep advancing once it reads 9, so the shift
            // loop never reaches past index 9.
            this.walkingQueueX = new int[10];
            this.walkingQueueY = new int[10];
            this.walkingQueueFlag = new boolean[10];
            this.lastTick = 0;
            this.walkCounter = 0;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException
                    (runtimeexception, "az.<init>(" + ')');
        }
    }

    /**
     * Repeats moveTo step for step: a nearby non-teleport target is queued with flag false, and a
     * teleport or a jump of more than 8 tiles on either axis resets the queue and grid position. A
     * change to these rules has to be made in moveTo, moveToStep, moveToCoarse and moveToChecked
     * too, or the callers will place actors differently.
     */
    final void teleportTo(int x, int y, boolean teleport) {
        if (-1 != -417459509 * this.animation && ObjectDefinition.loadObject
                (this.animation * -417459509,
                        (byte) 86)
                .resetMode * 2029136867 == 1)
            this.animation = 1244183837;
        if (!teleport) {
            int deltaX = x - this.walkingQueueX[0];
            int deltaY = y - this.walkingQueueY[0];
            if (deltaX >= -8 && deltaX <= 8 && deltaY >= -8
                    && deltaY <= 8) {
                if (this.walkStep * 808648423 < 9)
                    this.walkStep += 1205023959;
                for (int i = (this.walkStep
                        * 808648423);
                     i > 0; i--) {
                    this.walkingQueueX[i]
                            = this.walkingQueueX[i - 1];
                    this.walkingQueueY[i]
                            = this.walkingQueueY[i - 1];
                    this.walkingQueueFlag[i]
                            = this.walkingQueueFlag[i - 1];
                }
                this.walkingQueueX[0] = x;
                this.walkingQueueY[0] = y;
                this.walkingQueueFlag[0] = false;
                return;
            }
        }
        this.walkStep = this.walkCounter = 0;
        this.lastTick = 0;
        this.walkingQueueX[0] = x;
        this.walkingQueueY[0] = y;
        // Uses the same products as moveTo, so every reset path puts the actor at the same fine
        // position for a given tile and size.
        this.gridX = (-759570816 * this.walkingQueueX[0]
                + 1452935872 * this.size);
        this.gridY = (this.size * 1405607104
                + this.walkingQueueY[0] * 1870142080);
    }

    /**
     * Same behaviour as moveTo: queue a target within 8 tiles unless teleporting, otherwise zero
     * walkStep, walkCounter and lastTick and snap gridX and gridY to the new head.
     */
    final void moveToStep(int x, int y, boolean teleport) {
        if (-1 != -417459509 * this.animation && ObjectDefinition.loadObject
                (this.animation * -417459509, (byte) 28)
                .resetMode * 2029136867 == 1)
            this.animation = 1244183837;
        if (!teleport) {
            int deltaX = x - this.walkingQueueX[0];
            int deltaY = y - this.walkingQueueY[0];
            if (deltaX >= -8 && deltaX <= 8 && deltaY >= -8
                    && deltaY <= 8) {
                if (this.walkStep * 808648423 < 9)
                    this.walkStep += 1205023959;
                for (int i = (this.walkStep
                        * 808648423);
                     i > 0; i--) {
                    this.walkingQueueX[i]
                            = this.walkingQueueX[i - 1];
                    this.walkingQueueY[i]
                            = this.walkingQueueY[i - 1];
                    this.walkingQueueFlag[i]
                            = this.walkingQueueFlag[i - 1];
                }
                this.walkingQueueX[0] = x;
                this.walkingQueueY[0] = y;
                this.walkingQueueFlag[0] = false;
                return;
            }
        }
        this.walkStep = this.walkCounter = 0;
        this.lastTick = 0;
        this.walkingQueueX[0] = x;
        this.walkingQueueY[0] = y;
        this.gridX = (-759570816 * this.walkingQueueX[0]
                + 1452935872 * this.size);
        this.gridY = (this.size * 1405607104
                + this.walkingQueueY[0] * 1870142080);
    }

    /**
     * Same behaviour as moveTo, including the animation cancel and the 8-tile limit on each axis;
     * none of these methods checks collision or map bounds.
     */
    final void moveToCoarse(int x, int y, boolean teleport) {
        if (-1 != -417459509 * this.animation && ObjectDefinition.loadObject
                (this.animation * -417459509, (byte) 45)
                .resetMode * 2029136867 == 1)
            this.animation = 1244183837;
        if (!teleport) {
            int deltaX = x - this.walkingQueueX[0];
            int deltaY = y - this.walkingQueueY[0];
            if (deltaX >= -8 && deltaX <= 8 && deltaY >= -8
                    && deltaY <= 8) {
                if (this.walkStep * 808648423 < 9)
                    this.walkStep += 1205023959;
                for (int i = (this.walkStep
                        * 808648423);
                     i > 0; i--) {
                    this.walkingQueueX[i]
                            = this.walkingQueueX[i - 1];
                    this.walkingQueueY[i]
                            = this.walkingQueueY[i - 1];
                    this.walkingQueueFlag[i]
                            = this.walkingQueueFlag[i - 1];
                }
                this.walkingQueueX[0] = x;
                this.walkingQueueY[0] = y;
                this.walkingQueueFlag[0] = false;
                return;
            }
        }
        this.walkStep = this.walkCounter = 0;
        this.lastTick = 0;
        this.walkingQueueX[0] = x;
        this.walkingQueueY[0] = y;
        this.gridX = (-759570816 * this.walkingQueueX[0]
                + 1452935872 * this.size);
        this.gridY = (this.size * 1405607104
                + this.walkingQueueY[0] * 1870142080);
    }

    /**
     * Identical to queueStep: the same offsets for directions 0 to 7, the same animation cancel,
     * the same capped shift and the same head and flag write.
     */
    final void queueStepDirect(int direction, boolean flag) {
        int nextX = this.walkingQueueX[0];
        int nextY = this.walkingQueueY[0];
        if (0 == direction) {
            nextX--;
            nextY++;
        }
        if (direction == 1)
            nextY++;
        if (2 == direction) {
            nextX++;
            nextY++;
        }
        if (direction == 3)
            nextX--;
        if (direction == 4)
            nextX++;
        if (direction == 5) {
            nextX--;
            nextY--;
        }
        if (direction == 6)
            nextY--;
        if (7 == direction) {
            nextX++;
            nextY--;
        }
        if (-417459509 * this.animation != -1 && ObjectDefinition.loadObject
                (-417459509 * this.animation, (byte) 88)
                .resetMode * 2029136867 == 1)
            this.animation = 1244183837;
        if (this.walkStep * 808648423 < 9)
            this.walkStep += 1205023959;
        for (int i = 808648423 * this.walkStep;
             i > 0; i--) {
            this.walkingQueueX[i]
                    = this.walkingQueueX[i - 1];
            this.walkingQueueY[i]
                    = this.walkingQueueY[i - 1];
            this.walkingQueueFlag[i]
                    = this.walkingQueueFlag[i - 1];
        }
        this.walkingQueueX[0] = nextX;
        this.walkingQueueY[0] = nextY;
        this.walkingQueueFlag[0] = flag;
    }

    /**
     * Follows moveTo when guard is above 64. A guard of 64 or below throws as soon as an animation
     * is set or a nearby target is examined, and returns without change for a non-teleport call
     * with no animation; a teleport with no animation still resets the queue.
     */
    final void moveToChecked(int x, int y, boolean teleport,
                             byte guard) {
        try {
            if (-1 != -417459509 * this.animation) {
                if (guard <= 64)
                    throw new IllegalStateException();
                if (ObjectDefinition.loadObject(this.animation * -417459509,
                        (byte) 97).resetMode * 2029136867 == 1) {
                    if (guard <= 64)
                        throw new IllegalStateException();
                    this.animation = 1244183837;
                }
            }
            if (!teleport) {
                if (guard <= 64)
                    return;
                int deltaX = x - this.walkingQueueX[0];
                int deltaY = y - this.walkingQueueY[0];
                if (deltaX >= -8) {
                    if (guard <= 64)
                        throw new IllegalStateException();
                    if (deltaX <= 8) {
                        if (guard <= 64)
                            throw new IllegalStateException();
                        if (deltaY >= -8) {
                            if (guard <= 64)
                                throw new IllegalStateException();
                            if (deltaY <= 8) {
                                if (guard <= 64)
                                    throw (new IllegalStateException());
                                if (this.walkStep * 808648423 < 9) {
                                    if (guard <= 64)
                                        throw new IllegalStateException();
                                    this.walkStep += 1205023959;
                                }
                                for (int i = (this.walkStep
                                        * 808648423);
                                     i > 0; i--) {
                                    if (guard <= 64)
                                        throw new IllegalStateException();
                                    this.walkingQueueX[i]
                                            = (this.walkingQueueX
                                            [i - 1]);
                                    this.walkingQueueY[i]
                                            = (this.walkingQueueY
                                            [i - 1]);
                                    this.walkingQueueFlag[i]
                                            = (this.walkingQueueFlag
                                            [i - 1]);
                                }
                                this.walkingQueueX[0] = x;
                                this.walkingQueueY[0] = y;
                                this.walkingQueueFlag[0] = false;
                                return;
                            }
                        }
                    }
                }
            }
            // Reached for teleports and for targets more than 8 tiles away on either axis.
            this.walkStep = this.walkCounter = 0;
            this.lastTick = 0;
            this.walkingQueueX[0] = x;
            this.walkingQueueY[0] = y;
            this.gridX = (-759570816 * this.walkingQueueX[0]
                    + 1452935872 * this.size);
            this.gridY = (this.size * 1405607104
                    + this.walkingQueueY[0] * 1870142080);
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException
                    (runtimeexception, "az.m(" + ')');
        }
    }

    /**
     * Empties the queue by zeroing walkStep and walkCounter; unlike a moveTo reset it leaves
     * lastTick, the head tile and the grid position untouched, so the actor stays on the tile it
     * holds.
     */
    final void clearWalkQueue() {
        this.walkStep = this.walkCounter = 0;
    }

    /**
     * Same effect as clearWalkQueue.
     */
    final void resetWalkQueue() {
        this.walkStep = this.walkCounter = 0;
    }

    /**
     * Same effect as clearWalkQueue.
     */
    final void flushWalkQueue() {
        this.walkStep = this.walkCounter = 0;
    }

    /**
     * Stores a hitsplat in the first of the four slots whose end tick is at or before tick and
     * sets its end 70 ticks later; the break means only one slot is used. If all four are still
     * showing, the new splat is dropped. Example: end ticks {100, 50, 0, 0} at tick 60 pick slot
     * 1, which then ends at 130.
     */
    final void addSplat(int damage, int sprite, int tick) {
        for (int i = 0; i < 4; i++) {
            if (this.splatTime[i] <= tick) {
                this.splatDamage[i] = damage;
                this.splatType[i] = sprite;
                this.splatTime[i] = 70 + tick;
                break;
            }
        }
    }

    // Rebuilds the instanced region or redraws the minimap and its map icons for the current plane
    static final void rebuildScene(byte guard) {
        try {
            // In an instanced region, a plane change rebuilds the instance around the local
            // player's head tile and returns, so the minimap waits for a later call; if the planes
            // match, control falls through to the minimap check. A guard of 62 makes many branches
            // throw or return, while any other guard runs the full path.
            if (client.instancedRegion) {
                if (guard == 62)
                    throw new IllegalStateException();
                if (client.instancePlane * 1008840119
                        != GameUtils.plane * -641568475) {
                    if (guard == 62)
                        throw new IllegalStateException();
                    RegionLoader.buildInstance
                            ((InstanceState.baseX * 1035965745),
                                    InstanceData.chunkCount * -2009385699,
                                    -641568475 * GameUtils.plane,
                                    GameState.localPlayer.walkingQueueX[0],
                                    GameState.localPlayer.walkingQueueY[0],
                                    1078705877);
                    return;
                }
            }
            // The minimap is redrawn only when the plane differs from the one last drawn, and
            // minimapPlane is updated before drawing, so a second call on the same plane does
            // nothing.
            if (GameUtils.plane * -641568475
                    != client.minimapPlane * 1991165833) {
                if (guard == 62)
                    throw new IllegalStateException();
                client.minimapPlane = 996596157 * GameUtils.plane;
                int plane = -641568475 * GameUtils.plane;
                // All pixels are zeroed first, so tiles skipped by the filter below stay empty
                // instead of showing the previous plane.
                int[] pixels = Checksums.minimapSprite.pixels;
                int length = pixels.length;
                for (int i = 0; i < length; i++) {
                    if (guard == 62)
                        throw new IllegalStateException();
                    pixels[i] = 0;
                }
                // Only tiles 1 to 102 on each axis are drawn, so the outer ring of the 104-tile
                // region stays blank.
                for (int y = 1; y < 103; y++) {
                    if (guard == 62)
                        throw new IllegalStateException();
                    // Each tile covers 4 by 4 pixels in a buffer 512 pixels wide, so 2048 is four
                    // rows, and y is flipped so higher tiles land nearer the top. 24628 is 48 *
                    // 512 + 52. Example: tile (1, 102) starts at 24628 + 2048 = 26676, which is
                    // row 52, column 52, and each x step moves 4 pixels right.
                    int offset = 24628 + (103 - y) * 2048;
                    for (int x = 1; x < 103; x++) {
                        if (guard == 62)
                            throw new IllegalStateException();
                        // A tile is drawn from its own plane only when bits 0x08 and 0x10 are both
                        // clear; when the plane above has bit 0x08 set at the same tile, that
                        // upper tile is drawn over it as well.
                        if (0 == (TileSettings.flags[plane][x][y]
                                & 0x18)) {
                            if (guard == 62)
                                return;
                            client.scene.drawMinimapTile
                                    (pixels, offset, 512, plane, x, y);
                        }
                        if (plane < 3) {
                            if (guard == 62)
                                throw new IllegalStateException();
                            if ((TileSettings.flags[1 + plane][x][y] & 0x8)
                                    != 0) {
                                if (guard == 62)
                                    throw new IllegalStateException();
                                client.scene.drawMinimapTile
                                        (pixels, offset, 512, 1 + plane,
                                                x, y);
                            }
                        }
                        offset += 4;
                    }
                }
                // Each RGB channel gets 238 plus a random offset from -10 to 9, so the colour lies
                // between 228 and 247 per channel and changes on every redraw; doorColor sets only
                // the red channel in the same range.
                int wallColor = ((238 + (int) (Math.random() * 20.0D) - 10
                        << 16)
                        + (238
                        + (int) (Math.random() * 20.0) - 10 << 8)
                        + 238 + (int) (Math.random() * 20.0) - 10);
                int doorColor = (238 + (int) (Math.random() * 20.0) - 10
                        << 16);
                // Object outlines are drawn into the minimap sprite with the same tile filter as
                // the terrain pass, so hidden tiles get neither terrain nor objects.
                Checksums.minimapSprite.setAsRasterTarget();
                for (int y = 1; y < 103; y++) {
                    if (guard == 62)
                        return;
                    for (int x = 1; x < 103; x++) {
                        if ((TileSettings.flags[plane][x][y]
                                & 0x18) == 0) {
                            if (guard == 62)
                                return;
                            MinimapObjects.draw
                                    (plane, x, y, wallColor, doorColor,
                                            1644093765);
                        }
                        if (plane < 3) {
                            if (guard == 62)
                                throw new IllegalStateException();
                            if (0 != (TileSettings.flags[1 + plane][x][y]
                                    & 0x8)) {
                                if (guard == 62)
                                    throw new IllegalStateException();
                                MinimapObjects.draw
                                        (1 + plane, x, y,
                                                wallColor, doorColor, -2139377686);
                            }
                        }
                    }
                }
                // Icons are gathered afresh from all 104 by 104 tiles of the current plane, so the
                // count restarts at 0 and each icon found advances it in its stored form.
                client.mapIconCount = 0;
                for (int x = 0; x < 104; x++) {
                    if (guard == 62)
                        return;
                    for (int y = 0; y < 104; y++) {
                        if (guard == 62)
                            throw new IllegalStateException();
                        int tags =
                                client.scene.getObjectTag
                                        (GameUtils.plane * -641568475, x, y);
                        if (0 != tags) {
                            if (guard == 62)
                                throw new IllegalStateException();
                            // Bits 14 to 28 of the object tag hold the object id whose definition
                            // supplies the map icon; a negative mapIconId means the object has
                            // none.
                            int objectId
                                    = tags >> 14 & 0x7fff;
                            int iconId =
                                    GameState.loadModel(objectId, (byte) 56)
                                            .mapIconId * 176614271;
                            if (iconId >= 0) {
                                if (guard == 62)
                                    throw new IllegalStateException();
                                int x1 = x;
                                int y1 = y;
                                // Icon ids 22, 29, 34, 36, 46, 47 and 48 stay on their object's
                                // tile; any other icon is moved by the random steps below before
                                // it is stored.
                                if (22 != iconId) {
                                    if (guard == 62)
                                        throw new IllegalStateException();
                                    if (29 != iconId) {
                                        if (guard == 62)
                                            throw new IllegalStateException();
                                        if (iconId != 34) {
                                            if (guard == 62)
                                                throw new IllegalStateException();
                                            if (36 != iconId && 46 != iconId) {
                                                if (guard == 62)
                                                    return;
                                                if (iconId != 47) {
                                                    if (guard == 62)
                                                        throw new IllegalStateException();
                                                    if (48 != iconId) {
                                                        if (guard == 62)
                                                            throw new IllegalStateException();
                                                        // Other icons wander a few random steps within the collision map
                                                        int[][] flags = client.collisionMaps
                                                                [GameUtils.plane * -641568475].flags;
                                                        // Each of the ten steps picks one of four moves and
                                                        // takes it only if the new tile stays inside 0 to
                                                        // 103, within 3 tiles of the object on that axis,
                                                        // and the neighbour's collision flags lack that
                                                        // move's bits, so the icon stays within a 7 by 7
                                                        // area around its object.
                                                        for (int step = 0;
                                                             step < 10; step++) {
                                                            if (guard == 62)
                                                                throw new IllegalStateException();
                                                            int random =
                                                                    (int) (Math.random() * 4.0D);
                                                            if (0 == random) {
                                                                if (guard == 62)
                                                                    throw new IllegalStateException();
                                                                if (x1 > 0) {
                                                                    if (guard == 62)
                                                                        return;
                                                                    if (x1 > x - 3) {
                                                                        if (guard == 62)
                                                                            throw new IllegalStateException();
                                                                        // Each move direction tests a different mask on the
                                                                        // tile it would enter.
                                                                        if (0 == (flags[x1 - 1][y1]
                                                                                & 0x12c0108)) {
                                                                            if (guard == 62)
                                                                                throw new IllegalStateException();
                                                                            x1--;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            if (random == 1
                                                                    && x1 < 103) {
                                                                if (guard == 62)
                                                                    throw new IllegalStateException();
                                                                if (x1 < 3 + x) {
                                                                    if (guard == 62)
                                                                        return;
                                                                    if (0 == (flags[x1 + 1][y1]
                                                                            & 0x12c0180))
                                                                        x1++;
                                                                }
                                                            }
                                                            if (random == 2) {
                                                                if (guard == 62)
                                                                    throw new IllegalStateException();
                                                                if (y1 > 0) {
                                                                    if (guard == 62)
                                                                        throw new IllegalStateException();
                                                                    if (y1 > y - 3) {
                                                                        if (guard == 62)
                                                                            throw new IllegalStateException();
                                                                        if (0 == (flags[x1][y1 - 1]
                                                                                & 0x12c0102))
                                                                            y1--;
                                                                    }
                                                                }
                                                            }
                                                            if (random == 3) {
                                                                if (guard == 62)
                                                                    return;
                                                                if (y1 < 103) {
                                                                    if (guard == 62)
                                                                        return;
                                                                    if (y1 < 3 + y) {
                                                                        if (guard == 62)
                                                                            throw new IllegalStateException();
                                                                        if ((flags[x1][1 + y1]
                                                                                & 0x12c0120) == 0) {
                                                                            if (guard == 62)
                                                                                throw new IllegalStateException();
                                                                            y1++;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Sprite and final tile are written at the current read count; the
                                // count then advances, so the three arrays stay aligned by index.
                                client.mapIcons[client.mapIconCount * -1008682491]
                                        = MapIcons.sprites[iconId];
                                client.mapIconX[-1008682491 * client.mapIconCount] = x1;
                                client.mapIconY[client.mapIconCount * -1008682491] = y1;
                                client.mapIconCount -= 303365427;
                            }
                        }
                    }
                }
                // Runs once, after all drawing into the minimap sprite and the icon pass are done.
                TypeDescriptorResolver.logger.restore((byte) 56);
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException
                    (runtimeexception, "az.x(" + ')');
        }
    }

    /**
     * Adds right-click entries for a widget under the point (mouseX, mouseY) through
     * Drawing.addMenuOption. Opcodes are chosen by actionType, by the inventory slot under the
     * mouse for type 2 widgets, and by configured options for newFormat widgets; every entry
     * passes the widget's read id. Guards above 1602710599 run the full path, lower guards throw
     * or return part way.
     */
    static final void addWidgetMenuOptions
            (WidgetDefinition widget, int mouseX, int mouseY, int guard) {
        try {
            // actionType 1 to 6 each add one entry with opcodes 24, 25, 26, 28, 29 and 30; type 2
            // only when no spell is selected and type 6 only while no widget is paused.
            if (1802909081 * widget.actionType == 1) {
                if (guard <= 1602710599)
                    return;
                Drawing.addMenuOption(widget.tooltip, "", 24, 0, 0, 1927800497 * widget.widgetId, 285924627);
            }
            if (1802909081 * widget.actionType == 2) {
                if (guard <= 1602710599)
                    throw new IllegalStateException();
                if (!client.spellSelected) {
                    // A verb exists only when the settings give a non-zero target mask and
                    // targetVerb is non-null and not blank after trim; without one no entry is
                    // added.
                    String verb;
                    if (WidgetTargets.getTargetMask
                            (MapScene.getWidgetSettings(widget, -154711461), -2073069653)
                            == 0) {
                        if (guard <= 1602710599)
                            return;
                        verb = null;
                    } else if (null != widget.targetVerb) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        if (widget.targetVerb.trim().length() != 0) {
                            verb = widget.targetVerb;
                        } else {
                            if (guard <= 1602710599)
                                return;
                            verb = null;
                        }
                    } else {
                        verb = null;
                    }
                    if (null != verb) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        // The spell name follows a colour tag for 0x00ff00.
                        Drawing.addMenuOption(verb,
                                ColorUtil.colorTag(65280, 1747070743)
                                        + widget.spellName,
                                25, 0, -1,
                                widget.widgetId * 1927800497,
                                285924627);
                    }
                }
            }
            if (3 == 1802909081 * widget.actionType) {
                if (guard <= 1602710599)
                    return;
                Drawing.addMenuOption(Labels.closeOption, "", 26, 0, 0,
                        widget.widgetId * 1927800497, 285924627);
            }
            if (4 == 1802909081 * widget.actionType)
                Drawing.addMenuOption(widget.tooltip, "", 28, 0, 0,
                        1927800497 * widget.widgetId, 285924627);
            if (5 == 1802909081 * widget.actionType) {
                if (guard <= 1602710599)
                    throw new IllegalStateException();
                Drawing.addMenuOption(widget.tooltip, "", 29, 0, 0,
                        widget.widgetId * 1927800497, 285924627);
            }
            if (6 == 1802909081 * widget.actionType
                    && client.pausedWidget == null) {
                if (guard <= 1602710599)
                    throw new IllegalStateException();
                Drawing.addMenuOption(widget.tooltip, "", 30, 0, -1,
                        widget.widgetId * 1927800497, 285924627);
            }
            // Type 2 widgets are item grids walked row by row; slot counts every cell, so it
            // equals row * width + column whether or not the mouse is over it.
            if (2 == widget.type * 1043504333) {
                if (guard <= 1602710599)
                    return;
                int slot = 0;
                for (int row = 0;
                     row < widget.height * -1629420763;
                     row++) {
                    if (guard <= 1602710599)
                        throw new IllegalStateException();
                    for (int column = 0;
                         column < widget.width * 2045727915;
                         column++) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        // Each cell is 32 pixels plus the read padding, and the first 20 slots
                        // also add per-slot sprite offsets. Example: a read x padding of 10 places
                        // column 2 at 84 before its offset.
                        int slotX = (1162390917 * widget.invSpritePaddingX + 32) * column;
                        int slotY = row * (widget.invSpritePaddingY * 146942923 + 32);
                        if (slot < 20) {
                            if (guard <= 1602710599)
                                return;
                            slotX += widget.spriteX[slot];
                            slotY += widget.spriteY[slot];
                        }
                        slotOptions:
                        {
                            // The hit test is a 32 by 32 box from the cell origin, inclusive at
                            // the top-left edges and exclusive at the far edges.
                            if (mouseX >= slotX) {
                                if (guard <= 1602710599)
                                    throw new IllegalStateException();
                                if (mouseY >= slotY && mouseX < slotX + 32) {
                                    if (guard <= 1602710599)
                                        throw new IllegalStateException();
                                    if (mouseY < slotY + 32) {
                                        // The hovered slot and widget are recorded even for an
                                        // empty slot; options follow only for ids above 0.
                                        client.hoveredItemSlot = -1432267919 * slot;
                                        HoveredWidget.widget = widget;
                                        if (widget.inventoryIds[slot] > 0) {
                                            if (guard <= 1602710599)
                                                return;
                                            // inventoryIds hold item id plus one, so 0 marks an
                                            // empty slot and the definition is fetched for id - 1.
                                            SpriteDefinition def = ConfigLoader.get
                                                    (widget.inventoryIds[slot] - 1, 1917723481);
                                            // While an item is selected and bit 30 of the widget
                                            // settings is set, only a use-on entry (opcode 31) is
                                            // offered, and none when hovering the selected item's
                                            // own slot; the normal options are skipped either way.
                                            // Without bit 30 the normal options follow.
                                            if (1 == 1865827803 * client.itemSelectionState) {
                                                if (guard <= 1602710599)
                                                    throw new IllegalStateException();
                                                boolean usable;
                                                if ((MapScene.getWidgetSettings(widget, -154711461)
                                                        >> 30 & 0x1) != 0) {
                                                    if (guard <= 1602710599)
                                                        return;
                                                    usable = true;
                                                } else
                                                    usable = false;
                                                if (usable) {
                                                    if (guard <= 1602710599)
                                                        throw new IllegalStateException();
                                                    if (1927800497 * widget.widgetId
                                                            == 507553431 * ItemSelection.widgetId) {
                                                        if (guard <= 1602710599)
                                                            throw new IllegalStateException();
                                                        if (ItemSelection.slot * 1979323895 == slot)
                                                            break slotOptions;
                                                        if (guard <= 1602710599)
                                                            throw new IllegalStateException();
                                                    }
                                                    Drawing.addMenuOption(Labels.useOption,
                                                            client.selectedItemName + " " + GameUtils.arrowTag + " "
                                                                    + ColorUtil.colorTag(16748608, -1827769736)
                                                                    + def.name,
                                                            31, 1058377631 * def.id, slot,
                                                            1927800497 * widget.widgetId, 285924627);
                                                    break slotOptions;
                                                }
                                            }
                                            // With a spell selected and bit 30 set, the normal
                                            // options are skipped; the cast entry (opcode 32) is
                                            // added only when spellTargetFlags has bit 0x10.
                                            if (client.spellSelected) {
                                                if (guard <= 1602710599)
                                                    return;
                                                boolean targetable;
                                                if ((MapScene.getWidgetSettings(widget, -154711461)
                                                        >> 30 & 0x1) != 0) {
                                                    if (guard <= 1602710599)
                                                        throw new IllegalStateException();
                                                    targetable = true;
                                                } else
                                                    targetable = false;
                                                if (targetable) {
                                                    if (guard <= 1602710599)
                                                        throw new IllegalStateException();
                                                    if (16 == (-164384371 * ConfigLoader.spellTargetFlags & 0x10)) {
                                                        if (guard <= 1602710599)
                                                            return;
                                                        Drawing.addMenuOption(client.selectedSpellActionName,
                                                                client.selectedSpellName + " " + GameUtils.arrowTag + " "
                                                                        + ColorUtil.colorTag(16748608, 1857398466)
                                                                        + def.name,
                                                                32, 1058377631 * def.id, slot,
                                                                1927800497 * widget.widgetId, 285924627);
                                                    }
                                                    break slotOptions;
                                                }
                                            }
                                            // Additions run item actions 4 and 3, then Use, then
                                            // item actions 2 to 0, then the widget's own actions 4
                                            // to 0, then Examine; this order decides the order the
                                            // entries enter the menu. The 0xff9040 colour tag
                                            // precedes each item name.
                                            String[] strings = def.inventoryActions;
                                            if (client.prefixOptionsEnabled)
                                                strings = ArrayUtil.prefixOptions(strings, (byte) -34);
                                            boolean optionsEnabled;
                                            if (0 != (MapScene.getWidgetSettings(widget, -154711461)
                                                    >> 30 & 0x1)) {
                                                if (guard <= 1602710599)
                                                    return;
                                                optionsEnabled = true;
                                            } else
                                                optionsEnabled = false;
                                            if (optionsEnabled) {
                                                // Option 4 falls back to the drop label with opcode
                                                // 37 when the item has no text there or no action
                                                // array; option 3 without text adds nothing. Both
                                                // need bit 30 of the settings.
                                                for (int option = 4; option >= 3; option--) {
                                                    if (guard <= 1602710599)
                                                        throw new IllegalStateException();
                                                    if (null != strings) {
                                                        if (guard <= 1602710599)
                                                            throw new IllegalStateException();
                                                        if (null != strings[option]) {
                                                            int opcode;
                                                            if (3 == option) {
                                                                if (guard <= 1602710599)
                                                                    throw new IllegalStateException();
                                                                opcode = 36;
                                                            } else
                                                                opcode = 37;
                                                            Drawing.addMenuOption(strings[option],
                                                                    ColorUtil.colorTag(16748608, 1515298223)
                                                                            + def.name,
                                                                    opcode, 1058377631 * def.id, slot,
                                                                    1927800497 * widget.widgetId, 285924627);
                                                            continue;
                                                        }
                                                    }
                                                    if (4 == option) {
                                                        if (guard <= 1602710599)
                                                            throw new IllegalStateException();
                                                        Drawing.addMenuOption(Labels.dropOption,
                                                                ColorUtil.colorTag(16748608, -1111337004)
                                                                        + def.name,
                                                                37, 1058377631 * def.id, slot,
                                                                1927800497 * widget.widgetId, 285924627);
                                                    }
                                                }
                                            }
                                            // Use (opcode 38) is decided by ItemFlags.isUsable on
                                            // the settings, not by bit 30.
                                            if (ItemFlags.isUsable(
                                                    MapScene.getWidgetSettings(widget, -154711461),
                                                    -881611640))
                                                Drawing.addMenuOption(Labels.useOption,
                                                        ColorUtil.colorTag(16748608, 218870035) + def.name,
                                                        38, 1058377631 * def.id, slot,
                                                        1927800497 * widget.widgetId, 285924627);
                                            boolean actionsEnabled;
                                            if ((MapScene.getWidgetSettings(widget, -154711461)
                                                    >> 30 & 0x1) != 0) {
                                                if (guard <= 1602710599)
                                                    return;
                                                actionsEnabled = true;
                                            } else
                                                actionsEnabled = false;
                                            if (actionsEnabled) {
                                                if (guard <= 1602710599)
                                                    throw new IllegalStateException();
                                                if (null != strings) {
                                                    if (guard <= 1602710599)
                                                        throw new IllegalStateException();
                                                    // Actions 2, 1 and 0 map to opcodes 35, 34 and 33,
                                                    // added from 2 down, and only when bit 30 is set.
                                                    for (int option = 2; option >= 0; option--) {
                                                        if (null != strings[option]) {
                                                            if (guard <= 1602710599)
                                                                return;
                                                            int opcode = 0;
                                                            if (option == 0) {
                                                                if (guard <= 1602710599)
                                                                    return;
                                                                opcode = 33;
                                                            }
                                                            if (1 == option) {
                                                                if (guard <= 1602710599)
                                                                    return;
                                                                opcode = 34;
                                                            }
                                                            if (2 == option) {
                                                                if (guard <= 1602710599)
                                                                    return;
                                                                opcode = 35;
                                                            }
                                                            Drawing.addMenuOption(strings[option],
                                                                    ColorUtil.colorTag(16748608, 2064476908)
                                                                            + def.name,
                                                                    opcode, 1058377631 * def.id, slot,
                                                                    1927800497 * widget.widgetId, 285924627);
                                                        }
                                                    }
                                                }
                                            }
                                            // Widget actions 4 to 0 map to opcodes 43 to 39 and
                                            // are added whether or not bit 30 is set;
                                            // prefixOptions is applied under the same flag as for
                                            // item actions.
                                            String[] widgetActions = widget.actions;
                                            if (client.prefixOptionsEnabled) {
                                                if (guard <= 1602710599)
                                                    throw new IllegalStateException();
                                                widgetActions = ArrayUtil.prefixOptions(widgetActions, (byte) -112);
                                            }
                                            if (null != widgetActions) {
                                                for (int option = 4; option >= 0; option--) {
                                                    if (guard <= 1602710599)
                                                        throw new IllegalStateException();
                                                    if (null != widgetActions[option]) {
                                                        if (guard <= 1602710599)
                                                            throw new IllegalStateException();
                                                        int opcode = 0;
                                                        if (option == 0)
                                                            opcode = 39;
                                                        if (option == 1) {
                                                            if (guard <= 1602710599)
                                                                return;
                                                            opcode = 40;
                                                        }
                                                        if (2 == option)
                                                            opcode = 41;
                                                        if (3 == option) {
                                                            if (guard <= 1602710599)
                                                                throw new IllegalStateException();
                                                            opcode = 42;
                                                        }
                                                        if (4 == option) {
                                                            if (guard <= 1602710599)
                                                                throw new IllegalStateException();
                                                            opcode = 43;
                                                        }
                                                        Drawing.addMenuOption(widgetActions[option],
                                                                ColorUtil.colorTag(16748608, 1482072404)
                                                                        + def.name,
                                                                opcode, 1058377631 * def.id, slot,
                                                                1927800497 * widget.widgetId, 285924627);
                                                    }
                                                }
                                            }
                                            // Examine (opcode 1005) is added for any hovered
                                            // non-empty slot that the selection and spell cases
                                            // did not end early.
                                            Drawing.addMenuOption(Labels.examineOption,
                                                    ColorUtil.colorTag(16748608, -589228114) + def.name,
                                                    1005, 1058377631 * def.id, slot,
                                                    1927800497 * widget.widgetId, 285924627);
                                        }
                                    }
                                }
                            }
                        }
                        // The increment sits after the labelled block, so a break out of
                        // slotOptions still counts the cell and later slots keep their indices.
                        slot++;
                    }
                }
            }
            // newFormat widgets read the settings word: with a spell selected, bit 21 together
            // with spellTargetFlags bit 0x20 gives a cast entry (opcode 58) on the child index;
            // otherwise the configured options are offered.
            if (widget.newFormat) {
                if (client.spellSelected) {
                    if (guard <= 1602710599)
                        throw new IllegalStateException();
                    boolean targetable;
                    if (0 != (MapScene.getWidgetSettings(widget, -154711461)
                            >> 21 & 0x1)) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        targetable = true;
                    } else
                        targetable = false;
                    if (targetable && 32 == (ConfigLoader.spellTargetFlags * -164384371 & 0x20)) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        Drawing.addMenuOption(client.selectedSpellActionName,
                                client.selectedSpellName + " " + GameUtils.arrowTag + " " + widget.targetName,
                                58, 0,
                                -88893983 * widget.childIndex,
                                widget.widgetId * 1927800497,
                                285924627);
                    }
                } else {
                    // Options 9 to 5 use opcode 1007 and, further down, options 4 to 0 use opcode
                    // 57; each passes option + 1, so the identifier runs 1 to 10 rather than from
                    // 0.
                    for (int option = 9; option >= 5; option--) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        String optionText = EntityRenderer.getOptionText
                                (widget, option, -1252881530);
                        if (null != optionText)
                            Drawing.addMenuOption(optionText,
                                    widget.targetName,
                                    1007,
                                    1 + option,
                                    -88893983 * widget.childIndex,
                                    widget.widgetId * 1927800497,
                                    285924627);
                    }
                    String verb;
                    if (WidgetTargets.getTargetMask
                            (MapScene.getWidgetSettings(widget, -154711461),
                                    -1878769506)
                            == 0) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        verb = null;
                    } else if (null != widget.targetVerb) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        if (widget.targetVerb.trim().length()
                                != 0)
                            verb = widget.targetVerb;
                        else {
                            if (guard <= 1602710599)
                                throw new IllegalStateException();
                            verb = null;
                        }
                    } else
                        verb = null;
                    if (null != verb) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        Drawing.addMenuOption(verb,
                                widget.targetName,
                                25, 0,
                                -88893983 * widget.childIndex,
                                1927800497 * widget.widgetId,
                                285924627);
                    }
                    for (int option = 4; option >= 0; option--) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        String optionText = EntityRenderer.getOptionText
                                (widget, option, -1965716367);
                        if (optionText != null) {
                            if (guard <= 1602710599)
                                throw new IllegalStateException();
                            Drawing.addMenuOption(optionText,
                                    widget.targetName,
                                    57,
                                    1 + option,
                                    -88893983 * widget.childIndex,
                                    1927800497 * widget.widgetId,
                                    285924627);
                        }
                    }
                    // A continue entry (opcode 30, as for actionType 6) is added when
                    // ContinueFlags reports the settings as continuable.
                    boolean continuable = ContinueFlags.isContinuable
                            (MapScene.getWidgetSettings(widget, -154711461),
                                    1759623111);
                    if (continuable) {
                        if (guard <= 1602710599)
                            throw new IllegalStateException();
                        Drawing.addMenuOption(Labels.continueOption, "", 30, 0,
                                -88893983 * widget.childIndex,
                                widget.widgetId * 1927800497,
                                285924627);
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException
                    (runtimeexception, "az.ca(" + ')');
        }
    }

    /**
     * Turns a tile into a repeatable pseudo-random byte from 0 to 255: seed = x + 57 * y is mixed
     * with seed << 13, fed through a cubic polynomial whose int overflow wraps, masked to 31 bits
     * and shifted down 19. Example: (0, 0) gives seed 0, so 1376312589 >> 19 = 2625, and 2625 &
     * 0xff = 65.
     */
    static final int hashPosition(int x, int y, int guard) {
        try {
            int seed = x + 57 * y;
            seed ^= seed << 13;
            return (1376312589
                    + (seed
                    * (seed * seed * 15731 + 789221))
                    & 0x7fffffff) >> 19 & 0xff;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException
                    (runtimeexception, "az.m(" + ')');
        }
    }

    /**
     * Same effect as clearWalkQueue, inside the exception wrapper.
     */
    final void clearWalkQueueAt(int guard) {
        try {
            this.walkStep = this.walkCounter = 0;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException
                    (runtimeexception, "az.j(" + ')');
        }
    }

    /**
     * Same slot choice as addSplat, ending the splat 70 ticks after tick; a guard of 1298651473
     * throws before any slot is examined.
     */
    final void addSplatTimed(int damage, int sprite, int tick, int guard) {
        try {
            for (int i = 0; i < 4; i++) {
                if (guard == 1298651473)
                    throw new IllegalStateException();
                if (this.splatTime[i] <= tick) {
                    this.splatDamage[i] = damage;
                    this.splatType[i] = sprite;
                    this.splatTime[i] = 70 + tick;
                    break;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException
                    (runtimeexception, "az.f(" + ')');
        }
    }

    /**
     * Returns the head text as stored, null when none was set.
     */
    public String getHeadMessage() {
        return this.headMessage;
    }

    /**
     * Returns the live array, so writes by a caller change the actor's queue; only slots 0 through
     * getWalkingQueueSize() were written for the current path, and higher slots can hold old
     * coordinates.
     */
    public int[] getWalkingQueueX() {
        return this.walkingQueueX;
    }

    public int[] getWalkingQueueY() {
        return this.walkingQueueY;
    }

    /**
     * Read value of animation; -1 means no animation is playing.
     */
    public int getAnimation() {
        return this.animation * -417459509;
    }

    /**
     * Read step count behind the head, the same value the shift loops use as their top index.
     */
    public int getWalkingQueueSize() {
        return this.walkStep * 808648423;
    }

    /**
     * Read value of rotation.
     */
    public int getRotation() {
        return this.rotation * 2000849491;
    }

    /**
     * Read value of height.
     */
    public int getHeight() {
        return this.height * 882946283;
    }

    /**
     * Read value of characterFacingUid.
     */
    public int getCharacterFacingUid() {
        return this.characterFacingUid * -760299985;
    }

    /**
     * Live hitsplat arrays, indexed together; a slot is showing while its end tick is above the
     * current tick.
     */
    public int[] getSplatTime() {
        return this.splatTime;
    }

    public int[] getSplatType() {
        return this.splatType;
    }

    public int[] getSplatDamage() {
        return this.splatDamage;
    }

    /**
     * Read value of maxHealth.
     */
    public int getMaxHealth() {
        return this.maxHealth * 1163810669;
    }

    /**
     * Read value of health.
     */
    public int getHealth() {
        return this.health * -49068953;
    }

    /**
     * Read value of combatTime.
     */
    public int getCombatTime() {
        return this.combatTime * -1009954101;
    }

    /**
     * Fine position last set by a moveTo-style reset or by code outside these methods.
     */
    public int getGridX() {
        return this.gridX * -74784875;
    }

    public int getGridY() {
        return this.gridY * -906960355;
    }
}
