/*
 * Lays out a list of images and strings as one entry per screen row, then draws and scrolls those
 * rows with a scrollbar and two soft-key labels. refresh() measures fonts, margins and text width,
 * then calls rebuildEntries(), which turns each string into wrapped rows via wrapLine(). refresh()
 * must therefore run before paint() or onKeyAction(), because entries stays null until then.
 * onKeyAction() moves firstVisibleItem, and paint() draws from that row down. Rebuilding is
 * incremental: processedCount records how many items already have entries, so later calls lay out
 * only newly added items.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollList extends BaseCanvas {

    /**
     * Ширина области текста
     */
    private int textWidth;

    /**
     * Высота списка в пикселях
     */
    private int listHeight;

    /**
     * Вертикальная позиция ползунка
     */
    private int thumbY;

    /**
     * Вертикальный отступ для первого пункта
     */
    private int itemY;

    /**
     * Количество обработанных в "субитемы" пункты
     */
    private int processedCount;

    /**
     * Отступ слева
     */
    private int marginLeft;

    /**
     * Отступ сверху
     */
    private int marginTop;

    /**
     * Отступ справа
     */
    private int marginRight;

    /**
     * Субитемы
     */
    private Vector entries = null;

    /**
     * Фоновое изображение
     */
    private static Image backgroundImage = null;

    /**
     * Конструктор меню
     * @param title
     */
    public ScrollList(String title) {
        super(title);
        // The medium font draws list rows, the large one draws the title, and the font set through
        // setLargeFont is the small size, used for the command labels and for footerOffset.
        setNormalFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        setDefaultFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        setLargeFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

        // The 25-pixel top margin leaves room for the title, which is drawn at y = 1.
        setMargins(5, 25, 5);

        thumbY = marginTop;
        // itemY is where paint() draws the first visible row; nothing here moves it afterwards.
        itemY = marginTop;
        processedCount = 0;
    }

    /**
     * Обработка нажатий на левую и правую кнопки
     * @param x
     * @param y
     */
    public void pointerPressed(int x, int y) {
        // Нажатие на нижнюю панель
        if (y >= (screenHeight - footerOffset)) {
            // Левые и правые границы нажатий
            if (x <= (1 + commandWidth) || x >= (screenWidth - commandWidth - 1)) {
                // Taps in the bottom strip within commandWidth + 1 pixels of the right edge go to
                // the right command, and those near the left edge go to the left command. A right
                // tap does nothing when there is no right command.
                if (x > screenWidth - commandWidth - 1) {
                    if (rightCommand == null) {
                        return;
                    }
                    
                    commandAction(rightCommand, this);
                } else {
                    commandAction(leftCommand, this);
                }
            }
        }
    }

    /**
     * Дефолтные отступы от краев
     * @param left
     * @param top
     * @param right
     */
    public final void setMargins(int left, int top, int right) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
    }

    /**
     * Пересоздать субитемы
     */
    private void rebuildEntries() {
        // Первая инициализация
        if (entries == null) {
            entries = new Vector();
        } else if (processedCount == 0) {
            // Old entries are cleared only when processedCount has been reset to 0; otherwise new
            // rows are appended after the existing ones.
            entries.removeAllElements();
        }

        int j;
        ScrollEntry lastElement;
        ScrollEntry entry;

        for (int i = processedCount; i < items.size(); i++) {
            j = marginLeft;

            if (itemKind(i) == 1) {
                // An image item becomes its own entry with the empty literal as text, which marks
                // it as a row that following text may continue.
                entry = new ScrollEntry(this, (Image) items.elementAt(i), "");
                entries.addElement(entry);
            } else {
                if (entries.size() > 0) {
                    lastElement = (ScrollEntry) entries.lastElement();
                    // Последний субитем - картинка без текста: продолжаем строку после неё
                    if (lastElement.icon != null && lastElement.text == "") {
                        // Text after a bare image starts one icon width further right, and its
                        // first wrapped piece fills that image's entry rather than a new row.
                        wrapLine(i, j + lastElement.icon.getWidth(), lastElement);
                    } else {
                        wrapLine(i, j, null);
                    }
                } else {
                    wrapLine(i, j, null);
                }
            }
        }

        // Every item now has entries, so the next rebuild starts after them.
        processedCount = items.size();
    }

    /**
     * Обработка нажатий
     * @param key
     */
    public final void onKeyAction(int key) {
        switch (key) {
            case Canvas.UP:
                firstVisibleItem--;

                if (firstVisibleItem < 0) {
                    // Scrolling up stops at the first row.
                    firstVisibleItem = 0;
                }

                break;
            case Canvas.DOWN:
                firstVisibleItem++;

                if ((firstVisibleItem + visibleRows) > entries.size()) {
                    // Scrolling down stops once the last page is full. For example, with 12
                    // entries and 5 visible rows, firstVisibleItem can go no higher than 7.
                    firstVisibleItem = entries.size() > visibleRows ? entries.size() - visibleRows : 0;
                }
                
                break;
        }

        repaint();
    }

    public final void onSelect() {}

    /**
     * Пересчитать размеры и разметку списка
     */
    public final void refresh() {
        if (title != null) {
            titleX = RandomUtil.halfDifference(screenWidth, defaultFont.stringWidth(title));
        }
        itemHeight = normalFont.getHeight() + 1;
        footerOffset = largeFont.getHeight() - 5;
        int stripSize = 0;
        if (leftCommand != null) {
            stripSize = largeFont.stringWidth(leftCommand.getLabel());
        }
        if (rightCommand != null
                && largeFont.stringWidth(rightCommand.getLabel()) > stripSize) {
            stripSize = largeFont.stringWidth(rightCommand.getLabel());
        }
        // One width, taken from the wider label, serves both soft keys for hit testing and for
        // placing the right label.
        commandWidth = stripSize;

        textWidth = screenWidth - marginLeft - marginRight;

        listHeight = screenHeight - marginTop - footerOffset;

        // Entries are rebuilt after textWidth is set, because wrapLine() depends on it.
        rebuildEntries();
        
        // The row count is rounded up so that a partly visible last row also counts. For example,
        // with a height of 208, a margin of 25, a footer of 10 and rows of 17, 156 / 17 gives 9
        // with 3 left over, so there are 10 rows.
        visibleRows = (screenHeight - marginTop - footerOffset - itemHeight) / itemHeight;        
        visibleRows += (screenHeight - marginTop - footerOffset - itemHeight) % itemHeight > 0 ? 1 : 0;

        repaint();
    }

    /**
     * Разбить линию на несколько
     * @param index
     * @param xPos
     * @param previousEntry
     */
    private void wrapLine(int index, int xPos, ScrollEntry previousEntry) {
        int maxLineWidth, i, j, k = 0, g = 0, w, q;
        maxLineWidth = (textWidth - xPos);
        ScrollEntry lastElement = previousEntry;
        i = 0;
        j = 0;
        int h = ((String) items.elementAt(index)).length();
        String charBuffer;
        while (i < h) {
            w = 0;
            // Character widths are added until the total passes maxLineWidth, so i ends one past
            // the first character that overflows.
            while ((i < h) && (w <= maxLineWidth)) {
                q = normalFont.charWidth(((String) items.elementAt(index)).charAt(i++));
                w += q;
            }
            charBuffer = ((String) items.elementAt(index)).substring(j, i);
            k = charBuffer.indexOf("\n");
            // Для переноса строки используем спецальный костыль
            if (k > -1) {
                g = k + j;
                charBuffer = ((String) items.elementAt(index)).substring(j, g);
                // previousEntry is filled only by the first piece; every later piece gets a new
                // entry.
                if (lastElement == null) {
                    lastElement = new ScrollEntry(this, null, charBuffer);
                } else {
                    lastElement.text = charBuffer;
                }
                // The contains check stops an image entry that already sits in the vector from
                // being added a second time.
                if (!entries.contains(lastElement)) {
                    entries.addElement(lastElement);
                }
                lastElement = null;
                g++;
                j = g;
                i = g;
            } else {
                int lineEnd = i;
                // The cut moves back to just after the last space. If i already reaches the end of
                // the string, the remaining text fits and no cut is needed. For example, at 6
                // pixels per character and a width of 50, "aa bb cc dd" stops at i = 9, and index
                // 8 is a space, so the first row is "aa bb cc " and the next is "dd".
                while ((i > j)
                        && (i < ((String) items.elementAt(index)).length())
                        && !((String) items.elementAt(index)).substring(i - 1,
                        i).equals(" ")) {
                    i--;
                }
                // Слово шире строки переносим там, где строка кончается
                if (i == j) {
                    // For a word with no space, the overflowing character is dropped from the row,
                    // provided that at least one character remains.
                    i = (lineEnd - 1 > j) ? lineEnd - 1 : lineEnd;
                }
                charBuffer = ((String) items.elementAt(index)).substring(j, i);
                if (lastElement == null) {
                    lastElement = new ScrollEntry(this, null, charBuffer);
                } else {
                    lastElement.text = charBuffer;
                }
                if (!entries.contains(lastElement)) {
                    entries.addElement(lastElement);
                }
                lastElement = null;
                j = i;
            }
        }
    }

    /**
     * Показать меню
     * @param g
     */
    public synchronized void paint(Graphics g) {
        Graphics rawGraphics = null;
        // When a buffer exists, everything is drawn into it and then copied to the screen in a
        // single draw at the end.
        if (buffer != null) {
            rawGraphics = g;
            g = buffer.getGraphics();
        }

        int elY = 0;

        // Очищаем экран
        g.setColor(0xf5536e);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Если есть фон - то рисуем его по центру
        if (backgroundImage != null) {
            int imageWidth = backgroundImage.getWidth();
            int imageHeight = backgroundImage.getHeight();

            g.drawImage(backgroundImage, RandomUtil.halfDifference(screenWidth, imageWidth), RandomUtil.halfDifference(screenHeight, imageHeight), Graphics.TOP | Graphics.LEFT);
        }

        // Отрисовываем заголовок
        if (title != null) {
            g.setFont(defaultFont);
            g.setColor(0x000000);
            g.drawString(title, titleX, 1, Graphics.TOP | Graphics.LEFT);
        }

        elY = itemY;

        g.setFont(normalFont);
        g.setColor(0x000000);

        // This never reads past the end of entries, because onKeyAction() keeps firstVisibleItem +
        // visibleRows within entries.size().
        int visible = visibleRows < entries.size() ? visibleRows : entries.size();
        int leftMargin = 0;

        for (int i = 0; i < visible; i++) {
            ScrollEntry entry = (ScrollEntry) entries.elementAt(i + firstVisibleItem);

            leftMargin = marginLeft;

            if (entry.icon != null) {
                g.drawImage(entry.icon, leftMargin, elY, Graphics.TOP | Graphics.LEFT);
                leftMargin += entry.icon.getWidth();
            }

            if (entry.text != null) {
                g.drawString(entry.text, leftMargin, elY, Graphics.TOP | Graphics.LEFT);
            }

            elY += entry.height;
        }

        // Отрисовываем скролл
        if (entries.size() - visibleRows > 0) {
            // Расчитываем вертикальное смещение
            thumbY = (listHeight - 10) * firstVisibleItem / (entries.size() - visibleRows) + marginTop;
            // Уровень
            g.setColor(0xffff00);
            g.fillRect(screenWidth - 3, marginTop, 3, listHeight);
            g.setColor(0xff0000);
            // Ползунок
            g.fillRect(screenWidth - 3, thumbY, 3, 10);
        }

        g.setFont(largeFont);
        g.setColor(0xfed567);

        // Отрисовывем левую и правую кнопку
        if (leftCommand != null) {
            g.setColor(0x000000);
            // Each label is drawn twice, first in black offset by one pixel as a shadow, then in
            // yellow on top.
            g.drawString(leftCommand.getLabel(), 2, screenHeight - footerOffset - 5 + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xfed567);
            g.drawString(leftCommand.getLabel(), 1, screenHeight - footerOffset - 5, Graphics.TOP | Graphics.LEFT);
        }
        if (rightCommand != null) {
            g.setColor(0x000000);
            g.drawString(rightCommand.getLabel(), screenWidth - commandWidth - 1 + 1, screenHeight - footerOffset - 5 + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xfed567);
            // The right label is left-aligned at screenWidth - commandWidth - 1, so a label
            // shorter than commandWidth stops short of the right edge.
            g.drawString(rightCommand.getLabel(), screenWidth - commandWidth - 1, screenHeight - footerOffset - 5, Graphics.TOP | Graphics.LEFT);
        }

        if (rawGraphics != null) {
            rawGraphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
