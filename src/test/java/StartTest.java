/*
 * Drives the game on an emulated phone through the Phone helpers. Each JUnit test passes the name
 * of a static scenario method to Phone.run. The scenario starts the app under a storage name and a
 * locale, waits for GameCanvas.currentState to reach a value, then taps screen points or presses
 * keys. It checks static GameCanvas and SoundPlayer fields or the current Form. Tests with two
 * scenarios run them in order under one storage name, and the second one starts with startAgain
 * and a device file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Jobs 1, 2, 6, 7, 8 and 9: start, main menu, forms, sound and the Chinese screens. */
public class StartTest {

    @Test
    public void startsThroughDisclaimerToMenu() throws Throwable {
        Phone.run(StartTest.class, "disclaimerAccepted");
    }

    static void disclaimerAccepted() {
        Phone.start("start", "en-US");
        // State 50 is where the disclaimer is answered; a tap at x 60 accepts it and leads to the
        // menu state 28.
        Phone.until(() -> GameCanvas.currentState == 50);
        Phone.tap(60, 320);
        Phone.until(() -> GameCanvas.currentState == 28);
        assertFalse(GameCanvas.resumeFromSave);
        assertEquals(1, GameCanvas.hintState);
    }

    @Test
    public void acceptedDisclaimerIsRemembered() throws Throwable {
        Phone.run(StartTest.class, "acceptAndQuit");
        // Uses the same storage name "remember" as acceptAndQuit, so this run starts from what
        // that run kept.
        Phone.run(StartTest.class, "startWithoutDisclaimer");
    }

    static void acceptAndQuit() {
        Phone.start("remember", "en-US");
        Phone.toMenu();
        Phone.quitFromMenu();
        assertFalse(Phone.running());
    }

    static void startWithoutDisclaimer() {
        Phone.startAgain("remember", "en-US", "nokia5800/device.xml");
        // Once the disclaimer has been accepted, startup reaches state 2 instead of 50.
        Phone.until(() -> GameCanvas.currentState == 2);
        assertFalse(GameCanvas.showDisclaimer);
    }

    @Test
    public void declineQuits() throws Throwable {
        Phone.run(StartTest.class, "decline");
    }

    static void decline() {
        Phone.start("decline", "en-US");
        Phone.until(() -> GameCanvas.currentState == 50);
        // A tap at x 580, across the screen from the accepting tap, declines, and the app must
        // stop at once.
        Phone.tap(580, 320);
        assertFalse(Phone.running());
    }

    @Test
    public void otherPlatformQuitsAtOnce() throws Throwable {
        Phone.run(StartTest.class, "otherPlatform");
    }

    static void otherPlatform() {
        // With a device file other than the nokia5800 one, startAgain returns null and
        // GameCanvas.midlet stays null.
        assertEquals(null, Phone.startAgain("other", "en-US", "org/microemu/device/default/device.xml"));
        assertEquals(null, GameCanvas.midlet);
    }

    @Test
    public void formsOpenAndBackReturns() throws Throwable {
        Phone.run(StartTest.class, "forms");
    }

    static void forms() {
        MJ mj = Phone.start("forms", "en-US");
        Phone.toMenu();
        // Taps at y 111, 196 and 239 hit the menu rows for High scores, Help and About; soundOff
        // uses y 154 to turn sound off.
        Phone.tap(300, 111);
        assertEquals("High scores", ((Form) Phone.current()).getTitle());
        Phone.command("Back");
        assertEquals(mj.gameCanvas, Phone.current());
        Phone.tap(300, 196);
        assertEquals("Help", ((Form) Phone.current()).getTitle());
        Phone.command("Back");
        Phone.tap(300, 239);
        Form about = (Form) Phone.current();
        assertEquals("About", about.getTitle());
        // The first About item must end with "1.0.0"; the item's string form serves as the failure
        // message.
        assertTrue(about.get(0).toString(), ((javax.microedition.lcdui.StringItem) about.get(0)).getText().endsWith("1.0.0"));
        Phone.command("Back");
        assertEquals(28, GameCanvas.currentState);
    }

    @Test
    public void menuByKeys() throws Throwable {
        Phone.run(StartTest.class, "keys");
    }

    static void keys() {
        Phone.start("keys", "en-US");
        Phone.toMenu();
        Phone.key(Phone.keyOf(Canvas.UP));
        // From hintState 1, UP gives 5, then two DOWN presses give 2, and FIRE on 2 opens High
        // scores.
        assertEquals(5, GameCanvas.hintState);
        Phone.key(Phone.keyOf(Canvas.DOWN));
        Phone.key(Phone.keyOf(Canvas.DOWN));
        assertEquals(2, GameCanvas.hintState);
        Phone.key(Phone.keyOf(Canvas.FIRE));
        assertEquals("High scores", ((Form) Phone.current()).getTitle());
        Phone.command("Back");
        // Key code -7 on the menu quits the app.
        Phone.key(-7);
        assertFalse(Phone.running());
    }

    @Test
    public void soundSettingIsKept() throws Throwable {
        Phone.run(StartTest.class, "soundOff");
        Phone.run(StartTest.class, "soundStillOff");
    }

    static void soundOff() {
        Phone.start("sound", "en-US");
        Phone.toMenu();
        assertTrue(SoundPlayer.soundOn);
        Phone.tap(300, 154);
        assertFalse(SoundPlayer.soundOn);
        Phone.quitFromMenu();
    }

    static void soundStillOff() {
        // Uses the same storage name as soundOff, so the sound setting kept there is read back.
        Phone.startAgain("sound", "en-US", "nokia5800/device.xml");
        Phone.toMenu();
        assertFalse(SoundPlayer.soundOn);
    }

    @Test
    public void chineseLocaleGivesChineseForms() throws Throwable {
        Phone.run(StartTest.class, "chinese");
    }

    static void chinese() {
        Phone.start("chinese", "zh-TW");
        Phone.toMenu();
        // The zh-TW locale sets languageCode to 2, and the Help title and Back command then come
        // as the Unicode-escaped strings below.
        assertEquals(2, GameCanvas.languageCode);
        Phone.tap(300, 196);
        assertEquals("\u5e6b\u52a9", ((Form) Phone.current()).getTitle());
        Phone.command("\u8fd4\u56de");
        assertEquals(28, GameCanvas.currentState);
    }
}
