import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * The Class RepaintTask.
 */
public final class RepaintTask extends TimerTask {

	/** The canvas. */
	public Canvas canvas;

	/**
	 * Instantiates a new repaint task.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	public RepaintTask(Canvas canvas) {
		this.canvas = canvas;
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public final void run() {
		// Only requests a repaint. The paint itself runs later on the display's own thread, not on
		// the timer thread.
		canvas.repaint();
	}

}
