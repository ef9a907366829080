/*
 * Drives the game through Phone as a player would and checks what it holds afterwards. Each @Test
 * hands one or two static steps to Phone.run, so each step gets its own class loader and fresh
 * statics. A step starts the emulator on a named record store, reaches the menu and opens a new
 * game. Where it needs known tiles, it then uses the event thread to overwrite the seats' hands
 * and the next wall tiles with hand and wall before beginHand. Two-step tests carry state across
 * the restart only through the records on disk and JVM-wide system properties.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * Jobs 3, 4, 5, 6 and 10: hands played by tapping, a win scored and the game over, a hand saved
 * and resumed, the cheat code. Where a test needs known tiles it lays them on the round title
 * screen, before the hand begins.
 */
public class PlayTest {

    /**
     * Suit 0 runs 0-8 and 2-4 plus a lone 8, so an incoming 8 completes the pair: every tile is
     * suit 0, so score sees suits == 1 and adds CYC7, and the four sets are runs, adding PW1.
     */
    static final int[] WAITING = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 2, 3, 4, 8 };

    /**
     * No code repeats, so a seat holding this cannot pong; no two numbered tiles of one suit lie
     * within two values of each other, so it cannot chow either.
     */
    static final int[] SPREAD_A = { 3, 7, 12, 16, 19, 23, 26, 28, 29, 30, 31, 32, 33 };

    /**
     * No code repeats, so a seat holding this cannot pong a discard.
     */
    static final int[] SPREAD_B = { 1, 3, 6, 10, 13, 15, 18, 20, 25, 28, 30, 32, 33 };

    /**
     * Only the concealed tiles are replaced: count is reset but extraCount is not, so melds
     * already on the board stay.
     */
    static void hand(int seat, int[] codes) {
        PlayerSeat player = GameCanvas.seats[seat];
        player.board.count = 0;
        for (int i = 0; i < codes.length; i++) {
            // Splits a code as Tile.code builds it, suit * 9 + value; for example 27 gives suit 3
            // value 0, the east wind.
            player.addTile(new Tile(codes[i] / 9, codes[i] % 9));
        }
        // Sorting matters because the tap positions in the tests index the sorted hand.
        player.sortHand();
    }

    /** The next tiles the wall gives. */
    static void wall(int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            // set rewrites the existing Tile objects in place, starting at the wall's current
            // order, so the first code given is the next one drawn.
            GameCanvas.tileWall.tiles[GameCanvas.tileWall.order + i].set(codes[i] / 9, codes[i] % 9);
        }
    }

    /**
     * Snapshot of the concealed codes in hand order, for whole-array comparisons.
     */
    static int[] codes(int seat) {
        int[] codes = new int[GameCanvas.seats[seat].handSize()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = GameCanvas.seats[seat].tiles()[i].code();
        }
        return codes;
    }

    /** New game from the menu, up to the round title screen. */
    static void newGame() {
        // The menu's New game button.
        Phone.tap(300, 68);
        Phone.until(() -> GameCanvas2.state == 20 && Phone.current() == Phone.midlet.playScreen);
    }

    /** Taps the round title screen's button and waits for the player's first draw. */
    static void beginHand() {
        Phone.tap(600, 300);
        Phone.until(() -> GameCanvas.currentState == 6);
    }

    /** Seat 0 waits on code 8; it draws East and throws it, then seat 1 discards the 8. */
    static void arrangeWinOnDiscard() {
        // Seat 0 draws the 27 and seat 1 draws the 13. No other seat holds an East, so the thrown
        // East draws no claim.
        Phone.onEventThread(() -> {
            hand(0, WAITING);
            hand(1, new int[] { 9, 10, 11, 12, 13, 14, 15, 16, 17, 9, 10, 11, 8 });
            hand(2, SPREAD_A);
            hand(3, SPREAD_B);
            wall(new int[] { 27, 13 });
        });
        beginHand();
        // Tiles are 26 wide from x 101; index 13 is the drawn tile, the fourteenth.
        Phone.tap(101 + 13 * 26 + 10, 300);
        Phone.until(() -> GameCanvas.currentState == 7);
        assertTrue(GameCanvas.canWin(GameCanvas.seatActions[0]));
        // The win button of the claim panel; state 13 on the play screen shows the win.
        Phone.tap(290, 220);
        Phone.until(() -> GameCanvas2.state == 13 && Phone.current() == Phone.midlet.playScreen);
    }

    @Test
    public void handPlayedByTapping() throws Throwable {
        Phone.run(PlayTest.class, "claimAndPlayOn");
    }

    static void claimAndPlayOn() {
        Phone.start("play", "en-US");
        Phone.toMenu();
        newGame();
        Phone.onEventThread(() -> {
            // Sorted, this is 0 2 4 6 8 9 10 12 14 16 22 22 27. The wall's 18 is seat 0's draw and
            // its 8 is seat 1's.
            hand(0, new int[] { 22, 22, 27, 9, 10, 12, 14, 16, 0, 2, 4, 6, 8 });
            hand(1, new int[] { 0, 4, 8, 9, 13, 17, 1, 5, 10, 14, 2, 11, 22 });
            hand(2, SPREAD_A);
            hand(3, SPREAD_B);
            wall(new int[] { 18, 8 });
        });
        beginHand();
        // East is the last of the sorted hand; seat 1 then throws the 22 that seat 0 pairs.
        Phone.tap(101 + 12 * 26 + 13, 300);
        assertEquals(27, GameCanvas.discardPile[0].code());
        Phone.until(() -> GameCanvas.currentState == 7);
        // Bit 8 alone: two 22s held, no chow, since the 22 comes from seat 1 and chows are offered
        // only in mode 0.
        assertEquals(8, GameCanvas.seatActions[0]);
        // Pong button. Thirteen tiles after the East is thrown, less the two 22s taken into the
        // meld, leave 11.
        Phone.tap(202, 220);
        PlayerSeat player = GameCanvas.seats[0];
        assertEquals(1, player.extraCount());
        assertEquals(5, player.extraTiles()[0].meldKind);
        assertEquals(22, player.extraTiles()[0].code());
        assertEquals(11, player.handSize());
        // The centre of the tile at index 3 (3 * 26 = 78); throwing it leaves 10.
        Phone.tap(78 + 101 + 13, 300);
        assertEquals(10, player.handSize());
        // The computer seats play on; claims offered to the player on their discards are passed.
        Phone.until(() -> {
            if (GameCanvas.currentState == 7 && GameCanvas.activeSeat != 0) {
                // The pass button, the same one passOwnDraw uses.
                Phone.tap(330, 220);
            }
            return GameCanvas.activeSeat == 0 && GameCanvas.drawnTile != null;
        });
        assertTrue(GameCanvas.discardCount >= 4);
        // Four 13-tile hands take 52 tiles, so this shows that draws happened after the deal.
        assertTrue(GameCanvas.tileWall.order > 52 + 4);
    }

    @Test
    public void chowChosenAmongSeveral() throws Throwable {
        Phone.run(PlayTest.class, "chowChoice");
    }

    static void chowChoice() {
        Phone.start("chow", "en-US");
        Phone.toMenu();
        newGame();
        // Seats 1, 2 and 3 each throw their one tile of a suit; seat 3's 4 fits 2-3, 3-5 and 5-6.
        Phone.onEventThread(() -> {
            // Holding 2, 3, 5 and 6 in suit 0 gives three runs for a 4: 2-3-4 is bit 1, 3-4-5 bit
            // 2, 4-5-6 bit 4.
            hand(0, new int[] { 2, 3, 5, 6, 9, 11, 13, 15, 17, 19, 21, 23, 25 });
            hand(1, new int[] { 9, 10, 11, 12, 13, 14, 15, 16, 17, 9, 10, 11, 33 });
            hand(2, new int[] { 18, 19, 20, 21, 22, 23, 25, 26, 18, 19, 20, 21, 0 });
            hand(3, new int[] { 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 32, 32, 4 });
            // Seat 0 draws 26 and throws it; the other seats draw 12, 22 and 27.
            wall(new int[] { 26, 12, 22, 27 });
        });
        beginHand();
        Phone.tap(101 + 13 * 26 + 10, 300);
        Phone.until(() -> GameCanvas.currentState == 7);
        assertEquals(1 | 2 | 4, GameCanvas.seatActions[0]);
        // With more than one chow open, the chow button leads to state 8, where the run is chosen.
        Phone.tap(158, 220);
        assertEquals(8, GameCanvas.currentState);
        Phone.tap(140 + 89 + 39, 170);
        assertEquals(10, GameCanvas.currentState);
        // Kind 3 is the bit 2 run in addClaim: it takes the held 3 and 5, which is why 2 and 6
        // remain below.
        assertEquals(3, GameCanvas.seats[0].extraTiles()[0].meldKind);
        assertArrayEquals(new int[] { 2, 6, 9, 11, 13, 15, 17, 19, 21, 23, 25 }, codes(0));
    }

    @Test
    public void passOnOwnDrawReturnsToDiscarding() throws Throwable {
        Phone.run(PlayTest.class, "passOwnDraw");
    }

    static void passOwnDraw() {
        Phone.start("pass", "en-US");
        Phone.toMenu();
        newGame();
        beginHand();
        final Tile drawn = GameCanvas.drawnTile;
        Phone.onEventThread(() -> {
            // 96 is 32 | 64, a kong of the own draw and a win, forced straight into the claim
            // state.
            GameCanvas.seatActions[0] = 96;
            GameCanvas.currentState = 7;
            GameCanvas.nextState = 7;
        });
        Phone.tap(330, 220);
        assertEquals(6, GameCanvas.currentState);
        // Same object, not just same code: passing must keep the drawn tile rather than draw
        // another.
        assertEquals(drawn, GameCanvas.drawnTile);
        assertEquals(0, GameCanvas.activeSeat);
    }

    @Test
    public void winScoredAndNextHand() throws Throwable {
        Phone.run(PlayTest.class, "winAndNextHand");
    }

    static void winAndNextHand() {
        Phone.start("win", "en-US");
        Phone.toMenu();
        newGame();
        arrangeWinOnDiscard();
        Vector fans = GameCanvas.winningFans;
        // Total 7 + 1 = 8, appended last by score.
        assertEquals("CYC7", fans.elementAt(0));
        assertEquals("PW1", fans.elementAt(1));
        assertEquals(Integer.valueOf(8), fans.lastElement());
        // The discarder pays twice 2^8.
        assertArrayEquals(new int[] { 1512, 488, 1000, 1000 }, GameCanvas.seatPoints);
        Phone.tap(600, 300);
        // Ranking screen, then the round title of the next hand.
        assertEquals(14, GameCanvas2.state);
        Phone.tap(600, 300);
        assertEquals(20, GameCanvas2.state);
        // The dealer won, so it keeps the deal.
        assertEquals(1, GameCanvas.turnCount);
        assertEquals(0, GameCanvas.dealerSeat);
        assertEquals(13, GameCanvas.seats[0].handSize());
        assertEquals(0, GameCanvas.seats[0].extraCount());
    }

    @Test
    public void gameOverEntersTopFive() throws Throwable {
        Phone.run(PlayTest.class, "gameOver");
        Phone.run(PlayTest.class, "highScoreKept");
    }

    static void gameOver() {
        Phone.start("over", "en-US");
        Phone.toMenu();
        newGame();
        // Seat 1 then owes 512 with only 100; the next assert shows its points stop at 0, which
        // ends the game.
        GameCanvas.seatPoints[1] = 100;
        arrangeWinOnDiscard();
        assertEquals(0, GameCanvas.seatPoints[1]);
        Phone.tap(600, 300);
        Phone.tap(600, 300);
        // Game-over screen; the third tap leads back to the menu.
        assertEquals(15, GameCanvas2.state);
        Phone.tap(600, 300);
        Phone.until(() -> GameCanvas.currentState == 28 && Phone.current() == Phone.midlet.gameCanvas);
        assertEquals(1512, GameCanvas.rankScores[0]);
        // The score must reach the records, so the game quits by the button that writes them.
        Phone.quitFromMenu();
    }

    static void highScoreKept() {
        Phone.startAgain("over", "en-US", "nokia5800/device.xml");
        Phone.toMenu();
        // The high-score button; items 0 and 2 of its Form are the rank label and the score text.
        Phone.tap(300, 111);
        Form scores = (Form) Phone.current();
        assertEquals(GameCanvas.rankLabels[0], ((StringItem) scores.get(0)).getText());
        assertEquals("1512\n\n", ((StringItem) scores.get(2)).getText());
        assertTrue(GameCanvas.rankLabels[0].matches("\\d{4}:\\d\\d:\\d\\d"));
    }

    @Test
    public void cornerButtonSavesAndContinueResumes() throws Throwable {
        Phone.run(PlayTest.class, "saveAndContinue");
    }

    static void saveAndContinue() {
        Phone.start("resume", "en-US");
        Phone.toMenu();
        newGame();
        beginHand();
        int[] before = codes(0);
        Tile drawn = GameCanvas.drawnTile;
        // The corner button leaves the hand for the menu; hintState 0 shows no hint is left open
        // there.
        Phone.tap(600, 300);
        assertEquals(28, GameCanvas.currentState);
        assertEquals(0, GameCanvas.hintState);
        // Continue. The same codes and drawn tile show the hand was kept, not dealt again.
        Phone.tap(300, 25);
        assertEquals(6, GameCanvas.currentState);
        assertArrayEquals(before, codes(0));
        assertEquals(drawn, GameCanvas.drawnTile);
        // Leaving the screen does the same.
        Phone.onEventThread(() -> Phone.midlet.display.setCurrent(new Form("Incoming call")));
        Phone.until(() -> GameCanvas.currentState == 28 && Phone.current() == Phone.midlet.gameCanvas);
        Phone.tap(300, 25);
        assertEquals(6, GameCanvas.currentState);
        assertArrayEquals(before, codes(0));
    }


    @Test
    public void handSavedAtExitIsLoadedAfterRestart() throws Throwable {
        Phone.run(PlayTest.class, "quitDuringHand");
        Phone.run(PlayTest.class, "continueAfterRestart");
    }

    static void quitDuringHand() {
        Phone.start("play", "en-US");
        Phone.toMenu();
        newGame();
        beginHand();
        // System properties live in the JVM, not in a class loader, so the next step's fresh
        // statics can still read this.
        System.setProperty("test.hand", handShown());
        Phone.tap(600, 300);
        Phone.quitFromMenu();
    }

    /** The state, the hand and the drawn tile, as a resumed hand must show them again. */
    static String handShown() {
        return GameCanvas.currentState + java.util.Arrays.toString(codes(0)) + GameCanvas.drawnTile.code();
    }

    static void continueAfterRestart() {
        Phone.startAgain("play", "en-US", "nokia5800/device.xml");
        Phone.toMenu();
        // Set from the records left by the earlier start.
        assertTrue(GameCanvas.resumeFromSave);
        Phone.tap(300, 25);
        Phone.until(() -> GameCanvas2.state == 20 && Phone.current() == Phone.midlet.playScreen);
        // The round title button; the hand shown must then match the one recorded before quitting.
        Phone.tap(600, 300);
        assertEquals(System.getProperty("test.hand"), handShown());
    }

    @Test
    public void cornerButtonAfterClaimResumesAfterPowerOff() throws Throwable {
        Phone.run(PlayTest.class, "claimThenCornerButton");
        Phone.run(PlayTest.class, "continueAfterRestart");
    }

    /** After a claim, the corner button on the next own draw; the phone then dies without an exit. */
    static void claimThenCornerButton() {
        claimAndPlayOn();
        // Either the own draw or a claim offered to seat 0; both are states where the corner
        // button can be used.
        Phone.until(() -> GameCanvas.currentState == 6 || GameCanvas.currentState == 7);
        System.setProperty("test.hand", handShown());
        // No quitFromMenu follows, so the resumed hand relies on records written by the corner
        // button itself.
        Phone.tap(600, 300);
    }

    @Test
    public void cheatCodeArrangesNextDeal() throws Throwable {
        Phone.run(PlayTest.class, "cheat");
    }

    static void zones(String typed) {
        // Each character is the tap point at the same index of at; '!' is the zone at 500, 40.
        String keys = "123456abc!";
        int[][] at = { { 100, 65 }, { 100, 195 }, { 100, 300 }, { 300, 65 }, { 300, 195 }, { 300, 300 },
                { 500, 100 }, { 500, 150 }, { 500, 200 }, { 500, 40 } };
        for (int i = 0; i < typed.length(); i++) {
            int[] zone = at[keys.indexOf(typed.charAt(i))];
            Phone.tap(zone[0], zone[1]);
        }
    }

    static void cheat() {
        Phone.start("cheat", "en-US");
        Phone.toMenu();
        newGame();
        // Each tap is echoed in the footer.
        zones("153426cb");
        assertEquals("153426cb", MahjongRenderer.footerLeftText);
        zones("a!");
        assertEquals("Cheat Code Display set/unset", MahjongRenderer.footerLeftText);
        zones("!a111a!");
        assertEquals("a111 set", MahjongRenderer.footerLeftText);
        beginHand();
        Phone.tap(600, 300);
        newGame();
        // The code typed before this deal lays seat 0's hand.
        assertArrayEquals(new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8 }, codes(0));
    }

    @Test
    public void trialPurchaseBySmsFails() throws Throwable {
        Phone.run(PlayTest.class, "trial");
    }

    static void trial() {
        // Set before start, so the new MJ opens in the trial status.
        MJ.initialStatus = MJ.statusActive;
        System.setProperty("wireless.messaging.sms.smsc", "+85212345678");
        Phone.start("trial", "en-US");
        Phone.toMenu();
        newGame();
        // No seat can claim the East that the player draws.
        Phone.onEventThread(() -> {
            hand(0, SPREAD_B);
            hand(1, SPREAD_A);
            hand(2, SPREAD_B);
            hand(3, SPREAD_A);
            wall(new int[] { 27 });
        });
        beginHand();
        // The drawn tile is thrown; the next draw finds the wall empty and the hand ends.
        Phone.onEventThread(() -> GameCanvas.tileWall.order = GameCanvas.tileWall.limit);
        Phone.tap(101 + 13 * 26 + 10, 300);
        Phone.until(() -> GameCanvas2.state == 11 && Phone.current() == Phone.midlet.playScreen);
        // The drawn-hand screen moves on to the ranking by painted frames alone.
        Phone.until(() -> GameCanvas2.state == 14);
        Phone.tap(600, 300);
        Phone.until(() -> Phone.current() == Phone.midlet.purchaseAlert);
        // The price text appears after index 0 of the alert.
        assertTrue(Phone.midlet.purchaseAlert.getString().indexOf("20\u6e2f\u5143") > 0);
        // Commands are matched by label among the five MJ command fields.
        Phone.command("\u662f");
        assertEquals("\u8cfc\u8cb7\u5931\u6557\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002",
                Phone.midlet.purchaseAlert.getString());
        Phone.command("\u78ba\u5b9a");
        Phone.until(() -> GameCanvas.currentState == 28 && Phone.current() == Phone.midlet.gameCanvas);
        // Still a trial: New game brings the alert back.
        Phone.tap(300, 68);
        Phone.until(() -> Phone.current() == Phone.midlet.purchaseAlert);
        // Back on the menu in trial status, New game again leads to the purchase alert; the canvas
        // is not left blocked.
        assertFalse(GameCanvas2.blocked);
    }
}
