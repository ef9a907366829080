/**
 * One tile: suit 0-2 are the numbered suits (value 0-8), suit 3 the honours (value 0-3 the
 * winds east, south, west, north; 4-6 the dragons). A meld is kept as one tile whose meldKind
 * tells the renderer which set to draw: 2, 3 and 4 runs, 5 three and 6 four of a kind.
 */
public final class Tile {

    public int suit;

    public int value;

    public int meldKind;

    public Tile() {
    }

    public Tile(int suit, int value) {
        set(suit, value);
    }

    public final void set(int suit, int value) {
        this.suit = suit;
        this.value = value;
    }

    public final Tile copy() {
        Tile tile = new Tile();
        tile.copyFrom(this);
        return tile;
    }

    public final void copyFrom(Tile tile) {
        suit = tile.suit;
        value = tile.value;
        meldKind = tile.meldKind;
    }

    /** Saved form; loadGameState splits it back with / 9 and % 9. */
    public final int code() {
        return suit * 9 + value;
    }
}
