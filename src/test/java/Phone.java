import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MJ in MicroEmulator's headless host the way the README does, each start in a class
 * loader of its own so that it begins with fresh statics like a new start of the phone, and
 * drives it as a player does: taps, keys and commands go through the emulator's event queue.
 */
public final class Phone {

    static MJ midlet;

    static Graphics screen;

    /** Runs the static method of the test class inside a fresh class loader. */
    static void run(Class test, String method) throws Throwable {
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) {
            urls[i] = new File(entries[i]).toURI().toURL();
        }
        ClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
        try {
            Method step = Class.forName(test.getName(), true, loader).getDeclaredMethod(method);
            step.setAccessible(true);
            step.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** First start of a new install: the record store of the given name begins empty. */
    static MJ start(String store, String locale) {
        File[] files = new File(System.getProperty("user.home"), ".microemulator/" + store).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File[] records = files[i].listFiles();
            for (int j = 0; records != null && j < records.length; j++) {
                records[j].delete();
            }
        }
        return startAgain(store, locale, "nokia5800/device.xml");
    }

    /** Starts the game as the README does, on the records that an earlier start left. */
    static MJ startAgain(String store, String locale, String device) {
        System.setProperty("microedition.locale", locale);
        Headless.main(new String[] { "--id", store, "--rms", "file", "--device", device,
                "--appclassloader", "system", "--propertiesjad", "MJ.jad", "MJ" });
        midlet = (MJ) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** Accepts the disclaimer when it shows, then waits for the main menu. */
    static MJ toMenu() {
        until(() -> GameCanvas.currentState == 50 || GameCanvas.currentState == 2);
        if (GameCanvas.currentState == 50) {
            tap(60, 320);
        }
        until(() -> GameCanvas.currentState == 28);
        return midlet;
    }

    static boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Runs the task on the emulator's event thread, after every event queued before it. */
    static void onEventThread(final Runnable task) {
        final boolean[] done = { false };
        final Throwable[] failure = { null };
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 20000;
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        } else if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    static void tap(final int x, final int y) {
        onEventThread(new Runnable() {
            public void run() {
                Displayable shown = current();
                if (shown instanceof GameCanvas) {
                    ((GameCanvas) shown).pointerPressed(x, y);
                } else {
                    ((GameCanvas2) shown).pointerPressed(x, y);
                }
            }
        });
        frames(2);
    }

    /** Presses a key: the code of a game action (keyOf) or a raw key code. */
    static void key(final int keyCode) {
        onEventThread(new Runnable() {
            public void run() {
                Displayable shown = current();
                if (shown instanceof GameCanvas) {
                    ((GameCanvas) shown).keyPressed(keyCode);
                } else {
                    ((GameCanvas2) shown).keyPressed(keyCode);
                }
            }
        });
        frames(2);
    }

    static int keyOf(int gameAction) {
        return midlet.gameCanvas.getKeyCode(gameAction);
    }

    /** Selects the command with this label on the screen shown, as its soft key does. */
    static void command(String label) {
        final Displayable shown = current();
        final Command command = findCommand(shown, label);
        onEventThread(new Runnable() {
            public void run() {
                midlet.commandAction(command, shown);
            }
        });
        frames(2);
    }

    private static Command findCommand(Displayable shown, String label) {
        Command[] all = { midlet.backCommand, midlet.yesCommand, midlet.noCommand,
                midlet.failureCommand, midlet.confirmCommand };
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null && all[i].getLabel().equals(label)) {
                return all[i];
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /** Paints the screen shown n times on the event thread, as the repaint timer does. */
    static void frames(int n) {
        for (int i = 0; i < n && running(); i++) {
            onEventThread(new Runnable() {
                public void run() {
                    if (screen == null) {
                        screen = Image.createImage(640, 360).getGraphics();
                    }
                    Displayable shown = current();
                    if (shown instanceof GameCanvas) {
                        ((GameCanvas) shown).paint(screen);
                    } else if (shown instanceof GameCanvas2) {
                        ((GameCanvas2) shown).paint(screen);
                    }
                }
            });
        }
    }

    /** Paints frames until the condition holds, then one to show it; fails after 3000 frames. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            if (condition.getAsBoolean()) {
                frames(1);
                return;
            }
            frames(1);
        }
        throw new AssertionError("condition not reached; GameCanvas state " + GameCanvas.currentState
                + ", GameCanvas2 state " + GameCanvas2.state);
    }

    /** Quits by the menu's corner button, which writes the records. */
    static void quitFromMenu() {
        until(() -> GameCanvas.currentState == 28 && current() == midlet.gameCanvas);
        tap(600, 300);
    }
}
