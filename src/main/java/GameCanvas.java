/*
 * Runs a four-seat mahjong game as a state machine driven by paint(): each frame handles
 * currentState, draws through renderer and usually picks the following state in nextState. Turn
 * logic chains processTurn, playerDraw or computerDraw, computerDiscard and resolveClaims, which
 * offer each discard to the other seats and then move the turn on. Seat 0 is the player, whose
 * choices arrive through pointerPressed and keyPressed, while seats 1 to 3 play by fixed rules.
 * All game state lives in static fields shared by these methods. Rankings and settings go to one
 * colon-separated record through saveRecords and loadRecords, and the running hand goes to another
 * through saveGameState and loadGameState, so each pair must keep the same field order.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Main game canvas: state machine, mahjong turn logic, menus and record storage.
 */
public final class GameCanvas extends FullCanvas
{
    static final int timeoutMs = 1200;
    static boolean isReady;
    // True once the renderer's images are loaded
    static boolean initialized = false;
    // True once the front page has been left
    static boolean introDone = false;
    /**
     * Created at class load; paint() recreates it on its tenth-frame check if it is ever found
     * null.
     */
    static SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * Modes passed to PlayerSeat.checkTile: MODE_CHOW_DISCARD for the seat right after the
     * discarder, MODE_DISCARD for the other seats, MODE_OWN_DRAW for a tile the seat drew itself.
     */
    static final int MODE_CHOW_DISCARD = 0;
    static final int MODE_DISCARD = 1;
    static final int MODE_OWN_DRAW = 2;
    static final int MODE_FOUR = 4;
    static final int MODE_THREE = 3;
    /**
     * Highest seat index; a dealerSeat above it wraps to 0 and moves the wind on, both in
     * advanceTurn and in saveGameState.
     */
    static final int LAST_SEAT = 3;
    static final int LEVEL_ONE = 1;
    static final int LEVEL_TWO = 2;
    static final int LEVEL_FIVE = 5;
    static final int LEVEL_NINE = 9;
    static final int LEVEL_THREE = 3;
    static int[] tileGroupA;
    static int[] tileGroupB;
    static final int[] tileMapA;
    static final int[] tileMapB;
    static final int[] tileMapC;
    public static final int SCREEN_W_TILES = 5;
    public static final int SCREEN_H_TILES = 102;
    /**
     * sceneY is set to 13 minus seat 0's hand size, or one more than that after a claim; sceneX is
     * reset to 0 when the chow choice opens.
     */
    public static int sceneX;
    public static int sceneY;
    // Selected main menu entry; also the suggested action while claiming
    public static int hintState;
    public static int cursorX;
    public static int cursorY;
    public static int frameCount;
    public static int selectedIndex;
    public static final int ACTION_NONE = 0;
    static int[] handTiles;
    static int[] drawTiles;
    static boolean isPaused;
    /**
     * Set once by the constructor; screen changes and exits go through it.
     */
    static MJ midlet;
    /**
     * Source for randomInt, created in the constructor.
     */
    static Random random;
    /**
     * While set, the STATE_CLAIM_DISCARD paint draws the claim overlay; that paint clears it after
     * five frames.
     */
    static boolean showClaimOverlay;
    /**
     * Fixed canvas size from the static block; the bottom-right button, the full-screen fills and
     * the loading text are placed from these values.
     */
    static int canvasWidth;
    static int canvasHeight;
    public static final int STATE_DISCLAIMER = 50;
    public static final int STATE_FRONT_PAGE = 2;
    public static final int STATE_CHARACTER = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_COMPUTER_DRAW = 5;
    public static final int STATE_DISCARD = 6;
    public static final int STATE_ACTION = 7;
    public static final int STATE_CHOOSE_CHOW = 8;
    public static final int STATE_CLAIM_DISCARD = 10;
    public static final int STATE_CLAIMS = 16;
    public static final int STATE_COMPUTER_CLAIM = 17;
    public static final int STATE_RESUME = 18;
    public static final int STATE_DRAWN_HAND = 11;
    public static final int STATE_WIN = 12;
    public static final int STATE_WIN_SCREEN = 13;
    public static final int STATE_RANKING = 14;
    public static final int STATE_GAME_OVER = 15;
    public static final int STATE_ROUND_TITLE = 20;
    public static final int STATE_NEXT_SEAT = 25;
    public static final int STATE_INTRO = 26;
    public static final int STATE_MAIN_MENU = 28;
    public static final int STATE_SPLASH = 29;
    public static final int STATE_LOAD_IMAGES = 30;
    /**
     * Read from field 29 of the settings record; when true, STATE_LOAD_SAVE discards the restored
     * hand and deals a fresh round.
     */
    public static boolean autoStartNewGame;
    public static final int STATE_START = 21;
    public static final int STATE_TWENTY_TWO = 22;
    public static final int STATE_LOADING = 23;
    public static final int STATE_LOAD_SAVE = 24;
    // State handled by paint() and the input handlers
    static int currentState;
    // State that becomes current at the end of each paint() call
    static int nextState;
    /**
     * Set when a hand can be resumed; the main menu then accepts entry 0 and the cursor cycles
     * over six entries instead of entries 1 to 5.
     */
    static boolean resumeFromSave;
    // Cleared by MJ.returnToMenu when a hand is left for the menu
    static boolean gameActive;
    /**
     * Set to the current state when an in-hand pause button is tapped.
     */
    static int lastState;
    public static final int DIR_EAST = 0;
    public static final int DIR_SOUTH = 1;
    public static final int DIR_WEST = 2;
    public static final int DIR_NORTH = 3;
    public static final int SEAT_EAST = 0;
    public static final int SEAT_SOUTH = 1;
    public static final int SEAT_WEST = 2;
    public static final int SEAT_NORTH = 3;
    public static final int KEY_SEVEN = 7;
    public static final int KEY_EIGHT = 8;
    public static final int KEY_NINE = 9;
    public static final int KEY_TEN = 10;
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;
    public static final int KEY_SOFTKEY3 = -5;
    /**
     * Cleared by STATE_LOAD_SAVE; resumeGame uses the cleared flag to restore dataState once, and
     * sets it again.
     */
    static boolean awaitingInput;
    /**
     * Frame counter for the front-page delay and for the claim overlay.
     */
    static int stateTicks;
    static int stateTicksAux;
    static boolean roundStarted;
    static int tileCountA;
    static int tileCountB;
    /**
     * Runnable run on gameThread from construction onward.
     */
    static RepaintTimer gameLoop;
    static Thread gameThread;
    /**
     * Shared wall: fill() and a shuffle in resetRound, next() for draws, takeBack() for kong
     * replacements, with order to limit marking the undrawn part.
     */
    static TileDeck tileWall;
    /**
     * Index 0 is the player's seat; seats 1 to 3 are played by computerDraw, computerDiscard and
     * resolveClaims.
     */
    static PlayerSeat[] seats;
    /**
     * Character given to seat 0 by dealHands; the other seats draw different ones.
     */
    static int playerCharacter;
    static Tile[] discardPile;
    /**
     * Number of discards in discardPile; the top one is discardPile[discardCount - 1].
     */
    static int discardCount;
    /**
     * Set by addDiscard and cleared by takeDiscard; saved as field 1 of the hand record, -1 when
     * null.
     */
    static Tile lastDiscard;
    /**
     * Tile seat 0 has drawn but not yet merged into the hand; null when there is none.
     */
    static Tile drawnTile;
    // Action bits from PlayerSeat.checkTile: 1, 2 and 4 chow, 8, 16 and 32 melds, 64 win
    static int[] seatActions;
    /**
     * Claim kind per seat for drawClaimOverlay: 0 chow, 1 pung, 2 kong; STATE_WIN passes 3
     * directly instead.
     */
    static int[] seatFlags;
    /**
     * Number of chow options for seat 0, counted from bits 1, 2 and 4.
     */
    static int claimCount;
    /**
     * Hands played; raised by advanceTurn.
     */
    static int turnCount;
    /**
     * Prevailing wind, 0 to 3, passed to deal() and to the renderer.
     */
    static int windIndex;
    /**
     * Seat that deals; advanceTurn lets it keep the deal after its own win.
     */
    static int dealerSeat;
    // Seat currently on turn
    static int activeSeat;
    static int winnerSeat;
    // Seat that discarded the winning tile; equals winnerSeat on a self-drawn win
    static int discarderSeat;
    /**
     * Fan list from PlayerSeat.fans(); settleRound reads its last element as the total fan.
     */
    static Vector winningFans;
    /**
     * Frame counter for STATE_WIN and STATE_COMPUTER_CLAIM, reset to 0 as either starts.
     */
    static int animFrame;
    /**
     * Claim bit a computer seat passes to addClaim: 1, 2 or 4 for a chow, 8 for a pung, 16 for a
     * kong.
     */
    static int animTarget;
    /**
     * Scratch per-suit counts for computerDiscard; it is indexed by suit, so a suit must be 0 to
     * 3.
     */
    static int[] seatTileCounts;
    // Total of all seats' points; a win never raises the sum above it
    static final int STARTING_POINTS = 4000;
    /**
     * Each seat starts at 1000, and four times 1000 is STARTING_POINTS; settleRound clamps a seat
     * at 0.
     */
    static int[] seatPoints;
    /**
     * State the main menu resumes into when resumeFromSave is set.
     */
    static int savedState;
    /**
     * Set to 1 when hideNotify leaves a hand; the menu then returns to this canvas in savedState,
     * unless a saved record or midlet.hasSavedState takes precedence.
     */
    static int resumeMode;
    /**
     * Counts paints in STATE_ACTION; reset by updateActionHint when a prompt opens.
     */
    static int drawAnimTicks;
    static int roundCounter;
    static int unusedCounterN;
    /**
     * 1 when a hand record exists to load; stored as field 20 of the settings record.
     */
    static int hasSavedGame;
    /**
     * Result of settleRound, 1 when a seat was emptied; set to 0 after a drawn hand.
     */
    static int lastScoreDelta;
    /**
     * State saved as field 7 of the hand record and restored by resumeGame; the pause buttons set
     * it just before saving.
     */
    static int dataState;
    static String localeName;
    MahjongRenderer renderer;
    /**
     * processTurn shifts these two; when they match, a computer seat draws without the next-seat
     * flash.
     */
    static int nextSeat;
    static int previousSeat;
    /**
     * Copy of the claimed tile, kept for drawClaimOverlay after takeDiscard has removed it from
     * the pile.
     */
    Tile claimedTile = new Tile();
    static int menuIndex;
    int drawOffset;
    static final int MENU_START = 0;
    static final int MENU_CONTINUE = 1;
    static final int MENU_OPTIONS = 2;
    /**
     * 2 when the locale starts with "zh"; STATE_LOADING picks its text by the values 1 and 2.
     */
    static int languageCode;
    static int unusedCounterC;
    // Set once the current win has been scored
    static boolean roundScored;
    /**
     * saveStore holds the running hand, rankStore the rankings and settings.
     */
    static SettingsStore saveStore;
    static ProgressStore rankStore;
    /**
     * Set once a main-menu entry starts or resumes a game; a touch on entry 0 loads the saved
     * record only while it is clear.
     */
    static boolean resultShown;
    static String typedCode;
    static boolean cheatCodeDisplay;
    static final int LANG_DEFAULT = 0;
    static final int LANG_CHINESE_A = 0;
    static final int LANG_CHINESE_B = 1;
    /**
     * When either element is 1, resetRound uses applyCheats and shuffleFree instead of shuffle.
     */
    static int[] cheatFlags;
    /**
     * One flag per tile slot of the 144; cleared by resetKeptTiles and counted by countKeptTiles.
     */
    static boolean[] keptTiles;
    static boolean keepMusic;
    /**
     * Saved as field 34; accepting the disclaimer clears it.
     */
    static boolean showDisclaimer;
    static final boolean DEBUG_ON = true;
    /**
     * Set once the menu is left; it stops the tenth-frame music restart in paint().
     */
    static boolean exitRequested;
    static int frameTick;
    /**
     * Set when a win is scored and cleared by advanceTurn; while it is set, saveGameState writes
     * the counters as advanceTurn would leave them.
     */
    static boolean scoreRecorded;
    /**
     * Copy of the tile the STATE_ACTION prompt is about; saved and restored with the hand.
     */
    public static Tile offeredTile;
    /**
     * Saved as field 33; dealHands sets it to 1, and showWinScreen updates the rankings only while
     * it is 0, then raises it.
     */
    static int bestRank;
    /**
     * Five ranking rows with dates and scores at matching indexes, highest score first as long as
     * entries arrive through updateRankings.
     */
    static String[] rankLabels;
    static int[] rankScores;
    /**
     * Record store names; deleteRecords removes RECORD_NAME_SAVE.
     */
    static String RECORD_NAME_SAVE;
    static String RECORD_NAME_RANK;
    static int unusedRankIndex;
    /**
     * Unlock flags saved as fields 21 to 24; a typed code unlocks only while its flag, A or B, is
     * 1.
     */
    static int cheatCodeStateA;
    static int cheatCodeStateB;
    static int cheatCodeStateC;
    static int cheatCodeStateD;
    /**
     * Frames the active code effect has run; also saved as field 25.
     */
    static int cheatCodeTicks;
    /**
     * Three-digit codes compared with typedDigits; loadRecords replaces them from fields 27 and
     * 28.
     */
    static String cheatCodeA;
    static String cheatCodeB;
    /**
     * Digits typed so far, at most three; cleared 16 frames after the first one.
     */
    static String typedDigits;
    static boolean cheatAActive;
    static boolean cheatBActive;
    /**
     * Set by the first typed digit; paint() counts digitFlashTicks while it is on.
     */
    static boolean digitFlash;
    static int digitFlashTicks;
    static int unusedCounterCn;
    static final int TOUCH_OFF = 0;
    static final int TOUCH_ON = 1;

/**
 * Runs at class load; loadRecords later overwrites the saved settings, and dealHands and
 * resetRound overwrite the game values.
 */
static 
{

	tileMapA = new int[] 
	{
		0, 1, 2, 2
	};

	tileMapB = new int[] 
	{
		0, 1, 2, 2
	};

	tileMapC = new int[] 
	{
		0, 1, 2, 2
	};

	sceneX = 0;
	sceneY = 0;
	hintState = 0;
	showClaimOverlay = true;
	// Hit boxes and fills use these fixed sizes rather than the size the canvas reports.
	canvasWidth = 640;
	canvasHeight = 320;
	autoStartNewGame = false;
	// The constructor replaces this with the splash state.
	currentState = STATE_START;
	nextState = STATE_START;
	resumeFromSave = false;
	lastState = 0;
	awaitingInput = true;
	stateTicks = 0;
	seats = new PlayerSeat[4];
	playerCharacter = 0;
	// Room for 144 discards; discardCount indexes the next free slot.
	discardPile = new Tile[144];
	seatActions = new int[4];
	seatFlags = new int[4];
	claimCount = 0;
	turnCount = 0;
	windIndex = 0;
	dealerSeat = 0;
	activeSeat = 0;
	winnerSeat = 0;
	discarderSeat = 0;
	winningFans = null;
	animFrame = 0;
	animTarget = 0;
	seatTileCounts = new int[4];
	// Four times 1000 equals STARTING_POINTS, the cap settleRound holds.
	seatPoints = new int[] 
	{
		1000, 1000, 1000, 1000
	};
	savedState = 0;
	resumeMode = 0;
	drawAnimTicks = 0;
	hasSavedGame = 0;
	lastScoreDelta = 0;
	dataState = 0;
	localeName = "";
	nextSeat = 0;
	previousSeat = 0;
	languageCode = 0;
	roundScored = false;
	resultShown = false;
	typedCode = "";
	cheatCodeDisplay = false;
	cheatFlags = new int[2];
	keptTiles = new boolean[144];
	keepMusic = false;
	showDisclaimer = true;
	exitRequested = false;
	frameTick = 0;
	scoreRecorded = false;
	offeredTile = new Tile();
	bestRank = 0;
	rankLabels = new String[5];
	rankScores = new int[] 
	{
		0, 0, 0, 0, 0
	};
	RECORD_NAME_SAVE = "4otherRms03c";
	RECORD_NAME_RANK = "rankRms03c";
	unusedRankIndex = -1;
	cheatCodeStateA = 0;
	cheatCodeStateB = 0;
	cheatCodeStateC = 0;
	cheatCodeStateD = 0;
	cheatCodeTicks = 0;
	// Defaults until loadRecords reads fields 27 and 28.
	cheatCodeA = "111";
	cheatCodeB = "111";
	typedDigits = "";
	cheatAActive = false;
	cheatBActive = false;
	digitFlash = false;
	digitFlashTicks = 0;
}

public GameCanvas(MJ dlet)
{
	// loadRecords must run before the hasSavedGame test below, which reads the value it loads.
	midlet = dlet;
	random = new Random();
	gameLoop = new RepaintTimer(this);
	// gameThread starts here, before the seats, stores and renderer below exist.
	gameThread = new Thread(gameLoop);
	gameThread.start();
	tileWall = new TileDeck();
	tileWall.fill();
	
	for (int p = 0; p < 4; p++)
	{
		seats[p] = new PlayerSeat();
	}
	
	// These placeholder dates stay when loadRecords finds no readable record.
	for (int k = 0; k < 5; k++)
	{
		rankLabels[k] = "----:--:--";
	}
	
	saveStore = new SettingsStore();
	rankStore = new ProgressStore();
	loadRecords();
	
	if (hasSavedGame == 1)
	{
		// Gives the seats characters, points and a dealt round; STATE_LOAD_SAVE later loads the
		// saved hand over them.
		dealHands();
	}
	
	try
	{
		localeName = MJ.locale;
	} catch (Exception e)
	{
		// On failure localeName keeps its value, and the language check below still runs on it.
		System.out.println("error " + localeName);
	}
	
	// Only a locale starting with "zh", in any letter case, selects languageCode 2; otherwise it
	// stays 0.
	if (localeName.toLowerCase().startsWith("zh"))
	{
		languageCode = 2;
	}
	
	renderer = new MahjongRenderer(this, dlet);
	stateTicks = 0;
	// The warning is loaded before the first paint, since every paint calls drawWarning.
	renderer.loadWarning();
	// The splash is painted on the first frame; the following paint moves to STATE_LOAD_IMAGES.
	currentState = STATE_SPLASH;
	nextState = STATE_LOAD_IMAGES;
}

static void playSound(int p)
{
	// Forwards only the six known sound ids to soundPlayer; any other value plays nothing.
	switch (p)
	{
	case SoundPlayer.SOUND_BGM:
		soundPlayer.playSound(SoundPlayer.SOUND_BGM);
		return;
	case SoundPlayer.SOUND_MOVE:
		soundPlayer.playSound(SoundPlayer.SOUND_MOVE);
		return;
	case SoundPlayer.SOUND_SLIDE:
		soundPlayer.playSound(SoundPlayer.SOUND_SLIDE);
		return;
	case SoundPlayer.SOUND_WIN:
		soundPlayer.playSound(SoundPlayer.SOUND_WIN);
		return;
	case SoundPlayer.SOUND_END:
		soundPlayer.playSound(SoundPlayer.SOUND_END);
		return;
	case SoundPlayer.SOUND_GAMEOVER:
		soundPlayer.playSound(SoundPlayer.SOUND_GAMEOVER);
		break;
	default:
		break;
	}
}

public static int powerOfTwo(int i)
{
	// Doubles val i times, so 3 gives 8 and any i of 0 or less gives 1.
	int val = 1;
	
	for (int k = 0; k < i; k++)
	{
		val *= 2;
	}
	
	return val;
}

// Moves the points of the winning hand; returns 1 when a seat drops to zero.
private static int settleRound()
{
	int seatEmptied = 0;
	// The last element of winningFans is taken as the hand's total fan.
	int fan = ((Integer) winningFans.lastElement()).intValue();
	// The base score is 2 to the power of the fan: fan 3 gives 8.
	int score = powerOfTwo(fan);
	System.out.println("score " + score + " fan " + fan);
	
	// Self-drawn win: the score is halved and each of the three others pays it, so fan 3 takes 4
	// from each and gives the winner 12; fan 0 halves 1 to 0 and moves nothing.
	if (winnerSeat == discarderSeat)
	{
		score /= 2;
		seatPoints[winnerSeat] += score * 3;
		seatPoints[(winnerSeat + 1) % 4] -= score;
		
		// A seat driven to 0 or below is set to 0 and reported through seatEmptied.
		if (seatPoints[(winnerSeat + 1) % 4] <= 0)
		{
			seatEmptied = 1;
			seatPoints[(winnerSeat + 1) % 4] = 0;
		}
		
		seatPoints[(winnerSeat + 2) % 4] -= score;
		
		if (seatPoints[(winnerSeat + 2) % 4] <= 0)
		{
			seatEmptied = 1;
			seatPoints[(winnerSeat + 2) % 4] = 0;
		}
		
		seatPoints[(winnerSeat + 3) % 4] -= score;
		
		if (seatPoints[(winnerSeat + 3) % 4] <= 0)
		{
			seatEmptied = 1;
			seatPoints[(winnerSeat + 3) % 4] = 0;
		}
	} else
	{
		// Win on a discard: only the discarder pays, twice the score, so fan 3 gives the winner 16
		// and takes 16 from the discarder.
		seatPoints[winnerSeat] += score * 2;
		seatPoints[discarderSeat] -= score * 2;
		
		if (seatPoints[discarderSeat] <= 0)
		{
			seatEmptied = 1;
			seatPoints[discarderSeat] = 0;
		}
	}
	
	int total = 0;
	
	for (int i = 0; i < 4; i++)
	{
		total += seatPoints[i];
	}
	
	// Clamping at 0 can leave more than STARTING_POINTS in play, and the winner gives back the
	// excess: a discarder holding 10 who owes 16 drops to 0, the total becomes 4006, and the
	// winner loses 6.
	if (total > STARTING_POINTS)
	{
		seatPoints[winnerSeat] -= total - STARTING_POINTS;
	}
	
	return seatEmptied;
}

static void dealHands()
{
	// Seat 0 keeps the chosen character; every seat restarts at 1000 points.
	seats[0].character = playerCharacter;
	seatPoints[0] = 1000;
	
	// Seats 1-3 get random characters 0-7 that differ from the player's and from each other.
	// Eight values for three seats keep the retry loop short.
	for (int k = 1; k < 4; k++)
	{
		// pick a value no earlier seat has
		while (true)
		{
			boolean unique = true;
			seats[k].character = randomInt(8);
			
			for (int s = 0; s < k; s++)
			{
				if (seats[k].character == seats[s].character)
				{
					unique = false;
					break;
				}
			}
			
			if (unique)
			{
				break;
			}
		}
		
		seatPoints[k] = 1000;
	}
	
	// A new game starts from wind 0 with seat 0 dealing.
	turnCount = 0;
	windIndex = 0;
	dealerSeat = 0;
	bestRank = 1;
	// resetRound deals the first hand with these counters.
	resetRound();
}

static void openMenu()
{
	// Sets GameCanvas2.state to STATE_ROUND_TITLE and passes the display to
	// midlet.showGameScreen().
	GameCanvas2.state = STATE_ROUND_TITLE;
	midlet.showGameScreen();
}

// Counts the hand; moves the wind on once every seat has dealt.
static void advanceTurn()
{
	turnCount++;
	
	// A dealer who won keeps the deal; otherwise the deal moves on, and dealer 3 becomes 4, which
	// wraps to 0 and moves windIndex on by one, with 3 becoming 0.
	if (dealerSeat != winnerSeat)
	{
		dealerSeat++;
	}
	
	if (dealerSeat > LAST_SEAT)
	{
		windIndex = (windIndex + 1) % 4;
		dealerSeat = 0;
	}
	
	// Cleared so that saveGameState, which adds this same advance while scoreRecorded is set, does
	// not count it twice.
	scoreRecorded = false;
}

static void resetRound()
{
	// Refills the wall, shuffles it, deals every seat and clears the per-seat action bits and
	// flags before play.
	tileWall.fill();
	
	// With either cheat flag set the wall goes through applyCheats and shuffleFree instead of
	// shuffle.
	if (cheatFlags[0] == 1 || cheatFlags[1] == 1)
	{
		tileWall.applyCheats();
		tileWall.shuffleFree();
	} else
	{
		tileWall.shuffle();
	}
	
	for (int p = 0; p < 4; p++)
	{
		// The third argument is the seat's position counted from the dealer. With dealerSeat
		// 2, seat 2 gets 0 and seat 0 gets 2.
		seats[p].deal(tileWall, windIndex, (p - dealerSeat + 4) % 4);
		seatActions[p] = 0;
		seatFlags[p] = 0;
	}
	
	drawnTile = null;
	// The dealer takes the first turn; nextSeat starts one past a seat-0 dealer, and at the dealer
	// itself otherwise, for processTurn's flash test.
	activeSeat = dealerSeat;
	
	if (dealerSeat == 0)
	{
		nextSeat = (activeSeat + 1) % 4;
	} else
	{
		nextSeat = activeSeat;
	}
	
	// Only the count is reset; old slots in discardPile are overwritten by later discards.
	discardCount = 0;
	MahjongRenderer.flashing = false;
	MahjongRenderer.menuFrame = 0;
	MahjongRenderer.introFrame = 0;
	// Lets the next win in this hand be scored.
	roundScored = false;
}

private static void addDiscard(Tile tile)
{
	// A null tile leaves the pile unchanged; during a computer claim the move sound is skipped,
	// since resolveClaims played the slide sound on entering that state.
	if (tile != null)
	{
		if (currentState != STATE_COMPUTER_CLAIM)
		{
			playSound(SoundPlayer.SOUND_MOVE);
		}
		
		// discardCount must stay below the 144 slots of discardPile.
		discardPile[discardCount++] = tile;
		lastDiscard = tile;
	}
}

private static Tile takeDiscard()
{
	// Precondition: discardCount > 0. The top discard is being claimed, so lastDiscard is cleared.
	lastDiscard = null;
	discardCount--;
	return discardPile[discardCount];
}

private static void processTurn()
{
	// For a computer seat, previousSeat takes the old nextSeat and nextSeat becomes the seat on
	// turn; seat 0 leaves both as they are.
	if (activeSeat % 4 != 0)
	{
		previousSeat = nextSeat;
		nextSeat = activeSeat % 4;
	}
	
	// The player's turn draws at once, with the flash turned off.
	if (activeSeat == 0)
	{
		MahjongRenderer.menuFrame = 0;
		MahjongRenderer.flashing = false;
		playerDraw();
		return;
	}
	
	// The same computer seat again draws at once. A change of seat first goes through
	// STATE_NEXT_SEAT with flashing set, and that state's paint does the draw a frame later.
	if (previousSeat == nextSeat)
	{
		MahjongRenderer.flashing = false;
		computerDraw();
		return;
	}
	
	// STATE_NEXT_SEAT is set as both current and next state so it survives the current paint's
	// copy from nextState.
	MahjongRenderer.menuFrame = 0;
	MahjongRenderer.flashing = true;
	currentState = STATE_NEXT_SEAT;
	nextState = STATE_NEXT_SEAT;
}

// Draws the player's tile from the wall.
private static void playerDraw()
{
	// An empty wall ends the hand through STATE_DRAWN_HAND without scoring.
	if (tileWall.isEmpty())
	{
		nextState = STATE_DRAWN_HAND;
		return;
	}
	
	// checkTile with MODE_OWN_DRAW gives the action bits for the new tile.
	drawnTile = tileWall.next();
	seatActions[0] = seats[0].checkTile(drawnTile, MODE_OWN_DRAW);
	
	// With neither a win nor bit 32, the player goes straight to discarding. Otherwise STATE_ACTION
	// shows the prompt, with drawnTile copied into offeredTile.
	if (!canWin(seatActions[0]) && !canSelfKong())
	{
		nextState = STATE_DISCARD;
		return;
	}
	
	offeredTile.copyFrom(drawnTile);
	nextState = STATE_ACTION;
	// Preselects the strongest option on the prompt.
	updateActionHint();
}

// Draws a tile for a computer seat and lets it win or discard.
private static void computerDraw()
{
	// An empty wall ends the hand as a draw.
	if (tileWall.isEmpty())
	{
		nextState = STATE_DRAWN_HAND;
		return;
	}
	
	Tile tile = tileWall.next();
	seatActions[activeSeat] = seats[activeSeat].checkTile(tile, MODE_OWN_DRAW);
	
	// A self-drawn win records the same seat as winner and discarder, which settleRound scores as
	// a self-draw.
	if (canWin(seatActions[activeSeat]))
	{
		winnerSeat = activeSeat;
		discarderSeat = activeSeat;
		winningFans = seats[winnerSeat].fans();
		animFrame = 0;
		nextState = STATE_WIN;
		// Both states are set so the current paint's copy from nextState keeps STATE_WIN.
		currentState = STATE_WIN;
		return;
	}
	
	// Otherwise the seat discards, and STATE_CLAIMS offers the discard to the others on the next
	// paint.
	computerDiscard(activeSeat, tile);
	nextState = STATE_CLAIMS;
}

// Computer discard: throws a tile of the suit the seat holds least of.
private static void computerDiscard(int seat, Tile tile)
{
	// Counts the hand's tiles per suit, plus the drawn tile when there is one, to find the suit to
	// give up.
	for (int s = 0; s < 4; s++)
	{
		seatTileCounts[s] = 0;
	}
	
	for (int k = 0; k < seats[seat].handSize(); k++)
	{
		seatTileCounts[seats[seat].board.tiles[k].suit]++;
	}
	
	if (tile != null)
	{
		seatTileCounts[tile.suit]++;
	}
	
	int min = Integer.MAX_VALUE;
	int minSuit = 0;
	
	for (int k = 0; k < 4; k++)
	{
		// Only suits the seat holds count; <= sends ties to the higher suit: counts {4, 3, 3, 4}
		// choose suit 2.
		if (seatTileCounts[k] > 0 && seatTileCounts[k] <= min)
		{
			min = seatTileCounts[k];
			minSuit = k;
		}
	}
	
	// A drawn tile of the chosen suit is thrown as it is; otherwise a hand tile of that suit is
	// thrown and the drawn tile takes its place in the sorted hand.
	if (tile != null)
	{
		if (tile.suit == minSuit)
		{
			addDiscard(tile);
			return;
		}
		
		addDiscard(seats[seat].takeSuit(minSuit));
		seats[seat].addTile(tile);
		seats[seat].sortHand();
		return;
	}
	
	// With no drawn tile, as after a claim, a tile of the chosen suit leaves the hand.
	addDiscard(seats[seat].takeSuit(minSuit));
}

// Offers the last discard to the other seats: win first, then melds, then chow by the next seat.
private static void resolveClaims()
{
	// Every seat except the discarder tests the top discard; the seat right after activeSeat,
	// where the difference is 1 or -3, may also chow: with activeSeat 3, seat 0 gives 0 - 3 = -3.
	for (int i = 0; i < 4; i++)
	{
		if (activeSeat != i)
		{
			int mode;
			
			if (i - activeSeat != 1 && i - activeSeat != -3)
			{
				mode = MODE_DISCARD;
			} else
			{
				mode = MODE_CHOW_DISCARD;
			}
			
			seatActions[i] = seats[i].checkTile(discardPile[discardCount - 1], mode);
		}
	}
	
	// Wins come first, tested from seat 0 up, so the player's win is offered before any computer
	// win.
	for (int p = 0; p < 4; p++)
	{
		if (activeSeat == p || !canWin(seatActions[p]))
		{
			continue;
		}
		
		// The player decides on the STATE_ACTION prompt instead of the claim being made here.
		if (p == 0)
		{
			offeredTile.copyFrom(discardPile[discardCount - 1]);
			nextState = STATE_ACTION;
			currentState = STATE_ACTION;
			updateActionHint();
			return;
		}
		
		// A computer win on the discard; activeSeat is still the discarder, who pays in
		// settleRound.
		winnerSeat = p;
		discarderSeat = activeSeat;
		winningFans = seats[winnerSeat].fans();
		animFrame = 0;
		nextState = STATE_WIN;
		currentState = STATE_WIN;
		return;
	}
	
	// Seats are tested from 0 up, each for a kong before a pung; the first match takes the discard
	// and the rest are not asked.
	for (int k = 0; k < 4; k++)
	{
		if (activeSeat == k)
		{
			continue;
		}
		
		if (canKong(seatActions[k]))
		{
			if (k == 0)
			{
				offeredTile.copyFrom(discardPile[discardCount - 1]);
				nextState = STATE_ACTION;
				currentState = STATE_ACTION;
				updateActionHint();
				return;
			}
			
			// The claiming seat becomes active; STATE_COMPUTER_CLAIM completes the kong, target
			// 16, after the overlay frames.
			seatFlags[k] = 2;
			activeSeat = k;
			animFrame = 0;
			animTarget = 16;
			nextState = STATE_COMPUTER_CLAIM;
			currentState = STATE_COMPUTER_CLAIM;
			playSound(SoundPlayer.SOUND_SLIDE);
			return;
		}
		
		if (canPung(seatActions[k]))
		{
			if (k == 0)
			{
				offeredTile.copyFrom(discardPile[discardCount - 1]);
				nextState = STATE_ACTION;
				updateActionHint();
				return;
			}
			
			// Pung claim, target 8, shown with overlay kind 1.
			seatFlags[k] = 1;
			activeSeat = k;
			animFrame = 0;
			animTarget = 8;
			nextState = STATE_COMPUTER_CLAIM;
			currentState = STATE_COMPUTER_CLAIM;
			playSound(SoundPlayer.SOUND_SLIDE);
			return;
		}
	}
	
	// Only the seat right after the discarder may chow, and only once nobody has won or melded the
	// tile.
	int chowSeat = (activeSeat + 1) % 4;
	
	if (chowSeat == 0)
	{
		// claimCount ends at 1 when any chow bit is set, since the tests are chained with else;
		// the options are counted again when the chow button is pressed.
		claimCount = 0;
		
		if ((seatActions[chowSeat] & 1) == 1)
		{
			claimCount++;
		} else if ((seatActions[chowSeat] & 2) == 2)
		{
			claimCount++;
		} else if ((seatActions[chowSeat] & 4) == 4)
		{
			claimCount++;
		}
		
		if (claimCount > 0)
		{
			offeredTile.copyFrom(discardPile[discardCount - 1]);
			nextState = STATE_ACTION;
			updateActionHint();
			return;
		}
	} else
	{
		// A computer seat takes the first chow bit found in the order 1, 2, 4, and that bit
		// becomes animTarget.
		if ((seatActions[chowSeat] & 1) == 1)
		{
			seatFlags[chowSeat] = 0;
			activeSeat = chowSeat;
			animFrame = 0;
			animTarget = 1;
			nextState = STATE_COMPUTER_CLAIM;
			currentState = STATE_COMPUTER_CLAIM;
			playSound(SoundPlayer.SOUND_SLIDE);
			return;
		}
		
		if ((seatActions[chowSeat] & 2) == 2)
		{
			seatFlags[chowSeat] = 0;
			activeSeat = chowSeat;
			animFrame = 0;
			animTarget = 2;
			nextState = STATE_COMPUTER_CLAIM;
			currentState = STATE_COMPUTER_CLAIM;
			playSound(SoundPlayer.SOUND_SLIDE);
			return;
		}
		
		if ((seatActions[chowSeat] & 4) == 4)
		{
			seatFlags[chowSeat] = 0;
			activeSeat = chowSeat;
			animFrame = 0;
			animTarget = 4;
			nextState = STATE_COMPUTER_CLAIM;
			currentState = STATE_COMPUTER_CLAIM;
			playSound(SoundPlayer.SOUND_SLIDE);
			return;
		}
	}
	
	// Nobody claims, so the turn passes to the seat after the discarder.
	activeSeat = (activeSeat + 1) % 4;
	processTurn();
}

public static boolean canChow(int actions)
{
	// True when any of bits 1, 2 and 4 is set: actions 6 give true, actions 8 give false.
	if ((actions & 1) != 1 && (actions & 2) != 2 && (actions & 4) != 4)
	{
		return false;
	}
	
	return true;
}

public static boolean canPung(int actions)
{
	// Bit 8 marks a pung of the offered tile.
	if ((actions & 8) == 8)
	{
		return true;
	}
	
	return false;
}

public static boolean canKong(int actions)
{
	// Bit 16 marks a kong of a discard; a kong with the player's own drawn tile is bit 32, tested
	// by canSelfKong.
	if ((actions & 16) == 16)
	{
		return true;
	}
	
	return false;
}

public static boolean canSelfKong()
{
	// Reads seat 0's bits only.
	if ((seatActions[0] & 32) == 32)
	{
		return true;
	}
	
	return false;
}

public static boolean canWin(int actions)
{
	// Bit 64 marks a winning tile.
	if ((actions & 64) == 64)
	{
		return true;
	}
	
	return false;
}

// Preselects the strongest action the player can take.
private static void updateActionHint()
{
	// Restarts the prompt's frame counter.
	drawAnimTicks = 0;
	
	// Later tests overwrite earlier ones, so the order of priority is win 3, then chow 0, then
	// pung 1, then kong 2: actions 8 | 16 give 1, and actions 1 | 64 give 3.
	if (canKong(seatActions[0]) || canSelfKong())
	{
		hintState = 2;
	}
	
	if (canPung(seatActions[0]))
	{
		hintState = 1;
	}
	
	if (canChow(seatActions[0]))
	{
		hintState = 0;
	}
	
	if (canWin(seatActions[0]))
	{
		hintState = 3;
	}
}

private static void showDrawnHand()
{
	// No points move on a drawn hand, so lastScoreDelta is 0.
	lastScoreDelta = 0;
	GameCanvas2.state = STATE_DRAWN_HAND;
	GameCanvas2.ticks = 0;
	playSound(SoundPlayer.SOUND_END);
	midlet.showGameScreen();
}

private static void showWinScreen()
{
	System.out.println("go to win in gamescreen");
	
	// This runs on every paint in STATE_WIN_SCREEN; roundScored keeps the points from moving more
	// than once per win.
	if (!roundScored)
	{
		lastScoreDelta = settleRound();
		roundScored = true;
		scoreRecorded = true;
	}
	
	// Seat 0's points enter the ranking only when they beat a stored score and bestRank is still
	// 0.
	if (hasRankingEntry() && bestRank == 0)
	{
		bestRank++;
		updateRankings();
	}
	
	MahjongRenderer.introFrame = 0;
	playSound(SoundPlayer.SOUND_WIN);
	// The result is shown by midlet.showGameScreen() with GameCanvas2 in STATE_WIN_SCREEN and its
	// tick counter restarted.
	GameCanvas2.state = STATE_WIN_SCREEN;
	GameCanvas2.ticks = 0;
	midlet.showGameScreen();
}

public final void init()
{
	// Loads the renderer's images on the first call only; STATE_LOAD_SAVE makes the same check.
	if (!initialized)
	{
		renderer.loadImages();
		initialized = true;
	}
}

public final void paint(Graphics g)
{
	try
	{
		// Each frame starts with the small system font.
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		
		if (digitFlash)
		{
			// Counts to 16 frames after the first typed digit, then drops the unfinished code.
			digitFlashTicks++;
			
			if (digitFlashTicks > 15)
			{
				typedDigits = "";
				digitFlash = false;
				digitFlashTicks = 0;
			}
		}
		
		switch (currentState)
		{
		case STATE_FRONT_PAGE:
			// Once stateTicks passes 10 the menu opens by itself, once, unless a key opened it
			// first.
			stateTicks++;
			renderer.drawFrontPage(g);
			
			if (stateTicks > 10 && !introDone)
			{
				introDone = true;
				
				// On this path a saved hand is offered only when all four seats still hold points;
				// otherwise the menu opens with entry 1 selected.
				if (hasSavedGame == 1 && seatPoints[0] != 0 && seatPoints[1] != 0 && seatPoints[2] != 0 && seatPoints[3] != 0)
				{
					resumeFromSave = true;
					savedState = dataState;
				} else
				{
					resumeFromSave = false;
					savedState = currentState;
				}
				
				currentState = STATE_MAIN_MENU;
				nextState = STATE_MAIN_MENU;
				
				if (resumeFromSave)
				{
					hintState = 0;
				} else
				{
					hintState = 1;
				}
			}
			break;
			
		case STATE_COMPUTER_DRAW:
			// The draw happens inside the paint, and computerDraw sets nextState for the following
			// frame.
			computerDraw();
			renderer.drawTable(g, windIndex, true, seats, currentState, winnerSeat, nextSeat, drawnTile, previousSeat, discardPile, discardCount);
			break;
			
		case STATE_DISCARD:
			renderer.drawTable(g, windIndex, !MahjongRenderer.flashing, seats, currentState, winnerSeat, nextSeat, drawnTile, previousSeat, discardPile, discardCount);
			break;
			
		case STATE_ACTION:
			drawAnimTicks++;
			renderer.drawActionScreen(g, windIndex, seatActions[0], !MahjongRenderer.flashing, seats, currentState, winnerSeat, nextSeat, drawnTile, discardPile, discardCount);
			break;
			
		case STATE_CHOOSE_CHOW:
			renderer.drawChowChoice(g, discardPile, claimCount, seatActions[0], windIndex, !MahjongRenderer.flashing, seats, currentState, winnerSeat, nextSeat, drawnTile, previousSeat, discardCount);
			break;
			
		case STATE_CLAIM_DISCARD:
			renderer.drawTable(g, windIndex, !MahjongRenderer.flashing, seats, currentState, winnerSeat, nextSeat, drawnTile, previousSeat, discardPile, discardCount);
			
			if (showClaimOverlay)
			{
				// The overlay is drawn for five frames, stateTicks 0 to 4, with the slide sound on
				// the first; then seat 0's action bits are cleared and stateTicks ends at 0 after
				// the increment below.
				if (stateTicks == 0)
				{
					playSound(SoundPlayer.SOUND_SLIDE);
				}
				
				renderer.drawClaimOverlay(g, seatFlags[0], 0, claimedTile, seatActions);
				
				if (stateTicks > 3)
				{
					showClaimOverlay = false;
					seatActions[0] = 0;
					stateTicks = -1;
				}
				
				stateTicks++;
			}
			break;
			
		case STATE_DRAWN_HAND:
			// nextState stays STATE_DRAWN_HAND, so any further paint of this canvas hands over
			// again.
			showDrawnHand();
			break;
			
		case STATE_WIN:
			renderer.drawTable(g, windIndex, true, seats, currentState, winnerSeat, nextSeat, drawnTile, previousSeat, discardPile, discardCount);
			
			// The win overlay, kind 3, is drawn at the winner's seat.
			if (winnerSeat == 0)
			{
				renderer.drawClaimOverlay(g, 3, 0, null, seatActions);
			} else if (winnerSeat == 1)
			{
				renderer.drawClaimOverlay(g, 3, 1, null, seatActions);
			} else if (winnerSeat == 2)
			{
				renderer.drawClaimOverlay(g, 3, 2, null, seatActions);
			} else if (winnerSeat == 3)
			{
				renderer.drawClaimOverlay(g, 3, 3, null, seatActions);
			}
			
			animFrame++;
			
			// On the sixth frame the hand is saved and STATE_WIN_SCREEN takes over to score the win.
			if (animFrame > 5)
			{
				saveGameState();
				saveRecords();
				nextState = STATE_WIN_SCREEN;
			}
			break;
			
		case STATE_WIN_SCREEN:
			showWinScreen();
			break;
			
		case STATE_GAME_OVER:
			MahjongRenderer.introFrame = 0;
			// midlet.removeResumeCommand() runs before the game-over screen is shown.
			GameCanvas2.state = STATE_GAME_OVER;
			midlet.removeResumeCommand();
			midlet.showGameScreen();
			break;
			
		case STATE_CLAIMS:
			renderer.drawTable(g, windIndex, true, seats, currentState, winnerSeat, nextSeat, drawnTile, previousSeat, discardPile, discardCount);
			// The table is drawn first; resolveClaims then picks a claim or passes the turn, which
			// can draw a tile for the next seat in this same paint.
			resolveClaims();
			break;
			
		case STATE_COMPUTER_CLAIM:
			renderer.drawTable(g, windIndex, true, seats, currentState, winnerSeat, nextSeat, drawnTile, previousSeat, discardPile, discardCount);
			
			// Overlay at the claiming seat with the top discard, which stays on the pile until the
			// claim completes.
			if (activeSeat == 1)
			{
				renderer.drawClaimOverlay(g, seatFlags[1], 1, discardPile[discardCount - 1], seatActions);
			} else if (activeSeat == 2)
			{
				renderer.drawClaimOverlay(g, seatFlags[2], 2, discardPile[discardCount - 1], seatActions);
			} else if (activeSeat == 3)
			{
				renderer.drawClaimOverlay(g, seatFlags[3], 3, discardPile[discardCount - 1], seatActions);
			}
			
			animFrame++;
			
			// The claim completes on the sixth frame, when animFrame reaches 6.
			if (animFrame == 1 || animFrame <= 5)
			{
				break;
			}
			
			// the claiming seat takes the discard, then discards in turn
			seats[activeSeat].addClaim(animTarget, takeDiscard());
			
			// Kong targets 16 and 32 bring a replacement tile from takeBack() into the discard
			// choice; other claims discard from the hand alone.
			if (animTarget != 16 && animTarget != 32)
			{
				computerDiscard(activeSeat, null);
			} else
			{
				computerDiscard(activeSeat, tileWall.takeBack());
			}
			
			seatFlags[activeSeat] = 0;
			
			// Every target resolveClaims sets, 1, 2, 4, 8 and 16, goes on to resolveClaims so the
			// new discard is offered; any other target passes the turn.
			if (animTarget != 8 && animTarget != 16 && animTarget != 1 && animTarget != 2 && animTarget != 4)
			{
				activeSeat = (activeSeat + 1) % 4;
				processTurn();
				break;
			}
			
			resolveClaims();
			break;
			
		case STATE_RESUME:
			GameCanvas2.state = STATE_RESUME;
			midlet.showGameScreen();
			break;
		
		case STATE_ROUND_TITLE:
			// Black screen while the round title shows; the next key press calls resumeGame.
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			break;
		
		case STATE_LOADING:
			g.setColor(0xffffff);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			g.setColor(0, 0, 0);
			
			// languageCode 1 and 2 draw their own strings; any other value draws the English text.
			if (languageCode == 1)
			{
				g.drawString("\u8f7d\u5165\u4e2d", canvasWidth / 2, canvasHeight / 2, Graphics.TOP | Graphics.HCENTER);
				break;
			}
			
			if (languageCode == 2)
			{
				g.drawString("\u8f09\u5165\u4e2d", canvasWidth / 2, canvasHeight / 2, Graphics.TOP | Graphics.HCENTER);
				break;
			}
			
			g.drawString("Loading", canvasWidth / 2, canvasHeight / 2, Graphics.TOP | Graphics.HCENTER);
			break;
			
		case STATE_LOAD_SAVE:
			// Loads the images first if init() has not.
			if (!initialized)
			{
				renderer.loadImages();
				initialized = true;
			}
			
			loadGameState();
			// hasSavedGame is cleared so the same record is not loaded again, and awaitingInput is
			// cleared so resumeGame restores dataState.
			hasSavedGame = 0;
			awaitingInput = false;
			
			switch (dataState)
			{
			case STATE_DISCARD:
				// sceneY follows the restored hand size, as set when these states are entered
				// during play.
				sceneY = 13 - seats[0].handSize();
				break;
				
			case STATE_CLAIM_DISCARD:
				// STATE_CLAIM_DISCARD gets one more than STATE_DISCARD, as when that state is entered from a
				// claim.
				sceneY = 13 - seats[0].handSize() + 1;
				break;
				
			default:
				try
				{
					sceneY = 13 - seats[0].handSize();
				} catch (Exception ex)
				{
					System.out.println("hoho");
				}
				break;
			}
			
			System.out.println("dataState " + dataState);
			
			// Deals a fresh round instead and sets awaitingInput again, so resumeGame starts a new
			// turn rather than restoring dataState.
			if (autoStartNewGame)
			{
				System.out.println("new game");
				resetRound();
				awaitingInput = true;
			}
			
			// openMenu() then sets GameCanvas2.state again, to STATE_ROUND_TITLE, before the
			// screen changes.
			GameCanvas2.state = STATE_RESUME;
			openMenu();
			break;
			
		case STATE_NEXT_SEAT:
			// The paint after the flash was set draws for the new computer seat.
			computerDraw();
			break;
			
		case STATE_MAIN_MENU:
			renderer.drawMainMenu(g, hintState);
			
			// The trial alert shows once, when confirmPending is set and MJ.initialStatus equals
			// MJ.statusActive.
			if (GameCanvas2.confirmPending && MJ.initialStatus == MJ.statusActive)
			{
				GameCanvas2.confirmPending = false;
				midlet.showTrialAlert();
			}
			break;
			
		case STATE_SPLASH:
			renderer.drawSplash(g);
			break;
			
		case STATE_LOAD_IMAGES:
			// This paint loads the images. It then shows the disclaimer while showDisclaimer is
			// set, otherwise the front page.
			renderer.loadImages();
			
			if (showDisclaimer)
			{
				currentState = STATE_DISCLAIMER;
				nextState = STATE_DISCLAIMER;
				break;
			}
			
			currentState = STATE_FRONT_PAGE;
			nextState = STATE_FRONT_PAGE;
			playSound(SoundPlayer.SOUND_BGM);
			break;
			
		case STATE_DISCLAIMER:
			renderer.drawDisclaimer(g);
			break;
			
		default:
			break;
		}
		
		// The warning is drawn over every state, and the footer over all except the splash,
		// image-loading and loading screens.
		renderer.drawWarning(g);
		
		if (currentState != STATE_SPLASH && currentState != STATE_LOAD_IMAGES && currentState != STATE_LOADING)
		{
			renderer.drawFooter(g);
		}
		
		// A state set directly during this paint is replaced here unless nextState holds the same
		// value, which is why the handlers set both.
		currentState = nextState;
		
		// Code A's effect lasts 21 frames; code B's lasts 11, with the end sound on the first
		// frame and drawMenu drawing on each.
		if (cheatAActive)
		{
			cheatCodeTicks++;
			
			if (cheatCodeTicks > 20)
			{
				cheatAActive = false;
			}
		} else if (cheatBActive)
		{
			cheatCodeTicks++;
			
			if (cheatCodeTicks == 1)
			{
				playSound(SoundPlayer.SOUND_END);
			}
			
			renderer.drawMenu(g, cheatCodeTicks);
			
			if (cheatCodeTicks > 10)
			{
				cheatBActive = false;
			}
		}
	} catch (Exception e)
	{
		System.out.println("painting error");
	}
	
	// Counts paints; it is reset to 0 at every tenth.
	frameTick++;
	
	// every tenth frame restart the menu music if it stopped
	if (frameTick % 10 == 0)
	{
		frameTick = 0;
		
		try
		{
			// A missing player is recreated before its state is read.
			if (soundPlayer == null)
			{
				soundPlayer = new SoundPlayer();
			}
			
			// Music restarts only on the front page and menu, and not once exitRequested is set.
			if (soundPlayer.player.getState() != Player.STARTED && !exitRequested && (currentState == STATE_FRONT_PAGE || currentState == STATE_MAIN_MENU))
			{
				soundPlayer.playSound(SoundPlayer.SOUND_BGM);
			}
			return;
		} catch (Exception e)
		{
			return;
		}
	}
}

static void resumeGame()
{
	// After STATE_LOAD_SAVE has cleared awaitingInput, the first call restores dataState when it
	// is a state inside a hand, so play continues where it was saved; any other value deals a new
	// round.
	if (!awaitingInput)
	{
		awaitingInput = true;
		
		switch (dataState)
		{
		case STATE_COMPUTER_DRAW:
		case STATE_DISCARD:
		case STATE_ACTION:
		case STATE_CHOOSE_CHOW:
		case STATE_CLAIM_DISCARD:
		case STATE_CLAIMS:
		case STATE_COMPUTER_CLAIM:
		case STATE_NEXT_SEAT:
			nextState = dataState;
			currentState = dataState;
			return;
		
		default:
			resetRound();
			System.out.println("abc ");
			
			if (activeSeat == 0)
			{
				// This draw goes straight to drawnTile without checkTile, so seat 0 gets no action
				// prompt for it.
				drawnTile = tileWall.next();
				nextState = STATE_DISCARD;
				currentState = STATE_DISCARD;
				return;
			}
			
			nextState = STATE_COMPUTER_DRAW;
			currentState = STATE_COMPUTER_DRAW;
			return;
		}
	}
	
	// Seat 0 draws here and then discards in STATE_DISCARD; any other seat draws in STATE_COMPUTER_DRAW's
	// paint.
	if (activeSeat == 0)
	{
		drawnTile = tileWall.next();
		nextState = STATE_DISCARD;
		currentState = STATE_DISCARD;
		return;
	}
	
	nextState = STATE_COMPUTER_DRAW;
	currentState = STATE_COMPUTER_DRAW;
}

private static boolean hitTest(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh)
{
	// True when two rectangles overlap, with edges that only touch not counting; callers pass the
	// touch point as a 1 by 1 box, so x 10 misses a box from 0 with width 10, since 10 < 0 + 10
	// fails.
	boolean result = false;
	
	if (ax < bx + bw && ax + aw > bx && ay < by + bh && ay + ah > by)
	{
		result = true;
	}
	
	return result;
}

public final void pointerPressed(int x, int y)
{
	// Touches are handled by the current state; taps outside every box do nothing.
	switch (currentState)
	{
	case STATE_DISCARD:
		// Bottom-right pause button, the same in each in-hand state.
		if (hitTest(x, y, 1, 1, canvasWidth - MahjongRenderer.buttonWidth, canvasHeight - MahjongRenderer.buttonHeight, MahjongRenderer.buttonWidth, MahjongRenderer.buttonHeight))
		{
			// Records the state in dataState, before the hand is saved, and in lastState before the
			// MIDlet takes over.
			dataState = currentState;
			saveGameState();
			saveRecords();
			lastState = currentState;
			midlet.pauseToMenu(currentState);
			return;
		}
		
		// Hand row from y 276, 45 tall, starting after the melds.
		if (hitTest(x, y, 1, 1, seats[0].extraCount() * 26 * 3 + 2 + 99, 276, seats[0].handSize() * 26 + 3 + 26 + 99, 45))
		{
			// The hand is saved before the discard below changes it.
			hasSavedGame = midlet.resolveSaveState(true);
			saveGameState();
			saveRecords();
			// Hand tiles are 26 wide, starting after the melds at extraCount * 78 + 101. With one
			// meld, x = 230 gives (230 - 179) / 26 = 1.
			int tileIndex = (x - (seats[0].extraCount() * 26 * 3 + 2 + 99)) / 26;
			
			// A tap past the last hand tile selects 13, the drawn tile.
			if (tileIndex >= seats[0].handSize())
			{
				tileIndex = 13;
			}
			
			// index 13 discards the drawn tile itself
			if (tileIndex == 13)
			{
				addDiscard(drawnTile);
				drawnTile = null;
				activeSeat = 0;
				nextState = STATE_CLAIMS;
				currentState = STATE_CLAIMS;
				break;
			}
			
			// The chosen hand tile goes to the pile and the drawn tile joins the sorted hand.
			addDiscard(seats[0].takeAt(tileIndex));
			seats[0].addTile(drawnTile);
			seats[0].sortHand();
			drawnTile = null;
			// activeSeat 0 marks seat 0 as the discarder for resolveClaims on the next paint.
			activeSeat = 0;
			nextState = STATE_CLAIMS;
			currentState = STATE_CLAIMS;
			return;
		}
		break;
	
	case STATE_ACTION:
		if (hitTest(x, y, 1, 1, canvasWidth - MahjongRenderer.buttonWidth, canvasHeight - MahjongRenderer.buttonHeight, MahjongRenderer.buttonWidth, MahjongRenderer.buttonHeight))
		{
			dataState = currentState;
			saveGameState();
			saveRecords();
			lastState = currentState;
			midlet.pauseToMenu(currentState);
			return;
		}
		
		// chow button
		if (hitTest(x, y, 1, 1, 138, 201, MahjongRenderer.actionSlotX, MahjongRenderer.actionSlotY))
		{
			// The chow button at x 138 counts seat 0's chow bits: one option claims at once, more
			// open STATE_CHOOSE_CHOW, so actions 1 | 4 give claimCount 2 and the choice screen.
			hasSavedGame = midlet.resolveSaveState(true);
			saveGameState();
			saveRecords();
			claimCount = 0;
			
			if ((seatActions[0] & 1) == 1)
			{
				claimCount++;
			}
			
			if ((seatActions[0] & 2) == 2)
			{
				claimCount++;
			}
			
			if ((seatActions[0] & 4) == 4)
			{
				claimCount++;
			}
			
			if (claimCount == 1)
			{
				if ((seatActions[0] & 1) == 1)
				{
					// The tile is copied before takeDiscard removes it, so the overlay can still
					// show it.
					claimedTile.copyFrom(discardPile[discardCount - 1]);
					seats[0].addClaim(1, takeDiscard());
					seatFlags[0] = 0;
					activeSeat = 0;
					nextState = STATE_CLAIM_DISCARD;
					showClaimOverlay = true;
					stateTicks = 0;
					currentState = STATE_CLAIM_DISCARD;
					sceneY = 13 - seats[0].handSize() + 1;
					return;
				}
				
				if ((seatActions[0] & 2) == 2)
				{
					claimedTile.copyFrom(discardPile[discardCount - 1]);
					seats[0].addClaim(2, takeDiscard());
					seatFlags[0] = 0;
					activeSeat = 0;
					nextState = STATE_CLAIM_DISCARD;
					showClaimOverlay = true;
					stateTicks = 0;
					currentState = STATE_CLAIM_DISCARD;
					sceneY = 13 - seats[0].handSize() + 1;
					return;
				}
				
				if ((seatActions[0] & 4) == 4)
				{
					claimedTile.copyFrom(discardPile[discardCount - 1]);
					seats[0].addClaim(4, takeDiscard());
					seatFlags[0] = 0;
					activeSeat = 0;
					nextState = STATE_CLAIM_DISCARD;
					showClaimOverlay = true;
					stateTicks = 0;
					currentState = STATE_CLAIM_DISCARD;
					sceneY = 13 - seats[0].handSize() + 1;
					return;
				}
				break;
			}
			
			// several chows possible: let the player pick one
			if (claimCount > 1)
			{
				nextState = STATE_CHOOSE_CHOW;
				currentState = STATE_CHOOSE_CHOW;
				sceneX = 0;
				return;
			}
			break;
		}
		
		// Pung button at x 182; it acts only when bit 8 is set.
		if (hitTest(x, y, 1, 1, 182, 201, MahjongRenderer.actionSlotX, MahjongRenderer.actionSlotY))
		{
			if (canPung(seatActions[0]))
			{
				claimedTile.copyFrom(discardPile[discardCount - 1]);
				seats[0].addClaim(8, takeDiscard());
				seatFlags[0] = 1;
				activeSeat = 0;
				nextState = STATE_CLAIM_DISCARD;
				showClaimOverlay = true;
				stateTicks = 0;
				currentState = STATE_CLAIM_DISCARD;
				sceneY = 13 - seats[0].handSize() + 1;
				return;
			}
			break;
		}
		
		// Kong button at x 226: a discard kong when bit 16 is set, else a kong with the drawn tile
		// when bit 32 is set.
		if (hitTest(x, y, 1, 1, 226, 201, MahjongRenderer.actionSlotX, MahjongRenderer.actionSlotY))
		{
			if (canKong(seatActions[0]))
			{
				claimedTile.copyFrom(discardPile[discardCount - 1]);
				seats[0].addClaim(16, takeDiscard());
				
				// The kong's replacement comes from takeBack(); an empty wall ends the hand
				// instead.
				if (tileWall.isEmpty())
				{
					nextState = STATE_DRAWN_HAND;
					return;
				}
				
				seats[0].addTile(tileWall.takeBack());
				seats[0].sortHand();
				seatFlags[0] = 2;
				activeSeat = 0;
				nextState = STATE_CLAIM_DISCARD;
				showClaimOverlay = true;
				stateTicks = 0;
				currentState = STATE_CLAIM_DISCARD;
				sceneY = 13 - seats[0].handSize() + 1;
				return;
			}
			
			if (canSelfKong())
			{
				claimedTile.copyFrom(drawnTile);
				seats[0].addClaim(16, drawnTile);
				drawnTile = null;
				
				if (tileWall.isEmpty())
				{
					nextState = STATE_DRAWN_HAND;
					return;
				}
				
				seats[0].addTile(tileWall.takeBack());
				seats[0].sortHand();
				seatFlags[0] = 2;
				activeSeat = 0;
				nextState = STATE_CLAIM_DISCARD;
				showClaimOverlay = true;
				stateTicks = 0;
				currentState = STATE_CLAIM_DISCARD;
				sceneY = 13 - seats[0].handSize() + 1;
				return;
			}
			break;
		}
		
		// Win button at x 270, ten pixels wider than the others.
		if (hitTest(x, y, 1, 1, 270, 201, MahjongRenderer.actionSlotX + 10, MahjongRenderer.actionSlotY))
		{
			if (canWin(seatActions[0]))
			{
				winnerSeat = 0;
				// discarderSeat is activeSeat: 0 on the player's own draw, which settleRound
				// scores as self-drawn, or otherwise the seat that discarded.
				discarderSeat = activeSeat;
				winningFans = seats[winnerSeat].fans();
				animFrame = 0;
				nextState = STATE_WIN;
				currentState = STATE_WIN;
				return;
			}
			break;
		}
		
		// pass button
		if (hitTest(x, y, 1, 1, 324, 201, MahjongRenderer.actionWidth, MahjongRenderer.actionHeight))
		{
			// A pass on the player's own draw returns to STATE_DISCARD to discard. A pass on another
			// seat's discard moves the turn to the seat after activeSeat.
			if (activeSeat != 0)
			{
				seatActions[0] = 0;
				activeSeat = (activeSeat + 1) % 4;
				processTurn();
				return;
			}
			
			seatActions[0] = 0;
			activeSeat = 0;
			nextState = STATE_DISCARD;
			return;
		}
		break;
	
	case STATE_CHOOSE_CHOW:
		if (hitTest(x, y, 1, 1, canvasWidth - MahjongRenderer.buttonWidth, canvasHeight - MahjongRenderer.buttonHeight, MahjongRenderer.buttonWidth, MahjongRenderer.buttonHeight))
		{
			dataState = currentState;
			saveGameState();
			saveRecords();
			lastState = currentState;
			midlet.pauseToMenu(currentState);
			return;
		}
		
		// Three choice boxes, 78 by 45, start at selectBaseX and step by selectStepX; box k takes
		// chow bit 1, 2 or 4 when that bit is set, and seatActions[0] keeps only the chosen bit.
		if (hitTest(x, y, 1, 1, MahjongRenderer.selectBaseX, MahjongRenderer.selectBaseY, 78, 45))
		{
			hasSavedGame = midlet.resolveSaveState(true);
			saveGameState();
			saveRecords();
			
			if ((seatActions[0] & 1) == 1)
			{
				claimedTile.copyFrom(discardPile[discardCount - 1]);
				seats[0].addClaim(1, takeDiscard());
				seatActions[0] = 1;
				seatFlags[0] = 0;
				activeSeat = 0;
				nextState = STATE_CLAIM_DISCARD;
				showClaimOverlay = true;
				stateTicks = 0;
				currentState = STATE_CLAIM_DISCARD;
				sceneY = 13 - seats[0].handSize() + 1;
				return;
			}
			break;
		}
		
		if (hitTest(x, y, 1, 1, MahjongRenderer.selectBaseX + MahjongRenderer.selectStepX, MahjongRenderer.selectBaseY, 78, 45))
		{
			hasSavedGame = midlet.resolveSaveState(true);
			saveGameState();
			saveRecords();
			
			if ((seatActions[0] & 2) == 2)
			{
				claimedTile.copyFrom(discardPile[discardCount - 1]);
				seats[0].addClaim(2, takeDiscard());
				seatActions[0] = 2;
				seatFlags[0] = 0;
				activeSeat = 0;
				nextState = STATE_CLAIM_DISCARD;
				showClaimOverlay = true;
				stateTicks = 0;
				currentState = STATE_CLAIM_DISCARD;
				sceneY = 13 - seats[0].handSize() + 1;
				return;
			}
			break;
		}
		
		if (hitTest(x, y, 1, 1, MahjongRenderer.selectBaseX + MahjongRenderer.selectStepX * 2, MahjongRenderer.selectBaseY, 78, 45))
		{
			hasSavedGame = midlet.resolveSaveState(true);
			saveGameState();
			saveRecords();
			
			if ((seatActions[0] & 4) == 4)
			{
				claimedTile.copyFrom(discardPile[discardCount - 1]);
				seats[0].addClaim(4, takeDiscard());
				seatActions[0] = 4;
				seatFlags[0] = 0;
				activeSeat = 0;
				nextState = STATE_CLAIM_DISCARD;
				showClaimOverlay = true;
				stateTicks = 0;
				currentState = STATE_CLAIM_DISCARD;
				sceneY = 13 - seats[0].handSize() + 1;
				return;
			}
		}
		break;
		
	case STATE_CLAIM_DISCARD:
		if (hitTest(x, y, 1, 1, canvasWidth - MahjongRenderer.buttonWidth, canvasHeight - MahjongRenderer.buttonHeight, MahjongRenderer.buttonWidth, MahjongRenderer.buttonHeight))
		{
			dataState = currentState;
			saveGameState();
			saveRecords();
			lastState = currentState;
			midlet.pauseToMenu(currentState);
			return;
		}
		
		if (hitTest(x, y, 1, 1, seats[0].extraCount() * 26 * 3 + 2 + 99, 276, seats[0].handSize() * 26 + 99, 321))
		{
			hasSavedGame = midlet.resolveSaveState(true);
			saveGameState();
			saveRecords();
			// After a claim seat 0 holds no drawn tile, so a tap past the hand picks its last
			// tile: with 11 tiles, index 12 becomes 10.
			int discardIdx = (x - (seats[0].extraCount() * 26 * 3 + 2 + 99)) / 26;
			
			if (discardIdx >= seats[0].handSize())
			{
				discardIdx = seats[0].handSize() - 1;
			}
			
			addDiscard(seats[0].takeAt(discardIdx));
			drawnTile = null;
			seatActions[0] = 0;
			activeSeat = 0;
			nextState = STATE_CLAIMS;
			currentState = STATE_CLAIMS;
			return;
		}
		break;
	
	case STATE_MAIN_MENU:
		// Menu entries are boxes ending at renderer.menuX, 225 wide for the first and 25 wider for
		// each next one, at the heights in renderer.menuYs.
		if (hitTest(x, y, 1, 1, renderer.menuX - 225, renderer.menuYs[0], 225, MahjongRenderer.menuWordHeight))
		{
			// The trial alert replaces the action when confirmed is set, blocked is clear and
			// MJ.initialStatus equals MJ.statusActive.
			if (GameCanvas2.confirmed && !GameCanvas2.blocked && MJ.initialStatus == MJ.statusActive)
			{
				midlet.showTrialAlert();
				return;
			}
			
			// Entry 0 acts only when a hand can be resumed.
			if (resumeFromSave)
			{
				exitRequested = true;
				soundPlayer.close();
				midlet.hasChosen = true;
				
				// A saved record is loaded through STATE_LOADING and STATE_LOAD_SAVE while
				// resultShown is clear; otherwise resumeMode 1 returns to this canvas in
				// savedState, and failing that GameCanvas2 takes savedState or midlet.savedState.
				if (hasSavedGame == 1 && !resultShown)
				{
					currentState = STATE_LOADING;
					nextState = STATE_LOAD_SAVE;
					midlet.showGameCanvas();
				} else if (midlet.hasSavedState == 0)
				{
					if (resumeMode == 1)
					{
						nextState = savedState;
						currentState = savedState;
						midlet.showGameCanvas();
					} else
					{
						GameCanvas2.state = savedState;
						midlet.showGameScreen();
					}
				} else
				{
					GameCanvas2.state = midlet.savedState;
					midlet.hasSavedState = 0;
					midlet.showGameScreen();
				}
				
				resultShown = true;
				return;
			}
			break;
		}
		
		if (hitTest(x, y, 1, 1, renderer.menuX - 250, renderer.menuYs[1], 250, MahjongRenderer.menuWordHeight))
		{
			if (GameCanvas2.confirmed && !GameCanvas2.blocked && MJ.initialStatus == MJ.statusActive)
			{
				midlet.showTrialAlert();
				return;
			}
			
			// New game: deals fresh hands and shows the round title.
			exitRequested = true;
			soundPlayer.close();
			midlet.hasChosen = true;
			MahjongRenderer.introFrame = 0;
			hasSavedGame = 0;
			init();
			awaitingInput = true;
			dealHands();
			openMenu();
			resultShown = true;
			return;
		}
		
		if (hitTest(x, y, 1, 1, renderer.menuX - 275, renderer.menuYs[2], 275, MahjongRenderer.menuWordHeight))
		{
			exitRequested = true;
			soundPlayer.close();
			midlet.showHighScores();
			return;
		}
		
		if (hitTest(x, y, 1, 1, renderer.menuX - 300, renderer.menuYs[3], 300, MahjongRenderer.menuWordHeight))
		{
			// The new sound setting is stored at once through saveRecords.
			SoundPlayer.soundOn = !SoundPlayer.soundOn;
			saveRecords();
			
			if (SoundPlayer.soundOn)
			{
				soundPlayer.playSound(SoundPlayer.SOUND_BGM);
				return;
			}
			
			soundPlayer.close();
			return;
		}
		
		if (hitTest(x, y, 1, 1, renderer.menuX - 325, renderer.menuYs[4], 325, MahjongRenderer.menuWordHeight))
		{
			exitRequested = true;
			soundPlayer.close();
			midlet.showHelp();
			return;
		}
		
		if (hitTest(x, y, 1, 1, renderer.menuX - 350, renderer.menuYs[5], 350, MahjongRenderer.menuWordHeight))
		{
			exitRequested = true;
			soundPlayer.close();
			midlet.showAbout();
			return;
		}
		
		// The bottom-right button exits.
		if (hitTest(x, y, 1, 1, canvasWidth - MahjongRenderer.buttonWidth, canvasHeight - MahjongRenderer.buttonHeight, MahjongRenderer.buttonWidth, MahjongRenderer.buttonHeight))
		{
			exitRequested = true;
			soundPlayer.close();
			midlet.destroyApp(true);
		}
		break;
		
	case STATE_DISCLAIMER:
		// The left button at x 0 accepts and the right button at x 520 exits; both are 120 by 70
		// at y 290.
		int btnWidth = 120;
		int btnHeight = 70;
		int btnYPos = 290;
		int btnXLeft = 0;
		int btnXRight = 520;
		
		// Accepting clears showDisclaimer and saves it, so later starts skip the disclaimer.
		if (hitTest(x, y, 1, 1, btnXLeft, btnYPos, btnWidth, btnHeight))
		{
			showDisclaimer = false;
			saveRecords();
			currentState = STATE_FRONT_PAGE;
			nextState = STATE_FRONT_PAGE;
			playSound(SoundPlayer.SOUND_BGM);
			return;
		}
		
		if (hitTest(x, y, 1, 1, btnXRight, btnYPos, btnWidth, btnHeight))
		{
			soundPlayer.close();
			midlet.destroyApp(true);
			return;
		}
		break;
	
	default:
		break;
	}
}

public final void keyPressed(int keyCode)
{
	// Keys are ignored while a code effect runs, but a repaint is still requested.
	int action = getGameAction(keyCode);
	
	if (!cheatAActive && !cheatBActive)
	{
		switch (currentState)
		{
		case STATE_FRONT_PAGE:
			// Any key leaves the front page once, through midlet.returnToMenu(false).
			if (!introDone)
			{
				introDone = true;
				
				if (hasSavedGame == 1)
				{
					resumeFromSave = true;
					savedState = dataState;
				} else
				{
					resumeFromSave = false;
					savedState = currentState;
				}
				
				midlet.returnToMenu(false);
			}
			break;
			
		case STATE_ROUND_TITLE:
			// Any key on the round title starts or resumes play.
			resumeGame();
			break;
		
		case STATE_MAIN_MENU:
			if (action == FIRE)
			{
				System.out.println("hihi");
				
				// FIRE acts on the entry under hintState: 0 resumes, 1 starts a new game, 2 shows
				// high scores, 3 toggles sound, 4 shows help, 5 shows the about screen.
				switch (hintState)
				{
				case 0:
					soundPlayer.close();
					midlet.hasChosen = true;
					
					if (hasSavedGame == 1)
					{
						currentState = STATE_LOADING;
						nextState = STATE_LOAD_SAVE;
						midlet.showGameCanvas();
						break;
					}
					
					if (midlet.hasSavedState == 0)
					{
						if (resumeMode == 1)
						{
							nextState = savedState;
							currentState = savedState;
							midlet.showGameCanvas();
							break;
						}
						
						GameCanvas2.state = savedState;
						midlet.showGameScreen();
						break;
					}
					
					GameCanvas2.state = midlet.savedState;
					midlet.hasSavedState = 0;
					midlet.showGameScreen();
					break;
					
				case 1:
					soundPlayer.close();
					midlet.hasChosen = true;
					MahjongRenderer.introFrame = 0;
					hasSavedGame = 0;
					init();
					awaitingInput = true;
					dealHands();
					openMenu();
					break;
				
				case 2:
					soundPlayer.close();
					midlet.showHighScores();
					break;
				
				case 3:
					SoundPlayer.soundOn = !SoundPlayer.soundOn;
					
					if (SoundPlayer.soundOn)
					{
						soundPlayer.playSound(SoundPlayer.SOUND_BGM);
						break;
					}
					
					soundPlayer.close();
					break;
					
				case 4:
					soundPlayer.close();
					midlet.showHelp();
					break;
					
				case 5:
					soundPlayer.close();
					midlet.showAbout();
					break;
				
				default:
					break;
				}
				break;
			}
			
			// The right soft key exits from the menu.
			if (keyCode == KEY_SOFTKEY2)
			{
				midlet.destroyApp(true);
				break;
			}
			
			if (action == UP)
			{
				// With a resumable hand the cursor cycles 0 to 5, so UP from 0 gives 5.
				if (resumeFromSave)
				{
					hintState = (hintState + 5) % 6;
					break;
				}
				
				// without a saved game the cursor cycles over entries 1 to 5
				hintState = hintState - 1;
				// UP from 1 gives 0, then (0 + 4) % 5 = 4, then 5.
				hintState = (hintState + 4) % 5;
				hintState++;
				break;
			}
			
			if (action == DOWN)
			{
				if (resumeFromSave)
				{
					hintState = (hintState + 1) % 6;
					break;
				}
				
				// DOWN skips entry 0: 5 gives 0, which becomes 1.
				hintState = (hintState + 1) % 6;
				
				if (hintState == 0)
				{
					hintState = 1;
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	// Every key press requests a repaint.
	repaint();
}

private static int randomInt(int m)
{
	// Value in 0 to m - 1 for a positive m: a raw -13 with m 8 gives -5, then 5.
	return Math.abs(random.nextInt() % m);
}

public final void hideNotify()
{
	// The emulator also calls this when setCurrent is given the canvas already shown; it stays
	// shown, so the hand is not left.
	if (isShown())
	{
		return;
	}
	
	// Leaving the canvas mid-hand records the state and resumeMode 1, so menu entry 0 returns
	// straight to it.
	switch (currentState)
	{
	case STATE_COMPUTER_DRAW:
	case STATE_DISCARD:
	case STATE_ACTION:
	case STATE_CHOOSE_CHOW:
	case STATE_CLAIM_DISCARD:
	case STATE_WIN:
	case STATE_CLAIMS:
	case STATE_COMPUTER_CLAIM:
	case STATE_NEXT_SEAT:
		resumeFromSave = true;
		savedState = currentState;
		resumeMode = 1;
		midlet.returnToMenu(true);
		break;
	
	default:
		break;
	}
	
	// The sound is closed on any hide.
	if (soundPlayer != null)
	{
		soundPlayer.close();
	}
}

public final void showNotify()
{
	// Restarts the music only on the front page or menu, when sound is on and the last sound was
	// the music.
	if (SoundPlayer.soundOn && SoundPlayer.currentSound == SoundPlayer.SOUND_BGM && (currentState == STATE_MAIN_MENU || currentState == STATE_FRONT_PAGE))
	{
		playSound(SoundPlayer.SOUND_BGM);
	}
}

// Reads the rank table and settings; fields 0-14 hold the five rank dates, the rest are numbers.
private static void loadRecords()
{
	try
	{
		// A bad number stops the load before any value is set, and a short record stops it at its
		// first missing field, leaving later values at their defaults.
		rankStore.open();
		String[] rawRank = rankStore.readAll();
		System.out.println("get:" + rawRank[0]);
		String[] rankFields = splitFields(rawRank[0]);
		int[] rankNums = new int[rankFields.length];
		
		// Only fields from 15 on are parsed; the date parts stay strings.
		for (int k = 15; k < rankFields.length; k++)
		{
			rankNums[k] = Integer.parseInt(rankFields[k]);
		}
		
		// Each label joins three fields with ':'.
		rankLabels[0] = rankFields[0] + ":" + rankFields[1] + ":" + rankFields[2];
		rankLabels[1] = rankFields[3] + ":" + rankFields[4] + ":" + rankFields[5];
		rankLabels[2] = rankFields[6] + ":" + rankFields[7] + ":" + rankFields[8];
		rankLabels[3] = rankFields[9] + ":" + rankFields[10] + ":" + rankFields[11];
		rankLabels[4] = rankFields[12] + ":" + rankFields[13] + ":" + rankFields[14];
		rankScores[0] = rankNums[15];
		rankScores[1] = rankNums[16];
		rankScores[2] = rankNums[17];
		rankScores[3] = rankNums[18];
		rankScores[4] = rankNums[19];
		
		hasSavedGame = rankNums[20];
		System.out.println("here ma");
		cheatCodeStateA = rankNums[21];
		cheatCodeStateB = rankNums[22];
		cheatCodeStateC = rankNums[23];
		cheatCodeStateD = rankNums[24];
		cheatCodeTicks = rankNums[25];
		unusedRankIndex = rankNums[26];
		
		// Codes are padded back to three digits: 7 becomes "007" and 42 becomes "042".
		if (rankNums[27] < 10)
		{
			cheatCodeA = "00" + rankNums[27];
		} else if (rankNums[27] < 100)
		{
			cheatCodeA = "0" + rankNums[27];
		} else
		{
			cheatCodeA = "" + rankNums[27];
		}
		
		if (rankNums[28] < 10)
		{
			cheatCodeB = "00" + rankNums[28];
		} else if (rankNums[28] < 100)
		{
			cheatCodeB = "0" + rankNums[28];
		} else
		{
			cheatCodeB = "" + rankNums[28];
		}
		
		// A nonzero value turns on the flag in each of fields 29 to 32 and 34.
		if (rankNums[29] == 0)
		{
			autoStartNewGame = false;
		} else
		{
			autoStartNewGame = true;
		}
		
		if (rankNums[30] == 0)
		{
			GameCanvas2.blocked = false;
		} else
		{
			GameCanvas2.blocked = true;
		}
		
		if (rankNums[31] == 0)
		{
			GameCanvas2.confirmed = false;
		} else
		{
			GameCanvas2.confirmed = true;
		}
		
		if (rankNums[32] == 0)
		{
			SoundPlayer.soundOn = false;
		} else
		{
			SoundPlayer.soundOn = true;
		}
		
		bestRank = rankNums[33];
		
		if (rankNums[34] == 0)
		{
			showDisclaimer = false;
		} else
		{
			showDisclaimer = true;
		}
		
		rankStore.close();
		return;
	} catch (Exception ex)
	{
		System.out.println(ex);
		rankStore.close();
		return;
	}
}

// Writes the rank table and settings in the layout read by loadRecords().
static void saveRecords()
{
	try
	{
		// Field order must match loadRecords().
		String settings = "";
		
		// Each label already holds two ':' and so fills three fields, giving fields 0 to 14 as
		// loadRecords expects.
		settings = "" + rankLabels[0];
		settings = settings + ":" + rankLabels[1];
		settings = settings + ":" + rankLabels[2];
		settings = settings + ":" + rankLabels[3];
		settings = settings + ":" + rankLabels[4];
		settings = settings + ":" + rankScores[0];
		settings = settings + ":" + rankScores[1];
		settings = settings + ":" + rankScores[2];
		settings = settings + ":" + rankScores[3];
		settings = settings + ":" + rankScores[4];
		settings = settings + ":" + hasSavedGame;
		settings = settings + ":" + cheatCodeStateA;
		settings = settings + ":" + cheatCodeStateB;
		settings = settings + ":" + cheatCodeStateC;
		settings = settings + ":" + cheatCodeStateD;
		settings = settings + ":" + cheatCodeTicks;
		settings = settings + ":" + unusedRankIndex;
		// The codes are written as text and read back as numbers, which loadRecords pads again.
		settings = settings + ":" + cheatCodeA;
		settings = settings + ":" + cheatCodeB;
		
		// Field 29 is 1 only when MJ.onGameScreen is 0 and GameCanvas2.state is one of these.
		// loadRecords() turns it into autoStartNewGame.
		if (MJ.onGameScreen == 0)
		{
			switch (GameCanvas2.state)
			{
			case GameCanvas2.STATE_DRAWN_HAND:
			case GameCanvas2.STATE_WIN_SCREEN:
			case GameCanvas2.STATE_RANKING:
			case GameCanvas2.STATE_ROUND_TITLE:
				settings = settings + ":1";
				break;
			
			default:
				settings = settings + ":0";
				break;
			}
		} else
		{
			settings = settings + ":0";
		}
		
		if (!GameCanvas2.blocked)
		{
			settings = settings + ":0";
		} else
		{
			settings = settings + ":1";
		}
		
		if (!GameCanvas2.confirmed)
		{
			settings = settings + ":0";
		} else
		{
			settings = settings + ":1";
		}
		
		if (SoundPlayer.soundOn)
		{
			settings = settings + ":1";
		} else
		{
			settings = settings + ":0";
		}
		
		settings = settings + ":" + bestRank;
		
		if (showDisclaimer)
		{
			settings = settings + ":1";
		} else
		{
			settings = settings + ":0";
		}
		
		// The string is written as record 1 of the rank store; an exception is printed and nothing
		// else happens.
		rankStore.open();
		System.out.println("save:" + settings);
		rankStore.writeRecord(settings, 1);
		rankStore.close();
		return;
	} catch (Exception ex)
	{
		System.out.println(ex);
		return;
	}
}

static void updateRankings()
{
	// Inserts seat 0's points before the first lower score: with scores 900, 800, 0, 0, 0 and 850
	// points, the entry goes to index 1, 800 moves to 2 and the last row drops out.
	for (int i = 0; i < 5; i++)
	{
		if (seatPoints[0] > rankScores[i])
		{
			// The date label is year:month:day, so it splits into the three fields saveRecords
			// expects.
			insertRankEntry(seatPoints[0], currentYear() + ":" + currentMonth() + ":" + currentDay(), i);
			// leaves the loop
			i = 1000;
		}
	}
}

private static String replacePlaceholder(String source, String key, String replacement)
{
	int idx;
	
	// Replaces only the first occurrence of key; without one the source comes back unchanged.
	if ((idx = source.indexOf(key)) >= 0)
	{
		return source.substring(0, idx) + replacement + source.substring(idx + key.length());
	}
	
	return source;
}

private static String currentYear()
{
	Calendar now = Calendar.getInstance();
	return Integer.toString(now.get(Calendar.YEAR));
}

private static String currentMonth()
{
	Calendar now = Calendar.getInstance();
	// Calendar months count from 0, so 1 is added, and values below 10 get a leading "0".
	int month = now.get(Calendar.MONTH) + 1;
	String monthStr = null;
	
	if (month < 10)
	{
		monthStr = "0".concat(Integer.toString(month));
	} else
	{
		monthStr = Integer.toString(month);
	}
	
	return monthStr;
}

private static String currentDay()
{
	Calendar now = Calendar.getInstance();
	// 7 becomes "07".
	int day = now.get(Calendar.DAY_OF_MONTH);
	String dayStr = null;
	
	if (day < 10)
	{
		dayStr = "0".concat(Integer.toString(day));
	} else
	{
		dayStr = Integer.toString(day);
	}
	
	return dayStr;
}

private static String formatDate(String year, String month, String day)
{
	String dateTmpl = "----:--:--";
	dateTmpl = replacePlaceholder(dateTmpl, "YYYY", year);
	dateTmpl = replacePlaceholder(dateTmpl, "MM", month);
	dateTmpl = replacePlaceholder(dateTmpl, "DD", day);
	return dateTmpl;
}

private static void insertRankEntry(int val, String dateStr, int pos)
{
	// Shifts rows pos to 3 down one place, dropping row 4, then writes the new row; pos must be 0
	// to 4.
	for (int k = 4; k > pos; k--)
	{
		rankLabels[k] = rankLabels[k - 1];
		rankScores[k] = rankScores[k - 1];
	}
	
	rankLabels[pos] = dateStr;
	rankScores[pos] = val;
}

static boolean hasRankingEntry()
{
	// The same test updateRankings uses, without changing anything.
	for (int i = 0; i < 5; i++)
	{
		if (seatPoints[0] > rankScores[i])
		{
			return true;
		}
	}
	
	return false;
}

private static void writePlayerState(PlayerSeat player, DataOutputStream out) throws IOException
{
	// Writes the character, the hand count and tile codes, then the extra count and codes, as
	// ints; unlike saveGameState it writes no meldKind.
	out.writeInt(player.character);
	out.writeInt(player.board.count);
	
	for (int k = 0; k < player.board.count; k++)
	{
		out.writeInt(player.board.tiles[k].code());
	}
	
	out.writeInt(player.board.extraCount);
	
	for (int k = 0; k < player.board.extraCount; k++)
	{
		out.writeInt(player.board.extraTiles[k].code());
	}
}

// Saves the running hand as one ':' separated record.
static void saveGameState()
{
	try
	{
		// Field order must match loadGameState().
		String data = "";
		
		// -1 stands for no tile in the first two fields.
		if (drawnTile == null)
		{
			data = data + "-1";
		} else
		{
			data = data + drawnTile.code();
		}
		
		if (lastDiscard == null)
		{
			data = data + ":-1";
		} else
		{
			data = data + ":" + lastDiscard.code();
		}
		
		int turnVal = turnCount;
		int seatVal = dealerSeat;
		int windVal = windIndex;
		
		// a scored hand is saved as if the next one had already begun
		if (scoreRecorded)
		{
			turnVal++;
			
			// The same rule as advanceTurn: a losing dealer 2 becomes 3, and a losing dealer 3
			// wraps to 0 and moves the wind on.
			if (seatVal != winnerSeat)
			{
				seatVal++;
			}
			
			if (seatVal > LAST_SEAT)
			{
				windVal = (windVal + 1) % 4;
				seatVal = 0;
			}
		}
		
		data = data + ":" + turnVal;
		data = data + ":" + seatVal;
		data = data + ":" + activeSeat;
		data = data + ":" + windVal;
		data = data + ":" + claimCount;
		data = data + ":" + dataState;
		data = data + ":" + animFrame;
		data = data + ":" + animTarget;
		
		// Each seat writes six numbers, its hand codes, the extra count and two numbers per extra
		// tile, so the record has no fixed length.
		for (int i = 0; i < 4; i++)
		{
			data = data + ":" + seatPoints[i];
			data = data + ":" + seatActions[i];
			data = data + ":" + seatFlags[i];
			data = data + ":" + seats[i].mode;
			data = data + ":" + seats[i].character;
			data = data + ":" + seats[i].board.count;
			
			for (int j = 0; j < seats[i].board.count; j++)
			{
				data = data + ":" + seats[i].board.tiles[j].code();
			}
			
			data = data + ":" + seats[i].board.extraCount;
			
			for (int j = 0; j < seats[i].board.extraCount; j++)
			{
				data = data + ":" + seats[i].board.extraTiles[j].code();
				data = data + ":" + seats[i].board.extraTiles[j].meldKind;
			}
		}
		
		data = data + ":" + discardCount;
		
		for (int k = 0; k < discardCount; k++)
		{
			data = data + ":" + discardPile[k].code();
		}
		
		// Only the undrawn tiles from order to limit are written.
		data = data + ":" + tileWall.order;
		data = data + ":" + tileWall.limit;
		
		for (int k = tileWall.order; k < tileWall.limit; k++)
		{
			data = data + ":" + tileWall.tiles[k].code();
		}
		
		// The last six fields sit at fixed places from the end, which is how loadGameState finds
		// them.
		data = data + ":" + offeredTile.code();
		data = data + ":" + MahjongRenderer.introFrame;
		data = data + ":" + MahjongRenderer.menuFrame;
		
		if (MahjongRenderer.flashing)
		{
			data = data + ":1";
		} else
		{
			data = data + ":0";
		}
		
		System.out.println("preshowplayer " + previousSeat);
		data = data + ":" + previousSeat;
		data = data + ":" + nextSeat;
		
		saveStore.open();
		System.out.println("save " + data);
		saveStore.writeRecord(data, 1);
		saveStore.close();
		return;
	} catch (Exception ex)
	{
		System.out.println(ex);
		return;
	}
}

private static String[] splitFields(String input)
{
	// n colons give n + 1 fields: "a::b" gives "a", "" and "b", and an empty input gives one empty
	// field.
	int delimiterCount = 0;
	
	for (int idx = 0; idx < input.length(); idx++)
	{
		if (input.charAt(idx) == ':')
		{
			delimiterCount++;
		}
	}
	
	String[] fields = new String[delimiterCount + 1];
	
	for (int k = 0; k < delimiterCount + 1; k++)
	{
		fields[k] = "";
	}
	
	int fieldIdx = 0;
	
	for (int pos = 0; pos < input.length(); pos++)
	{
		if (input.charAt(pos) == ':')
		{
			fieldIdx++;
		} else
		{
			fields[fieldIdx] = fields[fieldIdx] + input.charAt(pos);
		}
	}
	
	return fields;
}

// Restores the hand written by saveGameState(); tiles are rebuilt from code / 9 and code % 9.
private static void loadGameState()
{
	// Does nothing unless hasSavedGame is 1.
	if (hasSavedGame == 1)
	{
		try
		{
			saveStore.open();
			String[] rawData = saveStore.readAll();
			saveStore.close();
			System.out.println("out " + rawData[0]);
			String[] fields = splitFields(rawData[0]);
			int[] nums = new int[fields.length];
			
			// Every field must parse as an int; one bad field aborts the load before any value is
			// set.
			for (int k = 0; k < fields.length; k++)
			{
				nums[k] = Integer.parseInt(fields[k]);
			}
			
			if (nums[0] != -1)
			{
				// A code splits into the two Tile arguments: 22 gives Tile(2, 4).
				drawnTile = new Tile(nums[0] / 9, nums[0] % 9);
			} else
			{
				drawnTile = null;
			}
			
			if (nums[1] != -1)
			{
				lastDiscard = new Tile(nums[1] / 9, nums[1] % 9);
			} else
			{
				lastDiscard = null;
			}
			
			turnCount = nums[2];
			dealerSeat = nums[3];
			activeSeat = nums[4];
			windIndex = nums[5];
			claimCount = nums[6];
			dataState = nums[7];
			animFrame = nums[8];
			animTarget = nums[9];
			// The fixed fields end at index 9; the seat blocks of variable length follow.
			int idx = 10;
			
			for (int k = 0; k < 4; k++)
			{
				seatPoints[k] = nums[idx++];
				seatActions[k] = nums[idx++];
				seatFlags[k] = nums[idx++];
				seats[k].mode = nums[idx++];
				seats[k].character = nums[idx++];
				// The winds that fans() counts follow from the restored counters.
				seats[k].prevailingWind = windIndex;
				seats[k].seatWind = (k - dealerSeat + 4) % 4;
				seats[k].board.count = nums[idx++];
				
				for (int j = 0; j < seats[k].board.count; j++)
				{
					// Hand tiles are set in place, while extra tiles and discards are built as new
					// Tile objects.
					seats[k].board.tiles[j].set(nums[idx] / 9, nums[idx] % 9);
					idx++;
				}
				
				seats[k].board.extraCount = nums[idx++];
				
				for (int j = 0; j < seats[k].board.extraCount; j++)
				{
					seats[k].board.extraTiles[j] = new Tile(nums[idx] / 9, nums[idx] % 9);
					idx++;
					seats[k].board.extraTiles[j].meldKind = nums[idx];
					idx++;
				}
			}
			
			discardCount = nums[idx++];
			
			for (int k = 0; k < discardCount; k++)
			{
				discardPile[k] = new Tile(nums[idx] / 9, nums[idx] % 9);
				idx++;
			}
			
			tileWall.order = nums[idx++];
			tileWall.limit = nums[idx++];
			
			// Only the undrawn part of the wall is restored; slots outside order to limit
			// keep what fill() put there. idx is not advanced because the tail is read from the
			// end.
			for (int k = tileWall.order; k < tileWall.limit; k++)
			{
				tileWall.tiles[k].set(nums[idx + k - tileWall.order] / 9, nums[idx + k - tileWall.order] % 9);
			}
			
			// A saved win flag is checked again against the restored hand: with the drawn tile on
			// an own draw, otherwise with the top discard in the saved mode.
			if (canWin(seatActions[0]))
			{
				if (seats[0].mode == MODE_OWN_DRAW)
				{
					seatActions[0] = seats[0].checkTile(drawnTile, MODE_OWN_DRAW);
				} else
				{
					seatActions[0] = seats[0].checkTile(discardPile[discardCount - 1], seats[0].mode);
				}
			}
			
			// the last six fields follow the wall tiles
			offeredTile.set(nums[fields.length - 6] / 9, nums[fields.length - 6] % 9);
			MahjongRenderer.introFrame = nums[fields.length - 5];
			MahjongRenderer.menuFrame = nums[fields.length - 4];
			
			if (nums[fields.length - 3] == 1)
			{
				MahjongRenderer.flashing = true;
			} else
			{
				MahjongRenderer.flashing = false;
			}
			
			previousSeat = nums[fields.length - 2];
			System.out.println("showPlayer " + previousSeat);
			nextSeat = nums[fields.length - 1];
			System.out.println("showPlayer " + nextSeat);
			return;
		} catch (Exception ex)
		{
			System.out.println(ex);
			return;
		}
	}
}

// Collects typed digits 0-3 and 7-9 and unlocks a cheat when they match one of the codes.
static void handleDigitInput(int keyCode, int action)
{
	// The digits 0-3 and 7-9, the same digits generateCode() produces.
	if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM3 || keyCode >= KEY_NUM7 && keyCode <= KEY_NUM9)
	{
		// A fourth digit starts a new three-digit entry.
		if (typedDigits.length() == 3)
		{
			typedDigits = "";
		}
		
		// KEY_NUM0 to KEY_NUM9 are consecutive key codes, so the difference is the digit itself.
		typedDigits = typedDigits + (keyCode - KEY_NUM0);
		
		if (typedDigits.length() == 1)
		{
			// Starts the 16-frame window paint() gives the entry.
			digitFlash = true;
		}
	}
	
	if (typedDigits.length() == 3)
	{
		// A match unlocks only while the code's flag is 1, and setting the flag to 0 lets it work
		// once.
		if (sameString(cheatCodeA, typedDigits) && cheatCodeStateA == 1)
		{
			cheatCodeStateA = 0;
			cheatAActive = true;
			cheatCodeTicks = 0;
			return;
		}
		
		if (sameString(cheatCodeB, typedDigits) && cheatCodeStateB == 1)
		{
			cheatCodeStateB = 0;
			cheatBActive = true;
			cheatCodeTicks = 0;
			return;
		}
	}
}

// Three random digits from 0-3 and 7-9.
private static String generateCode()
{
	String code = "";
	
	for (int k = 0; k < 3; k++)
	{
		int digit;
		
		// randomInt(7) gives 0 to 6; 4 to 6 are shifted by 3 to 7 to 9, so 5 becomes 8.
		switch (digit = randomInt(7))
		{
		case 0:
		case 1:
		case 2:
		case 3:
			code = code + digit;
			break;
			
		default:
			code = code + (digit + 3);
			break;
		}
	}
	
	return code;
}

private static boolean sameString(String left, String right)
{
	// Calls equals on right, so right must not be null.
	if (right.equals(left))
	{
		return true;
	}
	
	return false;
}

private static void deleteRecords()
{
	try
	{
		// Removes the hand record store; a failure is only printed.
		RecordStore.deleteRecordStore(RECORD_NAME_SAVE);
		return;
	} catch (Exception ex)
	{
		System.out.println(ex);
		return;
	}
}

static void resetKeptTiles()
{
	// Clears all 144 kept flags.
	for (int k = 0; k < 144; k++)
	{
		keptTiles[k] = false;
	}
}

static int countKeptTiles()
{
	// Counts the set flags among the 144.
	int total = 0;
	
	for (int k = 0; k < 144; k++)
	{
		if (keptTiles[k])
		{
			total++;
		}
	}
	
	return total;
}
}
