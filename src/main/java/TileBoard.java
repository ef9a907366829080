/**
 * Tile collection with a main list and an extra list.
 * Handles lookup, removal by position, and copying.
 */
public final class TileBoard {

    /** Main tile list. */
    public Tile[] tiles = new Tile[18];

    /** Extra tile list. */
    public Tile[] extraTiles = new Tile[12];

    /** Active tile count. */
    public int count = 0;
    public int extraCount = 0;

    /**
     * Finds a tile by suit and rank.
     *
     * @return matching index or -1
     */
    public final int indexOf(int suit, int rank) {
        if (rank < 0 && rank > 8) return -1;
        for (int i = 0; i < count; ++i) {
            if (tiles[i].suit == suit && tiles[i].value == rank) return i;
        }
        return -1;
    }

    /** Removes and returns a tile by index. */
    public final Tile removeAt(int i) {
        Tile tile = tiles[i];
        --count;
        for (int j = i; j < count; ++j) tiles[j] = tiles[j + 1];
        tiles[count] = null;
        return tile;
    }

    /** Restores this board from a snapshot. */
    private void restore(TileBoard snapshot) {
        for (int i = 0; i < snapshot.count; i++) {
            if (tiles[i] == null) tiles[i] = new Tile();
            tiles[i].copyFrom(snapshot.tiles[i]);
        }
        for (int i = 0; i < snapshot.extraCount; i++) {
            if (extraTiles[i] == null) extraTiles[i] = new Tile();
            extraTiles[i].copyFrom(snapshot.extraTiles[i]);
        }
        count = snapshot.count;
        extraCount = snapshot.extraCount;
    }

    /** Creates a snapshot with copies of the current tiles. */
    public final TileBoard snapshot() {
        TileBoard snapshot = new TileBoard();
        for (int i = 0; i < count; i++) snapshot.tiles[i] = tiles[i].copy();
        for (int i = 0; i < extraCount; i++) snapshot.extraTiles[i] = extraTiles[i].copy();
        snapshot.count = count;
        snapshot.extraCount = extraCount;
        return snapshot;
    }
}
