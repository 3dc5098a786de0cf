import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Board {
	private static final int MSG_STATE = 0xe0, MSG_WRONG = 0xa0, MSG_LOCKED = 0xc0, MSG_LOCKED2 = 0x80, MSG_ENTER = 0x20, MSG_LEAVE = 0x40, MSG_BLOCKED = 0x60;
	private static final int FRAME_MASK = 0xff00, FRAME_FILLED = 0, FRAME_KILL = 5, FRAME_SHOW = 22;
	public static int[][] tiles;
	private int firstPick = 0, secondPick = 0;
	public int score;
	public TurnController gameState = null;
	public Image tileImage = null;
	private static SpriteSheet tileSprites = null;
	private static SpriteSheet iconSprites = null;
	private int originX, originY;

	public Board(int level) {
		shuffleTiles(level);
		loadTileImage(level);
		originX = RandomUtil.halfDifference(GameScreen.screenWidth, tileImage.getWidth());
		originY = RandomUtil.halfDifference(GameScreen.screenHeight, tileImage.getHeight());

		if (tileSprites == null) {
			tileSprites = Resources.getSprite(1);
			tileSprites.setState(0);
			tileSprites.setFrame(4);
		}

		if (iconSprites == null) iconSprites = Resources.getSprite(0);
	}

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

		switch (tiles[y][x] & MSG_STATE) {
			case MSG_ENTER:
				if ((frame += FRAME_KILL) >= FRAME_SHOW) {
					frame = FRAME_SHOW;
					tiles[y][x] &= ~MSG_STATE;
					tiles[y][x] |= MSG_LEAVE;
				}
				break;
			case MSG_LEAVE:
				if ((frame -= FRAME_KILL) <= FRAME_FILLED) {
					frame = FRAME_FILLED;
					tiles[y][x] &= ~MSG_STATE;
					tiles[y][x] |= MSG_WRONG;
					done = true;
				}
				break;
			case MSG_BLOCKED:
				if ((frame += FRAME_KILL) >= FRAME_SHOW) {
					frame = FRAME_SHOW;
					tiles[y][x] &= ~MSG_STATE;
					if (gameState.state == TurnController.waitAnimationState) tiles[y][x] |= MSG_LOCKED2;
					else {
						tiles[y][x] |= MSG_LOCKED;
						done = true;
					}
				}
				break;
			case MSG_LOCKED2:
				if ((frame -= FRAME_KILL) <= FRAME_FILLED) {
					frame = FRAME_FILLED;
					tiles[y][x] &= ~MSG_STATE;
					tiles[y][x] |= 0;
					done = true;
				}
				break;
			case 0:
			case MSG_WRONG:
				return true;
		}

		tiles[y][x] &= ~FRAME_MASK;
		tiles[y][x] |= frame << 8;
		GameScreen.addPendingPoint(x, y);
		return done;
	}

	public final boolean matchPair() {
		if ((firstPick & 0x1f) == (secondPick & 0x1f)) {
			score -= 2;

			int x = (firstPick >>> 16) & 0xf;
			int y = (firstPick >>> 20) & 0xf;
			tiles[y][x] &= ~MSG_STATE;
			tiles[y][x] |= MSG_BLOCKED;

			x = (secondPick >>> 16) & 0xf;
			y = (secondPick >>> 20) & 0xf;
			tiles[y][x] &= ~MSG_STATE;
			tiles[y][x] |= MSG_BLOCKED;

			return true;
		}

		int x = (firstPick >>> 16) & 0xf;
		int y = (firstPick >>> 20) & 0xf;
		tiles[y][x] &= ~MSG_STATE;
		tiles[y][x] |= MSG_BLOCKED;
		tiles[y][x] &= ~FRAME_MASK;
		tiles[y][x] |= FRAME_FILLED;

		x = (secondPick >>> 16) & 0xf;
		y = (secondPick >>> 20) & 0xf;
		tiles[y][x] &= ~MSG_STATE;
		tiles[y][x] |= MSG_BLOCKED;
		tiles[y][x] &= ~FRAME_MASK;
		tiles[y][x] |= FRAME_FILLED;

		return false;
	}

	public final void clearPicks() {
		firstPick = secondPick = 0;
	}

	private void shuffleTiles(int level) {
		tiles = new int[8][6];
		score = 48;

		int kinds = 11 + 2 * ((level - 1) / 3);
		int value = 0;

		for (int pairs = 0; pairs < 24; pairs++) {
			for (int copies = 0; copies < 2; copies++) {
				for (int idx = RandomUtil.nextBounded(6, 48);;) {
					int y = idx / 6, x = idx % 6;
					if (((tiles[y][x] & MSG_STATE) == 0) && ((tiles[y][x] & 0x1f) == 0)) {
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

	private void loadTileImage(int level) {
		try {
			tileImage = Resources.loadSprite("b" + level);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int columnX(int col) {
		return RandomUtil.halfDifference(GameScreen.screenWidth, 132) + col * 22;
	}

	public static int rowY(int row) {
		return RandomUtil.halfDifference(GameScreen.screenHeight - PlayScreen.panelHeight, 160) + row * 20 - 2;
	}

	public static boolean isEmptyCell(int col, int row) {
		if ((tiles[row][col] & MSG_STATE) == 0) return true;
		return false;
	}

	// A pick keeps the tile value, with the column in bits 16-19 and the row in bits 20-23.
	public final void selectFirst(int row, int col) {
		tiles[col][row] &= ~MSG_STATE;
		tiles[col][row] |= MSG_ENTER;

		firstPick = tiles[col][row];
		firstPick |= (row & 0xf) << 16;
		firstPick |= (col & 0xf) << 20;
	}

	public final void selectSecond(int row, int col) {
		tiles[col][row] &= ~MSG_STATE;
		tiles[col][row] |= MSG_ENTER;

		secondPick = tiles[col][row];
		secondPick |= (row & 0xf) << 16;
		secondPick |= (col & 0xf) << 20;
	}

	public final void release() {
		tiles = (int[][]) null;
		tileImage = null;
		tileSprites = null;
		iconSprites = null;
	}

	public final void drawCell(Graphics g, int col, int row) {
		int msg = tiles[row][col] & MSG_STATE;
		int ty = (tiles[row][col] & FRAME_MASK) >>> 8;

		g.setClip(columnX(col), rowY(row), 22, 20);
		g.drawImage(tileImage, originX, originY, Graphics.TOP | Graphics.LEFT);

		switch (msg) {
			case 0:
				tileSprites.draw(g, columnX(col), rowY(row));
				break;
			case MSG_ENTER:
			case MSG_LOCKED2:
				tileSprites.draw(g, columnX(col) + ty, rowY(row));
				break;
			case MSG_LEAVE:
			case MSG_BLOCKED:
				int val = tiles[row][col] & 0x1f;
				iconSprites.setState(val / iconSprites.columns);
				iconSprites.setFrame(val % iconSprites.columns);
				iconSprites.draw(g, columnX(col) + ty, rowY(row));
				break;
			case MSG_WRONG:
				val = tiles[row][col] & 0x1f;
				iconSprites.setState(val / iconSprites.columns);
				iconSprites.setFrame(val % iconSprites.columns);
				iconSprites.draw(g, columnX(col), rowY(row));
				break;
		}

		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	public final void drawBoard(Graphics g) {
		GameMIDlet.log("field.draw()...");
		g.drawImage(tileImage, originX, originY, Graphics.TOP | Graphics.LEFT);

		for (int row = 0; row < 8; row++)
			for (int col = 0; col < 6; col++) drawCell(g, col, row);
	}

}
