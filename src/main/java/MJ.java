/*
 * Controls the MIDlet: startApp builds localized commands once, and the display switches between
 * the main canvas (gameCanvas) and the play screen (playScreen). commandAction routes commands
 * from its forms, alerts and play screen, driving game state held in static fields of GameCanvas
 * and GameCanvas2. onGameScreen records which of the two screens is shown, and resolveSaveState
 * reads it together with those states to decide at exit whether the game is saved. A trial-end
 * alert can start an SMS purchase: sendSms marks the static status as waiting, commandAction polls
 * it every 500 ms until it leaves 0 or 1, and onPurchaseResult shows the outcome.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MJ extends MIDlet implements CommandListener {

	GameCanvas gameCanvas;

	Display display;

	Form infoForm;

	GameCanvas2 playScreen;

	public static byte statusIdle = 0;
	public static byte statusActive = 1;
	public static int initialStatus = statusIdle;

	/**
	 * Purchase status values kept in currentStatus; commandAction treats 0 and 1 as still pending
	 * and passes any other value on to onPurchaseResult.
	 */
	public static byte statusDefault = 0;
	public static byte statusWaiting = 1;
	public static byte statusFailed = 2;
	public static byte statusSucceeded = 3;
	/**
	 * Shared across the class and set through setStatus; sendSms sets it to statusWaiting before
	 * sending, and commandAction polls it afterwards.
	 */
	private static byte currentStatus = statusDefault;
	public static Object lock;

	static {
		new Object();
	}

   static boolean sendSms(String msgBody, String destAddress)
   {
       // Mark the request as pending
       setStatus(statusWaiting); 
   
       // Send sms
       SmsSender sender = new SmsSender(msgBody, destAddress);
       // The status is read as soon as send returns; any value other than statusSucceeded at that
       // moment, including statusWaiting, makes this method return false.
       sender.send();
       
       if (getStatus() == statusSucceeded) {
           return true;
       } else if (getStatus() == statusFailed) {
           return false;
       }
       
       return false;
   }
   
   
   public static byte getStatus() {
       return currentStatus;
   }
   
   public static void setStatus(byte newStatus) {
       currentStatus = newStatus;
   }
   /** 
    * Get SMSC
    *
    * @return String SMS Center, or null if it cannot be read
    */
   public static String getSmsCenter() {
       String smsCenterProperty = new String();
       String smsc = null;
       
       // Get SMSC System property
       try {
           // Any Throwable from the property lookup is reported on stderr and turned into a null
           // result instead of propagating to the caller.
           smsCenterProperty = System.getProperty("wireless.messaging.sms.smsc");
       } catch (Throwable t) {
           System.err.println("Cannot get SMS Center");
           return null;
       }

       if(smsCenterProperty == null)
       {
    	   return null;
       }
       else
       {
    	   return smsCenterProperty;
       }
   }
	public void startApp() {
		String platform = System.getProperty("microedition.platform");

		// Only a platform string containing one particular model id continues; any other device is
		// shut down at once, with initialized cleared so destroyApp skips all saving.
		if (platform.toLowerCase().indexOf("nokia5800") == -1) {
			initialized = false;
			destroyApp(true);
			return;
		}

		// startApp is called again when the application resumes from a pause, so the canvases and
		// commands are built only on the first call.
		if (!initialized) {
			locale = System.getProperty("microedition.locale");
			display = Display.getDisplay(this);

			gameCanvas = new GameCanvas(this);
			
			// playScreen is given the renderer owned by gameCanvas, so gameCanvas must be
			// constructed first.
			playScreen = new GameCanvas2(this, gameCanvas.renderer);
			
			// languageCode 1 and 2 select two alternative label sets; any other value falls
			// through to the English labels.
			if (GameCanvas.languageCode == 1) {

				selectCommand = new Command("\u5321\u62d2", Command.ITEM, 1);
				exitCommand = new Command("\u9000\u51fa", Command.EXIT, 1);

				nextCommand = new Command("\u4e0b\u4e00\u9875", Command.SCREEN, 1);
				continueCommand = new Command("\u4e0b\u4e00\u9875", Command.SCREEN,
						1);
				// backCommand, resumeCommand, playCommand and closeCommand share one label but are
				// separate objects; commandAction compares commands by identity, so each keeps its
				// own handler.
				backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
				resumeCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
				playCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
				closeCommand = new Command("\u8fd4\u56de", Command.BACK, 1);

			} else if (GameCanvas.languageCode == 2) {

				selectCommand = new Command("\u9078\u64c7", Command.ITEM, 1);
				exitCommand = new Command("\u9000\u51fa", Command.EXIT, 1);

				nextCommand = new Command("\u4e0b\u4e00\u9801", Command.SCREEN, 1);
				continueCommand = new Command("\u4e0b\u4e00\u9801",
						Command.SCREEN, 1);
				backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
				resumeCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
				playCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
				closeCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
			} else {

				selectCommand = new Command("Select", Command.ITEM, 1);
				exitCommand = new Command("Exit", Command.EXIT, 1);

				nextCommand = new Command("Next", Command.SCREEN, 1);
				continueCommand = new Command("Next", Command.SCREEN, 1);
				backCommand = new Command("Back", Command.BACK, 1);
				resumeCommand = new Command("Back", Command.BACK, 1);
				playCommand = new Command("Back", Command.BACK, 1);
				closeCommand = new Command("Back", Command.BACK, 1);
			}

			// keyNames holds the device's key names for game actions in the order 0 left, 1 right,
			// 2 fire, 3 down.
			keyNames[1] = gameCanvas.getKeyName(gameCanvas
					.getKeyCode(Canvas.RIGHT));
			keyNames[0] = gameCanvas.getKeyName(gameCanvas
					.getKeyCode(Canvas.LEFT));
			keyNames[2] = gameCanvas.getKeyName(gameCanvas
					.getKeyCode(Canvas.FIRE));
			keyNames[3] = gameCanvas.getKeyName(gameCanvas
					.getKeyCode(Canvas.DOWN));

			initialized = true;
		}
		// Runs on every startApp, so both a first start and a resume land on the main canvas.
		showGameCanvas();
	}

	/**
	 * Builds a fresh form on each call listing five rows, each made of a label, a newline and a
	 * score followed by a blank line. GameCanvas.rankLabels and rankScores must each hold at least
	 * five entries. Back is routed through commandAction to returnToMenu.
	 */
	public final void showHighScores() {
		if (GameCanvas.languageCode == 1) {
			highScoreForm = new Form("\u6700\u9ad8\u6210\u7ee9");
		} else if (GameCanvas.languageCode == 2) {
			highScoreForm = new Form("\u6700\u9ad8\u6210\u7e3e");
		} else {
			highScoreForm = new Form("High scores");
		}

		highScoreForm.addCommand(backCommand);
		highScoreForm.setCommandListener(this);

		int rank = 0;

		while (rank < 5) {
			highScoreForm.append(GameCanvas.rankLabels[rank]);
			highScoreForm.append("\n");
			highScoreForm.append(GameCanvas.rankScores[rank] + "\n\n");
			++rank;
		}

		display.setCurrent(highScoreForm);
	}

	static void emptyHookD() {
	}

	static void emptyHookE() {
	}

	static void emptyHookF() {
	}

	static void emptyHookG() {
	}

	/**
	 * resumeCommand is added to playScreen only by showRankingAfterDraw, so this removal keeps it
	 * from lingering on the game-over screen.
	 */
	final void removeResumeCommand() {
		playScreen.removeCommand(resumeCommand);
	}

	/**
	 * Replaces infoForm with a new form in the current language; its back command leads to
	 * returnToMenu through commandAction.
	 */
	public final void showHelp() {
		if (GameCanvas.languageCode == 1) {
			infoForm = new Form("\u5e2e\u52a9");
			String help = "\u6e38\u620f\u7684\u76ee\u7684\u662f\u8981\u5c06\u724c\u6392\u5217\u6210\u76f8\u540c\u6216\u987a\u7684\u7ec4\u5408\u3002\u5728\u6e38\u620f\u5f00\u59cb\u65f6\uff0c\u6bcf\u4f4d\u6e38\u620f\u8005\u5404\u6709\u5341\u4e09\u5f20\u724c\uff1b\u7136\u540e\u6bcf\u4e00\u5708\u90fd\u6709\u4e00\u6b21\u6293\u724c\u548c\u51fa\u724c\u7684\u673a\u4f1a\u3002\u7b2c\u4e00\u4e2a\u96c6\u9f50\u4e09\u5f20\u4e00\u7ec4\u5171\u56db\u7ec4\u724c\uff0c\u5916\u52a0\u4e00\u5bf9\u773c\uff0c\u5e76\u5408\u6210\u4e00\u4e2a\u81f3\u5c11\u6709\u4e00\u4e2a\u5f97\u5206\u7684\u7ec4\u5408 (\u756a )\u7684\u6e38\u620f\u8005\u5373\u4e3a\u80dc\u65b9\u3002\u6240\u6536\u96c6\u7684\u724c\u7684\u79cd\u7c7b\u5c06\u51b3\u5b9a\u5176\u4ed6\u6e38\u620f\u8005\u8981\u5411\u80dc\u65b9\u5bb6\u652f\u4ed8\u7684\u7b79\u7801\u6570\u91cf\u3002\u6309\u5728\u724c\u4e0a\u628a\u724c\u6253\u51fa\u3002";
			infoForm.append(help);
		} else if (GameCanvas.languageCode == 2) {
			infoForm = new Form("\u5e6b\u52a9");
			String help = "\u904a\u6232\u63cf\u8ff0:\n\u9ebb\u5c07\u662f\u4e00\u500b\u5bb6\u50b3\u6236\u66c9\u7684\u904a\u6232\uff0c\u73fe\u5728\u4f60\u4e5f\u53ef\u4ee5\u96a8\u6642\u5728\u624b\u6a5f\u4e0a\u548c\u5176\u4ed6\u4e09\u4f4d\u5c0d\u624b\u4e00\u8f03\u9ad8\u4e0b\ufe57\u6e96\u5099\u63a5\u53d7\u6311\u6230\u5427\ufe57\n\n"
					+ "\u904a\u6232\u898f\u5247:\n\u904a\u6232\u7684\u76ee\u7684\u662f\u8981\u5c07\u724c\u6392\u5217\u6210\u76f8\u540c\u6216\u9806\u7684\u7d44\u5408\u3002\u5728\u904a\u6232\u958b\u59cb\u6642\uff0c\u6bcf\u4f4d\u904a\u6232\u8005\u5404\u6709\u5341\u4e09\u5f35\u724c\uff1b\u7136\u5f8c\u6bcf\u4e00\u5708\u90fd\u6709\u4e00\u6b21\u6293\u724c\u548c\u51fa\u724c\u7684\u6a5f\u6703\u3002\u7b2c\u4e00\u500b\u96c6\u9f4a\u4e09\u5f35\u4e00\u7d44\u5171\u56db\u7d44\u724c\uff0c\u5916\u52a0\u4e00\u5c0d\u773c\uff0c\u4f75\u5408\u6210\u4e00\u500b\u81f3\u5c11\u6709\u4e00\u500b\u5f97\u5206\u7684\u7d44\u5408(\u756a)\u7684\u904a\u6232\u8005\u5373\u70ba\u52dd\u65b9\u3002\u6240\u6536\u96c6\u7684\u724c\u7684\u7a2e\u985e\u5c07\u6c7a\u5b9a\u5176\u4ed6\u904a\u6232\u8005\u8981\u5411\u52dd\u65b9\u652f\u4ed8\u7684\u7c4c\u78bc\u6578\u91cf\u3002\n\n"
					+ "\u64cd\u4f5c\u8aaa\u660e:\n\u904a\u6232\u4e2d\uff0c\u9ede\u64ca\u724c\u9762\u628a\u724c\u6253\u51fa\u3002\u518d\u9ede\u64ca\u76f8\u95dc\u9078\u9805\u5b8c\u6210\u5176\u4ed6\u52d5\u4f5c\u3002";
			infoForm.append(help);
		} else {
			infoForm = new Form("Help");
			String help = "Game Description:\nIn Mahjong, you will play the classic Mahjong game with the other 3 opponents. Get ready for the challenges!\n\n"
					+ "Game Rules:\nThe objective of the game is to arrange the tiles into sets. Each player starts off with 13 tiles and at each turn picks up the 14th tile, discarding one from their hand. "
					+ "The first player who collects 4 sets of three tiles plus a single pair of tiles while having at least one scoring combination (fan) wins the hand."
					+ " The types of tiles the winner collected determine how many chips the other players must pay to the winner."
					+ "\n\nInstruction:\nDuring the game, tap the tile to discard it on your turn. And "
					+ "select different actions by tapping corresponding buttons.";
			infoForm.append(help);
		}
		infoForm.addCommand(backCommand);
		infoForm.setCommandListener(this);

		display.setCurrent(infoForm);
	}

	public final void showAbout() {
		
		// Reads the version from the application descriptor and appends it as the last line of the
		// about text.
		String version = getAppProperty("MIDlet-Version");
		
		if (GameCanvas.languageCode == 1) {
			infoForm = new Form("\u5173\u4e8e");
			infoForm.append("\u540d\u79f0 :" + "\u56db\u4eba\u9ebb\u5c06"
					+ " \n\n\u53d1\u5c55\u5546 :\n"
					+ "\u793a\u4f8b\u5de5\u4f5c\u5ba4" + " \n\n\u7248\u672c :\n" + version);
		} else if (GameCanvas.languageCode == 2) {
			infoForm = new Form("\u95dc\u65bc");
			infoForm.append("\u540d\u7a31:\n\u56db\u4eba\u9ebb\u5c07"
					+ "\n\n\u767c\u5c55\u5546:\nExample Studio" + "\n\n\u7248\u672c:\n" + version);
		} else {
			infoForm = new Form("About");
			infoForm.append("Name:\n" + "Mahjong" + "\n\nVendor:\n"
					+ "Example Studio" + "\n\nVersion:\n" + version);
		}
		infoForm.addCommand(backCommand);
		infoForm.setCommandListener(this);

		display.setCurrent(infoForm);
	}

	
	/**
	 * The SMSC prefix picks the alert. 852 or 886, with or without a leading '+', gets a purchase
	 * offer with yes and no commands. Any other value gets a notice with a single button.
	 */
	public final void showTrialAlert() {		
		boolean tradicionalChinese = false;
		String smsc = getSmsCenter();
		// A missing SMSC becomes an empty string, so none of the prefix checks match and the
		// notice branch is taken.
		if (smsc == null) {
			smsc = "";
		}
	       if (smsc.startsWith("+852") || smsc.startsWith("852"))
	       {
	    	   tradicionalChinese = true;
	    	   purchaseAlert = new Alert("\u8a66\u7528\u7d50\u675f", "\u8a66\u7528\u7d50\u675f\uff0c\u4ed8\u8cbb20\u6e2f\u5143\uff0c\u53ef\u8cfc\u8cb7\u6e38\u6232\u5b8c\u6574\u7248\uff0c\u662f\u5426\u7e7c\u7e8c?", null, AlertType.CONFIRMATION);
	       }
	       else if (smsc.startsWith("+886") || smsc.startsWith("886"))
	       {
	    	   tradicionalChinese = true;
	    	   purchaseAlert = new Alert("\u8a66\u7528\u7d50\u675f", "\u8a66\u7528\u7d50\u675f\uff0c\u4ed8\u8cbb50\u65b0\u53f0\u5e63\uff0c\u53ef\u8cfc\u8cb7\u6e38\u6232\u5b8c\u6574\u7248\uff0c\u662f\u5426\u7e7c\u7e8c?", null, AlertType.CONFIRMATION);
	       }
	       else
	       {
	    	   purchaseAlert = new Alert("\u8a66\u7528\u7d50\u675f", "\u8a66\u7528\u7d50\u675f\uff0c\u6b64\u7248\u672c\u53ea\u5728\u9999\u6e2f\u53ca\u53f0\u7063\u6709\u552e\u3002", null, AlertType.CONFIRMATION);
	       }

	       if (tradicionalChinese)
	       {
				yesCommand = new Command("\u662f", Command.OK, 1);
				noCommand = new Command("\u5426", Command.CANCEL, 1);
	       
				purchaseAlert.addCommand(yesCommand);
				purchaseAlert.addCommand(noCommand);
	       }
	       else
	       {
				// The notice's only button reuses noCommand, so dismissing it follows the same
				// returnToMenu path as declining the offer.
				noCommand = new Command("\u78ba\u5b9a", Command.OK, 1);
				purchaseAlert.addCommand(noCommand);
	       }
			// FOREVER keeps the alert up until one of its commands is chosen, because the purchase
			// flow depends on those commands.
			purchaseAlert.setTimeout(Alert.FOREVER);
			display.setCurrent(purchaseAlert);
			purchaseAlert.setCommandListener(this);
	}

	/**
	 * result is the status polled by commandAction. 3 (statusSucceeded) shows the success text;
	 * any other value, such as statusFailed, is treated as a failure.
	 */
	public final void onPurchaseResult(byte result)
	{
		if (result == 3) {
			
			purchaseAlert.setString("\u606d\u559c\uff0c\u95a3\u4e0b\u5df2\u7d93\u8cfc\u8cb7\u6210\u529f\uff0c\u8acb\u7e7c\u7e8c\u4eab\u7528\u5b8c\u6574\u7248\u3002");
			confirmCommand = new Command("\u78ba\u5b9a", Command.OK, 1);
			purchaseAlert.addCommand(confirmCommand);
			// GameCanvas2.blocked is set before saveRecords runs, so the records are written after
			// the change.
			GameCanvas2.blocked = true;
			GameCanvas.saveRecords();
						
		} else {
			purchaseAlert.setString("\u8cfc\u8cb7\u5931\u6557\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002");
			failureCommand = new Command("\u78ba\u5b9a", Command.OK, 1);
			purchaseAlert.addCommand(failureCommand);
		}
		
		// The blank placeholder shown while waiting is swapped for the outcome button.
		// confirmCommand then leads to leaveRanking and failureCommand to returnToMenu.
		purchaseAlert.removeCommand(placeholderCommand);
		purchaseAlert.setCommandListener(this);
	}
	
	
	/**
	 * quietExit only skips the soundPlayer call; the static playSound call below runs in both
	 * cases. Current and next state are both set to the main menu, and hintState becomes 0 when
	 * resuming from a save and 1 otherwise.
	 */
	public final void returnToMenu(boolean quietExit) {
		GameCanvas.gameActive = false;
		if (!quietExit) {
			GameCanvas.soundPlayer.playSound(SoundPlayer.SOUND_BGM);
		}

		GameCanvas.playSound(SoundPlayer.SOUND_BGM);
		GameCanvas.currentState = GameCanvas.STATE_MAIN_MENU;
		GameCanvas.nextState = GameCanvas.STATE_MAIN_MENU;
		GameCanvas.hintState = (GameCanvas.resumeFromSave ? 0 : 1);
		// The emulator queues a switch even to the screen already shown; that switch would replace
		// an alert put up since then.
		if (display.getCurrent() != gameCanvas) {
			display.setCurrent(gameCanvas);
		}
	}
	
	
	// Builds an id from the Nokia model number (letters mapped to digits) plus random digits,
	// or from 15 random digits on other devices.
	public static String getDeviceId()
	{
		Object obj = null;
		String platform = System.getProperty("microedition.platform");
		// The id is built from the model only when the platform starts with the vendor prefix in
		// one of these three casings; any other string takes the all-random branch.
		if (platform.indexOf("nokia") == 0 || platform.indexOf("Nokia") == 0 || platform.indexOf("NOKIA") == 0)
		{
			String tmpId = "000000";
			// The model is the text from index 5 up to the first '/'. Digits are kept, letters a
			// to f map to 1 to 6 regardless of case, g to z map to 0, and anything else, such as
			// '-', is dropped.
			String model = platform.substring(5, platform.indexOf("/"));
			for (int i = 0; i < model.length(); i++)
			{
				if (model.charAt(i) >= '0' && model.charAt(i) <= '9')
				{
					tmpId = tmpId + model.charAt(i);
				}
				else if (model.charAt(i) == 'A' || model.charAt(i) == 'a')
				{
					tmpId = tmpId + '1';
				}
				else if (model.charAt(i) == 'B' || model.charAt(i) == 'b')
				{
					tmpId = tmpId + '2';
				}
				else if (model.charAt(i) == 'C' || model.charAt(i) == 'c')
				{
					tmpId = tmpId + '3';
				}
				else if (model.charAt(i) == 'D' || model.charAt(i) == 'd')
				{
					tmpId = tmpId + '4';
				}
				else if (model.charAt(i) == 'E' || model.charAt(i) == 'e')
				{
					tmpId = tmpId + '5';
				}
				else if (model.charAt(i) == 'F' || model.charAt(i) == 'f')
				{
					tmpId = tmpId + '6';
				}
				else if ((model.charAt(i) >= 'G' && model.charAt(i) <= 'Z') || (model.charAt(i) >= 'g' && model.charAt(i) <= 'z'))
				{
					tmpId = tmpId + "0";
				}				
			}
			// The six leading zeros pad short models. Model "5800d-1" gives "000000580041" (12
			// chars), which keeps the last six, "580041". A longer result keeps chars 6 to 11, the
			// first six model digits. "97" gives "00000097", which becomes "000097".
			if (tmpId.length() > 12)
			{
				tmpId = tmpId.substring(6, 12);
			}
			else if (tmpId.length() > 6)
			{
				tmpId = tmpId.substring(tmpId.length() - 6);
			}
			String randomNumber = Long.toString(randomDigits(9));
			// The random part is left-padded to nine digits. For example, "12345" takes
			// "000000000".substring(5) = "0000", giving "000012345", so the id is always 6 + 9 =
			// 15 characters.
			tmpId = tmpId + ((randomNumber.length() == 9) ? "" : "000000000".substring(randomNumber.length())) + randomNumber;
			return tmpId;
		}
		else
		{
			String randomNumber = Long.toString(randomDigits(15));
			// Pads to 15 digits the same way; 10^15 still fits in a long, so randomDigits(15) does
			// not overflow.
			return ((randomNumber.length() == 15) ? "" : "000000000000000".substring(randomNumber.length())) + randomNumber;
		}
		
	}
	/**
	 * Returns a positive pseudorandom number with at most the given number of digits.
	 * @param digits number of requested digits
	 */
	 static long randomDigits(int digits) {
		 long negative = 0;
		 long biggest = 1;
		 int i;
		 // biggest becomes 10^digits, for example 1,000,000,000 for 9 digits.
		 for ( i = 0; i < digits; i++) {
		 biggest *= 10;
		 }
		 Random rnd = new Random();

		 // nextLong() % biggest lies between -(biggest-1) and biggest-1, so the loop below redraws
		 // until the value is positive, giving a result from 1 to biggest-1.
		 long res = 0;
		 while ((res = rnd.nextLong() % biggest) <= 0);

		 return res;
	 }
	 
	 
	/**
	 * Commands are matched by identity in a series of independent if statements, and each Command
	 * field is its own object, so the first handler that matches decides what happens.
	 */
	public void commandAction(Command command, Displayable displayable) {
		
		
		if (command == yesCommand)
		{			
			String body, destAddress;
			String smsc = getSmsCenter();
		       // Prefix 852 selects one message keyword and destination, and every other SMSC uses
		       // the second pair. The body carries a fixed product number, a fresh device id and
		       // fixed trailing values.
		       if (smsc.startsWith("+852") || smsc.startsWith("852"))
		       {
		    	   body = "BOUNCE " + "5251" + "," + getDeviceId() + "," + 5 + "," + 0 + "," + 512;
		    	   destAddress = "503230";
		       }
		       else
		       {
		    	   body = "BOUNCE3 " + "5251" + "," + getDeviceId() + "," + 5 + "," + 0 + "," + 512;
		    	   destAddress = "55987";
		       }
		    
			sendSms(body, destAddress);
			
			// The placeholder is added before noCommand is removed, so the alert never has zero
			// application commands; MIDP would otherwise attach its default dismiss command.
			placeholderCommand = new Command(" ", Command.OK, 1);
			purchaseAlert.removeCommand(yesCommand);
			purchaseAlert.addCommand(placeholderCommand);
			purchaseAlert.removeCommand(noCommand);
			purchaseAlert.setString("\u8acb\u7a0d\u5f8c...");
			
			// Starting at 0 makes the loop sleep and read the status at least once. It exits only
			// on a value other than 0 or 1, and that value goes to onPurchaseResult.
			byte status = 0;
			
			// Poll until the send has either succeeded or failed
			while (status == 0 || status == 1)
			{
				try {
					// An interrupted sleep is ignored and the status is simply read again.
					Thread.sleep(500);
				} catch (Exception thisException) {
				}
				status = getStatus();	
			}			

			onPurchaseResult(status);
			
		}

		if (command == noCommand)
		{			
			returnToMenu(false);
		}
		
		
		if (command == confirmCommand)
		{
			leaveRanking();
		}	
		
		if (command == failureCommand)
		{
			returnToMenu(false);
		}	
				
		if (command == backCommand) {
			returnToMenu(false);
		}

		// On playScreen, four GameCanvas2 states are recorded in both savedState fields with
		// hasSavedState set to 1. resumeFromSave then makes the menu offer a continue entry.
		if (command == playCommand) {

			if (displayable == playScreen) {
				if (GameCanvas2.state == GameCanvas2.STATE_INTRO) {
					GameCanvas.savedState = GameCanvas.STATE_INTRO;
					savedState = GameCanvas.STATE_INTRO;
					hasSavedState = 1;
				} else if (GameCanvas2.state == GameCanvas2.STATE_CHARACTER) {
					GameCanvas.savedState = GameCanvas.STATE_CHARACTER;
					savedState = GameCanvas.STATE_CHARACTER;
					hasSavedState = 1;
				} else if (GameCanvas2.state == GameCanvas2.STATE_RESUME) {
					GameCanvas.savedState = GameCanvas.STATE_RESUME;
					savedState = GameCanvas.STATE_RESUME;
					hasSavedState = 1;
				} else if (GameCanvas2.state == GameCanvas2.STATE_ROUND_TITLE) {
					GameCanvas.savedState = GameCanvas.STATE_ROUND_TITLE;
					savedState = GameCanvas.STATE_ROUND_TITLE;
					hasSavedState = 1;
				}
			}
			
			GameCanvas.resumeFromSave = true;
			returnToMenu(false);	
		}
		
		if (command == nextCommand) {
			if (GameCanvas2.state == GameCanvas2.STATE_INTRO) {
				// While either cheat flag is active, next does nothing in every state except game
				// over.
				if (!GameCanvas.cheatAActive && !GameCanvas.cheatBActive) {
					GameCanvas2.state = GameCanvas2.STATE_CHARACTER;
				}
			} else if (GameCanvas2.state == GameCanvas2.STATE_CHARACTER) {
				if (!GameCanvas.cheatAActive && !GameCanvas.cheatBActive) {
					GameCanvas.dealHands();
					GameCanvas.openMenu();
				}
			} else if (GameCanvas2.state == GameCanvas2.STATE_DRAWN_HAND) {
				if (!GameCanvas.cheatAActive && !GameCanvas.cheatBActive) {
					showRankingAfterDraw();
				}
			} else if (GameCanvas2.state == GameCanvas2.STATE_WIN_SCREEN) {
				if (!GameCanvas.cheatAActive && !GameCanvas.cheatBActive) {
					showRankingAfterWin();
				}
			} else if (GameCanvas2.state == GameCanvas2.STATE_RANKING) {
				// Same outcome as leaveRanking: after a drawn hand, or a win with lastScoreDelta
				// 0, the turn advances and a new round starts; otherwise the game-over screen is
				// shown.
				if (!GameCanvas.cheatAActive && !GameCanvas.cheatBActive) {
					if (pendingState == GameCanvas2.STATE_DRAWN_HAND) {
						GameCanvas.advanceTurn();
						GameCanvas.resetRound();
						GameCanvas.openMenu();
					} else if (GameCanvas.lastScoreDelta == 0) {
						GameCanvas.advanceTurn();
						GameCanvas.resetRound();
						GameCanvas.openMenu();
					} else {
						MahjongRenderer.introFrame = 0;
						GameCanvas2.state = GameCanvas2.STATE_GAME_OVER;
						removeResumeCommand();
						showGameScreen();
					}
				}
			} else if (GameCanvas2.state == GameCanvas2.STATE_GAME_OVER) {
				GameCanvas.resumeFromSave = false;
			}
		}

		if (command == resumeCommand && !GameCanvas.cheatAActive
				&& !GameCanvas.cheatBActive) {
			// Returns to the screen the ranking was reached from and restarts its tick count; the
			// command then removes itself from playScreen.
			if (pendingState == GameCanvas2.STATE_DRAWN_HAND) {
				GameCanvas2.state = GameCanvas2.STATE_DRAWN_HAND;
				GameCanvas2.ticks = 0;
			} else if (pendingState == GameCanvas2.STATE_WIN_SCREEN) {
				GameCanvas2.state = GameCanvas2.STATE_WIN_SCREEN;
				GameCanvas2.ticks = 0;
			}

			playScreen.removeCommand(resumeCommand);
			showGameScreen();
		}

		if (command == exitCommand) {
			destroyApp(true);
		} else if (command == selectCommand) {
			// With resumeFromSave set, index 0 is the continue entry, which shifts new game, high
			// scores and help to 1 to 3; otherwise they sit at 0 to 2.
			if (GameCanvas.resumeFromSave) {
				if (menuList.getSelectedIndex() == 0) {
					hasChosen = true;
					// Continue checks in order: a stored saved game loads from storage; otherwise
					// a state recorded by playCommand (hasSavedState 1) reopens playScreen;
					// otherwise GameCanvas.savedState reopens the canvas when resumeMode is 1, or
					// playScreen when it is not.
					if (GameCanvas.hasSavedGame == 1) {
						GameCanvas.nextState = GameCanvas.STATE_LOAD_SAVE;
						GameCanvas.currentState = GameCanvas.STATE_LOAD_SAVE;
						showGameCanvas();
					} else {
						if (hasSavedState == 0) {
							if (GameCanvas.resumeMode == 1) {
								GameCanvas.nextState = GameCanvas.savedState;
								GameCanvas.currentState = GameCanvas.savedState;
								showGameCanvas();
							} else {
								GameCanvas2.state = GameCanvas.savedState;
								showGameScreen();
							}
						} else {
							GameCanvas2.state = savedState;
							// The recorded play-screen state is consumed here, so a later continue
							// falls back to GameCanvas.savedState.
							hasSavedState = 0;
							showGameScreen();
						}
					}
				} else if (menuList.getSelectedIndex() == 1) {
					hasChosen = true;
					MahjongRenderer.introFrame = 0;
					GameCanvas.hasSavedGame = 0;
					// A new game clears the saved-game flag and reinitialises the canvas before
					// dealing, so no earlier round's data carries over.
					gameCanvas.init();
					GameCanvas.awaitingInput = true;
					GameCanvas.dealHands();
					GameCanvas.openMenu();
				} else if (menuList.getSelectedIndex() == 2) {
					showHighScores();
				} else if (menuList.getSelectedIndex() == 3) {
					showHelp();
				}
			} else {
				if (menuList.getSelectedIndex() == 0) {
					hasChosen = true;
					MahjongRenderer.introFrame = 0;
					GameCanvas.hasSavedGame = 0;
					gameCanvas.init();
					GameCanvas.awaitingInput = true;
					GameCanvas.dealHands();
					GameCanvas.openMenu();
				} else if (menuList.getSelectedIndex() == 1) {
					showHighScores();
				} else if (menuList.getSelectedIndex() == 2) {
					showHelp();
				}
			}
		}

		// Same behaviour as handleContinue, except the cheat flags can block it.
		if (command == continueCommand && !GameCanvas.cheatAActive
				&& !GameCanvas.cheatBActive) {
			if (GameCanvas2.state == GameCanvas2.STATE_RESUME) {
				GameCanvas.resumeFromSave = true;
				GameCanvas.nextState = GameCanvas.lastState;
				GameCanvas.currentState = GameCanvas.lastState;
				showGameCanvas();
			} else if (GameCanvas2.state == GameCanvas2.STATE_ROUND_TITLE) {
				GameCanvas.resumeGame();
				showGameCanvas();
			}
		}

		if (displayable == infoForm && command == closeCommand) {
			showGameCanvas();
			infoForm = null;
		}
	}

	final void showRankingAfterDraw() {
		// pendingState records where the ranking came from; leaveRanking and the resume and next
		// handlers branch on it.
		pendingState = GameCanvas2.STATE_DRAWN_HAND;
		GameCanvas2.state = GameCanvas2.STATE_RANKING;
		GameCanvas2.ticks = 0;
		// Only the ranking after a drawn hand offers resume; the ranking after a win does not.
		playScreen.addCommand(resumeCommand);
		showGameScreen();
	}

	final void showRankingAfterWin() {
		pendingState = GameCanvas2.STATE_WIN_SCREEN;
		GameCanvas2.state = GameCanvas2.STATE_RANKING;
		GameCanvas2.ticks = 0;
		showGameScreen();
	}

	final void showGameCanvas() {
		display.setCurrent(gameCanvas);
		// onGameScreen 1 means gameCanvas is shown; resolveSaveState reads gameCanvas state only
		// in that case.
		onGameScreen = 1;
	}

	final void showGameScreen() {
		display.setCurrent(playScreen);
		// onGameScreen 0 makes resolveSaveState judge GameCanvas2.state instead.
		onGameScreen = 0;
	}

	protected void destroyApp(boolean unconditional) {
		// Nothing is saved when startApp never finished, as on an unsupported device.
		if (initialized) {
			int prevHasSavedGame = GameCanvas.hasSavedGame;
			// Passing true also copies the current state into GameCanvas.dataState whenever a
			// state to save is found.
			GameCanvas.hasSavedGame = resolveSaveState(true);
			if (GameCanvas.hasSavedGame == 1) {
				System.out.println("data ");
				GameCanvas.saveGameState();
			} else {
				// Quitting from the menu or front page without choosing anything puts back the
				// earlier saved-game flag, so an existing save is not discarded.
				if (onGameScreen == 1
						&& (GameCanvas.currentState == GameCanvas.STATE_MAIN_MENU || GameCanvas.currentState == GameCanvas.STATE_FRONT_PAGE)
						&& !hasChosen) {
					System.out.println("have data " + prevHasSavedGame);
					GameCanvas.hasSavedGame = prevHasSavedGame;
				}
				System.out.println("not save ar");
			}
			GameCanvas.saveRecords();
			display.setCurrent(null);
		}
		notifyDestroyed();
	}

	static String locale = "";
	/**
	 * 1 while gameCanvas is shown and 0 while playScreen is shown; it is set only by
	 * showGameCanvas and showGameScreen.
	 */
	static int onGameScreen = 0;
	int pendingState = 0;
	/**
	 * Set when a menu entry starts or continues a game; destroyApp uses it to tell an untouched
	 * menu from one that was used.
	 */
	boolean hasChosen = false;

	Command selectCommand;

	List menuList;

	Command nextCommand;

	Command resumeCommand;

	Command backCommand;

	Command continueCommand;

	Command playCommand;

	Command exitCommand;

	Command closeCommand;

	Form highScoreForm;

	int savedState = 0;
	/**
	 * 1 while savedState holds a play-screen state recorded by playCommand; the continue entry and
	 * pauseToMenu reset it to 0.
	 */
	int hasSavedState = 0;

	String[] keyNames = new String[4];

	Command extraCommand;

	Command menuCommand;

	// Returns 1 when the current game state is worth saving, 0 otherwise
	final public int resolveSaveState(boolean updateDataState) {
		int result = 0;

		// Every state not listed in a switch leaves result at 0, so unknown states are never
		// saved.
		if (onGameScreen == 1) {
			switch (GameCanvas.currentState) {
			case GameCanvas.STATE_FRONT_PAGE:
			case GameCanvas.STATE_CHARACTER:
			case GameCanvas.STATE_START:
			case GameCanvas.STATE_TWENTY_TWO:
			case GameCanvas.STATE_LOADING:
			case GameCanvas.STATE_LOAD_SAVE:
			case GameCanvas.STATE_INTRO:
				result = 0;
				break;
			case GameCanvas.STATE_COMPUTER_DRAW:
			case GameCanvas.STATE_DISCARD:
			case GameCanvas.STATE_ACTION:
			case GameCanvas.STATE_CHOOSE_CHOW:
			case GameCanvas.STATE_CLAIM_DISCARD:
			case GameCanvas.STATE_DRAWN_HAND:
			case GameCanvas.STATE_CLAIMS:
			case GameCanvas.STATE_COMPUTER_CLAIM:
			case GameCanvas.STATE_RESUME:
			case GameCanvas.STATE_ROUND_TITLE:
			case GameCanvas.STATE_NEXT_SEAT:
				result = 1;
				if(updateDataState)
				GameCanvas.dataState = GameCanvas.currentState;
				break;
			case GameCanvas.STATE_WIN:
			case GameCanvas.STATE_WIN_SCREEN:
			case GameCanvas.STATE_GAME_OVER:
				// Win and game-over states count only when all four seats have non-zero points;
				// for example, one seat at 0 gives 0.
				if ((GameCanvas.seatPoints[0] != 0)
						&& (GameCanvas.seatPoints[1] != 0)
						&& (GameCanvas.seatPoints[2] != 0)
						&& (GameCanvas.seatPoints[3] != 0)) {
					result = 1;
				} else {
					result = 0;
				}
				if(updateDataState)
				GameCanvas.dataState = GameCanvas.currentState;
				break;
			// On the main menu the decision rests on the state the player left: the recorded
			// play-screen state when hasSavedState is 1, otherwise GameCanvas.savedState, judged
			// as a canvas state when resumeMode is 1 and as a play-screen state when it is not.
			case GameCanvas.STATE_MAIN_MENU:
				if (hasSavedState == 0) {
					if (GameCanvas.resumeMode == 1) {
						switch (GameCanvas.savedState) {
						case GameCanvas.STATE_FRONT_PAGE:
						case GameCanvas.STATE_CHARACTER:
						case GameCanvas.STATE_START:
						case GameCanvas.STATE_TWENTY_TWO:
						case GameCanvas.STATE_LOADING:
						case GameCanvas.STATE_LOAD_SAVE:
						case GameCanvas.STATE_INTRO:
							result = 0;
							break;
						case GameCanvas.STATE_COMPUTER_DRAW:
						case GameCanvas.STATE_DISCARD:
						case GameCanvas.STATE_ACTION:
						case GameCanvas.STATE_CHOOSE_CHOW:
						case GameCanvas.STATE_CLAIM_DISCARD:
						case GameCanvas.STATE_DRAWN_HAND:
						case GameCanvas.STATE_WIN:
						case GameCanvas.STATE_WIN_SCREEN:
						case GameCanvas.STATE_GAME_OVER:
						case GameCanvas.STATE_CLAIMS:
						case GameCanvas.STATE_COMPUTER_CLAIM:
						case GameCanvas.STATE_RESUME:
						case GameCanvas.STATE_ROUND_TITLE:
						case GameCanvas.STATE_NEXT_SEAT:
							result = 1;
							if(updateDataState)
							GameCanvas.dataState = GameCanvas.savedState;
							break;
						default:
							break;
						}
					} else {
						switch (GameCanvas.savedState) {
						case GameCanvas.STATE_CHARACTER:
						case GameCanvas.STATE_GAME_OVER:
						case GameCanvas.STATE_INTRO:
							result = 0;
							break;
						case GameCanvas.STATE_DRAWN_HAND:
						case GameCanvas.STATE_WIN_SCREEN:
						case GameCanvas.STATE_RANKING:
						case GameCanvas.STATE_RESUME:
						case GameCanvas.STATE_ROUND_TITLE:
							result = 1;
							break;
						default:
							break;
						}
					}
					break;
				} else {
					switch (savedState) {
					case GameCanvas.STATE_CHARACTER:
					case GameCanvas.STATE_GAME_OVER:
					case GameCanvas.STATE_INTRO:
						result = 0;
						break;
					case GameCanvas.STATE_DRAWN_HAND:
					case GameCanvas.STATE_WIN_SCREEN:
					case GameCanvas.STATE_RANKING:
					case GameCanvas.STATE_RESUME:
					case GameCanvas.STATE_ROUND_TITLE:
						result = 1;
						break;
					default:
						break;
					}
					break;
				}
			default:
				break;
			}
		} else if (onGameScreen == 0) {
			// Decides from the play-screen state, using the same all-seats-non-zero rule for the
			// win and ranking screens.
			switch (GameCanvas2.state) {
			case GameCanvas2.STATE_CHARACTER:
			case GameCanvas2.STATE_GAME_OVER:
			case GameCanvas2.STATE_INTRO:
				result = 0;
				System.out.println("data not playscreen");
				break;
			case GameCanvas2.STATE_DRAWN_HAND:
			case GameCanvas2.STATE_RESUME:
			case GameCanvas2.STATE_ROUND_TITLE:
				System.out.println("data playscreen");
				result = 1;
				break;
			case GameCanvas2.STATE_WIN_SCREEN:
			case GameCanvas2.STATE_RANKING:
				if ((GameCanvas.seatPoints[0] != 0)
						&& (GameCanvas.seatPoints[1] != 0)
						&& (GameCanvas.seatPoints[2] != 0)
						&& (GameCanvas.seatPoints[3] != 0)) {
					result = 1;
				} else {
					result = 0;
				}
				break;
			default:
				break;
			}
		}
		return result;
	}

	protected void pauseApp() {
	}

	public final void resumeGame() {
		GameCanvas.resumeGame();
		showGameCanvas();
	}

	public final void pauseToMenu(int levelState) {
		// resumeMode 1 tells the continue entry that levelState is a canvas state. hasSavedState 0
		// makes the continue entry use GameCanvas.savedState rather than the play-screen record.
		GameCanvas.resumeMode = 1;
		GameCanvas.savedState = levelState;
		savedState = levelState;
		hasSavedState = 0;
		GameCanvas.resumeFromSave = true;
		returnToMenu(false);
	}

	public final void handleContinue() {
		// From the resume screen, the canvas returns to its last state; from a round title, the
		// game resumes; any other play-screen state does nothing.
		if (GameCanvas2.state == GameCanvas2.STATE_RESUME) {
			GameCanvas.resumeFromSave = true;
			GameCanvas.nextState = GameCanvas.lastState;
			GameCanvas.currentState = GameCanvas.lastState;
			showGameCanvas();
		} else if (GameCanvas2.state == GameCanvas2.STATE_ROUND_TITLE) {
			GameCanvas.resumeGame();
			showGameCanvas();
		}
	}

	public final void leaveRanking() {
		// After a drawn hand, or a win with lastScoreDelta 0, the next round starts on the menu;
		// any other win ends on the game-over screen with resume removed.
		if (pendingState == GameCanvas2.STATE_DRAWN_HAND) {
			GameCanvas.advanceTurn();
			GameCanvas.resetRound();
			GameCanvas.openMenu();
		} else if (GameCanvas.lastScoreDelta == 0) {
			GameCanvas.advanceTurn();
			GameCanvas.resetRound();
			GameCanvas.openMenu();
		} else {
			MahjongRenderer.introFrame = 0;
			GameCanvas2.state = GameCanvas2.STATE_GAME_OVER;
			removeResumeCommand();
			showGameScreen();
		}
	}

	public final void showMenuFromGame() {
		// Clearing resumeFromSave makes the menu show without the continue entry.
		GameCanvas.resumeFromSave = false;
		returnToMenu(false);
	}

	static final int statusOff = 0;

	static final int statusOn = 1;

	Command yesCommand, noCommand;
	boolean initialized = false;
	
	Alert purchaseAlert;
	
	Command confirmCommand;
	Command failureCommand;
	
	Alert alert;
	
	Command placeholderCommand;
}
