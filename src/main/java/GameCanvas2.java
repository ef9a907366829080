/*
 * Drives the full-screen canvas for the screens around each hand: character selection, drawn hand,
 * win, ranking, game over, round title and intro. The constructor starts a RepaintTimer thread
 * that keeps repainting. paint picks what the renderer draws from the shared static state,
 * overlays the warning and footer, then runs down the cheat display counters. Taps on the
 * bottom-right button and key presses move to the next screen through the MJ midlet or change
 * GameCanvas statics. On the round-title screen, tap zones build a code in GameCanvas.typedCode
 * that applyCheat checks, and hideNotify records result screens and stops sound.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas2 extends FullCanvas {
    public static final int STATE_CHARACTER = 3;
    public static final int STATE_DRAWN_HAND = 11;
    public static final int STATE_WIN_SCREEN = 13;
    public static final int STATE_RANKING = 14;
    public static final int STATE_GAME_OVER = 15;
    public static final int STATE_RESUME = 18;
    public static final int STATE_ROUND_TITLE = 20;
    public static final int STATE_INTRO = 26;
    /**
     * Starts at STATE_RESUME, so the first paint hands control to midlet.handleContinue instead of
     * drawing a screen.
     */
    static int state = STATE_RESUME;
    MJ midlet;

    private Thread thread;
    private RepaintTimer timer;

    MahjongRenderer renderer;
    boolean active;
    /**
     * Counts paint calls in every state; the drawn-hand screen compares it with 30 to advance on
     * its own.
     */
    static int ticks = 0;
    public static boolean confirmPending = false;

    /**
     * The repaint thread starts here and loops forever, so each canvas constructed adds one thread
     * that never ends.
     */
    public GameCanvas2(MJ gameMIDlet, MahjongRenderer renderer) {
        this.midlet = gameMIDlet;
        this.timer = new RepaintTimer(this);
        this.thread = new Thread(this.timer);
        this.thread.start();
        this.renderer = renderer;
    }
    
    /**
     * Set together with confirmPending when the ranking button is tapped while neither blocked nor
     * MJ.initialStatus is idle.
     */
    public static boolean confirmed = false;
    public static boolean blocked = false;

    public final void paint(Graphics g) {
        // Every paint advances ticks, whether it comes from the timer or from input; at the
        // timer's 300 ms pace, 30 ticks is about 9 seconds.
        ticks++;
        switch (state) {
        case STATE_DRAWN_HAND: {
            renderer.drawDrawnHand(g);
            // Nothing here changes state, so showRankingAfterDraw is called again on every paint
            // from tick 30 until state changes.
            if (ticks >= 30) {
                midlet.showRankingAfterDraw();
            }
            break;
        }
        
        case STATE_CHARACTER: {
            renderer.drawCharacterSelect(g, GameCanvas.playerCharacter, MahjongRenderer.screenHeight);
            break;
        }
        case STATE_WIN_SCREEN: {
            renderer.drawWinScreen(g);
            break;
        }
        case STATE_RANKING: {
            renderer.drawRanking(g);
            break;
        }
        case STATE_GAME_OVER: {
            renderer.drawGameOver(g);
            break;
        }
        case STATE_RESUME: {
            // This state draws nothing itself; the midlet decides what comes next.
            midlet.handleContinue();
            break;
        }
        case STATE_INTRO: {
            renderer.drawIntro(g);
            break;
        }
        case STATE_ROUND_TITLE: {
            renderer.drawRoundTitle(g);
            break;
        }
        }

        // Drawn after the state's screen so both overlay it, even for states that draw nothing.
        renderer.drawWarning(g);
        renderer.drawFooter(g);
        // Only one counter runs per paint, and A takes precedence when both flags are set. A
        // clears once the counter passes 20, while B draws the menu with the counter each time and
        // clears once it passes 10.
        if (GameCanvas.cheatAActive) {
            GameCanvas.cheatCodeTicks++;
            if (GameCanvas.cheatCodeTicks > 20) {
                GameCanvas.cheatAActive = false;
                return;
            }
        } else if (GameCanvas.cheatBActive) {
            GameCanvas.cheatCodeTicks++;
            renderer.drawMenu(g, GameCanvas.cheatCodeTicks);
            if (GameCanvas.cheatCodeTicks > 10) {
                GameCanvas.cheatBActive = false;
            }
        }
    }

    public final void hideNotify() {
        // The emulator also calls this when setCurrent is given the canvas already shown.
        if (isShown()) {
            return;
        }
        // Only the ranking, win and drawn-hand screens record which screen was hidden, with
        // resumeMode 0, before returnToMenu(true) is called; other states only reach the sound
        // handling below.
        switch (state) {
        case STATE_RANKING:
        case STATE_WIN_SCREEN:
        case STATE_DRAWN_HAND: {
            GameCanvas.resumeFromSave = true;
            GameCanvas.savedState = state;
            GameCanvas.resumeMode = 0;
            midlet.returnToMenu(true);
            break;
        }
        }

        // keepMusic spares the player for one hide only, because it is cleared right after and the
        // next hide closes the player. The game-over button sets it just before showMenuFromGame.
        if (GameCanvas.soundPlayer != null) {
            if (!GameCanvas.keepMusic)
                GameCanvas.soundPlayer.close();
        }

        if (GameCanvas.keepMusic)
            GameCanvas.keepMusic = false;
    }

    public final void showNotify() {
    }

    /** Rectangle intersection test. */
    private static boolean overlaps(int x, int y, int width, int height, int x1, int y1, int width1, int height1) {
        // Rectangles are half-open: a 1x1 point hits when x lies in [x1, x1 + width1), and
        // likewise for y. For a button at x1 = 200 with width 40, x = 239 hits and x = 240 misses.
        boolean flag = false;

        if (x < x1 + width1 && x + width > x1 && y < y1 + height1 && y + height > y1) {
            flag = true;
        }

        return flag;
    }

    public final void pointerPressed(int x, int y) {
        // The timer repaints the play area only; this also shows the typed code in the footer.
        repaint();
        switch (state) {
        case STATE_DRAWN_HAND: {
            // Every state tests the same button, the buttonWidth by buttonHeight rectangle in the
            // bottom-right corner of the canvas.
            if (overlaps(x, y, 1, 1,
                    GameCanvas.canvasWidth - MahjongRenderer.buttonWidth,
                    GameCanvas.canvasHeight - MahjongRenderer.buttonHeight,
                    MahjongRenderer.buttonWidth,
                    MahjongRenderer.buttonHeight)) {
                midlet.showRankingAfterDraw();
            }
            break;
        }
        
        case STATE_WIN_SCREEN: {
            if (overlaps(x, y, 1, 1,
                    GameCanvas.canvasWidth - MahjongRenderer.buttonWidth,
                    GameCanvas.canvasHeight - MahjongRenderer.buttonHeight,
                    MahjongRenderer.buttonWidth,
                    MahjongRenderer.buttonHeight)) {
                midlet.showRankingAfterWin();
            }
            break;
        }
        case STATE_RANKING: {
            if (overlaps(x, y, 1, 1,
                    GameCanvas.canvasWidth - MahjongRenderer.buttonWidth,
                    GameCanvas.canvasHeight - MahjongRenderer.buttonHeight,
                    MahjongRenderer.buttonWidth,
                    MahjongRenderer.buttonHeight)) {
                // When blocked is set or the midlet's initial status is idle, the ranking is left
                // directly. Otherwise both confirm flags are set before returnToMenu(false),
                // unlike the true passed by hideNotify.
                if (blocked || MJ.initialStatus == MJ.statusIdle) {
                    midlet.leaveRanking();
                } else {
                    confirmed = true;
                    confirmPending = true;
                    midlet.returnToMenu(false);
                }

            }
            break;
        }
        case STATE_GAME_OVER: {
            if (overlaps(x, y, 1, 1,
                    GameCanvas.canvasWidth - MahjongRenderer.buttonWidth,
                    GameCanvas.canvasHeight - MahjongRenderer.buttonHeight,
                    MahjongRenderer.buttonWidth,
                    MahjongRenderer.buttonHeight)) {
                // Raises bestRank from 0 to 1 only when a ranking entry exists, then writes the
                // rankings; a nonzero bestRank is left as it is.
                if (GameCanvas.hasRankingEntry() && GameCanvas.bestRank == 0) {
                    GameCanvas.bestRank++;
                    GameCanvas.updateRankings();
                }

                // Set before the menu is shown so the hideNotify that follows leaves the music
                // playing.
                GameCanvas.keepMusic = true;
                midlet.showMenuFromGame();

            }
            break;
        }
        case STATE_ROUND_TITLE: {
            if (overlaps(x, y, 1, 1,
                    GameCanvas.canvasWidth - MahjongRenderer.buttonWidth,
                    GameCanvas.canvasHeight - MahjongRenderer.buttonHeight,
                    MahjongRenderer.buttonWidth,
                    MahjongRenderer.buttonHeight)) {
                // The return keeps a button tap from also reaching the code zones below. The zones
                // are tested in order, and the first hit wins.
                GameCanvas.cheatCodeDisplay = false;
                midlet.resumeGame();
                return;
            }
            // Touch zones append characters to the cheat code string
            if (overlaps(x, y, 1, 1, 0, 0, renderer.bg03Image.getWidth() / 2, renderer.bg03Image.getHeight() / 2)) {
                GameCanvas.typedCode += "1";

                MahjongRenderer.footerLeftText = GameCanvas.typedCode;

                return;
            }
            if (overlaps(x, y, 1, 1, 0, renderer.bg03Image.getHeight() / 2, renderer.bg03Image.getWidth() / 2, renderer.bg03Image.getHeight() / 2)) {
                GameCanvas.typedCode += "2";

                MahjongRenderer.footerLeftText = GameCanvas.typedCode;

                return;
            }
            if (overlaps(x, y, 1, 1, 0, renderer.bg03Image.getHeight(), renderer.bg03Image.getWidth() / 2, 360 - renderer.bg03Image.getHeight())) {
                GameCanvas.typedCode += "3";
                MahjongRenderer.footerLeftText = GameCanvas.typedCode;
                return;
            }
            if (overlaps(x, y, 1, 1, renderer.bg03Image.getWidth() / 2, 0, renderer.bg03Image.getWidth() / 2, renderer.bg03Image.getHeight() / 2)) {
                GameCanvas.typedCode += "4";
                MahjongRenderer.footerLeftText = GameCanvas.typedCode;
                return;
            }
            if (overlaps(x, y, 1, 1, renderer.bg03Image.getWidth() / 2, renderer.bg03Image.getHeight() / 2, renderer.bg03Image.getWidth() / 2, renderer.bg03Image.getHeight() / 2)) {
                GameCanvas.typedCode += "5";
                MahjongRenderer.footerLeftText = GameCanvas.typedCode;
                return;
            }
            if (overlaps(x, y, 1, 1, renderer.bg03Image.getWidth() / 2, renderer.bg03Image.getHeight(), renderer.bg03Image.getWidth() / 2, 360 - renderer.bg03Image.getHeight())) {
                GameCanvas.typedCode += "6";
                MahjongRenderer.footerLeftText = GameCanvas.typedCode;
                return;
            }
            // Right of the image, the strip from y 0 to 80 applies the code, and 49-pixel bands
            // starting at 80, 129 and 178 add a, b and c. Taps there below y 227 match no zone.
            if (overlaps(x, y, 1, 1, renderer.bg03Image.getWidth(), 0, GameCanvas.canvasWidth - renderer.bg03Image.getWidth(), 80)) {
                // applyCheat may replace typedCode with a status message or empty it, so the
                // footer is refreshed from it afterwards.
                applyCheat(GameCanvas.typedCode);
                MahjongRenderer.footerLeftText = GameCanvas.typedCode;
                return;
            }
            if (overlaps(x, y, 1, 1, renderer.bg03Image.getWidth(), 80, GameCanvas.canvasWidth - renderer.bg03Image.getWidth(), 49)) {
                GameCanvas.typedCode += "a";
                MahjongRenderer.footerLeftText = GameCanvas.typedCode;
                return;
            }
            if (overlaps(x, y, 1, 1, renderer.bg03Image.getWidth(), 129, GameCanvas.canvasWidth - renderer.bg03Image.getWidth(), 49)) {
                GameCanvas.typedCode += "b";
                MahjongRenderer.footerLeftText = GameCanvas.typedCode;
                return;
            }
            if (overlaps(x, y, 1, 1, renderer.bg03Image.getWidth(), 178, GameCanvas.canvasWidth - renderer.bg03Image.getWidth(), 49)) {
                GameCanvas.typedCode += "c";
                MahjongRenderer.footerLeftText = GameCanvas.typedCode;
                return;
            }
        }
        }
    }

    public final void keyPressed(int keyCode) {
        // getGameAction lets the arrow keys and the numeric keys share each branch below.
        int actualKey = getGameAction(keyCode);
        switch (state) {
        case STATE_CHARACTER: {
            if (keyCode == KEY_NUM6 || actualKey == RIGHT) {
                // Eight characters, 0 to 7, sit in two rows of four. Left and right wrap over the
                // whole range, so 7 moved right becomes 0 and 0 moved left becomes 7.
                GameCanvas.playerCharacter++;
                if (GameCanvas.playerCharacter > 7)
                    GameCanvas.playerCharacter = 0;
            } else if (keyCode == KEY_NUM4 || actualKey == LEFT) {
                GameCanvas.playerCharacter--;
                if (GameCanvas.playerCharacter < 0)
                    GameCanvas.playerCharacter = 7;
            } else if (keyCode == KEY_NUM2 || actualKey == UP) {
                // With only two rows, up and down both switch row by adding or subtracting 4, so 2
                // goes to 6 and 6 back to 2 either way.
                if (GameCanvas.playerCharacter < 4) {
                    GameCanvas.playerCharacter += 4;
                } else {
                    GameCanvas.playerCharacter -= 4;
                }
            } else if (keyCode == KEY_NUM8 || actualKey == DOWN) {
                if (GameCanvas.playerCharacter < 4) {
                    GameCanvas.playerCharacter += 4;
                } else {
                    GameCanvas.playerCharacter -= 4;
                }
            } else if (GameCanvas.cheatCodeStateA == 1 || GameCanvas.cheatCodeStateB == 1) {
                GameCanvas.handleDigitInput(keyCode, 1);
            }
            break;
        }
        default: {
            if (GameCanvas.cheatCodeStateA == 1 || GameCanvas.cheatCodeStateB == 1) {
                GameCanvas.handleDigitInput(keyCode, 1);
            }
            break;
        }
        }
        // Repaints after every key so the change shows without waiting for the timer.
        repaint();
    }

    /**
     * The first code toggles cheatCodeDisplay and calls resetKeptTiles whatever the display
     * setting; by tap zones it is 1, 5, 3, 4, 2, 6, then c, b, a, then the apply strip. a111a and
     * a211a are checked only while cheatCodeDisplay is on, and each toggles one cheatFlags entry
     * that TileDeck.applyCheats reads. Any other input empties typedCode. Taps after a status
     * message are appended to it, so the next apply finds no match and clears it.
     */
    private static void applyCheat(String s) {
        if (s.equals("153426cba")) {
            GameCanvas.typedCode = "Cheat Code Display set/unset";

            GameCanvas.cheatCodeDisplay = !GameCanvas.cheatCodeDisplay;

            GameCanvas.resetKeptTiles();

            return;
        }

        if (GameCanvas.cheatCodeDisplay) {
            if (s.equals("a111a")) {
                if (GameCanvas.cheatFlags[0] == 0) {
                    GameCanvas.cheatFlags[0] = 1;
                    GameCanvas.typedCode = "a111 set";
                } else {
                    GameCanvas.cheatFlags[0] = 0;
                    GameCanvas.typedCode = "a111 unset";
                }
                return;
            }

            if (s.equals("a211a")) {
                if (GameCanvas.cheatFlags[1] == 0) {
                    GameCanvas.cheatFlags[1] = 1;
                    GameCanvas.typedCode = "a211 set";
                } else {
                    GameCanvas.cheatFlags[1] = 0;
                    GameCanvas.typedCode = "a211 unset";
                }
                return;
            }
            GameCanvas.typedCode = "";
        } else {
            GameCanvas.typedCode = "";
        }
    }

}
