/*
 * Paints every screen of a four-seat mahjong game onto a javax.microedition.lcdui Graphics,
 * reading game state from GameCanvas statics and from the arguments each public draw method
 * receives. The constructor loads the splash and front-page art, and loadImages loads the table,
 * menu and localized art, then fills the static cell-size fields that cut horizontal strips into
 * equal cells. loadImages must therefore finish before any screen that slices a strip is drawn.
 * Game screens are built in layers: drawBackground, then drawTileLayout and drawTile for every
 * seat, then an optional overlay. Shared static counters such as introFrame carry animation state
 * from one frame to the next.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Draws every screen of the game on a GameCanvas.canvasWidth by canvasHeight play area.
 * Sprite strips are drawn by clipping to one cell and shifting the image by that cell's offset;
 * each such draw resets the clip to the full canvas.
 * Anchor 20 is TOP | LEFT, 24 is TOP | RIGHT and 3 is HCENTER | VCENTER.
 */
final class MahjongRenderer {
    /**
     * Drawn by drawFooter in the 40-pixel band below canvasHeight, and skipped while it is null or
     * the current state is the disclaimer.
     */
    Image logoImage;

    /**
     * Set only by loadWarning. It stays null when that load fails, and drawWarning then draws
     * nothing.
     */
    Image warningImage;

    Image spareImageC;

    /**
     * Strip of 12 x 16 digit cells laid side by side. Digit d is shown by shifting the strip left
     * by d * 12 inside a one-cell clip.
     */
    Image digitImage;

    Image spareImageE;

    Image spareImageF;

    Image spareImageG;

    /**
     * Drawn at a tile slot on the win screen for codes whose text before the last character is
     * "CM".
     */
    Image selfImage;

    /**
     * Background of the claim panel, drawn top-left at (131, 106) by drawActions.
     */
    Image action02Image;

    /**
     * Strip of five equal cells. actionWidth is one fifth of its width, and cell n is shown by
     * shifting the strip left by n * actionWidth.
     */
    Image action01Image;

    /**
     * Cut into eight equal columns by drawSegment, and into eight irregular cells with fixed
     * offsets by drawCharacterSelect.
     */
    Image tileSheet;

    Image spareImageL;

    Image spareImageM;

    Image spareImageN;

    /**
     * Strip of four equal cells, each winTitleWidth wide, chosen on the win screen by the fan code
     * being drawn.
     */
    Image winTitleImage;

    Image[] spareImages;

    Image spareImageQ;

    Image spareImageR;

    /**
     * Replaced by loadImages with the /sim/ or /chi/ art when languageCode is 1 or 2.
     */
    Image frontPageImage;

    /**
     * Array of five slots allocated by the constructor. drawHandBox reads index 0 and splits it
     * into left and right halves.
     */
    Image[] panelImages;

    /**
     * Repeated side by side along y 28 inside drawHandBox, one copy per full image width that fits
     * in 116 pixels.
     */
    Image tileStrip;

    /**
     * Tiled across the menu screen at y 72. drawMenu draws one copy more than fit whole, so a
     * partial last stripe still reaches the right edge.
     */
    Image bgStripe;

    Image spareImageW;

    /**
     * Array of two frame images. drawBar and drawBarOutline index it with frame % 2, so any
     * non-negative frame value stays in range.
     */
    Image[] frameImages;

    /**
     * Array of three. drawMenu tiles index 0 as a backdrop and reveals index 1 over it by a clip
     * width equal to the step counter.
     */
    Image[] logoImages;

    Image spareImageZ;

    Image spareImageA;

    Image spareImageB;

    Image[] spareArrayC;

    Image spareImageD;

    /**
     * Three equal frames side by side. drawIntro shows one third of the width at a time, chosen by
     * introFrame.
     */
    Image introImage;

    Image[] spareArrayF;

    /**
     * Ten overlay images. drawMenu uses indexes 0 to 7 by seat character, and index 8, a two-frame
     * strip, with index 9 for the moving piece.
     */
    Image[] menuTiles;

    /**
     * Full table background, drawn first by drawBackground so later layers cover it.
     */
    Image bg01Image;

    /**
     * Back strip at least two 19-pixel columns wide. drawTile mode 10 shows the first column, and
     * mode 7 shifts the strip 19 pixels left to show the second.
     */
    Image mjBack02Image;

    /**
     * Drawn whole with no clip for drawTile mode 9, the face-down tiles of the top seat.
     */
    Image mjBack01Image;

    /**
     * Grid of 26 x 45 upright faces with the column set by value and the row by suit, used by
     * drawTile mode 1.
     */
    Image mj01Image;

    /**
     * Same 26 x 45 face grid layout as mj01Image, used by drawTile modes 0 and 8 and by the win
     * screen's fixed tile cells.
     */
    Image mj02Image;

    /**
     * Grid of 37 x 28 sideways faces used by drawTile modes 2 and 3. Mode 3 reads the columns
     * starting 148 pixels to the right.
     */
    Image mj03Image;

    /**
     * Drawn with anchor 24, so its right edge sits on the canvas right edge whatever the image
     * width is.
     */
    Image menuBarImage;

    /**
     * Backdrop drawn at (109, 90) under both the set picker in drawChowChoice and the claim
     * overlay.
     */
    Image boxImage;

    /**
     * Four cells side by side. roundWidth is one quarter of the width, and drawTopBar picks the
     * cell with GameCanvas.windIndex.
     */
    Image roundImage;

    /**
     * Background of the title-style screens. Its width also places the right half of the title
     * bar.
     */
    Image bg02Image;

    /**
     * Marks the active seat's row, drawn 85 pixels left of the right edge at y 83 + activeSeat *
     * 49.
     */
    Image highlightImage;

    /**
     * Four title images, each loaded as title0N.png for N 1 to 4. Images 0 and 2 are four-cell
     * strips, image 1 is measured whole, and image 3 is drawn whole at y 115.
     */
    Image[] titleImages;

    /**
     * Two-cell strip. Title screens draw its first half at the left and its second half near the
     * right edge.
     */
    Image titleBarImage;

    /**
     * Frame of the win summary, drawn at (47, 131). Its width places the fan count and score
     * readouts.
     */
    Image winBoxImage;

    /**
     * Drawn at y 8. The title bar is placed right under it, at 8 plus its height, and the main
     * menu's x position comes from its width.
     */
    Image bg03Image;

    /**
     * Three button cells side by side. The screens show cell 1 or 2 by shifting the strip left by
     * two or three button widths from the right edge.
     */
    Image buttonImage;

    /**
     * Four name cells, one per seat, each nameWidth wide. The seat index picks the cell wherever a
     * name is shown.
     */
    Image nameImage;

    Image rankBoxImage;

    Image spareImageZ2;

    /**
     * Eight menu words stacked vertically, each menuWordHeight tall. drawMainMenu shifts the image
     * up by row index times that height.
     */
    Image menuWordImage;

    /**
     * Centered on the white splash screen by drawSplash.
     */
    Image bounceImage;

    /**
     * Selection marker for the main menu, drawn right-aligned at menuX or at the left edge of a
     * clipped slice.
     */
    Image selecterImage;

    /**
     * Four wind cells side by side. drawTopBar picks one with GameCanvas.dealerSeat.
     */
    Image eswnImage;

    Image disclaimerImage;

    /**
     * Width of one eswnImage cell, a quarter of the strip. It stays 0 until loadImages reaches its
     * size step, and the same goes for the other size fields below.
     */
    static int eswnWidth = 0;

    static int eswnHeight = 0;

    /**
     * A quarter of nameImage's width. Every seat name clip in the score column, ranking, win
     * screen and claim overlay uses it.
     */
    static int nameWidth = 0;

    static int nameHeight = 0;

    /**
     * A third of buttonImage's width. Every screen places the button clip flush with the
     * bottom-right corner using this and buttonHeight.
     */
    static int buttonWidth = 0;

    static int buttonHeight = 0;

    /**
     * Filled by loadImages: indexes 0 and 2 hold a quarter of their image's width, index 1 the
     * full width. Heights are filled for all four.
     */
    static int[] titleWidths = new int[4];

    static int[] titleHeights = new int[4];

    /**
     * Instance fields, unlike the other cell sizes, filled by loadImages as a quarter of
     * roundImage's width and its full height.
     */
    int roundWidth = 0;

    int roundHeight = 0;

    /**
     * Half of titleBarImage's width. The title image is clipped to start at this x, right after
     * the left half of the bar.
     */
    static int titleBarWidth = 0;

    static int titleBarHeight = 0;

    /**
     * drawTileLayout writes 504, 271 and 396 as literals instead of reading these constants: the
     * right column's back x, its bottom y and the top row's start x.
     */
    static final int screenRefWidth = 504;

    static final int screenRefHeight = 271;

    static final int boardBottomY = 396;

    /**
     * These values match literals used directly in drawTileLayout and drawActions, such as 7 and
     * 19 for the left column, 57, 44, 16 and 30 for the discard grid, and 99 and 276 for the
     * bottom row.
     */
    static final int tileMarginA = 3;

    static final int tileMarginB = 7;

    static final int tileMarginC = 19;

    static final int tileMarginD = 57;

    static final int tileMarginE = 89;

    static final int tileMarginF = 16;

    static final int tileMarginG = 30;

    static final int tileMarginH = 99;

    static final int tileMarginI = 276;

    static final int tileMarginJ = 131;

    static final int tileMarginK = 155;

    static final int tileMarginL = 138;

    static final int tileMarginM = 201;

    static final int tileMarginN = 44;

    static final int tileMarginO = 32;

    static final int tileMarginP = 324;

    static final int tileMarginQ = 16;

    static final int tileMarginR = 6;

    /**
     * A fifth of action01Image's width, and its height. drawActions and drawClaimOverlay clip one
     * action cell to this size.
     */
    static int actionWidth = 0;

    static int actionHeight = 0;

    /**
     * Both set to the fixed value 42 by loadImages, not measured from any image.
     */
    static int actionSlotX = 0;

    static int actionSlotY = 0;

    /**
     * Position of the first choice in drawChowChoice and the spacing of the next two.
     */
    static int selectBaseX = 140;

    /**
     * Each choice in drawChowChoice is a three-tile set 78 pixels wide, so a step of 89 leaves an
     * 11-pixel gap between sets.
     */
    static int selectBaseY = 149;

    static int selectStepX = 89;

    GameCanvas gameCanvas;

    /**
     * Shared by drawBackground, which adds 3 per call and wraps to 0 at canvasWidth, and by
     * drawIntro, which counts 0 to 4 to pick an intro frame. Each method changes the value the
     * other reads.
     */
    static int introFrame = 0;

    static int menuFrame = 0;

    static int frameCounter;

    static boolean flashing = false;

    static int slideOffset;

    static int[][] slideDigit;

    static int highlightRow;

    /**
     * Vertical extent for drawIntro and drawMenu.
     */
    static final int screenHeight = GameCanvas.canvasHeight;

    static final int headerMarginA = 12;

    static final int headerMarginB = 16;

    static final int headerMarginC = 19;

    static final int rowSpacingA = 45;

    static final int rowSpacingB = 26;

    static final int rowSpacingC = 45;

    static final int rowSpacingD = 26;

    static final int rowSpacingE = 45;

    static final int rowSpacingF = 26;

    static final int rowSpacingG = 45;

    static final int rowSpacingH = 26;

    static final int rowSpacingI = 45;

    static final int panelMarginA = 20;

    static final int panelMarginB = 37;

    static final int panelMarginC = 28;

    static final int panelMarginD = 21;

    static int winTitleWidth = 0;

    static int winTitleHeight = 0;

    static int unusedIntA;

    static int unusedIntB;

    static int menuWordWidth = 0;

    static int menuWordHeight = 0;

    MIDlet midlet;

    String[] labelsA;

    String[] labelsB;

    String[] labelsC;

    String[] labelsD;

    /**
     * Top edge of each main-menu item in drawMainMenu.
     */
    final int[] menuYs = new int[] { 5, 48, 91, 134, 176, 219 };

    /**
     * Recomputed on every drawMainMenu call as bg03Image's width minus 28. Menu words and the
     * selector are right-aligned to it.
     */
    int menuX = 0;

    int spareIntF;

    int spareIntG;

    int spareIntH;

    int spareIntI;

    int spareIntJ;

    int spareIntK;

    /**
     * Drawn by drawFooter only once GameCanvas.cheatCodeDisplay is set.
     */
    public static String footerLeftText = "";

    /**
     * Drawn top-right aligned at canvasWidth - 2 by drawFooter.
     */
    public static String footerRightText = "";

    /**
     * Loads the front page, splash, selector and logo art. frontpage comes from /chi/ for
     * languageCode 2 and from /new/ otherwise; loadImages later replaces it for languageCode 1.
     * gameCanvas is assigned after the four loads, so it stays null if any of them throws.
     */
    public MahjongRenderer(GameCanvas gameCanvas, MIDlet midlet) {
        // The arrays are allocated before the try block, so they exist even when an image load
        // below throws.
        this.panelImages = new Image[5];
        this.frameImages = new Image[2];
        this.logoImages = new Image[3];
        this.menuTiles = new Image[10];
        this.titleImages = new Image[4];
        String[] winLabels = new String[] { "Win", "胡", "胡" };
        String[] pongLabels = new String[] { "Pong", "碰", "碰" };
        String[] chowLabels = new String[] { "Chow", "吃", "上" };
        String[] kongLabels = new String[] { "Kong", "杠", "槓" };
        // Any exception from a load ends the constructor quietly. Images after the failing one
        // stay null, and so does gameCanvas.
        try {
            if (GameCanvas.languageCode == 2) {
                this.frontPageImage = Image.createImage("/chi/frontpage.png");
            } else {
                this.frontPageImage = Image.createImage("/new/frontpage.png");
            }
            this.bounceImage = Image.createImage("/mbounce.png");
            this.selecterImage = Image.createImage("/selecter.png");
            this.logoImage = Image.createImage("/Mahjong_s90.png");
            this.gameCanvas = gameCanvas;
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Picks warning.png for languageCode 2 and warningen.png for any other code. A failed load
     * prints a message and leaves warningImage null, which drawWarning checks before drawing.
     */
    public final void loadWarning() {
        try {
            if (GameCanvas.languageCode == 2) {
                this.warningImage = Image.createImage("/warning.png");
            } else {
                this.warningImage = Image.createImage("/warningen.png");
            }
            return;
        } catch (Exception exception) {
            System.out.println("null pointer");
            return;
        }
    }

    /**
     * Loads the default art from /new/, then for languageCode 1 or 2 overwrites the localized
     * subset from /sim/ or /chi/, and only then measures cell sizes. When any load throws, the
     * rest of the loads and all size fields are skipped, so the widths stay at their previous
     * values, which start at 0.
     */
    public final void loadImages() {
        try {
            this.digitImage = Image.createImage("/nums.png");
            this.bg01Image = Image.createImage("/new/bg01.png");
            this.mjBack02Image = Image.createImage("/new/mjback02.png");
            this.mjBack01Image = Image.createImage("/new/mjback01.png");
            this.mj01Image = Image.createImage("/new/mj01.png");
            this.mj02Image = Image.createImage("/new/mj02.png");
            this.mj03Image = Image.createImage("/new/mj03.png");
            this.menuBarImage = Image.createImage("/new/menubar01.png");
            this.roundImage = Image.createImage("/new/round.png");
            this.boxImage = Image.createImage("/new/box01.png");
            this.bg02Image = Image.createImage("/new/bg02.png");
            this.highlightImage = Image.createImage("/new/highlight01.png");
            // The loop index is a byte, and titleImages has four slots, so the names run from
            // title01.png to title04.png.
            for (byte i = 0; i < this.titleImages.length; i++)
                this.titleImages[i] = Image.createImage("/new/title0" + (i + 1) + ".png");
            this.winTitleImage = Image.createImage("/new/wintitle.png");
            this.titleBarImage = Image.createImage("/new/titlebar01.png");
            this.winBoxImage = Image.createImage("/new/winbox.png");
            this.bg03Image = Image.createImage("/new/bg03.png");
            this.buttonImage = Image.createImage("/new/button01.png");
            this.nameImage = Image.createImage("/new/name.png");
            this.rankBoxImage = Image.createImage("/new/rankbox.png");
            this.selfImage = Image.createImage("/new/self.png");
            this.action01Image = Image.createImage("/new/action01.png");
            this.menuWordImage = Image.createImage("/new/menuword.png");
            this.action02Image = Image.createImage("/new/action02.png");
            this.eswnImage = Image.createImage("/new/eswn.png");
            this.disclaimerImage = Image
                    .createImage("/new/disclaimer_eng.png");
            // Code 1 replaces the localized images but keeps the /new/ winBoxImage. Code 2
            // replaces winBoxImage as well. Any other code keeps the /new/ set throughout.
            if (GameCanvas.languageCode == 1) {
                this.frontPageImage = Image.createImage("/sim/frontpage.png");
                this.action01Image = Image.createImage("/sim/action01.png");
                this.buttonImage = Image.createImage("/sim/button01.png");
                this.menuBarImage = Image.createImage("/sim/menubar01.png");
                this.menuWordImage = Image.createImage("/sim/menuword.png");
                this.nameImage = Image.createImage("/sim/name.png");
                this.roundImage = Image.createImage("/sim/round.png");
                for (byte i = 0; i < this.titleImages.length; i++)
                    this.titleImages[i] = Image.createImage("/sim/title0" + (i + 1) + ".png");
                this.winTitleImage = Image.createImage("/sim/wintitle.png");
                this.action02Image = Image.createImage("/sim/action02.png");
                this.eswnImage = Image.createImage("/sim/eswn.png");
                this.disclaimerImage = Image
                        .createImage("/sim/disclaimer_chi.png");
            } else if (GameCanvas.languageCode == 2) {
                this.winBoxImage = Image.createImage("/chi/winbox.png");
                this.action01Image = Image.createImage("/chi/action01.png");
                this.frontPageImage = Image.createImage("/chi/frontpage.png");
                this.buttonImage = Image.createImage("/chi/button01.png");
                this.menuBarImage = Image.createImage("/chi/menubar01.png");
                this.menuWordImage = Image.createImage("/chi/menuword.png");
                this.nameImage = Image.createImage("/chi/name.png");
                this.roundImage = Image.createImage("/chi/round.png");
                for (byte i = 0; i < this.titleImages.length; i++)
                    this.titleImages[i] = Image.createImage("/chi/title0" + (i + 1) + ".png");
                this.winTitleImage = Image.createImage("/chi/wintitle.png");
                this.action02Image = Image.createImage("/chi/action02.png");
                this.eswnImage = Image.createImage("/chi/eswn.png");
                this.disclaimerImage = Image
                        .createImage("/chi/disclaimer_tc.png");
            }
            // Sizes are measured after the language overrides, so cell widths match the art that
            // will actually be drawn.
            for (byte i = 0; i < this.titleImages.length; i++)
                titleHeights[i] = this.titleImages[i].getHeight();
            // Each strip is divided by its cell count: eswn 4, name 4, button 3, win title 4,
            // title bar 2, round 4 and action 5. menuWordImage is divided by height instead, into
            // 8 rows.
            eswnWidth = this.eswnImage.getWidth() / 4;
            eswnHeight = this.eswnImage.getHeight();
            nameWidth = this.nameImage.getWidth() / 4;
            nameHeight = this.nameImage.getHeight();
            buttonWidth = this.buttonImage.getWidth() / 3;
            buttonHeight = this.buttonImage.getHeight();
            winTitleWidth = this.winTitleImage.getWidth() / 4;
            winTitleHeight = this.winTitleImage.getHeight();
            titleBarWidth = this.titleBarImage.getWidth() / 2;
            titleBarHeight = this.titleBarImage.getHeight();
            titleWidths[0] = this.titleImages[0].getWidth() / 4;
            titleWidths[1] = this.titleImages[1].getWidth();
            titleWidths[2] = this.titleImages[2].getWidth() / 4;
            this.roundWidth = this.roundImage.getWidth() / 4;
            this.roundHeight = this.roundImage.getHeight();
            actionWidth = this.action01Image.getWidth() / 5;
            actionHeight = this.action01Image.getHeight();
            actionSlotX = 42;
            actionSlotY = 42;
            menuWordWidth = this.menuWordImage.getWidth();
            // The menu words are stacked vertically, so the height, not the width, is split into
            // eight rows.
            menuWordHeight = this.menuWordImage.getHeight() / 8;
            return;
        } catch (Exception exception) {
            System.out.println("null pointer");
            return;
        }
    }

    /**
     * Clears the whole canvas to white before centering the bounce image with anchor 3, so nothing
     * from the previous frame shows around it.
     */
    public final void drawSplash(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
        g.drawImage(this.bounceImage, GameCanvas.canvasWidth / 2,
                GameCanvas.canvasHeight / 2, 3);
    }

    /**
     * Draws the disclaimer top-left inside a fixed 640 x 360 clip instead of one computed from the
     * canvas size.
     */
    public final void drawDisclaimer(Graphics g) {
        g.setClip(0, 0, 640, 360);
        g.drawImage(this.disclaimerImage, 0, 0, 20);
    }

    /**
     * Centered on the canvas with anchor 3. Nothing is cleared first, so any area the image does
     * not cover keeps its previous pixels.
     */
    public final void drawFrontPage(Graphics g) {
        g.drawImage(this.frontPageImage, GameCanvas.canvasWidth
                / 2, GameCanvas.canvasHeight / 2, 3);
    }

    public static void noopC() {
    }

    /**
     * Draws text in the small proportional font inside a box width pixels wide, with
     * its top-left at (x, y). Text in the "zh" locale is cut into fixed-length
     * slices; other text wraps between words.
     */
    private void drawWrappedText(Graphics g, String text,
            int x, int y, int width) {
        // Every measurement below uses the same font, so widths match what is drawn.
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The zh path slices the text by character count. The other path splits it into words and
        // measures each one before placing it.
        if (GameCanvas.localeName.equals("zh")) {
            // Characters per line come from the width of the first character. The string must not
            // be empty, and width must be at least one character wide so the slice length is
            // above 0. Example: 120 pixels at 12 per character gives 10 per line, so 25 characters
            // draw as 10, 10 and 5.
            int perLine = width
                    / Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).charWidth(text.charAt(0));
            // Each zh line steps down by the font height plus 1 pixel, and the other path steps by
            // the font height alone.
            int lineHeight = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
            int line = 0;
            // start moves by perLine each pass. The last slice is cut at the string end when fewer
            // than perLine characters remain.
            for (int start = 0; start < text.length(); start += perLine) {
                if (start + perLine > text.length()) {
                    g.drawString(text.substring(start,
                            text.length()), x, y + line
                            * (lineHeight + 1), 20);
                } else {
                    g.drawString(text.substring(start, start + perLine),
                            x, y + line * (lineHeight + 1), 20);
                }
                line++;
            }
        } else {
            // Sized to the text length because there can be at most one word per character, so
            // lastWord never runs past the array.
            String[] words = new String[text.length()];
            int lastWord = 0, penX = 0, line = 0;
            // Every slot starts as an empty string so that the concatenation below never meets a
            // null slot.
            for (int i = 0; i < text.length(); i++)
                words[i] = "";
            for (int i = 0; i < text.length(); i++) {
                // A space ends the current word and is not stored. Two spaces in a row leave an
                // empty word, which still adds the 3-pixel word gap.
                if (text.charAt(i) == ' ') {
                    lastWord++;
                    continue;
                }
                // A hyphen starts a new word that begins with the hyphen, so a line can break
                // before it. Example: "well-known" becomes "well" and "-known".
                if (text.charAt(i) == '-') {
                    lastWord++;
                    words[lastWord] = words[lastWord] + "-";
                } else {
                    words[lastWord] = words[lastWord] + text.charAt(i);
                }
            }
            penX = 0;
            int lineHeight = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
            // Words are placed left to right. A word that would pass width starts a new line
            // one font height lower. A single word wider than the box is still drawn whole on its
            // own line.
            for (int w = 0; w < lastWord + 1; w++) {
                int wordWidth = 0;
                for (int c = 0; c < words[w].length(); c++)
                    wordWidth += Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).charWidth(
                            words[w].charAt(c));
                // A word that would pass width moves penX back to 0 and goes down one line before
                // any of its characters are drawn.
                if (penX + wordWidth > width) {
                    penX = 0;
                    line++;
                }
                for (int c = 0; c < words[w].length(); c++) {
                    // Characters are drawn one at a time, advancing penX by each one's own width,
                    // so the drawn width equals the measured wordWidth.
                    g.drawString("" + words[w].charAt(c),
                            x + penX, y + line * lineHeight, 20);
                    penX += Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).charWidth(
                            words[w].charAt(c));
                }
                // A fixed 3-pixel gap follows each word. This gap is not part of wordWidth, so it
                // is not counted in the wrap test for the next word.
                penX += 3;
            }
        }
    }

    /**
     * Draws the menu bar anchored top-right at the right edge, then the seat scores, the round
     * cell picked by windIndex and the wind cell picked by dealerSeat.
     */
    private void drawTopBar(Graphics g) {
        // Anchor 24 places the menu bar's top-right corner at the canvas's top-right, and the
        // score readout is then drawn over it.
        g
                .drawImage(this.menuBarImage, GameCanvas.canvasWidth, 0, 24);
        drawScoreDigits(g);
        // Shows one round cell at canvasWidth - 7 - roundWidth, y 22. Example: a 40-pixel cell
        // with windIndex 2 draws the strip 80 pixels further left, so the third cell shows.
        g.setClip(GameCanvas.canvasWidth - 7 - this.roundWidth,
                22, this.roundWidth, this.roundHeight);
        g
                .drawImage(this.roundImage, GameCanvas.canvasWidth - 7
                        - this.roundWidth - GameCanvas.windIndex
                        * this.roundWidth, 22, 20);
        // The wind cell sits 61 pixels right of the round cell's left edge for languageCode 0, and
        // 38 pixels for any other code. dealerSeat picks the cell the same way windIndex does.
        if (GameCanvas.languageCode == 0) {
            g.setClip(GameCanvas.canvasWidth - 7
                    - this.roundWidth + 61, 22, eswnWidth, eswnHeight);
            g.drawImage(this.eswnImage, GameCanvas.canvasWidth - 7
                    - this.roundWidth + 61 - GameCanvas.dealerSeat
                    * eswnWidth, 22, 20);
        } else {
            g.setClip(GameCanvas.canvasWidth - 7
                    - this.roundWidth + 38, 22, eswnWidth, eswnHeight);
            g.drawImage(this.eswnImage, GameCanvas.canvasWidth - 7
                    - this.roundWidth + 38 - GameCanvas.dealerSeat
                    * eswnWidth, 22, 20);
        }
        // Reset here because drawTopBar is called from many screens that go on to draw with no
        // clip of their own.
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
    }

    /**
     * The table background comes first, then the top bar and the active-seat highlight, so the
     * highlight lies over the score column.
     */
    private void drawBackground(Graphics g) {
        g.drawImage(this.bg01Image, 0, 0, 20);
        drawTopBar(g);
        // The highlight steps 49 pixels per seat, while the name and digit rows in drawScoreDigits
        // step 50 pixels.
        g.drawImage(this.highlightImage, GameCanvas.canvasWidth
                - 85, 83 + GameCanvas.activeSeat * 49, 20);
        // introFrame advances by 3 each frame while this screen shows, and returns to 0 once it
        // reaches canvasWidth. drawIntro reads the same counter.
        if (introFrame < GameCanvas.canvasWidth)
            introFrame += 3;
        else
            introFrame = 0;
    }

    /**
     * For each of the four seats, draws a name cell and a four-digit points readout in the
     * right-hand column, 50 pixels apart starting at y 83.
     */
    private void drawScoreDigits(Graphics g) {
        // Digits start 73 pixels left of the right edge, so the four 12-pixel slots end 25 pixels
        // short of it.
        int digitsX = GameCanvas.canvasWidth - 25 - 48;
        for (byte seat = 0; seat < 4; seat++) {
            // The name cell for seat s is both placed and picked by s. The clip moves down 50
            // pixels per seat while the strip shifts left by s * nameWidth.
            g.setClip(GameCanvas.canvasWidth - 85 + 2,
                    83 + seat * 50, nameWidth, nameHeight);
            g.drawImage(this.nameImage, GameCanvas.canvasWidth
                    - 85 + 2 - seat * nameWidth, 83 + seat * 50, 20);
            // Precondition: points from 0 to 9999. A larger value keeps more than four characters
            // and only its leading four are drawn. A minus sign cannot be parsed as a digit.
            String digits = "" + GameCanvas.seatPoints[seat];
            while (digits.length() < 4)
                digits = "0" + digits;
            for (byte i = 0; i < 4; i++) {
                // The digit strip holds 12 x 16 cells for 0 to 9. A 12-pixel clip with the strip
                // shifted left by digit * 12 shows one digit. Example: digit 8 in slot 2 draws the
                // strip at digitsX + 24 - 96.
                g.setClip(digitsX + i * 12, 107 + seat * 50, 12, 16);
                g
                        .drawImage(this.digitImage, digitsX
                                + i
                                * 12
                                - Integer.parseInt("" + digits.charAt(i))
                                * 12, 107 + seat * 50, 20);
            }
        }
        // Reset once after all four rows, since every digit draw above leaves a 12 x 16 clip in
        // place.
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
    }

    private static void noopG() {
    }

    /**
     * Same four-digit, zero-padded readout as the score rows, starting 17 pixels right of x.
     */
    private void drawNumber(Graphics g, int x, int y,
            int value) {
        // The same zero padding applies as for seat scores. Example: 35 becomes "0035", drawn as
        // the digit cells 0, 0, 3 and 5.
        String digits = "" + value;
        while (digits.length() < 4)
            digits = "0" + digits;
        for (byte i = 0; i < 4; i++) {
            g.setClip(x + 17 + i * 12, y, 12, 16);
            g
                    .drawImage(this.digitImage, x
                            + 17
                            + i
                            * 12
                            - Integer.parseInt("" + digits.charAt(i)) * 12,
                            y, 20);
        }
        // Callers such as drawWinScreen and drawRanking draw more after this and depend on the
        // full clip being back.
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
    }

    /**
     * Common frame for the title-style screens: backgrounds, top bar and a title bar split into
     * two halves. mode 0, 1 and 2 choose the button cell and title art drawn on top.
     */
    private void drawTitleScreen(Graphics g, int mode) {
        // The title bar sits right under bg03Image, which is drawn at y 8. The bar's y therefore
        // follows that image's height.
        int titleBarY = 8 + this.bg03Image.getHeight();
        g.drawImage(this.bg02Image, 0, 0, 20);
        g.drawImage(this.bg03Image, 0, 8, 20);
        drawTopBar(g);
        // Left half of the title bar, flush with x 0.
        g.setClip(0, titleBarY, titleBarWidth, titleBarHeight);
        g.drawImage(this.titleBarImage, 0, titleBarY, 20);
        // The right half is clipped at bg02Image's width - titleBarWidth + 16, and the strip is
        // shifted one half-width further left so its second cell fills that clip.
        g.setClip(this.bg02Image.getWidth() - titleBarWidth + 16,
                titleBarY, titleBarWidth, titleBarHeight);
        g.drawImage(this.titleBarImage, this.bg02Image.getWidth()
                - titleBarWidth + 16 - titleBarWidth, titleBarY, 20);
        // Mode 0 draws the top bar a second time over the title bar, shows button cell 1, and
        // picks title 0's cell with windIndex, drawn one pixel lower than in the other modes.
        if (mode == 0) {
            drawTopBar(g);
            g.setClip(GameCanvas.canvasWidth - buttonWidth,
                    GameCanvas.canvasHeight - buttonHeight, buttonWidth,
                    buttonHeight);
            // Shifting the button strip by two button widths from the right edge shows cell 1 in
            // the corner clip. drawMainMenu uses three widths to show cell 2.
            g.drawImage(this.buttonImage, GameCanvas.canvasWidth
                    - buttonWidth - buttonWidth, GameCanvas.canvasHeight
                    - buttonHeight, 20);
            g.setClip(titleBarWidth, titleBarY, titleWidths[0],
                    titleHeights[0]);
            g.drawImage(this.titleImages[0], titleBarWidth
                    - GameCanvas.windIndex * titleWidths[0], titleBarY + 1, 20);
        } else if (mode == 1) {
            g.setClip(GameCanvas.canvasWidth - buttonWidth,
                    GameCanvas.canvasHeight - buttonHeight, buttonWidth,
                    buttonHeight);
            g.drawImage(this.buttonImage, GameCanvas.canvasWidth
                    - buttonWidth - buttonWidth, GameCanvas.canvasHeight
                    - buttonHeight, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            // Mode 1 draws titleImages[3] whole at y 115 and shows cell 3 of titleImages[2] in the
            // title bar.
            g.drawImage(this.titleImages[3], 0, 115, 20);
            g.setClip(titleBarWidth, titleBarY, titleWidths[2],
                    titleHeights[2]);
            g.drawImage(this.titleImages[2], titleBarWidth
                    - titleWidths[2] * 3, titleBarY, 20);
            // Side effect: every mode 1 draw resets GameCanvas.bestRank to 0.
            if (GameCanvas.bestRank != 0)
                GameCanvas.bestRank = 0;
        } else if (mode == 2) {
            g.setClip(GameCanvas.canvasWidth - buttonWidth,
                    GameCanvas.canvasHeight - buttonHeight, buttonWidth,
                    buttonHeight);
            g.drawImage(this.buttonImage, GameCanvas.canvasWidth
                    - buttonWidth - buttonWidth, GameCanvas.canvasHeight
                    - buttonHeight, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            // Mode 2 matches mode 1 except that titleImages[1] is drawn instead of titleImages[3],
            // and bestRank is not touched.
            g.drawImage(this.titleImages[1], 0, 115, 20);
            g.setClip(titleBarWidth, titleBarY, titleWidths[2],
                    titleHeights[2]);
            g.drawImage(this.titleImages[2], titleBarWidth
                    - titleWidths[2] * 3, titleBarY, 20);
        }
        // Any mode other than 0 to 2 draws only the shared frame and then ends here.
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
    }

    /**
     * Title frame in mode 0: round title cell and button cell 1.
     */
    public final void drawRoundTitle(Graphics g) {
        drawTitleScreen(g, 0);
    }

    private static void noopH() {
    }

    /**
     * Draws only the top bar, with no background, over whatever is already on the canvas.
     */
    private void drawWarning2(Graphics g) {
        drawTopBar(g);
    }

    /**
     * Lays out all four seats and the discard pile. Seat 0 is the bottom row, seat 1 the right
     * column, seat 2 the top row running right to left, and seat 3 the left column. When state
     * is STATE_WIN or STATE_WIN_SCREEN, the seat equal to winnerSeat shows its concealed tiles
     * face-up. Seats 1 to 3 otherwise draw backs, and seat 0 is face-up either way.
     */
    private void drawTileLayout(Graphics g, PlayerSeat[] seats,
            int state, Tile drawnTile, Tile[] discards,
            int discardCount) {
        // Seat 1's hand stacks upward from y 271 - extraCount * 63 + 2 in 21-pixel steps, drawn
        // from the last tile to the first. Example: one meld, tiles 0 and 1 at y 210 and 189.
        // Face-up tiles use sideways mode 2 at x 484; backs use mode 7 at x 504.
        if ((state == GameCanvas.STATE_WIN || state == GameCanvas.STATE_WIN_SCREEN) && GameCanvas.winnerSeat == 1) {
            for (int m = seats[1].handSize() - 1; m >= 0; m--) {
                drawTile(g, seats[1].tiles()[m],
                        484, 271 - seats[1].extraCount() * 21
                                * 3 + 2 - m * 21, 2);
            }
        } else {
            for (int m = seats[1].handSize() - 1; m >= 0; m--) {
                drawTile(g, seats[1].tiles()[m],
                        504, 271 - seats[1].extraCount() * 21
                                * 3 + 2 - m * 21, 7);
            }
        }
        // Each seat 1 meld takes 63 pixels, three 21-pixel steps, upward from y 271 at x 484. The
        // hand above starts 2 pixels past the melds.
        for (int k = seats[1].extraCount() - 1; k >= 0; k--) {
            drawTile(g, seats[1].extraTiles()[k],
                    484, 271 - k * 21 * 3, 2);
        }
        // Top-row melds step 78 pixels leftward from x 396 in mode 8, which grows each set to the
        // left of its anchor.
        for (int j = 0; j < seats[2].extraCount(); j++) {
            drawTile(g, seats[2].extraTiles()[j],
                    396 - j * 26 * 3, 3, 8);
        }
        // The top seat's hand continues leftward past its melds: x = 396 - (extraCount * 78 + 2 +
        // m * 26). Backs use mode 9, the whole mjBack01Image.
        if ((state == GameCanvas.STATE_WIN || state == GameCanvas.STATE_WIN_SCREEN) && GameCanvas.winnerSeat == 2) {
            for (int m = 0; m < seats[2].handSize(); m++) {
                drawTile(g, seats[2].tiles()[m],
                        396 - (seats[2].extraCount() * 26 * 3
                                + 2 + m * 26), 3, 8);
            }
        } else {
            for (int m = 0; m < seats[2].handSize(); m++) {
                drawTile(g, seats[2].tiles()[m],
                        396 - (seats[2].extraCount() * 26 * 3
                                + 2 + m * 26), 3, 9);
            }
        }
        // Left-column melds stack downward from y 19 in 63-pixel steps with mode 3, so seat 3
        // mirrors seat 1.
        for (int i = 0; i < seats[3].extraCount(); i++) {
            drawTile(g, seats[3].extraTiles()[i],
                    7, 19 + i * 21 * 3, 3);
        }
        // Seat 3's hand starts 2 pixels below its melds and steps 21 pixels down. Backs use mode
        // 10, the first 19-pixel column of mjBack02Image.
        if ((state == GameCanvas.STATE_WIN || state == GameCanvas.STATE_WIN_SCREEN) && GameCanvas.winnerSeat == 3) {
            for (int m = 0; m < seats[3].handSize(); m++) {
                drawTile(g, seats[3].tiles()[m],
                        7, 19 + seats[3].extraCount() * 21 * 3
                                + 2 + m * 21, 3);
            }
        } else {
            for (int m = 0; m < seats[3].handSize(); m++) {
                drawTile(g, seats[3].tiles()[m],
                        7, 19 + seats[3].extraCount() * 21 * 3
                                + 2 + m * 21, 10);
            }
        }
        // Discards fill a grid of 16 per row, 26 pixels wide and 30 pixels tall, from (57, 44).
        // Example: discard 17 lands in column 1 of row 1, at (83, 74).
        for (int m = 0; m < discardCount; m++) {
            drawTile(g, discards[m], 57 + m % 16 * 26, 44
                    + m / 16 * 30, 0);
        }
        // Bottom-row melds run right from x 99 in 78-pixel steps at y 276, in face mode 0.
        for (int k = 0; k < seats[0].extraCount(); k++) {
            drawTile(g, seats[0].extraTiles()[k],
                    k * 26 * 3 + 99, 276, 0);
        }
        // The winner's own hand uses mode 0 (mj02Image). Otherwise the player's hand uses mode 1
        // (mj01Image) at the same positions, 2 pixels after the melds.
        if ((state == GameCanvas.STATE_WIN || state == GameCanvas.STATE_WIN_SCREEN) && GameCanvas.winnerSeat == 0) {
            for (int m = 0; m < seats[0].handSize(); m++) {
                drawTile(g, seats[0].tiles()[m],
                        seats[0].extraCount() * 26 * 3 + 2
                                + m * 26 + 99, 276, 0);
            }
        } else {
            for (int m = 0; m < seats[0].handSize(); m++) {
                drawTile(g, seats[0].tiles()[m],
                        seats[0].extraCount() * 26 * 3 + 2
                                + m * 26 + 99, 276, 1);
            }
        }
        // The drawn tile sits after melds and hand with an 8-pixel gap. Example: one meld and ten
        // hand tiles put it at x 78 + 260 + 107 = 445.
        if (drawnTile != null)
            drawTile(g, drawnTile, seats[0]
                    .extraCount()
                    * 26
                    * 3
                    + seats[0].handSize() * 26 + 3 + 99 + 5,
                    276, 1);
    }

    /**
     * Claim panel: the offered tile, then a row of action01Image cells at y 201, 44 pixels apart
     * from x 138. Cells 0 to 3 appear only when canChow, canPung, canKong or canSelfKong, and
     * canWin allow them. Cell 4 is always drawn.
     */
    private void drawActions(Graphics g, int actions) {
        // The panel goes down first, and the offered tile and action cells go on top of it.
        // offeredTile may be null, and only the tile is skipped then.
        g.drawImage(this.action02Image, 131, 106, 20);
        if (GameCanvas.offeredTile != null) {
            drawTile(g, GameCanvas.offeredTile, 251, 153, 0);
        }
        // Cell n sits at x 138 + 44n, and the strip is shifted left by n * actionWidth so that
        // cell n shows. Chow uses cell 0 and needs no shift.
        if (GameCanvas.canChow(actions)) {
            g.setClip(138, 201, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 138, 201, 20);
        }
        if (GameCanvas.canPung(actions)) {
            g.setClip(182, 201, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 182 - actionWidth, 201,
                    20);
        }
        // The kong cell shows for a claimable kong on this offer or for GameCanvas.canSelfKong(),
        // which takes no action bits.
        if (GameCanvas.canKong(actions) || GameCanvas.canSelfKong()) {
            g.setClip(226, 201, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 226 - actionWidth * 2,
                    201, 20);
        }
        if (GameCanvas.canWin(actions)) {
            g.setClip(270, 201, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 270 - actionWidth * 3,
                    201, 20);
        }
        // Cell 4 at x 324 is drawn with no condition, so at least one choice always shows.
        g.setClip(324, 201, actionWidth, actionHeight);
        g.drawImage(this.action01Image, 324 - actionWidth * 4, 201,
                20);
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
    }

    /**
     * Full game frame drawn in order: table, tiles, then the claim panel for actions, so the
     * panel ends up on top.
     */
    public final void drawActionScreen(Graphics g, int windIndex,
            int actions, boolean steady,
            PlayerSeat[] seats, int state,
            int winnerSeat, int nextSeat, Tile drawnTile,
            Tile[] discards, int discardCount) {
        // drawBackground also advances introFrame, so each call to this method moves that shared
        // counter by 3.
        drawBackground(g);
        drawTileLayout(g, seats, state,
                drawnTile, discards, discardCount);
        drawActions(g, actions);
    }

    /**
     * Title frame in mode 2: titleImages[1] and button cell 1.
     */
    public final void drawDrawnHand(Graphics g) {
        drawTitleScreen(g, 2);
    }

    /**
     * Game table plus a box of sets for the player to pick from. claimCount values 2 and 3 draw the
     * same choices. discardCount must be at least 1, because the last
     * discard is the base tile.
     */
    public final void drawChowChoice(Graphics g,
            Tile[] discards, int claimCount, int actions,
            int windIndex, boolean steady,
            PlayerSeat[] seats, int state,
            int winnerSeat, int nextSeat, Tile drawnTile, int previousSeat,
            int discardCount) {
        // The table is drawn first, then the set picker is laid over it.
        drawBackground(g);
        drawTileLayout(g, seats, state,
                drawnTile, discards, discardCount);
        // meldKind is set on the result of copy() rather than on discards[discardCount - 1]
        // directly.
        Tile tile = discards[discardCount - 1].copy();
        g.drawImage(this.boxImage, 109, 90, 20);
        // Two panels: a 21-pixel header strip for the prompt and a 49-pixel strip below it that
        // holds the set choices.
        drawPanel(g, 130, 125, 269, 21);
        drawPanel(g, 130, 147, 269, 49);
        g.setColor(255, 255, 255);
        // Prompt text by languageCode: 2 and 1 each have their own string, and any other code gets
        // English.
        if (GameCanvas.languageCode == 2) {
            g.drawString("請選擇以下其中一副牌:", 135, 126, 20);
        } else if (GameCanvas.languageCode == 1) {
            g.drawString("请选择以下其中一副牌:", 135, 126, 20);
        } else {
            g.drawString("Please select a set of tiles:", 135,
                    126, 20);
        }
        // actions is a bit mask of the selectable sets
        if (claimCount == 2) {
            // Bit 0x1 sets meldKind 2 (value - 2 to value), 0x2 sets meldKind 3 (value - 1 to
            // value + 1), and 0x4 sets meldKind 4 (value to value + 2). Example: a discard of 5
            // with actions 7 draws 3-4-5 at x 140, 4-5-6 at 229 and 5-6-7 at 318.
            if ((actions & 0x1) == 1) {
                tile.meldKind = 2;
                drawTile(g, tile, selectBaseX, selectBaseY, 0);
            }
            if ((actions & 0x2) == 2) {
                tile.meldKind = 3;
                drawTile(g, tile, selectBaseX + selectStepX,
                        selectBaseY, 0);
            }
            if ((actions & 0x4) == 4) {
                tile.meldKind = 4;
                drawTile(g, tile, selectBaseX + selectStepX * 2,
                        selectBaseY, 0);
            }
        } else if (claimCount == 3) {
            // Repeats the claimCount 2 branch exactly. Any other claimCount draws the header and
            // an empty choice panel.
            if ((actions & 0x1) == 1) {
                tile.meldKind = 2;
                drawTile(g, tile, selectBaseX, selectBaseY, 0);
            }
            if ((actions & 0x2) == 2) {
                tile.meldKind = 3;
                drawTile(g, tile, selectBaseX + selectStepX,
                        selectBaseY, 0);
            }
            if ((actions & 0x4) == 4) {
                tile.meldKind = 4;
                drawTile(g, tile, selectBaseX + selectStepX * 2,
                        selectBaseY, 0);
            }
        }
    }

    /**
     * Framed bar at (x, y) of size width x height. grid fills it with a blue 5-pixel grid, and
     * frame % 2 picks one of the two frameImages. The frame
     * image's top half forms the top edge and its bottom half the bottom edge.
     */
    private void drawBar(Graphics g, int x, int y,
            int width, int height, boolean grid, int frame) {
        // The dark fill covers the whole box first, so the grid, outline and edge strips are drawn
        // onto a clean area.
        g.setColor(40, 29, 0);
        g.fillRect(x, y, width, height);
        // The grid is inset horizontally by half the frame image's height on each side and by 3
        // pixels top and bottom. Its lines are 5 pixels apart.
        if (grid) {
            int gridWidth = width - this.frameImages[frame % 2].getHeight();
            int gridHeight = height - 6;
            int gridX = x + this.frameImages[frame % 2].getHeight()
                    / 2;
            int gridY = y + 3;
            g.setColor(0, 18, 77);
            g.fillRect(gridX, gridY, gridWidth, gridHeight);
            g.setColor(0, 10, 129);
            // gridWidth / 5 + 1 vertical lines are drawn so that one also falls at or near the
            // right end. Horizontal lines stop one short of that.
            for (int i = 0; i < gridWidth / 5 + 1; i++)
                g.drawLine(gridX + i * 5, gridY, gridX + i * 5, gridY + gridHeight);
            for (int j = 0; j < gridHeight / 5; j++)
                g.drawLine(gridX, gridY + j * 5, gridX + gridWidth, gridY + j * 5);
            // Repaints the top band, half the frame image's height, in the base brown so the top
            // frame edge is drawn over a plain strip.
            g.setColor(40, 29, 0);
            g.fillRect(x, y, width,
                    this.frameImages[frame % 2].getHeight() / 2);
        }
        g.setColor(198, 159, 61);
        g.drawRect(x + 1, y + 1, width - 3,
                height - 2);
        // The side strips start 10 pixels down and run for height minus half the frame image's
        // height: a 3-pixel dark strip on each side, then a 1-pixel lighter line inside each.
        g.setColor(85, 61, 0);
        g.fillRect(x + width - 5, y + 10, 3,
                height - this.frameImages[frame % 2].getHeight() / 2);
        g.fillRect(x + 2, y + 10, 3, height
                - this.frameImages[frame % 2].getHeight() / 2);
        g.setColor(167, 121, 4);
        g.fillRect(x + 3, y + 10, 1, height
                - this.frameImages[frame % 2].getHeight() / 2);
        g.fillRect(
                x + width - 4,
                y + 10,
                1,
                height - this.frameImages[frame % 2].getHeight() / 2);
        // When the bar is exactly the frame image's width, the top and bottom halves of the image
        // are drawn whole. Otherwise the corners are built from its left and right halves.
        if (width == this.frameImages[frame % 2].getWidth()) {
            drawImageRegion(g, this.frameImages[frame % 2],
                    x, y,
                    this.frameImages[frame % 2].getWidth(),
                    this.frameImages[frame % 2].getHeight() / 2, 0, 0);
            drawImageRegion(g, this.frameImages[frame % 2],
                    x, y + height
                            - this.frameImages[frame % 2].getHeight() / 2,
                    this.frameImages[frame % 2].getWidth(),
                    this.frameImages[frame % 2].getHeight() / 2, 0,
                    this.frameImages[frame % 2].getHeight() / 2);
        } else {
            // Top edge: the frame's left half at x and its right half flush with x + width, so
            // bars of any width keep matching corners.
            drawImageRegion(g, this.frameImages[frame % 2],
                    x, y,
                    this.frameImages[frame % 2].getWidth() / 2,
                    this.frameImages[frame % 2].getHeight() / 2, 0, 0);
            drawImageRegion(g, this.frameImages[frame % 2],
                    x + width
                            - this.frameImages[frame % 2].getWidth() / 2,
                    y,
                    this.frameImages[frame % 2].getWidth() / 2,
                    this.frameImages[frame % 2].getHeight() / 2, this.frameImages[frame % 2].getWidth() / 2, 0);
            // The bottom row repeats this with source y at half the frame's height, starting with
            // the full-width bottom half at x.
            drawImageRegion(g, this.frameImages[frame % 2],
                    x,
                    y + height
                            - this.frameImages[frame % 2].getHeight() / 2,
                    this.frameImages[frame % 2].getWidth(),
                    this.frameImages[frame % 2].getHeight() / 2,
                    0,
                    this.frameImages[frame % 2].getHeight() / 2);
            drawImageRegion(
                    g,
                    this.frameImages[frame % 2],
                    x
                            + width
                            - this.frameImages[frame % 2].getWidth() / 2,
                    y
                            + height
                            - this.frameImages[frame % 2].getHeight() / 2,
                    this.frameImages[frame % 2].getWidth(),
                    this.frameImages[frame % 2].getHeight() / 2,
                    this.frameImages[frame % 2].getWidth() / 2,
                    this.frameImages[frame % 2].getHeight() / 2);
        }
    }

    /**
     * Like drawBar, but without the dark fill or top repaint, so it frames content that is already
     * drawn. The right-hand strips are placed from width alone, so they meet the right edge
     * only when x is 0, as in every call here.
     */
    private void drawBarOutline(Graphics g, int x,
            int y, int width, int height,
            boolean grid, int frame) {
        // With grid set, this fills the same inset grid as drawBar without the dark base, so
        // whatever lies outside the grid stays visible.
        if (grid) {
            int gridWidth = width - this.frameImages[frame % 2].getHeight();
            int gridHeight = height - 6;
            int gridX = x + this.frameImages[frame % 2].getHeight()
                    / 2;
            int gridY = y + 3;
            g.setColor(0, 18, 77);
            g.fillRect(gridX, gridY, gridWidth, gridHeight);
            g.setColor(0, 10, 129);
            for (int i = 0; i < gridWidth / 5 + 1; i++)
                g.drawLine(gridX + i * 5, gridY, gridX + i * 5, gridY + gridHeight);
            for (int j = 0; j < gridHeight / 5; j++)
                g.drawLine(gridX, gridY + j * 5, gridX + gridWidth, gridY + j * 5);
        }
        // The outline starts at y, one pixel higher than drawBar's, and keeps the same width and
        // height insets.
        g.setColor(198, 159, 61);
        g.drawRect(x + 1, y, width - 3,
                height - 2);
        g.setColor(85, 61, 0);
        g.fillRect(width - 5, y + 10, 3, height
                - this.frameImages[frame % 2].getHeight() / 2);
        g.fillRect(x + 2, y + 10, 3, height
                - this.frameImages[frame % 2].getHeight() / 2);
        g.setColor(167, 121, 4);
        g.fillRect(x + 3, y + 10, 1, height
                - this.frameImages[frame % 2].getHeight() / 2);
        g.fillRect(width - 4, y + 10, 1, height
                - this.frameImages[frame % 2].getHeight() / 2);
        // Only the full-width top and bottom halves of the frame are drawn here. No corner pieces
        // are used, whatever width is.
        drawImageRegion(g, this.frameImages[frame % 2],
                x, y, this.frameImages[frame % 2].getWidth(),
                this.frameImages[frame % 2].getHeight() / 2, 0, 0);
        drawImageRegion(g, this.frameImages[frame % 2],
                x, y + height
                        - this.frameImages[frame % 2].getHeight() / 2,
                this.frameImages[frame % 2].getWidth(),
                this.frameImages[frame % 2].getHeight() / 2, 0,
                this.frameImages[frame % 2].getHeight() / 2);
    }

    /**
     * Draws the win summary from GameCanvas.winningFans. The last element is an Integer count and
     * every earlier element is a String code. When fans is null, only the frame, button and
     * box are drawn.
     */
    public final void drawWinScreen(Graphics g) {
        // When fans is non-null, its last element must be an Integer, or the cast below throws.
        Vector fans = GameCanvas.winningFans;
        g.drawImage(this.bg02Image, 0, 0, 20);
        // Title bar at y 55. The right half uses the same shift as in drawTitleScreen, and title
        // 2's first cell sits between the halves.
        g.setClip(0, 55, titleBarWidth, titleBarHeight);
        g.drawImage(this.titleBarImage, 0, 55, 20);
        g.setClip(this.bg02Image.getWidth() - titleBarWidth + 16,
                55, titleBarWidth, titleBarHeight);
        g.drawImage(this.titleBarImage, this.bg02Image.getWidth()
                - titleBarWidth + 16 - titleBarWidth, 55, 20);
        g.setClip(titleBarWidth, 55, titleWidths[2],
                titleHeights[2]);
        g.drawImage(this.titleImages[2], titleBarWidth, 55, 20);
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
        drawTopBar(g);
        g.setClip(GameCanvas.canvasWidth - buttonWidth,
                GameCanvas.canvasHeight - buttonHeight, buttonWidth,
                buttonHeight);
        g.drawImage(this.buttonImage, GameCanvas.canvasWidth
                - buttonWidth - buttonWidth, GameCanvas.canvasHeight
                - buttonHeight, 20);
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
        g.drawImage(this.winBoxImage, 47, 131, 20);
        // The fan count readout starts 76 pixels before the box's right edge and holds two
        // 12-pixel digit slots.
        int countX = 47 + this.winBoxImage.getWidth() - 52 - 24;
        int[] windDrawn = { 0, 0, 0, 0 };
        if (fans != null) {
            int fanCount = ((Integer) fans.lastElement()).intValue();
            // The score shown is GameCanvas.powerOfTwo of the fan count, drawn below with the
            // four-digit readout.
            int score = GameCanvas.powerOfTwo(fanCount);
            int titles = 0;
            String count = "" + fanCount;
            // Counts below 10 get one leading zero. Counts of 10 or more print all their digits,
            // so 100 would use three slots.
            if (fanCount < 10)
                count = "0" + count;
            for (int i = 0; i < count.length(); i++) {
                g.setClip(countX + i * 12, 210, 12, 16);
                g.drawImage(this.digitImage,
                        countX
                                + i
                                * 12
                                - Integer
                                        .parseInt("" + count.charAt(i)) * 12, 210, 20);
            }
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            drawNumber(g, 47 + this.winBoxImage.getWidth() - 100,
                    240, score);
            // The winner's name cell comes from GameCanvas.winnerSeat, not from anything in fans.
            g.setClip(121, 171, nameWidth, nameHeight);
            g.drawImage(this.nameImage, 121
                    - GameCanvas.winnerSeat * nameWidth, 171, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            // Stops before the last element, which holds the count rather than a code.
            for (int k = 0; k < fans.size() - 1; k++) {
                String code = (String) fans.elementAt(k);
                // These four codes draw a winTitleImage cell instead of taking a tile slot, and
                // they increment titles. Later codes then close the gap, since each slot is at 81 + 26
                // * (k - titles). Example: tile codes at indices 0 and 2 with a title at index 1 land
                // at x 81 and 107.
                if (code.equals("CYC7")) {
                    // CYC7 shows winTitle cell 1 and WYC3 shows cell 2, both at x 211. Neither
                    // checks titles, so two such codes draw at the same spot.
                    g.setClip(211, 174, winTitleWidth, winTitleHeight);
                    g.drawImage(this.winTitleImage, 211
                            - winTitleWidth, 174, 20);
                    g.setClip(0, 0, GameCanvas.canvasWidth,
                            GameCanvas.canvasHeight);
                    titles++;
                } else if (code.equals("WYC3")) {
                    g.setClip(211, 174, winTitleWidth, winTitleHeight);
                    g.drawImage(this.winTitleImage, 211
                            - winTitleWidth * 2, 174, 20);
                    g.setClip(0, 0, GameCanvas.canvasWidth,
                            GameCanvas.canvasHeight);
                    titles++;
                } else if (code.equals("TTW3")) {
                    if (titles > 0) {
                        g.setClip(334, 174, winTitleWidth,
                                winTitleHeight);
                        g.drawImage(this.winTitleImage, 334, 174,
                                20);
                    } else {
                        g.setClip(211, 174, winTitleWidth,
                                winTitleHeight);
                        g.drawImage(this.winTitleImage, 211, 174,
                                20);
                    }
                    titles++;
                    g.setClip(0, 0, GameCanvas.canvasWidth,
                            GameCanvas.canvasHeight);
                } else if (code.equals("PW1")) {
                    if (titles > 0) {
                        g.setClip(334, 174, winTitleWidth,
                                winTitleHeight);
                        g.drawImage(this.winTitleImage, 334
                                - winTitleWidth * 3, 174, 20);
                    } else {
                        g.setClip(211, 174, winTitleWidth,
                                winTitleHeight);
                        g.drawImage(this.winTitleImage, 211
                                - winTitleWidth * 3, 174, 20);
                    }
                    g.setClip(0, 0, GameCanvas.canvasWidth,
                            GameCanvas.canvasHeight);
                    titles++;
                } else if (code.substring(0, code.length() - 1).equals("CM")) {
                    g.drawImage(this.selfImage,
                            81 + 26 * (k - titles), 211, 20);
                } else if (code.substring(0, code.length() - 1).equals("E")
                        || code.substring(0, code.length() - 1).equals("EP")) {
                    // Each of these four code pairs draws its tile at most once, tracked in
                    // windDrawn. A repeat draws nothing but still uses up its slot index.
                    if (windDrawn[0] == 0) {
                        // The four wind tiles come from row 3 of mj02Image (source y 135), in
                        // columns 0 to 3 at 26-pixel steps.
                        drawImageRegion(g, this.mj02Image,
                                81 + 26 * (k - titles), 211, 26, 45, 0, 135);
                        windDrawn[0] = 1;
                    }
                } else if (code.substring(0, code.length() - 1).equals("S")
                        || code.substring(0, code.length() - 1).equals("SP")) {
                    if (windDrawn[1] == 0) {
                        drawImageRegion(g, this.mj02Image,
                                81 + 26 * (k - titles), 211, 26, 45, 26, 135);
                        windDrawn[1] = 1;
                    }
                } else if (code.substring(0, code.length() - 1).equals("W")
                        || code.substring(0, code.length() - 1).equals("WP")) {
                    if (windDrawn[2] == 0) {
                        drawImageRegion(g, this.mj02Image,
                                81 + 26 * (k - titles), 211, 26, 45, 52, 135);
                        windDrawn[2] = 1;
                    }
                } else if (code.substring(0, code.length() - 1).equals("N")
                        || code.substring(0, code.length() - 1).equals("NP")) {
                    if (windDrawn[3] == 0) {
                        drawImageRegion(g, this.mj02Image,
                                81 + 26 * (k - titles), 211, 26, 45, 78, 135);
                        windDrawn[3] = 1;
                    }
                } else if (code.substring(0, code.length() - 1).equals("M")) {
                    drawImageRegion(g, this.mj02Image,
                            81 + 26 * (k - titles), 211, 26, 45, 104, 135);
                } else if (code.substring(0, code.length() - 1).equals("F")) {
                    drawImageRegion(g, this.mj02Image,
                            81 + 26 * (k - titles), 211, 26, 45, 130, 135);
                } else if (code.substring(0, code.length() - 1).equals("P")) {
                    drawImageRegion(g, this.mj02Image,
                            81 + 26 * (k - titles), 211, 26, 45, 156, 135);
                }
            }
        }
    }

    /**
     * Same as drawActionScreen but without the claim panel.
     */
    public final void drawTable(Graphics g, int windIndex,
            boolean steady, PlayerSeat[] seats,
            int state, int winnerSeat, int nextSeat, Tile drawnTile,
            int previousSeat, Tile[] discards, int discardCount) {
        // The full table with no overlay. Like drawActionScreen, it advances introFrame through
        // drawBackground.
        drawBackground(g);
        drawTileLayout(g, seats, state,
                drawnTile, discards, discardCount);
    }

    private static boolean isDisabled() {
        return false;
    }

    /**
     * Grid of eight cells cut from tileSheet. Four columns are centered at x 30, 73, 123 and 170,
     * and two rows end at y 81 and 142. cellOffsets holds each cell's source offset and
     * cellSizes its size.
     */
    public final void drawCharacterSelect(Graphics g, int character, int height) {
        // Cells 0 to 5 are 59 x 57. Cells 6 and 7 are 50 x 57, and cell 6 is read from source y 5.
        int[][] cellOffsets = { { 12, 0 }, { 94, 0 }, { 174, 0 },
                { 259, 0 }, { 339, 0 }, { 420, 0 }, { 504, 5 }, { 590, 0 } };
        int[][] cellSizes = { { 59, 57 }, { 59, 57 }, { 59, 57 },
                { 59, 57 }, { 59, 57 }, { 59, 57 }, { 50, 57 }, { 50, 57 } };
        int[] columnX = { 30, 73, 123, 170 };
        int[] rowBottom = { 81, 142 };
        // The grid bar fills the area first, from y 0 down to height, and then the cells are drawn
        // over it.
        drawBar(g, 0, 0, GameCanvas.canvasWidth, height, true,
                0);
        // Each pass draws cell column in the top row and cell column + 4 in the bottom row,
        // centered on columnX and bottom-aligned on rowBottom. Example: column 2 places cell 2 at
        // (94, 24).
        for (byte column = 0; column < 4; column++) {
            drawImageRegion(g, this.tileSheet, columnX[column]
                    - cellSizes[column][0] / 2, rowBottom[0] - cellSizes[column][1],
                    cellSizes[column][0], cellSizes[column][1],
                    cellOffsets[column][0], cellOffsets[column][1]);
            drawImageRegion(g, this.tileSheet, columnX[column]
                    - cellSizes[column + 4][0] / 2, rowBottom[1]
                    - cellSizes[column + 4][1], cellSizes[column + 4][0],
                    cellSizes[column + 4][1], cellOffsets[column + 4][0],
                    cellOffsets[column + 4][1]);
        }
        // Precondition: character from 0 to 7. Other values index past columnX or rowBottom.
        g.setColor(0, 255, 250);
        // Highlight for character in 0 to 7: column character % 4, row character / 4. Example: 5
        // gives column 1, row 1, a 51 x 50 box at (48, 92).
        g.drawRect(columnX[character % 4] - 25, rowBottom[character / 4] - 50, 51, 50);
        // The outline is drawn after the cells so the frame edges sit on top, and then the hand
        // box goes over the top-left corner.
        drawBarOutline(g, 0, 0, GameCanvas.canvasWidth, height,
                false, 0);
        drawHandBox(g, 0);
    }

    /**
     * Nearest-neighbour scaling: each output pixel copies the source pixel at row * sourceHeight /
     * height and column * sourceWidth / width. Example: scaling 100 to 50 wide, output column 10
     * reads source column 20.
     */
    private static Image scaleImage(Image source, int width, int height) {
        int stride = source.getWidth();
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] pixels = new int[sourceWidth * sourceHeight];
        source.getRGB(pixels, 0, stride, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int row = 0; row < height; row++) {
            int rowStart = row * width;
            // Integer math runs left to right, so the row is scaled and truncated before being
            // multiplied by the stride.
            int sourceRow = row * sourceHeight / height * stride;
            for (int column = 0; column < width; column++)
                scaled[rowStart + column] = pixels[sourceRow + column * sourceWidth / width];
        }
        // The alpha flag is true, so transparent source pixels stay transparent in the scaled
        // image.
        return Image.createRGBImage(scaled, width, height,
                true);
    }

    /**
     * A grey box with a bevel: the top and left edges are darker and the bottom and right edges
     * are lighter. The bottom and right lines lie one pixel past the filled area.
     */
    private static void drawPanel(Graphics g, int x, int y,
            int w, int h) {
        g.setColor(47, 47, 47);
        g.fillRect(x, y, w, h);
        g.setColor(30, 30, 30);
        g.drawLine(x, y, x, y
                + h);
        g.setColor(135, 135, 135);
        g.drawLine(x, y + h, x
                + w, y + h);
        g.setColor(91, 91, 91);
        g.drawLine(x + w, y, x
                + w, y + h);
        g.setColor(20, 20, 20);
        g.drawLine(x, y, x + w,
                y);
    }

    /**
     * Shows the set that the seat can claim. seatActions[seat] holds claim bits and
     * kind picks the claim kind (0, 1 or 2). The first matching branch wins, and 0x40 is
     * checked before all others. Tiles are drawn into an off-screen image, which is then drawn at
     * (146, 150).
     */
    public final void drawClaimOverlay(Graphics g, int kind, int seat,
            Tile tile, int[] seatActions) {
        // Backdrop and two panels first. The smaller panel holds the seat's name and the larger
        // one holds the action cell and the tile set.
        g.drawImage(this.boxImage, 109, 90, 20);
        drawPanel(g, 205, 118, 121, 24);
        drawPanel(g, 135, 146, 259, 49);
        // Starts as a 78 x 45 buffer, room for three 26-pixel tiles. Branches that build four
        // tiles replace it with a 104 x 45 buffer.
        Image image = Image.createImage(78, 45);
        Graphics imageGraphics = image.getGraphics();
        Tile[] setTiles = new Tile[4];
        // The name cell for seat is shown by shifting nameImage by seat * nameWidth inside the
        // clip at (231, 118).
        g.setClip(231, 118, nameWidth, nameHeight);
        g.drawImage(this.nameImage, 231 - nameWidth * seat,
                118, 20);
        g.setColor(255, 255, 255);
        // 0x40 wins over every other bit and draws action cell 3, the cell drawActions shows when
        // canWin allows it. No tiles are built, so only the empty grey buffer is drawn.
        if ((seatActions[seat] & 0x40) == 64) {
            g.setClip(251, 152, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 251 - actionWidth * 3,
                    152, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
        } else if ((seatActions[seat] & 0x8) == 8 && kind == 1) {
            for (byte i = 0; i < 3; i++)
                setTiles[i] = new Tile(tile.suit, tile.value);

            image = Image.createImage(78, 45);
            imageGraphics = image.getGraphics();
            g.setClip(251, 152, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 251 - actionWidth, 152,
                    20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
        } else if ((seatActions[seat] & 0x10) == 16 && kind == 2) {
            for (byte i = 0; i < 4; i++)
                setTiles[i] = new Tile(tile.suit, tile.value);

            g.setClip(251, 152, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 251 - actionWidth * 2,
                    152, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            image = Image.createImage(104, 45);
            imageGraphics = image.getGraphics();
        } else if ((seatActions[seat] & 0x20) == 32 && kind == 2) {
            for (byte i = 0; i < 4; i++)
                setTiles[i] = new Tile(tile.suit, tile.value);

            g.setClip(251, 152, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 251 - actionWidth * 2,
                    152, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            image = Image.createImage(104, 45);
            imageGraphics = image.getGraphics();
        } else if ((seatActions[seat] & 0x1) == 1 && kind == 0) {
            for (byte i = 0; i < 3; i++)
                setTiles[i] = new Tile(tile.suit, tile.value - 2 + i);

            g.setClip(251, 152, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 251, 152, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            image = Image.createImage(78, 45);
            imageGraphics = image.getGraphics();
        } else if ((seatActions[seat] & 0x2) == 2 && kind == 0) {
            for (byte i = 0; i < 3; i++)
                setTiles[i] = new Tile(tile.suit, tile.value + (-1 + i));

            g.setClip(251, 152, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 251, 152, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            image = Image.createImage(78, 45);
            imageGraphics = image.getGraphics();
        } else if ((seatActions[seat] & 0x4) == 4 && kind == 0) {
            for (byte i = 0; i < 3; i++)
                setTiles[i] = new Tile(tile.suit, tile.value + i);

            g.setClip(251, 152, actionWidth, actionHeight);
            g.drawImage(this.action01Image, 251, 152, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            image = Image.createImage(78, 45);
            imageGraphics = image.getGraphics();
        }
        // The buffer is filled with the same grey (47, 47, 47) that drawPanel uses, so it blends
        // into the panel behind it.
        imageGraphics.setColor(47, 47, 47);
        imageGraphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Slots left null are skipped, so a three-tile set leaves the fourth slot empty. When no
        // branch matched, no tile is drawn at all.
        for (byte i = 0; i < 4; i++) {
            if (setTiles[i] != null)
                drawTile(imageGraphics, setTiles[i], i * 26, 0, 0);
        }
        // Reset because the branches above may leave the name or action clip in place.
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
        g.drawImage(image, 146, 150, 20);
    }

    /**
     * Draws the given column of tileSheet, which is split into 8 equal columns. Example: a
     * 400-pixel sheet gives 50-pixel cells, and column 3 starts at source x 150.
     */
    private void drawSegment(Graphics g, int column, int x,
            int y) {
        // tileSheet must be non-null. Each cell spans the full sheet height, and callers subtract
        // that height to bottom-align it.
        drawImageRegion(g, this.tileSheet, x, y,
                this.tileSheet.getWidth() / 8, this.tileSheet.getHeight(),
                column * this.tileSheet.getWidth() / 8, 0);
    }

    /**
     * Draws one tile at (x, y), or a whole set when meldKind is not 0. mode
     * picks the view. 0 and 1 are upright faces from mj02Image and mj01Image. 8 is the upright
     * face for the top seat, with sets growing to the left. 2 and 3 are sideways faces from
     * mj03Image. 7, 9 and 10 are tile backs. Any other mode only resets the clip.
     */
    private void drawTile(Graphics g, Tile tile, int x, int y,
            int mode) {
        // suit and value are read before the mode is checked, so tile must be non-null even
        // for the back-only modes.
        int suit = tile.suit, value = tile.value;
        // modes 7, 9 and 10 draw face-down tile backs
        if (mode == 7) {
            // Mode 7 shifts the back strip 19 pixels left, so the clip shows the strip's second
            // 19-pixel column.
            g.setClip(x, y, 19, 45);
            g.drawImage(this.mjBack02Image, x - 19,
                    y, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            return;
        }
        // Mode 9 draws the whole back image without a clip and returns early, so the clip is not
        // reset.
        if (mode == 9) {
            g.drawImage(this.mjBack01Image, x, y, 20);
            return;
        }
        if (mode == 10) {
            g.setClip(x, y, 19, 45);
            g.drawImage(this.mjBack02Image, x, y, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            return;
        }
        // Modes 0 and 1 read the cell at column value and row suit, 26 x 45. Example: suit 1,
        // value 4 reads source (104, 45).
        if (mode == 0 || mode == 1) {
            int sourceX = 0, sourceY = 0;
            Image image = null;
            if (mode == 0) {
                sourceX = value * 26;
                sourceY = suit * 45;
                image = this.mj02Image;
            } else {
                sourceX = value * 26;
                sourceY = suit * 45;
                image = this.mj01Image;
            }
            if (tile.meldKind == 0) {
                g.setClip(x, y, 26, 45);
                g.drawImage(image, x - sourceX, y - sourceY, 20);
            } else if (tile.meldKind == 2) {
                g.setClip(x, y, 26, 45);
                g.drawImage(image, x - (value - 2) * 26,
                        y - suit * 45, 20);
                g.setClip(x + 26, y, 26, 45);
                g.drawImage(image, x - (value - 1) * 26 + 26,
                        y - suit * 45, 20);
                g.setClip(x + 26 + 26, y, 26, 45);
                g.drawImage(image, x - value * 26 + 26 + 26,
                        y - suit * 45, 20);
            } else if (tile.meldKind == 3) {
                g.setClip(x, y, 26, 45);
                g.drawImage(image, x - (value - 1) * 26,
                        y - suit * 45, 20);
                g.setClip(x + 26, y, 26, 45);
                g.drawImage(image, x - value * 26 + 26,
                        y - suit * 45, 20);
                g.setClip(x + 26 + 26, y, 26, 45);
                g.drawImage(image,
                        x - (value + 1) * 26 + 26 + 26, y - suit * 45,
                        20);
            } else if (tile.meldKind == 4) {
                g.setClip(x, y, 26, 45);
                g.drawImage(image, x - value * 26,
                        y - suit * 45, 20);
                g.setClip(x + 26, y, 26, 45);
                g.drawImage(image,
                        x - (value + 1) * 26 + 26, y - suit * 45, 20);
                g.setClip(x + 26 + 26, y, 26, 45);
                g.drawImage(image,
                        x - (value + 2) * 26 + 26 + 26, y - suit * 45,
                        20);
            } else if (tile.meldKind == 5) {
                g.setClip(x, y, 26, 45);
                g.drawImage(image, x - value * 26,
                        y - suit * 45, 20);
                g.setClip(x + 26, y, 26, 45);
                g.drawImage(image, x - value * 26 + 26,
                        y - suit * 45, 20);
                g.setClip(x + 26 + 26, y, 26, 45);
                g.drawImage(image,
                        x - value * 26 + 26 + 26, y - suit * 45, 20);
            } else if (tile.meldKind == 6 || tile.meldKind == 7) {
                g.setClip(x, y, 26, 45);
                g.drawImage(image, x - value * 26,
                        y - suit * 45, 20);
                g.setClip(x + 19, y, 26, 45);
                g.drawImage(image, x + 19 - value * 26,
                        y - suit * 45, 20);
                g.setClip(x + 38, y, 26, 45);
                g.drawImage(image, x + 38 - value * 26,
                        y - suit * 45, 20);
                g.setClip(x + 57, y, 26, 45);
                g.drawImage(image, x + 57 - value * 26,
                        y - suit * 45, 20);
            }
        } else if (mode == 8) {
            // Mode 8 grows sets left from x. Runs read reversed: with meldKind 2, x shows value -
            // 2, x - 26 shows value - 1 and x - 52 shows value.
            int sourceX = value * 26;
            int sourceY = suit * 45;
            if (tile.meldKind == 0) {
                g.setClip(x, y, 26, 45);
                g.drawImage(this.mj02Image, x - sourceX, y
                        - sourceY, 20);
            } else if (tile.meldKind == 2) {
                g.setClip(x, y, 26, 45);
                g.drawImage(this.mj02Image,
                        x - sourceX + 52, y - sourceY, 20);
                g.setClip(x - 26, y, 26, 45);
                g.drawImage(this.mj02Image, x - sourceX + 26 - 26,
                        y - sourceY, 20);
                g.setClip(x - 52, y, 26, 45);
                g.drawImage(this.mj02Image,
                        x - sourceX - 52, y - sourceY, 20);
            } else if (tile.meldKind == 3) {
                // meldKind 3 puts value - 1 at x, value at x - 26 and value + 1 at x - 52.
                g.setClip(x, y, 26, 45);
                g.drawImage(this.mj02Image,
                        x - sourceX + 26, y - sourceY, 20);
                g.setClip(x - 26, y, 26, 45);
                g.drawImage(this.mj02Image,
                        x - sourceX - 26, y - sourceY, 20);
                g.setClip(x - 52, y, 26, 45);
                g.drawImage(this.mj02Image,
                        x - sourceX - 78, y - sourceY, 20);
            } else if (tile.meldKind == 4) {
                // meldKind 4 puts value at x, value + 1 at x - 26 and value + 2 at x - 52.
                g.setClip(x, y, 26, 45);
                g.drawImage(this.mj02Image, x - sourceX, y
                        - sourceY, 20);
                g.setClip(x - 26, y, 26, 45);
                g.drawImage(this.mj02Image,
                        x - sourceX - 26 - 26,
                        y - sourceY, 20);
                g.setClip(x - 26 - 26, y, 26, 45);
                g.drawImage(this.mj02Image, x
                        - sourceX
                        - 26
                        - 26
                        - 26
                        - 26, y - sourceY, 20);
            } else if (tile.meldKind == 5) {
                g.setClip(x, y, 26, 45);
                g.drawImage(this.mj02Image, x - sourceX, y
                        - sourceY, 20);
                g.setClip(x - 26, y, 26, 45);
                g.drawImage(this.mj02Image,
                        x - sourceX - 26, y - sourceY, 20);
                g.setClip(x - 26 - 26, y, 26, 45);
                g.drawImage(this.mj02Image, x
                        - sourceX
                        - 26
                        - 26, y - sourceY, 20);
            } else if (tile.meldKind == 6 || tile.meldKind == 7) {
                // Four copies step 19 pixels leftward, mirroring modes 0 and 1.
                g.setClip(x, y, 26, 45);
                g.drawImage(this.mj02Image, x - sourceX, y
                        - sourceY, 20);
                g.setClip(x - 19, y, 26, 45);
                g.drawImage(this.mj02Image,
                        x - sourceX - 19, y - sourceY, 20);
                g.setClip(x - 38, y, 26, 45);
                g.drawImage(this.mj02Image,
                        x - sourceX - 38, y - sourceY, 20);
                g.setClip(x - 57, y, 26, 45);
                g.drawImage(this.mj02Image,
                        x - sourceX - 57, y - sourceY, 20);
            }
        } else if (mode == 2) {
            // Sideways cells are 37 x 28, with the column set by suit and rows in reverse order of
            // value. Example: suit 0, value 8 reads row 0, and value 0 reads source y 224. Suit 3
            // counts rows from value 6 instead.
            int sourceX = suit * 37;
            int sourceY = 0;
            if (suit == 3)
                sourceY = (6 - value) * 28;
            else
                sourceY = (8 - value) * 28;
            // This view is drawn 6 pixels below y. Sets stack upward from there in
            // 21-pixel steps, or 15 for four tiles.
            int faceY = y + 6;
            // A single tile goes in the bottom slot at faceY, and sets fill slots 21 and 42 pixels
            // above it. Each 28-pixel clip overlaps the slot above by 7 pixels.
            if (tile.meldKind == 0) {
                g.setClip(x, faceY, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, faceY - sourceY, 20);
            } else if (tile.meldKind == 2) {
                // meldKind 2 stacks value, value - 1 and value - 2 from top to bottom. One row
                // lower in the strip is one value lower.
                g.setClip(x, faceY - 42, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, faceY - sourceY - 42, 20);
                g.setClip(x, faceY - 21, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, faceY - sourceY - 28 - 21, 20);
                g.setClip(x, faceY, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, faceY - 56 - sourceY, 20);
            } else if (tile.meldKind == 3) {
                // meldKind 3 stacks value + 1, value and value - 1 from top to bottom.
                g.setClip(x, faceY - 42, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, faceY - sourceY
                        + 28 - 42, 20);
                g.setClip(x, faceY - 21, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX,
                        faceY - sourceY - 21, 20);
                g.setClip(x, faceY, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX,
                        faceY - sourceY - 28, 20);
            } else if (tile.meldKind == 4) {
                // meldKind 4 stacks value + 2, value + 1 and value from top to bottom.
                g.setClip(x, faceY - 42, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, faceY
                        - sourceY - 42 + 56, 20);
                g.setClip(x, faceY - 21, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, faceY
                        - sourceY + 28 - 21, 20);
                g.setClip(x, faceY, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX,
                        faceY - sourceY, 20);
            } else if (tile.meldKind == 5) {
                g.setClip(x, faceY - 42, 37, 28);
                g.drawImage(this.mj03Image,
                        x - sourceX, faceY - sourceY - 42, 20);
                g.setClip(x, faceY - 21, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX,
                        faceY - sourceY - 21, 20);
                g.setClip(x, faceY, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX,
                        faceY - sourceY, 20);
            } else if (tile.meldKind == 6 || tile.meldKind == 7) {
                // Four copies step 15 pixels, from faceY - 45 down to faceY.
                g.setClip(x, faceY - 45, 37, 28);
                g.drawImage(this.mj03Image,
                        x - sourceX, faceY - sourceY - 45, 20);
                g.setClip(x, faceY - 30, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, faceY
                        - sourceY - 30, 20);
                g.setClip(x, faceY - 15, 37, 28);
                g.drawImage(this.mj03Image,
                        x - sourceX, faceY - sourceY - 15, 20);
                g.setClip(x, faceY, 37, 28);
                g.drawImage(this.mj03Image,
                        x - sourceX, faceY - sourceY, 20);
            }
        } else if (mode == 3) {
            // Mode 3 uses the columns 148 pixels (four 37-wide columns) right of mode 2's. Its
            // sets stack downward from y.
            int sourceX = suit * 37 + 148;
            // Rows follow the same value rule as mode 2, with suit 3 starting at 6.
            int sourceY = 0;
            if (suit == 3)
                sourceY = (6 - value) * 28;
            else
                sourceY = (8 - value) * 28;
            // Mode 3 sets stack downward from y, and runs ascend from top to bottom. Example:
            // meldKind 2 shows value - 2, value - 1 and value.
            if (tile.meldKind == 0) {
                g.setClip(x, y, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY, 20);
            } else if (tile.meldKind == 2) {
                g.setClip(x, y, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY - 56, 20);
                g.setClip(x, y + 21, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY - 28 + 21, 20);
                g.setClip(x, y + 42, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY + 42, 20);
            } else if (tile.meldKind == 3) {
                // meldKind 3 shows value - 1, value and value + 1 from top to bottom.
                g.setClip(x, y, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY - 28, 20);
                g.setClip(x, y + 21, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY + 21, 20);
                g.setClip(x, y + 42, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY + 28 + 42, 20);
            } else if (tile.meldKind == 4) {
                // meldKind 4 shows value, value + 1 and value + 2 from top to bottom.
                g.setClip(x, y, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY, 20);
                g.setClip(x, y + 21, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY + 28 + 21, 20);
                g.setClip(x, y + 42, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY + 56 + 42, 20);
            } else if (tile.meldKind == 5) {
                g.setClip(x, y, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY, 20);
                g.setClip(x, y + 21, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY + 21, 20);
                g.setClip(x, y + 42, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY + 42, 20);
            } else if (tile.meldKind == 6 || tile.meldKind == 7) {
                g.setClip(x, y, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY, 20);
                g.setClip(x, y + 15, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY + 15, 20);
                g.setClip(x, y + 30, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY + 30, 20);
                g.setClip(x, y + 45, 37, 28);
                g.drawImage(this.mj03Image, x - sourceX, y - sourceY + 45, 20);
            }
        }
        // Every path except mode 9 ends with the full-canvas clip, so callers can go on drawing
        // without resetting it.
        g.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
    }

    /**
     * style values 0, 1 and 3 draw a green-striped box, with tileStrip repeated along y 28 and
     * panelImages[0]'s halves at the two ends. Other values draw panelImages[0] whole.
     */
    private void drawHandBox(Graphics g, int style) {
        // text stays empty, so the last call draws no visible text but leaves the Graphics color
        // set to white.
        String text = "";
        if (style != 0 && style != 1 && style != 3) {
            g.drawImage(this.panelImages[0], 0, 0, 20);
        } else {
            // Three nested fills build a 1-pixel light edge around a near-black box that is 126 x
            // 29 overall.
            g.setColor(16, 33, 41);
            g.fillRect(0, 0, 126, 29);
            g.setColor(123, 123, 123);
            g.fillRect(0, 0, 125, 29);
            g.setColor(15, 15, 9);
            g.fillRect(1, 1, 124, 27);
            g.setColor(3, 79, 13);
            // Two shades of green alternate on rows one pixel apart, from y 2 to y 25, giving a
            // scanline look.
            for (byte i = 0; i < 12; i++)
                g.fillRect(1, 3 + i * 2, 120, 1);
            g.setColor(0, 51, 0);
            for (byte j = 0; j < 12; j++)
                g.fillRect(1, 2 + j * 2, 120, 1);
            // The strip repeats only as many whole times as fit in 116 pixels. Example: a 20-pixel
            // strip repeats 5 times, up to x 100.
            for (byte k = 0; k < 116 / this.tileStrip.getWidth(); k++)
                g.drawImage(this.tileStrip, k * this.tileStrip.getWidth(), 28, 20);
            // The panel image's left half sits at x 0 and its right half ends at x 136, framing
            // the box.
            drawImageRegion(g, this.panelImages[0], 0, 0,
                    this.panelImages[0].getWidth() / 2, this.panelImages[0].getHeight(), 0, 0);
            drawImageRegion(g, this.panelImages[0], 136
                    - this.panelImages[0].getWidth() / 2, 0,
                    this.panelImages[0].getWidth() / 2, this.panelImages[0].getHeight(), this.panelImages[0].getWidth() / 2, 0);
        }
        drawColoredText(g, text, 3, 2, 20, 16777215);
    }

    /**
     * Returns the four seat indexes ordered from most points to fewest. A swap needs strictly
     * fewer points, so tied seats keep their lower index first.
     */
    private int[] sortedRankOrder() {
        int[] order = new int[4];
        int[] points = new int[4];
        int next = 1;
        order[0] = 0;
        points[0] = GameCanvas.seatPoints[0];
        // Each pass appends the next seat at the end, then moves it up into place.
        for (; next < 4; next++) {
            // Example: points {10, 30, 20, 30} produce the order {1, 3, 2, 0}, with seats 1 and 3
            // tied and seat 1 first.
            order[next] = next;
            points[next] = GameCanvas.seatPoints[next];
            for (byte i = 0; i < next; i++) {
                if (points[i] < points[i + 1]) {
                    int swapPoints = points[i];
                    points[i] = points[i + 1];
                    points[i + 1] = swapPoints;
                    int swapSeat = order[i];
                    order[i] = order[i + 1];
                    order[i + 1] = swapSeat;
                    // Setting i to -1 restarts the scan at 0 after every swap. The prefix is
                    // therefore fully ordered before the next seat is added.
                    i = -1;
                }
            }
        }
        return order;
    }

    public final void drawRanking(Graphics g) {
        // order is taken once at the start, and every box then reads seatPoints through it.
        int[] order = sortedRankOrder();
        g.drawImage(this.bg02Image, 0, 0, 20);
        drawTopBar(g);
        g.setClip(GameCanvas.canvasWidth - buttonWidth,
                GameCanvas.canvasHeight - buttonHeight, buttonWidth,
                buttonHeight);
        // Shows button cell 1 in the corner clip, as the title screens do.
        g.drawImage(this.buttonImage, GameCanvas.canvasWidth
                - buttonWidth * 2, GameCanvas.canvasHeight - buttonHeight, 20);
        g.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
        g.setClip(0, 34, titleBarWidth, titleBarHeight);
        g.drawImage(this.titleBarImage, 0, 34, 20);
        g.setClip(this.bg02Image.getWidth() - titleBarWidth + 16, 34,
                titleBarWidth, titleBarHeight);
        g.drawImage(this.titleBarImage, this.bg02Image.getWidth()
                - titleBarWidth + 16 - titleBarWidth, 34, 20);
        g.setClip(titleBarWidth, 35, titleWidths[2],
                titleHeights[2]);
        // Title image 2's cell 1 is shown in the bar at y 34. drawMainMenu shows cell 2 and the
        // other title screens show cell 3.
        g.drawImage(this.titleImages[2], titleBarWidth
                - titleWidths[2], 34, 20);
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
        for (byte box = 0; box < 4; box++) {
            // Boxes form a 2 x 2 grid, 225 pixels apart across and 100 pixels apart down, from
            // (50, 94). Example: box 3 sits at (275, 194).
            g.drawImage(this.rankBoxImage, 50 + 225 * (box % 2), 94 + 100 * (box / 2), 20);
            g.setColor(255, 255, 255);
            // Anchor 17 is TOP | HCENTER, so the rank label is centered at x 152 + 225 * (box %
            // 2). Language codes 1 and 2 share the same label.
            if (GameCanvas.languageCode == 1) {
                g.drawString("第 " + (box + 1) + " 名", 67 + 225
                        * (box % 2) + 85, 117 + 100 * (box / 2), 17);
            } else if (GameCanvas.languageCode == 2) {
                g.drawString("第 " + (box + 1) + " 名", 67 + 225
                        * (box % 2) + 85, 117 + 100 * (box / 2), 17);
            } else {
                g.drawString("Rank " + (box + 1), 67 + 225 * (box % 2) + 85,
                        117 + 100 * (box / 2), 17);
            }
            g.setClip(74 + 225 * (box % 2), 145 + 100 * (box / 2),
                    nameWidth, nameHeight);
            // order[box] is a seat index, so the name cell and points follow the seat, not the
            // box.
            g.drawImage(this.nameImage, 74 + 225 * (box % 2)
                    - order[box] * nameWidth, 145 + 100 * (box / 2), 20);
            g.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
            // The score readout starts at x 167 + 225 * (box % 2) once drawNumber's 17-pixel
            // offset is added.
            drawNumber(g, 150 + 225 * (box % 2), 147 + 100
                    * (box / 2), GameCanvas.seatPoints[order[box]]);
        }
    }

    /**
     * color is packed as 0xRRGGBB. Example: 16777215 is 0xFFFFFF, white.
     */
    private static void drawColoredText(Graphics g, String text,
            int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Title frame in mode 1, which also resets GameCanvas.bestRank.
     */
    public final void drawGameOver(Graphics g) {
        drawTitleScreen(g, 1);
    }

    /**
     * Copies the width x height region at source (sourceX, sourceY) of image to
     * (x, y), using a clip instead of a cropped copy. The clip is reset to the
     * full canvas afterwards, so callers need not restore it. Example: 26 x 45 at source (26, 135)
     * drawn at (81, 211) places the image at (55, 76).
     */
    private void drawImageRegion(Graphics g, Image image,
            int x, int y, int width, int height,
            int sourceX, int sourceY) {
        // A zero width or height gives an empty clip, so nothing is drawn. drawMenu relies on this
        // when step is 0.
        g.setClip(x, y, width, height);
        g.drawImage(image, x - sourceX,
                y - sourceY, 20);
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
    }

    public static void noopD() {
    }

    private static void noopK() {
    }

    public static void noopE() {
    }

    /**
     * Calls 1 and 2 show the first third of the intro image, calls 3 and 4 the middle third, and
     * later calls the last third. Only the first two branches increment introFrame.
     */
    public final void drawIntro(Graphics g) {
        // The upper bar is 118 pixels tall and uses frame image 0, and the lower bar fills the
        // rest of screenHeight with frame image 1.
        drawBar(g, 0, 0, GameCanvas.canvasWidth, 118, false, 0);
        if (introFrame < 2) {
            drawImageRegion(g, this.introImage, 7, 9,
                    this.introImage.getWidth() / 3, this.introImage.getHeight(), 0, 0);
            drawBar(g, 0, 118, GameCanvas.canvasWidth,
                    screenHeight - 118, false, 1);
            g.setColor(255, 255, 255);
            introFrame++;
            return;
        }
        if (introFrame < 4) {
            drawImageRegion(g, this.introImage, 7, 9,
                    this.introImage.getWidth() / 3, this.introImage.getHeight(),
                    this.introImage.getWidth() / 3, 0);
            drawBar(g, 0, 118, GameCanvas.canvasWidth,
                    screenHeight - 118, false, 1);
            g.setColor(255, 255, 255);
            introFrame++;
            return;
        }
        drawImageRegion(g, this.introImage, 7, 9,
                this.introImage.getWidth() / 3, this.introImage.getHeight(), this.introImage.getWidth() * 2 / 3, 0);
        drawBar(g, 0, 118, GameCanvas.canvasWidth,
                screenHeight - 118, false, 1);
        g.setColor(255, 255, 255);
    }

    private static void noopL() {
    }

    public static void noopF() {
    }

    /**
     * Animated menu driven by the counter step. It sets how much of logoImages[1] is
     * revealed, which seat tile is highlighted (step % 4), where menuTiles[8] and [9] sit,
     * and how many progress dots show.
     */
    public final void drawMenu(Graphics g, int step) {
        // Seats 0 and 1 sit on the row ending at y 72, and seats 2 and 3 on the row ending at
        // bottomY, 2 pixels above the screen bottom.
        int bottomY = screenHeight - 2;
        int[][] seatTileXY = { { 29, 72 }, { 103, 72 }, { 5, bottomY }, { 136, bottomY } };
        int[][] overlayOffsets = { { 31, 9 }, { 35, 27 }, { 12, 25 }, { 2, 4 }, { 24, 7 }, { 3, 6 }, { 7, 6 }, { 32, 26 } };
        g.setColor(22, 17, 95);
        g.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
        // Two rows of two logoImages[0] tiles form the backdrop. logoImages[1] is revealed step
        // pixels wide from the left over each row.
        g.drawImage(this.logoImages[0], 0, 6, 20);
        g.drawImage(this.logoImages[0], this.logoImages[0].getWidth(), 6, 20);
        drawImageRegion(g, this.logoImages[1], 0, 6, step,
                this.logoImages[1].getHeight(), 0, 0);
        g.drawImage(this.logoImages[0], 0,
                6 + this.logoImages[0].getHeight(), 20);
        g.drawImage(this.logoImages[0], this.logoImages[0]
                .getWidth(), 6 + this.logoImages[0].getHeight(), 20);
        drawImageRegion(g, this.logoImages[1], 0,
                6 + this.logoImages[0].getHeight(), step,
                this.logoImages[1].getHeight(), 0, 0);
        // Stripes are drawn one more time than fit whole, so a remainder at the right edge is
        // still covered.
        for (int i = 0; i < GameCanvas.canvasWidth / this.bgStripe.getWidth() + 1; i++)
            g.drawImage(this.bgStripe, i * this.bgStripe.getWidth(), 72, 20);
        g.setColor(0, 0, 0);
        g.fillRect(0, bottomY, GameCanvas.canvasWidth, GameCanvas.canvasHeight - bottomY);
        for (byte seat = 0; seat < 4; seat++) {
            // Each seat shows the tileSheet column for its character, bottom-aligned at its
            // seatTileXY point.
            drawSegment(g, GameCanvas.seats[seat].character,
                    seatTileXY[seat][0], seatTileXY[seat][1] - this.tileSheet.getHeight());
            // overlayOffsets is indexed by character and gives that tile's overlay offset.
            if (step % 4 == seat)
                g.drawImage(this.menuTiles[GameCanvas.seats[seat].character], seatTileXY[seat][0]
                        + overlayOffsets[GameCanvas.seats[seat].character][0], seatTileXY[seat][1]
                        - this.tileSheet.getHeight()
                        + overlayOffsets[GameCanvas.seats[seat].character][1], 20);
        }
        // menuTiles[8] holds two frames side by side. Steps 0 to 3 use fixed positions at y 0, 10,
        // 20 and 30, alternating frames, with menuTiles[9] sitting on top from step 1.
        int frameWidth = this.menuTiles[8].getWidth() / 2;
        int frameHeight = this.menuTiles[8].getHeight();
        if (step == 0) {
            drawImageRegion(g, this.menuTiles[8], 96, 0, frameWidth, frameHeight, frameWidth, 0);
        } else if (step == 1) {
            g.drawImage(this.menuTiles[9], 96 + frameWidth / 2, 10 - this.menuTiles[9].getHeight(), 20);
            drawImageRegion(g, this.menuTiles[8], 96, 10, frameWidth, frameHeight, 0, 0);
        } else if (step == 2) {
            g.drawImage(this.menuTiles[9], 96 + frameWidth / 2, 20
                    - this.menuTiles[9].getHeight(), 20);
            drawImageRegion(g, this.menuTiles[8], 96, 20, frameWidth, frameHeight, frameWidth, 0);
        } else if (step == 3) {
            g.drawImage(this.menuTiles[9], 96 + frameWidth / 2, 30
                    - this.menuTiles[9].getHeight(), 20);
            drawImageRegion(g, this.menuTiles[8], 96, 30, frameWidth, frameHeight, 0, 0);
        } else {
            // Past step 3, the frame alternates with step % 2, and menuTiles[9] stays centered
            // above it.
            g.drawImage(this.menuTiles[9], 96 + frameWidth / 2, 30 - 20
                    * step % 10 - this.menuTiles[9].getHeight(), 20);
            drawImageRegion(g, this.menuTiles[8], 96, 30 - 20 * step % 10, frameWidth, frameHeight, step % 2 * frameWidth, 0);
        }
        g.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
        // The outline goes over the whole canvas after all content, and then the lower bar covers
        // the strip below bottomY.
        drawBarOutline(g, 0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight, false, 0);
        drawBar(g, 0, bottomY, GameCanvas.canvasWidth, GameCanvas.canvasHeight - bottomY, false, 1);
        g.setColor(221, 221, 221);
        // Progress dots: one always, plus more as step % 5 grows. Example: 7 % 5 = 2 gives
        // three dots.
        g.fillRect(13, bottomY + 20, 2, 2);
        // Dot positions run from x 13 to x 36. Steps 0 to 4 of each cycle of five show one to five
        // dots.
        if (step % 5 != 0)
            g.fillRect(18, bottomY + 20, 2, 2);
        if (step % 5 > 1)
            g.fillRect(22, bottomY + 20, 2, 2);
        if (step % 5 > 2)
            g.fillRect(27, bottomY + 20, 2, 2);
        if (step % 5 > 3)
            g.fillRect(31, bottomY + 20, 2, 2);
        if (step % 5 > 4)
            g.fillRect(36, bottomY + 20, 2, 2);
    }

    public final void drawMainMenu(Graphics g, int selected) {
        // menuX is set before any drawing, so every word and the selector line up on the current
        // bg03Image width.
        this.menuX = this.bg03Image.getWidth() - 28;
        g.drawImage(this.bg02Image, 0, 0, 20);
        g.drawImage(this.menuBarImage, GameCanvas.canvasWidth, 0, 24);
        g.drawImage(this.bg03Image, 0, 8, 20);
        g.setClip(GameCanvas.canvasWidth - buttonWidth,
                GameCanvas.canvasHeight - buttonHeight, buttonWidth,
                buttonHeight);
        // Shifting by three button widths shows cell 2 in the corner, not the cell 1 used by the
        // other screens.
        g.drawImage(this.buttonImage, GameCanvas.canvasWidth
                - buttonWidth * 3, GameCanvas.canvasHeight - buttonHeight,
                20);
        g.setClip(0, 0, GameCanvas.canvasWidth,
                GameCanvas.canvasHeight);
        int titleBarY = 8 + this.bg03Image.getHeight();
        g.setClip(0, titleBarY, titleBarWidth, titleBarHeight);
        g.drawImage(this.titleBarImage, 0, titleBarY, 20);
        g.setClip(this.bg02Image.getWidth() - titleBarWidth + 16, titleBarY,
                titleBarWidth, titleBarHeight);
        g.drawImage(this.titleBarImage, this.bg02Image.getWidth()
                - titleBarWidth + 16 - titleBarWidth, titleBarY, 20);
        g.setClip(titleBarWidth, titleBarY, titleWidths[2],
                titleHeights[2]);
        // Title image 2's cell 2 sits in the bar, as chosen by the two-width shift.
        g.drawImage(this.titleImages[2], titleBarWidth
                - titleWidths[2] * 2, titleBarY, 20);
        // Each item clips a menuWordHeight-tall box ending at menuX and draws the word strip
        // right-aligned there, shifted up by its row index so that row fills the clip.
        for (byte item = 0; item < menuYs.length; item++) {
            g.setClip(this.menuX - menuWordWidth, menuYs[item],
                    menuWordWidth, menuWordHeight);
            switch (item) {
            case 0:
                // Item 0 shows row 1 when GameCanvas.resumeFromSave is set and row 0 otherwise.
                if (GameCanvas.resumeFromSave)
                    g.drawImage(this.menuWordImage, this.menuX,
                            menuYs[item] - menuWordHeight * 1, 24);
                else
                    g.drawImage(this.menuWordImage, this.menuX,
                            menuYs[item] - menuWordHeight * 0, 24);
                break;
            case 1:
                g.drawImage(this.menuWordImage, this.menuX,
                        menuYs[item] - menuWordHeight * 2, 24);
                break;
            case 2:
                g.drawImage(this.menuWordImage, this.menuX,
                        menuYs[item] - menuWordHeight * 3, 24);
                break;
            case 3:
                // Item 3 shows row 4 when SoundPlayer.soundOn is set and row 5 otherwise. Items 1,
                // 2, 4 and 5 always show rows 2, 3, 6 and 7.
                if (SoundPlayer.soundOn)
                    g.drawImage(this.menuWordImage, this.menuX,
                            menuYs[item] - menuWordHeight * 4, 24);
                else
                    g.drawImage(this.menuWordImage, this.menuX,
                            menuYs[item] - menuWordHeight * 5, 24);
                break;
            case 4:
                g.drawImage(this.menuWordImage, this.menuX,
                        menuYs[item] - menuWordHeight * 6, 24);
                break;
            case 5:
                g.drawImage(this.menuWordImage, this.menuX,
                        menuYs[item] - menuWordHeight * 7, 24);
                break;
            }
        }
        int right = this.menuX;
        // For items after the first, a slice 25 * selected wide is drawn left of menuX. The full
        // selector is then right-aligned at the slice's left edge, so lower items get a longer
        // marker.
        if (selected != 0) {
            // Precondition: selected from 0 to 5, an index into menuYs.
            g.setClip(right - 25 * selected, menuYs[selected],
                    25 * selected, menuWordHeight);
            // The slice shows selecterImage from source x 10 onward. Example: selected 2 gives a
            // 50-pixel clip at menuX - 50 showing source x 10 to 60.
            g.drawImage(this.selecterImage, right - 25 * selected - 10,
                    menuYs[selected], 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            g.drawImage(this.selecterImage, right - 25 * selected,
                    menuYs[selected], 24);
        } else {
            // Item 0 gets only the plain selector, right-aligned at menuX with no slice.
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
            g.drawImage(this.selecterImage, right, menuYs[0], 24);
        }
    }

    /**
     * Draws below the canvas extent, 40 pixels past canvasHeight, inside a fixed 360 x 280 clip.
     * Nothing is drawn while warningImage is null.
     */
    public final void drawWarning(Graphics g) {
        if (this.warningImage != null) {
            g.setClip(0, GameCanvas.canvasHeight + 40, 360, 280);
            g.drawImage(this.warningImage, 0, GameCanvas.canvasHeight + 40, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
        }
    }

    /**
     * Footer below the vertical canvas extent. The logo is drawn except on the disclaimer. The
     * two footer strings are drawn once cheatCodeDisplay is set, the left one top-left aligned at
     * x 5 and the right one top-right aligned at the right edge.
     */
    public final void drawFooter(Graphics g) {
        if (this.logoImage != null
                && GameCanvas.currentState != GameCanvas.STATE_DISCLAIMER) {
            // The logo goes in a fixed 640 x 40 band that starts at canvasHeight.
            g.setClip(0, GameCanvas.canvasHeight, 640, 40);
            g.drawImage(this.logoImage, 0, GameCanvas.canvasHeight, 20);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
        }
        if (GameCanvas.cheatCodeDisplay) {
            g.setClip(0, GameCanvas.canvasHeight, 640, 40);
            // Both strings are drawn with the current Graphics color and font. drawFooter does not
            // set either one.
            g.drawString(footerLeftText, 5,
                    GameCanvas.canvasHeight - 2, 20);
            g.drawString(footerRightText, GameCanvas.canvasWidth - 2,
                    GameCanvas.canvasHeight - 2, 24);
            g.setClip(0, 0, GameCanvas.canvasWidth,
                    GameCanvas.canvasHeight);
        }
    }
}
