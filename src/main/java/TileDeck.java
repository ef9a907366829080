/*
 * Holds a deck of Tile objects, 136 by default, dealt from the front by next and from the back by
 * takeBack. order marks the next front tile and limit the end of the live range, so the two meet
 * when the deck is empty. fill sets each tile's suit and rank, and shuffle or shuffleFree mixes
 * the tiles and resets both indices. applyCheats reads GameCanvas.cheatFlags and marks positions
 * in GameCanvas.keptTiles, which shuffleFree then leaves in place.
 */
import java.util.Random;

public final class TileDeck {
    /** 牌配列 */
    Tile tiles[];

    Random random = new Random();
    int size = 0;

    /**
     * Tiles live in [order, limit); next raises order and takeBack lowers limit.
     */
    int order = 0;
    int limit = 0;

    public TileDeck() {
        this(136);
    }

    private TileDeck(int size) {
        this.size = size;

        tiles = new Tile[size];

        for (int i = 0; i < size; i++) {
            tiles[i] = new Tile();
        }
    }

    /** 牌を作る */
    public final void fill() {
        /* 通常牌 */
        for (int i = 0; i < 108; i++) {
            // i / 36 gives suits 0 to 2 and i % 9 ranks 0 to 8, so each suit and rank occurs four
            // times; for example, i = 40 gives suit 1, rank 4.
            tiles[i].set(i / 36, i % 9);
        }
        /* 東南西北白發中 */
        for (int i = 108; i < 136; i++) {
            // The 28 positions give suit 3 with i % 7 values 0 to 6, four of each; i = 108 gives
            // 3.
            tiles[i].set(3, i % 7);
        }
        /* 春夏秋冬梅蘭菊竹 */
        for (int i = 136; i < size; i++) {
            // With the default size of 136, this loop does not run.
            tiles[i].set(4, i % 8);
        }
    }

    /** 牌をかく拌 */
    public final void shuffle() {
        for (int i = 0; i < 200; i++) {
            int i1 = randomIndex(size);
            int i2 = randomIndex(size);
            Tile tile = tiles[i1];
            tiles[i1] = tiles[i2];
            tiles[i2] = tile;
        }
        order = 0;
        limit = size;
    }

    /** Shuffles, leaving positions marked in keptTiles in place. */
    public final void shuffleFree() {
        // Adds three swap attempts per kept tile, since a pair touching a kept position is skipped
        // rather than retried.
        int count = 200 + GameCanvas.countKeptTiles() * 3;

        for (int i = 0, j = count; i < j; i++) {
            int i1 = randomIndex(size);
            int i2 = randomIndex(size);
            if (GameCanvas.keptTiles[i1] || GameCanvas.keptTiles[i2]) continue;

            Tile tile = tiles[i1];
            tiles[i1] = tiles[i2];
            tiles[i2] = tile;
        }
        order = 0;
        limit = size;
    }

    public final Tile next() {
        if (order < limit) {
            return tiles[order++];
        } else {
            return null;
        }
    }

    public final Tile takeBack() {
        if (limit > order) {
            return tiles[--limit];
        } else {
            return null;
        }

    }

    public final boolean isEmpty() {
        if (order == limit) {
            return true;
        } else {
            return false;
        }
    }

    private int randomIndex(int max) {
        // nextInt() % max lies between -(max - 1) and max - 1, so the absolute value is a valid
        // index from 0 to max - 1.
        return Math.abs(random.nextInt() % max);
    }

    private void dump() {
        for (int i = 0; i < size; i++) {
            System.out.print(tiles + " ");
        }
        System.out.println();
    }
    
    public final void applyCheats() {
        if (GameCanvas.cheatFlags[0] == 1)
            keepDealtTiles();
        if (GameCanvas.cheatFlags[1] == 1)
            rearrange();
    }

    private void swap(int i, int j) {
        Tile tile = tiles[i];
        tiles[i] = tiles[j];
        tiles[j] = tile;
    }

    /**
     * Marks positions 0 to 51 as kept, so shuffleFree leaves them untouched.
     */
    private static void keepDealtTiles() {
        for (int i = 0; i < 52; i++)
            GameCanvas.keptTiles[i] = true;
    }

    /**
     * Swaps positions 0 to 13 with 14 to 27, then keeps positions 0 to 51 fixed for shuffleFree.
     */
    private void rearrange() {
        for (int i = 0; i < 14; ++i)
            swap(i, i + 14);
        for (int i = 0; i < 52; ++i)
            GameCanvas.keptTiles[i] = true;
    }
}
