/*
 * Loops forever: it sleeps delay milliseconds, 300 by default, then asks the canvas to repaint the
 * GameCanvas.canvasWidth by canvasHeight area.
 */
import javax.microedition.lcdui.Canvas;

public final class RepaintTimer implements Runnable {

    Canvas canvas;
    boolean running = false;
    int delay = 300;

    public RepaintTimer(Canvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        while (true) {
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
            }
            
            canvas.repaint(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
        }
    }
}
