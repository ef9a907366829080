import java.util.Vector;

/**
 * One seat's hand: the concealed tiles and the melds on its board, the claims it can make on a
 * tile, and the fans of a winning hand.
 */
public final class PlayerSeat {

    public TileBoard board = new TileBoard();

    /** The seat's character, 0-7, picked by GameCanvas.dealHands. */
    public int character;

    /** Mode of the last checkTile: 0 discard of the seat before, 1 other discard, 2 own draw. */
    public int mode;

    /** Tile of the last checkTile; a win is made with it. */
    Tile lastTile;

    /** Prevailing wind and the seat's own wind (0 east for the dealer) of the hand dealt. */
    int prevailingWind;

    int seatWind;

    /** Sets found while splitting a hand: code * 2 for three of a kind, code * 2 + 1 for a run. */
    private int[] sets = new int[4];

    private Vector bestFans;

    private int bestTotal;

    public final void deal(TileDeck wall, int windIndex, int position) {
        board.count = 0;
        board.extraCount = 0;
        for (int i = 0; i < 13; i++) {
            addTile(wall.next());
        }
        sortHand();
        prevailingWind = windIndex;
        seatWind = position;
    }

    public final int handSize() {
        return board.count;
    }

    public final int extraCount() {
        return board.extraCount;
    }

    public final Tile[] tiles() {
        return board.tiles;
    }

    public final Tile[] extraTiles() {
        return board.extraTiles;
    }

    public final void addTile(Tile tile) {
        board.tiles[board.count++] = tile;
    }

    public final void sortHand() {
        for (int i = 1; i < board.count; i++) {
            Tile tile = board.tiles[i];
            int j = i - 1;
            for (; j >= 0 && board.tiles[j].code() > tile.code(); j--) {
                board.tiles[j + 1] = board.tiles[j];
            }
            board.tiles[j + 1] = tile;
        }
    }

    public final Tile takeAt(int i) {
        return board.removeAt(i);
    }

    /** Removes and returns a tile of the suit, or null when the hand has none. */
    public final Tile takeSuit(int suit) {
        for (int i = 0; i < board.count; i++) {
            if (board.tiles[i].suit == suit) {
                return board.removeAt(i);
            }
        }
        return null;
    }

    private int held(int suit, int value) {
        int n = 0;
        for (int i = 0; i < board.count; i++) {
            if (board.tiles[i].suit == suit && board.tiles[i].value == value) {
                n++;
            }
        }
        return n;
    }

    /**
     * Action bits for the tile: 1, 2 and 4 chow (mode 0 only), 8 two held and 16 three held (a
     * discard), 32 three held (own draw), 64 a win.
     */
    public final int checkTile(Tile tile, int mode) {
        this.mode = mode;
        lastTile = tile;
        int bits = 0;
        int n = held(tile.suit, tile.value);
        if (mode == 2) {
            if (n >= 3) {
                bits |= 32;
            }
        } else {
            if (n >= 2) {
                bits |= 8;
            }
            if (n >= 3) {
                bits |= 16;
            }
            int v = tile.value;
            if (mode == 0 && tile.suit < 3) {
                if (board.indexOf(tile.suit, v - 2) >= 0 && board.indexOf(tile.suit, v - 1) >= 0) {
                    bits |= 1;
                }
                if (board.indexOf(tile.suit, v - 1) >= 0 && board.indexOf(tile.suit, v + 1) >= 0) {
                    bits |= 2;
                }
                if (board.indexOf(tile.suit, v + 1) >= 0 && board.indexOf(tile.suit, v + 2) >= 0) {
                    bits |= 4;
                }
            }
        }
        if (fans() != null && bestTotal > 0) {
            bits |= 64;
        }
        return bits;
    }

    /** Makes the meld of the claim bit with the tile and the hand tiles it needs. */
    public final void addClaim(int bit, Tile tile) {
        Tile meld = tile.copy();
        int v = tile.value;
        if (bit == 1) {
            take(tile.suit, v - 2, 1);
            take(tile.suit, v - 1, 1);
            meld.meldKind = 2;
        } else if (bit == 2) {
            take(tile.suit, v - 1, 1);
            take(tile.suit, v + 1, 1);
            meld.meldKind = 3;
        } else if (bit == 4) {
            take(tile.suit, v + 1, 1);
            take(tile.suit, v + 2, 1);
            meld.meldKind = 4;
        } else if (bit == 8) {
            take(tile.suit, v, 2);
            meld.meldKind = 5;
        } else {
            take(tile.suit, v, 3);
            meld.meldKind = 6;
        }
        board.extraTiles[board.extraCount++] = meld;
    }

    private void take(int suit, int value, int n) {
        for (int i = 0; i < n; i++) {
            board.removeAt(board.indexOf(suit, value));
        }
    }

    /**
     * Fan codes of the hand with the last checked tile, the sum of the fans last; null when the
     * tiles do not split into sets and a pair. Of several splits, the one with most fans counts.
     */
    public final Vector fans() {
        int[] counts = new int[36];
        for (int i = 0; i < board.count; i++) {
            counts[board.tiles[i].code()]++;
        }
        counts[lastTile.code()]++;
        bestFans = null;
        bestTotal = -1;
        for (int c = 0; c < 36; c++) {
            if (counts[c] >= 2) {
                counts[c] -= 2;
                split(counts, 0);
                counts[c] += 2;
            }
        }
        return bestFans;
    }

    /** Takes a set from the lowest tile left: three of a kind, or a run in suits 0-2. */
    private void split(int[] counts, int found) {
        int c = 0;
        while (c < 36 && counts[c] == 0) {
            c++;
        }
        if (c == 36 || found == 4 - board.extraCount) {
            if (c == 36 && found == 4 - board.extraCount) {
                score(found);
            }
            return;
        }
        if (counts[c] >= 3) {
            counts[c] -= 3;
            sets[found] = c * 2;
            split(counts, found + 1);
            counts[c] += 3;
        }
        if (c < 27 && c % 9 < 7 && counts[c + 1] > 0 && counts[c + 2] > 0) {
            counts[c]--;
            counts[c + 1]--;
            counts[c + 2]--;
            sets[found] = c * 2 + 1;
            split(counts, found + 1);
            counts[c]++;
            counts[c + 1]++;
            counts[c + 2]++;
        }
    }

    /** Scores one split; the fan of each code is its last digit. */
    private void score(int found) {
        int suits = 1 << lastTile.suit;
        for (int i = 0; i < board.count; i++) {
            suits |= 1 << board.tiles[i].suit;
        }
        int runs = 0;
        boolean[] honours = new boolean[7];
        for (int i = 0; i < found; i++) {
            if (sets[i] % 2 == 1) {
                runs++;
            } else if (sets[i] / 2 >= 27) {
                honours[sets[i] / 2 - 27] = true;
            }
        }
        for (int i = 0; i < board.extraCount; i++) {
            Tile meld = board.extraTiles[i];
            suits |= 1 << meld.suit;
            if (meld.meldKind <= 4) {
                runs++;
            } else if (meld.suit == 3) {
                honours[meld.value] = true;
            }
        }
        Vector fans = new Vector();
        if (suits == 1 || suits == 2 || suits == 4) {
            fans.addElement("CYC7");
        } else if (suits == 9 || suits == 10 || suits == 12) {
            fans.addElement("WYC3");
        }
        if (runs == 0) {
            fans.addElement("TTW3");
        } else if (runs == 4) {
            fans.addElement("PW1");
        }
        if (mode == 2) {
            fans.addElement("CM1");
        }
        if (honours[seatWind]) {
            fans.addElement("ESWN".charAt(seatWind) + "1");
        }
        if (honours[prevailingWind]) {
            fans.addElement("ESWN".charAt(prevailingWind) + "P1");
        }
        for (int v = 4; v < 7; v++) {
            if (honours[v]) {
                fans.addElement("MFP".charAt(v - 4) + "1");
            }
        }
        int total = 0;
        for (int i = 0; i < fans.size(); i++) {
            String code = (String) fans.elementAt(i);
            total += code.charAt(code.length() - 1) - '0';
        }
        if (total > bestTotal) {
            fans.addElement(new Integer(total));
            bestFans = fans;
            bestTotal = total;
        }
    }
}
