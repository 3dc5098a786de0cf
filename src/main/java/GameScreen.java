/*
 * Runs the game canvas. A thread ticks every 50 ms to advance the TurnController, move the cursor
 * from a small key queue and repaint when flags show a change. Key events arrive on the UI thread
 * and share state with the loop through this object's lock and static flags. The mode field
 * decides whether keys move the cursor, pick a tile or dismiss a message. Board animations report
 * changed cells through addPendingPoint, and paint redraws only those cells unless a full redraw
 * is due. Once stopThread clears gameThread, the loop ends and frees the screen's resources.
 */
import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {
	public static boolean stopped = false;
	private boolean ready;
	/**
	 * While set, each tick calls cursor.move with a queued direction or -1.
	 */
	private static boolean inputPending = true;
	public static boolean keyHeld = false;
	public static boolean resumePending = false;
	private static boolean dirty = false;
	private static boolean statusDirty = false;
	/**
	 * Makes paint clear the screen and redraw the whole board.
	 */
	public boolean needsRedraw = true;
	public static boolean titleActive = true;
	public Thread gameThread;
	private Image backBuffer = null;
	public GameMIDlet midlet = null;
	public Cursor cursor = null;
	public Board board = null;
	public TurnController gameState = null;
	public PlayScreen statusBar = null;
	private String message = null;
	/**
	 * Cells changed since the last paint, filled by addPendingPoint and drained by paint.
	 */
	private Stack pendingPoints = null;
	public static TextRenderer font = Resources.getFont(0);
	/**
	 * 0 ignores keys, 1 and 2 pick the first and second tile, 4 waits for a key to dismiss a
	 * message.
	 */
	public static int mode = 0;
	public static int screenWidth;
	public static int screenHeight;
	private static int repeatDelay;
	/**
	 * Fixed 15-slot queue of directions (0 up, 1 right, 2 down, 3 left); queueTail is the next
	 * free slot.
	 */
	private int[] keyQueue;
	private int queueHead = 0, queueTail = 0;
	/**
	 * Lets the static addPendingPoint reach the live screen; stopThread clears it.
	 */
	private static GameScreen instance = null;

	public GameScreen(GameMIDlet midlet, int level) {
		// Static flags keep their values from any earlier screen, so each one is reset here.
		mode = 0;
		this.midlet = midlet;
		instance = this;
		stopped = false;
		inputPending = true;
		ready = false;
		keyHeld = false;
		resumePending = false;
		needsRedraw = true;
		queueHead = queueTail = 0;

		setFullScreenMode(true);

		screenWidth = getWidth();
		screenHeight = getHeight();
		GameMIDlet.log("screenWidth = " + screenWidth +
				"  screenHeight = " + screenHeight);

		keyQueue = new int[15];
		pendingPoints = new Stack();
		statusBar = new PlayScreen();
		cursor = new Cursor(0, 0);
		gameState = new TurnController(this, level);
		// Without platform double buffering, paint draws into this off-screen image and then
		// copies it to the screen.
		if (!isDoubleBuffered()) backBuffer = Image.createImage(screenWidth, screenHeight);
		MusicPlayer.stopPlayer();
	}

	public final void showNotify() {
		needsRedraw = true;
		keyHeld = false;
	}

	public final synchronized void startThread() {
		gameThread = new Thread(this);
		needsRedraw = true;
		gameThread.start();
	}

	public final synchronized void stopThread() {
		// Clearing gameThread makes run's loop condition fail at its next check, after which run
		// frees resources.
		if (!stopped || gameThread != null) {
			GameMIDlet.log("Application... stop()...");
			gameThread = null;
		}

		stopped = true;
		markDirty();

		instance = null;
	}

	public static synchronized void markDirty() {
		dirty = true;
	}

	public static synchronized void addPendingPoint(int col, int row) {
		// Cells are queued only after the loop has seen the canvas shown, but dirty is set in
		// every case so the next tick repaints.
		if (instance.ready) {
			Point p = new Point(col, row);
			instance.pendingPoints.push(p);
		}

		dirty = true;
	}

	public static synchronized void markStatusDirty() {
		statusDirty = true;
	}

	private void enqueueKey(int dir) {
		inputPending = true;
		// A direction arriving while 15 entries are unconsumed is dropped.
		if (queueTail < 15) keyQueue[queueTail++] = dir;
	}

	private int dequeueKey() {
		int k = keyQueue[queueHead++];
		// When the head reaches the tail both reset to 0, so the array is reused from the start;
		// run checks queueTail > 0 before calling.
		if (queueHead == queueTail) queueHead = queueTail = 0;
		return k;
	}

	/**
	 * Picks the cell under the cursor only if it is covered, then drops mode to 0 so keys are
	 * ignored until the controller allows the next step.
	 */
	private void confirmSelection() {
		keyHeld = false;
		switch (mode) {
			case 1:
				if (Board.isEmptyCell(cursor.targetX, cursor.targetY)) {
					board.selectFirst(cursor.targetX, cursor.targetY);
					gameState.state = TurnController.waitFirstChipState;
					mode = 0;
				}
				break;
			case 2:
				if (Board.isEmptyCell(cursor.targetX, cursor.targetY)) {
					board.selectSecond(cursor.targetX, cursor.targetY);
					gameState.state = TurnController.waitSecondChipState;
					mode = 0;
				}
				break;
		}
	}

	private void skipPause() {
		// In mode 4 any key moves the controller out of its message state; other modes are left
		// alone.
		if (mode == 4)
			switch (gameState.state) {
				case 0:
					mode = 0;
					gameState.state = TurnController.nextLevelState;
					titleActive = false;
					break;
				case TurnController.failureState:
					gameState.state = TurnController.waitAnimationState;
					mode = 0;
					break;
				case TurnController.successState:
					gameState.state = TurnController.waitBlinkPairsState;
					mode = 0;
					break;
				case 11:
					gameState.state = 0;
					mode = 1;
					needsRedraw = true;
					break;
			}
	}

	public final void drawScene(Graphics g) {
		g.setColor(0xf3d991);
		g.fillRect(0, 0, screenWidth, screenHeight);

		if (board != null) board.drawBoard(g);

		if (!titleActive && gameState.state == 0) {
			g.setClip(0, 0, screenWidth, screenHeight);
			cursor.draw(g);
		}
	}

	private void releaseResources() {
		backBuffer = null;
		keyQueue = null;
		pendingPoints = null;
		cursor = null;
		gameState = null;
		board.release();
		board = null;
		statusBar.release();
		statusBar = null;
	}

	public final synchronized void keyPressed(int code) {
		// After a resume, the first key only forces a full redraw; once stopped, any key returns
		// to the menu.
		if (isShown() && resumePending) {
			needsRedraw = true;
			resumePending = false;
		} else if (stopped) {
			MusicPlayer.stopPlayer();
			midlet.returnToMenu(stopped);
			return;
		}

		if (mode == 0) return;

		skipPause();
		// Restarts auto-repeat: the loop enqueues the held direction on the fourth idle tick (3,
		// 2, 1, 0 counted down) and on every idle tick after that.
		repeatDelay = 3;
		inputPending = true;

		switch (code) {
			case Canvas.KEY_NUM2:
				enqueueKey(0);
				keyHeld = true;
				break;
			case Canvas.KEY_NUM4:
				enqueueKey(3);
				keyHeld = true;
				break;
			case Canvas.KEY_NUM5:
				confirmSelection();
				break;
			case Canvas.KEY_NUM6:
				enqueueKey(1);
				keyHeld = true;
				break;
			case Canvas.KEY_NUM8:
				enqueueKey(2);
				keyHeld = true;
				break;
			case -4:
			case -6:
			case -7:
			case -1:
				midlet.returnToMenu(stopped);
				break;
			default:
				try {
					// getGameAction throws IllegalArgumentException for invalid key codes, and
					// these are ignored.
					switch (getGameAction(code)) {
						case Canvas.DOWN:
							enqueueKey(2);
							keyHeld = true;
							break;
						case Canvas.RIGHT:
							enqueueKey(1);
							keyHeld = true;
							break;
						case Canvas.UP:
							enqueueKey(0);
							keyHeld = true;
							break;
						case Canvas.LEFT:
							enqueueKey(3);
							keyHeld = true;
							break;
						case Canvas.FIRE:
							confirmSelection();
							break;
					}
				} catch (IllegalArgumentException ignored) {
				}
		}
	}

	public final void keyReleased(int code) {
		keyHeld = false;
	}

	public final synchronized void paint(Graphics real) {
		Graphics g = null;
		// With a back buffer, real is redirected into it and g keeps the screen for the final
		// copy.
		if (backBuffer != null) {
			g = real;
			real = backBuffer.getGraphics();
		}

		// A full redraw clears the screen, marks everything dirty and drops queued cells, because
		// the whole board is drawn below.
		if (needsRedraw) {
			real.setColor(0xf3d991);
			real.fillRect(0, 0, screenWidth, screenHeight);
			needsRedraw = false;
			dirty = true;
			statusDirty = true;
			pendingPoints.removeAllElements();
		}

		// started asks for one board draw while a level loads, and is cleared here.
		if (gameState.started) {
			GameMIDlet.log("draw field when it is loading...");
			board.drawBoard(real);
			gameState.started = false;
		}

		// Queued cells are clamped into the 6 by 8 grid and redrawn one at a time; with none
		// queued, the whole board is redrawn.
		if (!stopped && !pendingPoints.empty()) {
			while (!pendingPoints.empty()) {
				Point o = (Point) pendingPoints.pop();
				o.x = (o.x < 0) ? 0 : o.x;
				o.y = (o.y < 0) ? 0 : o.y;
				o.x = (o.x >= 6) ? 5 : o.x;
				o.y = (o.y >= 8) ? 7 : o.y;
				if (board != null) board.drawCell(real, o.x, o.y);
			}
		} else if (board != null) board.drawBoard(real);

		if (!titleActive && gameState.state == 0) {
			real.setClip(0, 0, screenWidth, screenHeight);
			cursor.draw(real);
		}

		// The status panel is skipped in mode 4 and in controller state 6.
		if (statusDirty && !stopped && mode != 4 && gameState.state != 6)
			statusBar.draw(real);

		switch (gameState.state) {
			case TurnController.gameOverState:
				message = GameMIDlet.strings.getString("game_loose");

				// Shift binds looser than minus, so this y is one character height above the level
				// line below; with screen height 208, panel 28 and character 10, the level line
				// sits at (208-28-10)>>1 = 85 and this one at 75.
				if (font != null)
					font.drawString(real,
							RandomUtil.halfDifference(screenWidth, font.stringWidth(message)),
							(screenHeight - PlayScreen.panelHeight - font.firstCharHeight(message) >> 1) - font.firstCharHeight(message),
							message);
				break;
			case 11:
				message = GameMIDlet.strings.getString("lev") + " " + TurnController.level;

				if (font != null)
					font.drawString(real,
							RandomUtil.halfDifference(screenWidth, font.stringWidth(message)),
							screenHeight - PlayScreen.panelHeight - font.firstCharHeight(message) >> 1,
							message);
				break;
		}

		if (stopped) {
			message = GameMIDlet.strings.getString("game_over");

			if (font != null)
				font.drawString(real,
						RandomUtil.halfDifference(screenWidth, font.stringWidth(message)),
						screenHeight - PlayScreen.panelHeight - font.firstCharHeight(message) >> 1,
						message);
		}

		// The back buffer is copied to the screen only when one is in use.
		if (g != null) g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);

		// Clearing the flags lets the loop skip repaints until something changes again.
		dirty = false;
		statusDirty = false;
	}

	public final void run() {
		Thread t = Thread.currentThread();

		try {
			while (gameThread == t) {
				long time = System.currentTimeMillis();
				// Updates run under the lock, so key handlers cannot change the queue, mode or
				// controller state partway through a tick.
				synchronized (this) {
					if (isShown()) {
						ready = true;

						if (!stopped) {
							gameState.update();
							if (inputPending) cursor.move(
									(queueTail > 0 && !cursor.moving)
											? dequeueKey()
											: -1);
							// Auto-repeat counts down only while a key is held and the cursor is
							// idle; after reaching 0 it stays 0, so every later idle tick repeats.
							if (keyHeld && !cursor.moving && repeatDelay-- == 0) {
								enqueueKey(cursor.direction);
								repeatDelay = 0;
							}
						}
					} // if(isShown())
				} //synchronized

				// Runs outside the lock because paint is synchronized and serviceRepaints waits
				// for it.
				if (isShown() && (dirty || statusDirty || needsRedraw)) {
					repaint();
					serviceRepaints();
				}

				// Waits out the rest of the 50 ms tick, so 12 ms of work leaves a 38 ms wait; an
				// overrun only yields.
				long sleepTime = 50 - (System.currentTimeMillis() - time);

				if (sleepTime > 0) {
					synchronized (this) {
						wait(sleepTime);
					} //synchronized
				} else Thread.yield();

			}
		} catch (InterruptedException ignored) {
		}

		// Runs on the game thread after the loop ends, so the screen cannot be restarted
		// afterwards.
		releaseResources();

	} // run()

}
