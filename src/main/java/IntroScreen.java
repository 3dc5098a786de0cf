/*
 * Shows two intro images in turn, each advanced by a key or a timer, then hands over to the menu.
 * The menu appears only once the last image has timed out or been skipped and requestContinue has
 * been called, in either order.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends Canvas {
	private boolean finished = false;
	private boolean continueRequested = false;
	private final GameMIDlet midlet;
	private Image[] frames = new Image[2];
	public static Image splash = null;
	private Timer timer = null;
	private int stage = 0;

	public IntroScreen(GameMIDlet midlet) {
		this.midlet = midlet;

		setFullScreenMode(true);
		for (int i = 0; i < 2;) {
			frames[i] = Resources.loadImage("intro_" + i++);
			GameMIDlet.log("ItroScreen: loaded sprite " + (i - 1));
		}
	}

	/**
	 * Each call cancels the pending timer. Stages 1 and 2 show frames 0 and 1 for 5 and 10
	 * seconds, and the call after stage 2 marks the intro finished.
	 */
	public final void advance() {
		if (timer != null) timer.cancel();

		if (stage < 2) {
			stage++;
			timer = new Timer();
			TimerTask task = new TimerTask() {
				public final void run() {
					advance();
				}
			};

			timer.schedule(task, (stage == 1) ? 5000 : 10000);
			repaint();
			serviceRepaints();
		} else {
			finished = true;
			if (continueRequested) finish();
		}
	}

	public final void startIfIdle() {
		if (stage == 0) advance();
	}

	private void finish() {
		timer.cancel();
		timer = null;
		midlet.showMenu();
		// Drops the intro images once the menu has taken over.
		for (int i = 0; i < 2;) frames[i++] = null;
	}

	public final void requestContinue() {
		continueRequested = true;
		if (finished) finish();
	}

	public final synchronized void paint(Graphics g) {
		// Needs advance to have run first, since at stage 0 this index would be -1.
		Image s = frames[stage - 1];
		int w = s.getWidth(), h = s.getHeight();
		int sw = this.getWidth(), sh = this.getHeight();
		g.setColor(0);
		g.fillRect(0, 0, sw, sh);
		g.drawImage(s, RandomUtil.halfDifference(sw, w), RandomUtil.halfDifference(sh, h), Graphics.TOP | Graphics.LEFT);
	}

	public final void keyPressed(int code) {
		if (!finished) advance();
		else if (continueRequested) finish();
	}
}
