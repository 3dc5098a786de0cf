/*
 * Holds one scroll-menu item and sets its row height to the taller of its icon and the list's
 * normal font.
 */
import javax.microedition.lcdui.Image;

/**
 * Константный класс субитема - единица для скролл меню
 */
public final class ScrollEntry {
    public Image icon = null;
    public String text = null;
    public int height = 0;

    public ScrollEntry(ScrollList instance, Image icon, String text) {
        this.icon = icon;
        this.text = text;
        if (icon != null) {
            height = icon.getHeight();
        }
        if (text != null) {
            // A 12-pixel icon with a 16-pixel font gives height 16; with neither icon nor text,
            // height stays 0.
            if (instance.normalFont.getHeight() > height) {
                height = instance.normalFont.getHeight();
            }
        }
    }
}
