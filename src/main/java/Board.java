/*
 * Holds the 6-column by 8-row memory board, where each int cell packs a tile value in bits 0-4, a
 * state in bits 5-7 and a horizontal animation offset in bits 8-15. Construction shuffles the
 * pairs and loads the level background. A pick puts a tile into an uncovering state, and polling
 * isMatchReady steps its animations until both picks are open. matchPair then starts both hiding,
 * and further polling either removes a matched pair or slides a mismatched pair back under cover.
 * drawCell and drawBoard render cells from the same packed values.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Board {
	/**
	 * State 0 means covered and selectable; the other values step a tile through slide animations,
	 * with open and removed being the values those animations settle on.
	 */
	private static final int STATE_MASK = 0xe0, STATE_OPEN = 0xa0, STATE_REMOVED = 0xc0, STATE_COVERING = 0x80, STATE_UNCOVERING = 0x20, STATE_SHOWING = 0x40, STATE_HIDING = 0x60;
	/**
	 * The frame byte is a pixel offset from 0 to 22, the cell width, changed by 5 per animation
	 * step.
	 */
	private static final int FRAME_MASK = 0xff00, FRAME_FILLED = 0, FRAME_STEP = 5, FRAME_EMPTY = 22;
	/**
	 * Indexed [row][col] and static so static helpers such as isEmptyCell can read it; release
	 * sets it to null.
	 */
	public static int[][] tiles;
	/**
	 * Zero means no pick; otherwise the packed cell plus its position, as described at
	 * selectFirst.
	 */
	private int firstPick = 0, secondPick = 0;
	public int tilesLeft;
	public TurnController gameState = null;
	public Image levelImage = null;
	private static SpriteSheet tileSprites = null;
	private static SpriteSheet iconSprites = null;
	private int originX, originY;

	public Board(int level) {
		shuffleTiles(level);
		loadLevelImage(level);
		// Centres the level image; drawCell redraws the same image at this origin under its clip,
		// so each cell's background lines up.
		originX = RandomUtil.halfDifference(GameScreen.screenWidth, levelImage.getWidth());
		originY = RandomUtil.halfDifference(GameScreen.screenHeight, levelImage.getHeight());

		// Sprite sheets live in static fields: the first board loads them, later boards reuse
		// them, and release nulls them.
		if (tileSprites == null) {
			tileSprites = Resources.getSprite(1);
			tileSprites.setState(0);
			tileSprites.setFrame(4);
		}

		if (iconSprites == null) iconSprites = Resources.getSprite(0);
	}

	/**
	 * Advances each non-zero pick by one step and returns true only when neither is still moving,
	 * so an empty second slot counts as finished.
	 */
	public final boolean isMatchReady() {
		boolean a = true, b = true;
		if (firstPick != 0) a = animateTile(firstPick);
		if (secondPick != 0) b = animateTile(secondPick);
		return (a && b);
	}

	private boolean animateTile(int key) {
		boolean done = false;
		int x = (key >>> 16) & 0xf;
		int y = (key >>> 20) & 0xf;
		int frame = (tiles[y][x] & FRAME_MASK) >>> 8;

		switch (tiles[y][x] & STATE_MASK) {
			// Uncovering slides the cover out: from 0 the offset runs 5, 10, 15, 20, then 25
			// clamps to 22 and the icon starts showing.
			case STATE_UNCOVERING:
				if ((frame += FRAME_STEP) >= FRAME_EMPTY) {
					frame = FRAME_EMPTY;
					tiles[y][x] &= ~STATE_MASK;
					tiles[y][x] |= STATE_SHOWING;
				}
				break;
			// Showing slides the icon back: 22 goes 17, 12, 7, 2, then -3 clamps to 0, the tile
			// opens and the step reports done, so a pick opens after ten calls.
			case STATE_SHOWING:
				if ((frame -= FRAME_STEP) <= FRAME_FILLED) {
					frame = FRAME_FILLED;
					tiles[y][x] &= ~STATE_MASK;
					tiles[y][x] |= STATE_OPEN;
					done = true;
				}
				break;
			// Once the icon has slid out, the controller's wait-animation state sends the tile
			// back under cover; in any other state the tile is removed.
			case STATE_HIDING:
				if ((frame += FRAME_STEP) >= FRAME_EMPTY) {
					frame = FRAME_EMPTY;
					tiles[y][x] &= ~STATE_MASK;
					if (gameState.state == TurnController.waitAnimationState) tiles[y][x] |= STATE_COVERING;
					else {
						tiles[y][x] |= STATE_REMOVED;
						done = true;
					}
				}
				break;
			case STATE_COVERING:
				if ((frame -= FRAME_STEP) <= FRAME_FILLED) {
					frame = FRAME_FILLED;
					tiles[y][x] &= ~STATE_MASK;
					tiles[y][x] |= 0;
					done = true;
				}
				break;
			// Resting covered and open tiles need neither a frame change nor a redraw.
			case 0:
			case STATE_OPEN:
				return true;
		}

		// Stores the new offset and queues this cell for a partial repaint.
		tiles[y][x] &= ~FRAME_MASK;
		tiles[y][x] |= frame << 8;
		GameScreen.addPendingPoint(x, y);
		return done;
	}

	/**
	 * Compares the tile values kept in the picks. A match takes two from tilesLeft and starts both
	 * hiding. A mismatch also starts both hiding, with the offset reset to 0, so that polling
	 * while the controller waits covers them again.
	 */
	public final boolean matchPair() {
		if ((firstPick & 0x1f) == (secondPick & 0x1f)) {
			tilesLeft -= 2;

			int x = (firstPick >>> 16) & 0xf;
			int y = (firstPick >>> 20) & 0xf;
			tiles[y][x] &= ~STATE_MASK;
			tiles[y][x] |= STATE_HIDING;

			x = (secondPick >>> 16) & 0xf;
			y = (secondPick >>> 20) & 0xf;
			tiles[y][x] &= ~STATE_MASK;
			tiles[y][x] |= STATE_HIDING;

			return true;
		}

		int x = (firstPick >>> 16) & 0xf;
		int y = (firstPick >>> 20) & 0xf;
		tiles[y][x] &= ~STATE_MASK;
		tiles[y][x] |= STATE_HIDING;
		tiles[y][x] &= ~FRAME_MASK;
		tiles[y][x] |= FRAME_FILLED;

		x = (secondPick >>> 16) & 0xf;
		y = (secondPick >>> 20) & 0xf;
		tiles[y][x] &= ~STATE_MASK;
		tiles[y][x] |= STATE_HIDING;
		tiles[y][x] &= ~FRAME_MASK;
		tiles[y][x] |= FRAME_FILLED;

		return false;
	}

	public final void clearPicks() {
		firstPick = secondPick = 0;
	}

	/**
	 * Fills 48 cells with 24 pairs. kinds grows by two every three levels: levels 1-3 give 11 and
	 * levels 4-6 give 13. Values cycle per pair, so level 1 uses 0-10 twice and then 0 and 1 once
	 * more. Each copy starts at a random index and probes forward, wrapping at 48, to the first
	 * cell whose state and value bits are both zero.
	 */
	private void shuffleTiles(int level) {
		tiles = new int[8][6];
		tilesLeft = 48;

		int kinds = 11 + 2 * ((level - 1) / 3);
		int value = 0;

		for (int pairs = 0; pairs < 24; pairs++) {
			for (int copies = 0; copies < 2; copies++) {
				for (int idx = RandomUtil.nextBounded(6, 48);;) {
					int y = idx / 6, x = idx % 6;
					if (((tiles[y][x] & STATE_MASK) == 0) && ((tiles[y][x] & 0x1f) == 0)) {
						tiles[y][x] &= ~0x1f;
						tiles[y][x] |= value & 0x1f;
						break;
					}
					idx = ++idx % 48;
				} //for(idx)
			} //for(copies)
			value = ++value % kinds;
		} //for(pairs)
	}

	/**
	 * On an IOException the trace is printed and levelImage keeps its previous value.
	 */
	private void loadLevelImage(int level) {
		try {
			levelImage = Resources.loadSprite("b" + level);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Centres the 132-pixel grid width (6 columns of 22) and returns a column's left edge.
	 */
	public static int columnX(int col) {
		return RandomUtil.halfDifference(GameScreen.screenWidth, 132) + col * 22;
	}

	/**
	 * Centres the 160-pixel grid height (8 rows of 20) in the space above the status panel, then
	 * subtracts 2.
	 */
	public static int rowY(int row) {
		return RandomUtil.halfDifference(GameScreen.screenHeight - PlayScreen.panelHeight, 160) + row * 20 - 2;
	}

	/**
	 * True only for state 0, the covered tile that may be picked; open, animating and removed
	 * tiles are refused.
	 */
	public static boolean isEmptyCell(int col, int row) {
		if ((tiles[row][col] & STATE_MASK) == 0) return true;
		return false;
	}

	// A pick keeps the tile value, with the column in bits 16-19 and the row in bits 20-23.
	public final void selectFirst(int col, int row) {
		tiles[row][col] &= ~STATE_MASK;
		tiles[row][col] |= STATE_UNCOVERING;

		firstPick = tiles[row][col];
		firstPick |= (col & 0xf) << 16;
		firstPick |= (row & 0xf) << 20;
	}

	public final void selectSecond(int col, int row) {
		tiles[row][col] &= ~STATE_MASK;
		tiles[row][col] |= STATE_UNCOVERING;

		secondPick = tiles[row][col];
		secondPick |= (col & 0xf) << 16;
		secondPick |= (row & 0xf) << 20;
	}

	public final void release() {
		tiles = null;
		levelImage = null;
		tileSprites = null;
		iconSprites = null;
	}

	/**
	 * Redraws one cell under a 22 by 20 clip, drawing the background first and then the cover or
	 * icon shifted right by the frame offset. Removed tiles show only the background. Icons are
	 * read row by row in groups of iconSprites.columns, so with 5 columns value 7 is state 1,
	 * frame 2.
	 */
	public final void drawCell(Graphics g, int col, int row) {
		int state = tiles[row][col] & STATE_MASK;
		int offset = (tiles[row][col] & FRAME_MASK) >>> 8;

		g.setClip(columnX(col), rowY(row), 22, 20);
		g.drawImage(levelImage, originX, originY, Graphics.TOP | Graphics.LEFT);

		switch (state) {
			case 0:
				tileSprites.draw(g, columnX(col), rowY(row));
				break;
			case STATE_UNCOVERING:
			case STATE_COVERING:
				tileSprites.draw(g, columnX(col) + offset, rowY(row));
				break;
			case STATE_SHOWING:
			case STATE_HIDING:
				int val = tiles[row][col] & 0x1f;
				iconSprites.setState(val / iconSprites.columns);
				iconSprites.setFrame(val % iconSprites.columns);
				iconSprites.draw(g, columnX(col) + offset, rowY(row));
				break;
			case STATE_OPEN:
				val = tiles[row][col] & 0x1f;
				iconSprites.setState(val / iconSprites.columns);
				iconSprites.setFrame(val % iconSprites.columns);
				iconSprites.draw(g, columnX(col), rowY(row));
				break;
		}

		// Restores a full-screen clip for whatever draws next.
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	public final void drawBoard(Graphics g) {
		GameMIDlet.log("field.draw()...");
		g.drawImage(levelImage, originX, originY, Graphics.TOP | Graphics.LEFT);

		for (int row = 0; row < 8; row++)
			for (int col = 0; col < 6; col++) drawCell(g, col, row);
	}

}
