/*
 * Full-screen canvas base that routes key presses to two command slots and to abstract direction,
 * select and command hooks, and keeps a list of String and Image items. Subclasses supply
 * onKeyAction, onSelect, refresh and commandAction. Nearly every mutator here (title, fonts,
 * commands, items) ends by calling refresh, so the subclass redraws after each change. Key
 * handling tries fixed raw codes first, then number keys, then softkey names reported by the
 * device, and finally standard game actions. Items are typed at run time by their class name
 * rather than by instanceof.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Base canvas that extends the standard Canvas with two softkey command slots,
 * a title, an item list (text/image), and key handling (left/right softkeys,
 * D-pad actions, and num-pad shortcuts). Provides font setup, keeps references
 * to simple UI settings and commands, and declares abstract hooks for
 * key/selection events and refreshing.
 */
public abstract class BaseCanvas extends Canvas {

    /**
     * Static, so each construction overwrites the size for all subclasses; other classes read it
     * through subclasses, as in GameScreen.screenWidth.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Index of the first item shown; it starts at 0 here and the menu return path sets it back to
     * 0.
     */
    public int firstVisibleItem;
    public int scrollPosition;
    public Font defaultFont;
    public Font normalFont;
    public Font largeFont;
    public int layoutX;
    public Vector items;
    public int layoutY;
    public int layoutWidth;
    public int layoutHeight;
    public int layoutSpacing;
    public int titleX;
    public int titleHeight;
    public int itemHeight;
    public int commandWidth;
    public int footerHeight;
    public int footerOffset;
    public int visibleItems;
    public int visibleRows;
    public String title;
    /**
     * Off-screen image created only when the platform does not double-buffer; it stays null
     * otherwise.
     */
    public Image buffer;
    /**
     * The two softkey slots; either may be null, and the name-based softkey branch of keyPressed
     * skips a null slot.
     */
    public Command leftCommand;
    public Command rightCommand;

    public BaseCanvas(String title) {
        buffer = null;
        // Full-screen mode is set before the size is read, so the width and height cover the whole
        // display, including space a title or softkey bar would otherwise take.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        leftCommand = null;
        rightCommand = null;
        items = new Vector();
        firstVisibleItem = 0;
        // All three fonts start as the same large bold system font until the setters replace them.
        normalFont = largeFont = defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        if (!isDoubleBuffered()) {
            buffer = Image.createImage(screenWidth, screenHeight);
        }// if
        // setTitle calls the abstract refresh, so the subclass's refresh runs here before the
        // subclass constructor body and must cope with its own fields still unset.
        setTitle(title);
    }

    /**
     * Synchronized so overlapping calls, including those arriving through keyRepeated, are handled
     * one at a time.
     */
    public synchronized void keyPressed(int keyCode) {
        switch (keyCode) {
            // Raw key codes mapped straight to the two command slots
            case -7:
            // Raw codes -7 and -4 go to the right slot and -6 and -1 to the left; these are
            // matched before any name lookup.
            case -4:                commandAction(rightCommand, this);                                 break;
            case -6:
            case -1:                commandAction(leftCommand, this);                                  break;

            // Number keys act as a D-pad: 2, 4, 6 and 8 give directions and 5 selects.
            case Canvas.KEY_NUM2:   onKeyAction(Canvas.UP);                                                    break;
            case Canvas.KEY_NUM4:   onKeyAction(Canvas.LEFT);                                                    break;
            case Canvas.KEY_NUM5:   onSelect();                                                        break;
            case Canvas.KEY_NUM6:   onKeyAction(Canvas.RIGHT);                                                    break;
            case Canvas.KEY_NUM8:   onKeyAction(Canvas.DOWN);                                                    break;
            default:
                // Other codes are matched by the device's key name. The checks run in order and a
                // later match overrides an earlier one, so a name containing both "*" and "#" ends
                // up as slot 1.
                String keyName = getKeyName(keyCode);
                // -1 means no softkey matched; 0 is the left slot and 1 the right.
                int softKey = -1;
                if (keyName.indexOf("Softkey 1") >= 0) softKey = 0;
                if (keyName.indexOf("Softkey 4") >= 0) softKey = 1;
                if (keyName.indexOf("Left softkey") >= 0) softKey = 0;
                if (keyName.indexOf("Right softkey") >= 0) softKey = 1;
                if (keyName.indexOf("Send") >= 0) softKey = 1;
                if (keyName.indexOf("*") >= 0) softKey = 0;
                if (keyName.indexOf("#") >= 0) softKey = 1;
                if (keyName.indexOf("Left Soft Key") >= 0) softKey = 0;
                if (keyName.indexOf("Right Soft Key") >= 0) softKey = 1;
                if (keyName.indexOf("SOFT1") >= 0) softKey = 0;
                if (keyName.indexOf("SOFT2") >= 0) softKey = 1;

                switch (softKey) {
                    case 0:
                        if (leftCommand != null) {
                            commandAction(leftCommand, this);
                            break;
                        }
                        break;
                    case 1:
                        if (rightCommand != null) {
                            commandAction(rightCommand, this);
                            break;
                        }
                        break;
                    // No softkey name matched, so the code falls back to the standard game action:
                    // left and right fire the command slots, while up, down and fire go to the
                    // hooks.
                    default:
                        try {
                            int gameKeyCode = getGameAction(keyCode);
                            switch (gameKeyCode) {
                                case Canvas.UP:     onKeyAction(Canvas.UP);                                     break;
                                case Canvas.LEFT:   commandAction(leftCommand, this);                   break;
                                case Canvas.RIGHT:  commandAction(rightCommand, this);                  break;
                                case Canvas.DOWN:   onKeyAction(Canvas.DOWN);                                     break;
                                case Canvas.FIRE:   onSelect();                                         break;
                            }// switch
                        } catch (IllegalArgumentException illegalArgumentException) {
                            // The key code is not a valid key on this device
                        }//try
                }//switch
                return;
        }//switch
    }//keyPressed

    /**
     * Repeats are treated as fresh presses, so holding a key keeps stepping or firing.
     */
    public void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    /**
     * An EXIT command always takes the left slot and replaces what was there. Other commands fill
     * the left slot, then the right; a third is dropped with a console message.
     */
    public void addCommand(Command soft) {
        if (soft.getCommandType() == Command.EXIT) {
            leftCommand = soft;
            refresh();
            return;
        }
        if (leftCommand == null) {
            leftCommand = soft;
        } else if (rightCommand == null) {
            rightCommand = soft;
        } else {
            System.out.println("All softkey slots are busy!");
        }
        refresh();
    }

    /**
     * Left empty: softkey presses go straight to this canvas's own commandAction, so no external
     * listener is stored.
     */
    public void setCommandListener(CommandListener commandListener) {}

    /**
     * Classifies an item by its class name: names containing "Image" give 1, names containing
     * "String" give 0, and anything else gives -1. A bad pos makes Vector.elementAt throw.
     */
    public final int itemKind(int pos) {
        Object item = items.elementAt(pos);
        String type = item.getClass().getName();
        if (type.indexOf("Image") >= 0) return 1;
        if (type.indexOf("String") >= 0) return 0;
        return -1;
    }

    /**
     * Image items report their pixel width, text items their width in normalFont, and unknown
     * items -1.
     */
    public final int itemWidth(int pos) {
        switch (itemKind(pos)) {
            case 1: return ((Image)items.elementAt(pos)).getWidth();
            case 0: return normalFont.stringWidth((String)items.elementAt(pos));
            default: return -1;
        }
    }

    /**
     * Each font setter swaps one font and then calls refresh so the subclass can re-measure with
     * it.
     */
    public final void setDefaultFont(int fontName, int fontStyle, int fontSize) {
        defaultFont = Font.getFont(fontName, fontStyle, fontSize);
        refresh();
    }

    public final void setNormalFont(int fontName, int fontStyle, int fontSize) {
        normalFont = Font.getFont(fontName, fontStyle, fontSize);
        refresh();
    }

    public final void setLargeFont(int fontName, int fontStyle, int fontSize) {
        largeFont = Font.getFont(fontName, fontStyle, fontSize);
        refresh();
    }

    public void setTitle(String title) {
        this.title = title;
        refresh();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Accepts only objects whose class name contains "Image" or "String"; anything else is
     * reported on the error stream and not added.
     */
    public final void addItem(Object item) {
        String val = item.getClass().getName();
        if (val.indexOf("Image") >= 0) {
        } else if (val.indexOf("String") >= 0) {
        } else {
            System.err.println("You should isert image or string only!");
            return;
        }
        items.addElement(item);
        refresh();
    }

    /**
     * Appends the image before the text and calls refresh after each add; a null argument is
     * skipped.
     */
    public final void addTextImage(String text, Image image) {
        if (image != null) {
            items.addElement(image);
            refresh();
        }
        if (text != null) {
            items.addElement(text);
            refresh();
        }
    }

    /**
     * Out-of-range positions are reported and ignored rather than thrown.
     */
    public final void removeItem(int pos) {
        if (pos < 0 || pos >= items.size()) {
            System.err.println("Invalid item number: " + pos);
            return;
        }
        items.removeElementAt(pos);
        refresh();
    }

    /**
     * fromPos may equal size, which appends. The text is inserted first and the image then goes in
     * at the same index, pushing the text after it, so the pair keeps addTextImage's
     * image-then-text order: inserting "t" and img at 0 into [A] gives [img, "t", A].
     */
    public final void insertItem(int fromPos, String text, Image image) {
        if (fromPos < 0 || fromPos > items.size()) {
            System.err.println("Invalid item number: " + fromPos);
            return;
        }
        if (text != null) {
            items.insertElementAt(text, fromPos);
            refresh();
        }
        if (image != null) {
            items.insertElementAt(image, fromPos);
            refresh();
        }
    }

    /**
     * Both values target the same slot, so when both are given the image replaces the text just
     * set and the slot ends up holding the image.
     */
    public final void setItem(int pos, String text, Image image) {
        if (pos < 0 || pos >= items.size()) {
            System.err.println("Invalid item number: " + pos);
            return;
        }
        if (text != null) {
            items.setElementAt(text, pos);
            refresh();
        }
        if (image != null) {
            items.setElementAt(image, pos);
            refresh();
        }
    }

    /**
     * Receives Canvas.UP, DOWN, LEFT or RIGHT from the number keys and game actions.
     */
    public abstract void onKeyAction(int action);

    public abstract void onSelect();

    /**
     * Called after nearly every state change in this class, including from the constructor.
     */
    public abstract void refresh();

    /**
     * Receives the slot's command from softkey presses. The raw-code and game-action paths can
     * pass null when a slot is empty.
     */
    public abstract void commandAction(Command command, Displayable displayable);
}// BaseCanvas
