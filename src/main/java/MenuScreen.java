import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Abstract canvas that draws a vertical list of string items with an optional title, an optional
 * cursor image and two command labels along the bottom. The background images are static, so a
 * change made through any menu shows on every menu.
 */
public abstract class MenuScreen extends BaseCanvas {
    private static Image introImage = null;

    private int[] textPositions;
    private int[] iconPositions;
    private int textX;
    private int iconX;
    private int textAlign;
    public int listX;
    public int listTop;
    public int selectedIndex;
    private int highlightIndex;
    private static Image offscreenImage = null;
    private static Image backgroundImage = null;
    private Image cursorImage = null;

    public MenuScreen (String title) {
        super(title);
        // The intro image is loaded only once for all menus. If loading fails it stays null, so
        // every new menu retries the load, and paint falls back to a solid fill.
        if (introImage == null) {
            loadImage("intro_2");
            // Use introImage as the background
            backgroundImage = introImage;
        }

        setPosition(8, 52);
        setTextAlign(2);
        setNormalFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                      Font.SIZE_MEDIUM);
        setDefaultFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                       Font.SIZE_LARGE);
        setLargeFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        selectedIndex = 0;
        highlightIndex = -1;
    }

    /** 
     * Called when a user clicks on the menu with the stylus. If the
     * user clicked on the currently selected item, then the
     * <tt>onSelect()</tt> method is called. If the user clicked on
     * another item on the menu, then the <tt>selectedIndex</tt> is
     * adjusted to be the clicked item's value and the screen is
     * repainted. If the user clicks on one of the command zones, then
     * the <tt>commandAction()</tt> method of the canvas is called.
     *
     * @param x the X-coordinate of the pointer
     * @param y the Y-coordinate of the pointer
     */
    public void pointerPressed(int x, int y) {
        // Capped at the item count so that a tap below the last item of a short list is not mapped
        // to an item that does not exist.
        int visible = (visibleItems < items.size()) ? visibleItems : 
            items.size();
        // True only when y lies between the top of the first item row and the bottom of the last
        // visible row.
        boolean inItems = !((y < listTop + titleHeight) || 
                (y >= listTop + titleHeight + visible * itemHeight));
        // True only inside the footer and within commandWidth + 1 pixels of either side edge. A
        // tap in the middle of the footer is ignored.
        boolean inCommands = !((y < screenHeight - footerHeight) 
                || ((x > commandWidth + 1) && 
                (x < screenWidth - commandWidth - 1)));
        
        
        if (!inItems && !inCommands) {
            return;
        }
        if (inItems) {
            // Converts y to a row and then to an item index. For example, with listTop 52,
            // titleHeight 20, itemHeight 18 and y 100: (100 - 72) / 18 = 1, so the item is
            // firstVisibleItem + 1.
            int clickedIndex = firstVisibleItem + 
                ((y - listTop - titleHeight) / itemHeight);
            if (clickedIndex == selectedIndex) {
                onSelect();
            } else {
                selectedIndex = clickedIndex;
                repaint();
            }
            return;
        } else {
            // Uses the same boundary at which paint starts the right label. Everything left of it
            // in the footer counts as the left command.
            commandAction(
                    (x > screenWidth - commandWidth - 1) ? 
                    rightCommand : leftCommand, this);
            return;
        }
    }

    /**
     * Pointer release events are ignored.
     */
    public void pointerReleased(int x, int y) {
        // Everything is handled on press, so a release must not trigger anything a second time.
        return;
    }

    /**
     * Load the image used as the background when drawing the menu.
     *
     * @param fileName the filename of the image to use as a background
     */
    public static void loadImage (String fileName) {
        try {
            // Sets only introImage. The background changes only through the constructor's first
            // load or through setBackground(true).
            introImage = Resources.loadSprite(fileName); 
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set an image as the background of the menu.
     *
     * @param fromFile a boolean value indicating whether the
     * background should come from an image file or from an
     * in-progress game
     * @param gameScreen the GameScreen which to draw into the 
     * background off-screen image (if <tt>fromFile</tt> is false)
     */
    public static void setBackground(boolean fromFile, GameScreen gameScreen) {
        if (fromFile) {
            backgroundImage = introImage;
        } else {
            // Create an off-screen image, and draw the scene into it
            // as the background
            offscreenImage = Image.createImage(GameScreen.screenWidth, 
                    GameScreen.screenHeight);
            Graphics offscreenGraphics = offscreenImage.getGraphics();
            gameScreen.drawScene(offscreenGraphics);
            backgroundImage = offscreenImage;
        }

    }

    /**
     * Set the menu's position.
     *
     * @param x the position of the left edge of the menu
     * @param y the position of the top edge of the menu
     */
    public final void setPosition(int x, int y) {
        listX = x;
        listTop = y;
    }

    /**
     * Get an item value from the menu.
     *
     * @param index the 0-based index of the <tt>item</tt> to return
     *
     * @return the <tt>String</tt> representation of the item index referred
     * to by <tt>index</tt>
     */
    public final String getItem(int index) {
        return (String) items.elementAt(index);
    }

    /**
     * Called on a key action. For <tt>Canvas.UP</tt>, the currently
     * selected item is shifted up one item and the menu is re-drawn.
     * For <tt>Canvas.DOWN</tt>, the currently selected item is shifted
     * down one item and the menu is re-drawn.
     *
     * @param keyCode the game action of the key that was pressed
     */
    public final void onKeyAction(int keyCode) {
        switch (keyCode) {
            case Canvas.UP:
                // For UP at index 0, the selection wraps to the last item. The window scrolls so
                // that this item is the bottom row. For example, with 7 items and 4 visible rows,
                // firstVisibleItem becomes 3 and rows 3 to 6 are shown.
                if (selectedIndex > 0) {
                    selectedIndex--;
                    // Scrolls up one row when the selection leaves the top of the window.
                    if (selectedIndex < firstVisibleItem) {
                        firstVisibleItem--;
                    }
                } else {
                    // Wrap around
                    selectedIndex = items.size() - 1;
                    firstVisibleItem = selectedIndex - (visibleItems - 1);
                    if (firstVisibleItem < 0) {
                        firstVisibleItem = 0;
                    }
                }
                break;
            case Canvas.DOWN:
                if (selectedIndex < items.size() - 1) {
                    selectedIndex++;
                    // Scrolls down one row when the selection passes the last visible row.
                    if ((selectedIndex - firstVisibleItem) > (visibleItems - 1)) {
                        firstVisibleItem++;
                    }
                } else {
                    // Wrap around
                    selectedIndex = 0;
                    // Wrapping to the top resets the window to the start of the list.
                    firstVisibleItem = 0;
                }
                break;
        }
        // Repaints for every key action, including ones that change nothing.
        repaint();
    }

    /**
     * Set the layout mode of the menu items: 0 centers the menu as a
     * block, 1 centers each item on its own, 2 places the menu at
     * <tt>listX</tt>, 3 computes no positions.
     *
     * @param alignment the layout mode, from 0 to 3
     */
    public final void setTextAlign(int alignment) {
        // Any value outside 0 to 3 is stored as 0, with an error message.
        switch (alignment) {
            case 0:
                textAlign = 0;
                break;
            case 1:
                textAlign = 1;
                break;
            case 2:
                textAlign = 2;
                break;
            case 3:
                textAlign = 3;
                break;
            default:
                textAlign = 0;
                System.err.println("Invalid value of text align!");
                break;
        }
    }

    /*
     * Calculate and set the X-coordinates of the menu items
     * (called by refresh()) based on the item layout mode.
     */
    private void layoutItems (int align) {
        // setTextAlign stores only 0 to 3, so the default case runs only when some other value is
        // passed in directly.
        switch (align) {
            case 0:
                computeTextX();
                break;
            case 1:
                computeItemPositions();
                break;
            case 2:
                computeFixedPositions();
                break;
            case 3:
                break;
            default:
                computeTextX();
                break;
        }
    }
    
    /**
     * Gives every item the same x, centred on the widest item. It reads item 0 unconditionally, so
     * refresh calls it only when the list is not empty.
     */
    private void computeTextX() {
        int maxItemWidth = itemWidth(0);
        for (int i = 1; i < items.size(); i++) {
            int iw;
            if ((iw = itemWidth(i)) > maxItemWidth) {
                maxItemWidth = iw;
            }
        }
        // Compute the left-most position X at which to start painting
        // the menu.
        if (cursorImage != null) {
            // Assume the cursor/selection icon is always to the
            // left of the menu item text, and apply the centering
            // based on the total menu width (menu item width when
            // it's the widest, plus the width of the selection icon)
            iconX = RandomUtil.halfDifference(screenWidth, 
                    maxItemWidth + 3 + cursorImage.getWidth());
            textX = iconX + cursorImage.getWidth() + 3;
        } else {
            // There is no cursor image, so treat the menu item's
            // width as the total menu width and use that for the
            // centering calculation
            iconX = 0;
            textX = RandomUtil.halfDifference(screenWidth, maxItemWidth);
        }
    }

    /*
     * Compute a centered position for each menu item on its own.
     */
    private void computeItemPositions() {
        // The arrays are rebuilt on every refresh to match the current item count. paint indexes
        // them by absolute item index, not by visible row.
        iconPositions = null;
        textPositions = null;
        iconPositions = new int[items.size()];
        textPositions = new int[items.size()];
        // Calculate the correct position to draw each menu item
        if (cursorImage != null) {
            for (int i = 0; i < items.size(); i++) {
                int itemWidth = itemWidth(i);
                textPositions[i] = RandomUtil.halfDifference(screenWidth, itemWidth);
                // Each item's cursor sits its own cursor width plus 3 pixels left of that item's
                // text.
                iconPositions[i] = textPositions[i] - cursorImage.getWidth() - 3;
           }
        } else {
            for (int i = 0; i < items.size(); i++) {
                int itemWidth = itemWidth(i);
                textPositions[i] = RandomUtil.halfDifference(screenWidth, itemWidth);
                iconPositions[i] = textPositions[i];
            }
        }
    }

    /**
     * Mode 2 pins the menu's left edge at listX. With a cursor, the text moves right by the cursor
     * width plus 3 pixels.
     */
    private void computeFixedPositions() {
        if (cursorImage != null) {
            iconX = listX;
            textX = iconX + cursorImage.getWidth() + 3;
        } else {
            iconX = 0;
            textX = listX;
        }
    }

    /** 
     * Invoke the <tt>commandAction()</tt> method when the user clicks
     * on a menu item or presses fire when that item is selected. By
     * calling the <tt>commandAction()</tt> method with a command of
     * <tt>List.SELECT_COMMAND</tt>, developers using subclasses of
     * <tt>MenuScreen</tt> are allowed to write one piece of code
     * which responds to both types of "select" actions.
     */
    public final void onSelect() {
        // Routes taps and fire through commandAction, so subclasses handle both kinds of selection
        // in one place.
        commandAction(List.SELECT_COMMAND, this);
    }

    /**
     * Refresh the current options.
     */
    public final void refresh() {
        // Determine the metrics for the title, if provided
        if (title != null) {
            // Title and item metrics are cached here. paint and pointerPressed read only these
            // cached values, so refresh must run after items, fonts, commands, position or
            // alignment change. titleHeight keeps its previous value when there is no title.
            titleX = RandomUtil.halfDifference(screenWidth, 
                    defaultFont.stringWidth(title));
            titleHeight = defaultFont.getHeight() - 4;
        }

        // Determine the height of each item
        itemHeight = normalFont.getHeight() - 2;

        // Determine the metrics for the command text
        int iw = 0;
        // commandWidth is the wider of the two labels. It sets both where the right label is drawn
        // and how wide each footer tap zone is.
        footerHeight = largeFont.getHeight() - 5;
        if (leftCommand != null) {
            iw = largeFont.stringWidth(leftCommand.getLabel());
        }
        if (rightCommand != null && largeFont.stringWidth(
                    rightCommand.getLabel()) > iw) {
            iw = largeFont.stringWidth(rightCommand.getLabel());
        }
        commandWidth = iw;

        // Get the number of visible options for this configuration
        int remaining = screenHeight - listTop - titleHeight - footerHeight -
            itemHeight;
        // One row's height is subtracted first, and then the result is rounded up. For example,
        // with screenHeight 208, listTop 52, titleHeight 20, footerHeight 15 and itemHeight 18:
        // remaining is 103, 103 / 18 = 5 with remainder 13, so 6 rows are visible.
        visibleItems = remaining / itemHeight +
            ((remaining % itemHeight > 0) ? 1 : 0);

        // Skipped for an empty list, because computeTextX reads item 0.
        if (items.size() > 0) {
            layoutItems(textAlign);
        }

        repaint();
    }
    
    // Paint the background, title, items, selection and commands
    public synchronized void paint(Graphics g) {
        // When a back buffer exists, everything is drawn into it and then copied to the screen in
        // one step at the end.
        Graphics realGraphics = null;
        if (buffer != null) {
            realGraphics = g;
            g = buffer.getGraphics();
        }
        if (backgroundImage != null) {	
            int imgWidth = backgroundImage.getWidth();
            int imgHeight = backgroundImage.getHeight();
            g.drawImage(backgroundImage, 
                   RandomUtil.halfDifference(screenWidth, imgWidth), 
                   RandomUtil.halfDifference(screenHeight, imgHeight), 
                   Graphics.LEFT | Graphics.TOP);
        } else {
            //  Fill the background with a solid color
            g.setColor(0xf5536e);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        // Draw the title if it was provided
        if (title != null) {
            g.setFont(defaultFont);
            // Draw the title shadow and then the title, in yellow font
            g.setColor(0x000000);
            // The black copy, offset by 1 pixel down and right, is drawn first so that it shows as
            // a shadow under the coloured text.
            g.drawString(title, titleX + 1, listTop + 1,
                         Graphics.LEFT | Graphics.TOP);
            g.setColor(0xfed567);
            // Draw the title in yellow
            g.drawString(title, titleX, listTop,
                         Graphics.LEFT | Graphics.TOP);
        }

        // Draw the menu items that are visible
        int visible = (visibleItems < items.size()) ? visibleItems :
            items.size();
        g.setFont(normalFont);
        for (int i = 0; i < visible; i++) {
            // Layout mode 1 keeps a separate position for each item
            if (textAlign == 1) {
                // SHADOW
                g.setColor(0x000000);
                g.drawString((String) items.elementAt(firstVisibleItem + i),
                             textPositions[i + firstVisibleItem] + 1, 
                             listTop + titleHeight + i * itemHeight + 1,
                             Graphics.LEFT | Graphics.TOP);
                // Draw the item in white
                g.setColor(0xffffff);
                g.drawString((String) items.elementAt(firstVisibleItem + i),
                             textPositions[i + firstVisibleItem], 
                             listTop + titleHeight + i * itemHeight,
                             Graphics.LEFT | Graphics.TOP);
            } else {
                // SHADOW
                g.setColor(0x000000);
                g.drawString((String) items.elementAt(firstVisibleItem + i),
                             textX + 1, listTop + titleHeight + i * itemHeight + 1, 
                             Graphics.LEFT | Graphics.TOP);
                // Draw the item in white
                g.setColor(0xffffff);
                g.drawString((String) items.elementAt(firstVisibleItem + i),
                             textX, listTop + titleHeight + i * itemHeight, 
                             Graphics.LEFT | Graphics.TOP);
            }
        }

        // highlightIndex is a visible-row offset from firstVisibleItem, unlike selectedIndex,
        // which is absolute. A value of -1 means no highlight.
        if (highlightIndex > -1) {
            g.setColor(0xff0000);
            if (textAlign == 1) {
                g.drawString((String) items.elementAt(firstVisibleItem +
                            highlightIndex), textPositions[highlightIndex + 
                        firstVisibleItem], listTop + titleHeight +
                        highlightIndex * itemHeight, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString((String) items.elementAt(firstVisibleItem +
                            highlightIndex),
                        textX, listTop + titleHeight + highlightIndex *
                        itemHeight, Graphics.LEFT | Graphics.TOP);
            }
            // Reset the color back to white
            g.setColor(0xffffff);
        }

        if (cursorImage != null) {
            if (textAlign == 1) {
                // The cursor is drawn 2 pixels above the top of the selected row.
                g.drawImage(cursorImage,
                        iconPositions[selectedIndex],
                        listTop + titleHeight + (selectedIndex -
                            firstVisibleItem) * itemHeight - 2, 
                        Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawImage(cursorImage, iconX, listTop + titleHeight + 
                        (selectedIndex - firstVisibleItem) * itemHeight - 2,
                        Graphics.LEFT | Graphics.TOP);
            }
        } else {
            // When no icon is used for the menu, always use a
            // red font color to highlight the selected item
            g.setColor(0xff0000);
            if (textAlign == 1) {
                g.drawString((String) items.elementAt(selectedIndex),
                        textPositions[selectedIndex], listTop +
                        titleHeight + (selectedIndex - firstVisibleItem) *
                        itemHeight, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString((String) items.elementAt(selectedIndex),
                        textX, listTop + titleHeight + (selectedIndex -
                            firstVisibleItem) * itemHeight, Graphics.LEFT | Graphics.TOP);
            }
            // Reset the color back to white
            g.setColor(0xffffff);
        }

        // Draw the commands at the bottom of the screen
        g.setFont(largeFont);

        // Draw the left command in yellow
        if (leftCommand != null) {
            int leftEdge = 1;
            // SHADOW
            g.setColor(0x000000);
            // Command labels are drawn 5 pixels above the top of the footer.
            g.drawString(leftCommand.getLabel(), leftEdge + 1,
                    screenHeight - footerHeight - 5 + 1,
                    Graphics.LEFT | Graphics.TOP);
            g.setColor(0xfed567);
            g.drawString(leftCommand.getLabel(), leftEdge,
                    screenHeight - footerHeight - 5, Graphics.LEFT |
                    Graphics.TOP);
        }

        // Draw the right command in yellow
        if (rightCommand != null) {
            // The left edge is placed so that the widest label ends 1 pixel from the right edge of
            // the screen.
            int rightEdge = screenWidth - commandWidth - 1;
            // SHADOW
            g.setColor(0x000000);
            g.drawString(rightCommand.getLabel(), rightEdge + 1, 
                    screenHeight - footerHeight - 5 + 1,
                    Graphics.LEFT | Graphics.TOP );
            g.setColor(0xfed567);
            g.drawString(rightCommand.getLabel(), rightEdge, 
                    screenHeight - footerHeight - 5,
                    Graphics.LEFT | Graphics.TOP);
        }

        // If a backbuffer is being used, then draw the backbuffer
        // to the screen
        if (realGraphics != null) {
            realGraphics.drawImage(buffer, 0, 0, Graphics.LEFT |
                                   Graphics.TOP);
        }
    }
}
