import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

/** The rules of a hand: claim bits, melds, winning hands and their fans. */
public class PlayerSeatTest {

    /** A seat dealt in the prevailing wind with its own wind, then given these concealed tiles. */
    static PlayerSeat seat(int windIndex, int position, int[] codes) {
        TileDeck wall = new TileDeck();
        wall.fill();
        wall.shuffle();
        PlayerSeat seat = new PlayerSeat();
        seat.deal(wall, windIndex, position);
        seat.board.count = 0;
        for (int i = 0; i < codes.length; i++) {
            seat.addTile(new Tile(codes[i] / 9, codes[i] % 9));
        }
        seat.sortHand();
        return seat;
    }

    static int check(PlayerSeat seat, int code, int mode) {
        return seat.checkTile(new Tile(code / 9, code % 9), mode);
    }

    static Vector fans(String... codesThenTotal) {
        Vector fans = new Vector();
        for (int i = 0; i < codesThenTotal.length - 1; i++) {
            fans.addElement(codesThenTotal[i]);
        }
        fans.addElement(Integer.valueOf(codesThenTotal[codesThenTotal.length - 1]));
        return fans;
    }

    @Test
    public void claimBitsOfEachMode() {
        PlayerSeat seat = seat(0, 0, new int[] { 1, 2, 4, 5, 3, 3, 3, 27, 28, 29, 30, 31, 32 });
        assertEquals(32, check(seat, 3, 2));
        assertEquals(8 | 16, check(seat, 3, 1));
        assertEquals(1 | 2 | 4 | 8 | 16, check(seat, 3, 0));
        assertEquals(8, check(seat(0, 0, new int[] { 3, 3, 27, 28, 29, 30, 31, 32, 9, 11, 13, 15, 17 }), 3, 0));
        // No chow of honours, and none across two suits.
        assertEquals(0, check(seat, 28, 0));
        assertEquals(0, check(seat(0, 0, new int[] { 7, 8, 27, 28, 29, 30, 31, 32, 18, 20, 22, 24, 26 }), 9, 0));
    }

    @Test
    public void claimsMakeTheirMelds() {
        int[] kinds = { 2, 3, 4, 5, 6 };
        int[] bits = { 1, 2, 4, 8, 16 };
        int[][] left = { { 4, 5, 12, 12, 12 }, { 1, 5, 12, 12, 12 }, { 1, 2, 12, 12, 12 }, { 1, 2, 4, 5, 12 },
                { 1, 2, 4, 5 } };
        for (int i = 0; i < bits.length; i++) {
            PlayerSeat seat = seat(0, 0, new int[] { 1, 2, 4, 5, 12, 12, 12 });
            seat.addClaim(bits[i], new Tile(i < 3 ? 0 : 1, 3));
            assertEquals(1, seat.extraCount());
            assertEquals(kinds[i], seat.extraTiles()[0].meldKind);
            int[] codes = new int[seat.handSize()];
            for (int k = 0; k < codes.length; k++) {
                codes[k] = seat.tiles()[k].code();
            }
            assertArrayEquals(left[i], codes);
        }
        assertNull(seat(0, 0, new int[] { 1, 2, 4 }).takeSuit(3));
    }

    @Test
    public void winningHands() {
        // Four runs and a pair of one suit win on the last tile.
        PlayerSeat seat = seat(0, 0, PlayTest.WAITING);
        assertEquals(64 | 8, check(seat, 8, 1));
        assertEquals(fans("CYC7", "PW1", "8"), seat.fans());
        assertEquals(0, check(seat, 27, 1));
        // Sets and a pair, but no fan: no win on a discard, a win when self-drawn.
        PlayerSeat plain = seat(0, 0, new int[] { 0, 1, 2, 9, 10, 11, 18, 18, 18, 3, 4, 5, 13 });
        assertEquals(0, check(plain, 13, 1));
        assertEquals(64, check(plain, 13, 2));
        assertEquals(fans("CM1", "1"), plain.fans());
        // A run cannot pass from one suit into the next.
        assertEquals(0, check(seat(0, 0, new int[] { 7, 8, 0, 1, 2, 3, 4, 5, 10, 11, 12, 14, 14 }), 9, 2));
        // A meld counts as one of the four sets.
        PlayerSeat melded = seat(0, 0, new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 5, 5 });
        melded.addClaim(8, new Tile(0, 5));
        assertEquals(64, check(melded, 8, 1) & 64);
        assertEquals(fans("CYC7", "7"), melded.fans());
    }

    @Test
    public void fanCodes() {
        PlayerSeat east = seat(0, 0, new int[] { 0, 0, 0, 27, 27, 27, 31, 31, 31, 32, 32, 33, 33 });
        check(east, 33, 1);
        assertEquals(fans("WYC3", "TTW3", "E1", "EP1", "M1", "P1", "10"), east.fans());
        PlayerSeat south = seat(2, 1, new int[] { 28, 28, 28, 29, 29, 29, 30, 30, 30, 32, 32, 32, 0 });
        check(south, 0, 2);
        assertEquals(fans("WYC3", "TTW3", "CM1", "S1", "WP1", "F1", "10"), south.fans());
        PlayerSeat north = seat(3, 3, new int[] { 30, 30, 30, 0, 1, 2, 9, 10, 11, 18, 19, 20, 5 });
        check(north, 5, 1);
        assertEquals(fans("N1", "NP1", "2"), north.fans());
    }

    @Test
    public void splitWithMostFansCounts() {
        // Three of a kind thrice, or three runs: the runs give PW1 as well.
        PlayerSeat seat = seat(0, 0, new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 6, 7, 8, 4 });
        check(seat, 4, 1);
        assertEquals(fans("CYC7", "PW1", "8"), seat.fans());
        // Here the triples win: TTW3 beats one run.
        PlayerSeat triples = seat(0, 0, new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4 });
        check(triples, 4, 1);
        assertEquals(fans("CYC7", "TTW3", "10"), triples.fans());
    }
}
