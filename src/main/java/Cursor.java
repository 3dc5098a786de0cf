/*
 * Tracks a selection cursor on a 6-column by 8-row grid of 22 by 20 pixel cells, centred in a 132
 * by 160 area above the status panel. Each move call either starts a step in a new direction or,
 * with -1, advances the step in progress by 5 pixels. targetX/targetY jump to the destination at
 * once, while cellX/cellY and the pixel offsets lag until the slide ends. Stepping off an edge
 * wraps to the far side instantly with no slide. Every call also queues the surrounding 3 by 3
 * cells for redraw and drives the blink frame.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Player-controlled selection frame that snaps between grid cells.
 * Movement in one of four directions is animated smoothly using pixel offsets;
 * when the animation completes, the drawn grid position catches up.
 * Also marks the cells around the cursor for redraw and animates the cursor sprite.
 */
public final class Cursor {

    /**
     * Destination cell, updated as soon as a step begins.
     */
    public int targetY;
    public int targetX;
    /**
     * Cell currently drawn from; it catches up to the target when the slide finishes.
     */
    public int cellY;
    public int cellX;
    private int offsetY;
    private int offsetX;
    public int direction;
    public boolean moving;
    private int frame;
    private int blinkTimer;
    private int baseX;
    private int baseY;

    private SpriteSheet sprite = null;

    public Cursor(int startX, int startY) {
        this.sprite = Resources.getSprite(1);
        this.frame = 0;

        // Centres the grid horizontally: on a 176-pixel screen, |176-132|/2 = 22.
        baseX = RandomUtil.halfDifference(GameScreen.screenWidth, 132);
        // Uses PlayScreen.panelHeight, which only PlayScreen's constructor sets, so a PlayScreen
        // should exist first. With height 208 and a panel of 12: |208-12-160|/2 - 2 = 16. The -2
        // can make the result negative, which the clamp below catches.
        baseY = RandomUtil.halfDifference(GameScreen.screenHeight - PlayScreen.panelHeight, 160) - 2;
        if (baseX < 0) baseX = 0;
        if (baseY < 0) baseY = 0;

        this.targetX = startX;
        this.targetY = startY;

        this.offsetX = 0;
        this.offsetY = 0;
        // -1 means no step has been taken yet.
        this.direction = -1;
        this.moving = false;
        this.blinkTimer = 1;
    }

    /**
     * Call with 0 to 3 to start a step, or with -1 to advance the current one.
     */
    public final void move(int direction) {
        if (direction != -1) {
            this.direction = direction;
            this.moving = true;
        }
        // Each case records the starting cell and moves the target one cell, wrapping at the edge:
        // up from row 0 targets row 7, and right from column 5 targets column 0.
        switch (direction) {
            case 0: // UP
                if (targetY > 0) {
                    cellY = targetY--;
                } else {
                    cellY = targetY;
                    targetY = 8 - 1;
                }
                break;
            case 1: // RIGHT
                if (targetX < 5) {
                    cellX = targetX++;
                } else {
                    cellX = targetX;
                    targetX = 0;
                }
                break;
            case 2: // DOWN
                if (targetY < 8 - 1) {
                    cellY = targetY++;
                } else {
                    cellY = targetY;
                    targetY = 0;
                }
                break;
            case 3: // LEFT
                if (targetX > 0) {
                    cellX = targetX--;
                } else {
                    cellX = targetX;
                    targetX = 5;
                }
        }// switch
        // Advances the slide by 5 pixels. If the start cell is on the edge in this direction, the
        // wrap finishes at once instead: the old cell is queued for redraw and the drawn cell
        // jumps to the opposite side.
        if (moving) {
            switch(this.direction) {
                case 0: if (cellY > 0) { offsetY -= 5; } else { GameScreen.addPendingPoint(cellX, 0); cellY = 8 - 1; offsetX = 0; offsetY = 0; moving = false; } break;
                case 1: if (cellX < 5) { offsetX += 5; } else { GameScreen.addPendingPoint(5, cellY); cellX = 0; offsetX = 0; offsetY = 0; moving = false; } break;
                case 2: if (cellY < 8 - 1) { offsetY += 5; } else { GameScreen.addPendingPoint(cellX, 8 - 1); cellY = 0; offsetX = 0; offsetY = 0; moving = false; } break;
                case 3: if (cellX > 0) { offsetX -= 5; } else { GameScreen.addPendingPoint(0, cellY); cellX = 5; offsetX = 0; offsetY = 0; moving = false; }
            }// switch
            // Horizontal slides end at 21 pixels or more and vertical ones at 19 or more. Five
            // calls give 25 across a 22-pixel cell and four give 20 across a 20-pixel cell, after
            // which the drawn cell snaps to the target.
            if (Math.abs(offsetX) >= 21 || Math.abs(offsetY) >= 19) {
                offsetX = 0;
                offsetY = 0;
                cellY = targetY;
                cellX = targetX;
                moving = false;
            }
        }// if
        // Queues the drawn cell and its eight neighbours, so both the old and new areas of a
        // sliding cursor get repainted; indices can fall one outside the grid.
        for (int i = cellX - 1; i <= cellX + 1; i++) {
            for (int j = cellY - 1; j <= cellY + 1; j++) {
                GameScreen.addPendingPoint(i, j);
            }// for
        }// for
        // The post-decrement from 1 makes the frame advance on every second call.
        if (blinkTimer-- <= 0) {
            frame++;
            blinkTimer = 1;
        }// if
    }// move

    public final void draw(Graphics g) {
        // Cycles through frames 0 to columns-2 of the sheet.
        sprite.setFrame(frame % (sprite.columns - 1));
        sprite.draw(g, cellX * 22 + offsetX + baseX, cellY * 20 + offsetY + baseY);
    }
}
