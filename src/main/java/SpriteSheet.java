import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Спрайт для анимации
 */
public final class SpriteSheet {

    private Image image = null; // Изображение
    public int frameWidth; // Ширина области изображения
    public int frameHeight; // Высота области изображения
    public int columns; // Количество колонок
    public int rows; // Количество строк
    public int frameIndex; // Индекс изображения по горизонтали 
    public int stateIndex; // Индекс изображения по вертикали

    /**
     * Конструктор (указываю имя файла в качестве параметра) 
     * @param image
     * @param columns
     * @param rows
     */
    public SpriteSheet(String image, int columns, int rows) {
        try {
            this.image = Resources.loadSprite(image);
        } catch (IOException e) {
            e.printStackTrace();
        } // try

        setGrid(columns, rows);
    } // SpriteSheet

    /**
     * Конструктор клона
     * @param image - Ссылка на изображение
     * @param columns
     * @param rows
     */
    private SpriteSheet(Image image, int columns, int rows) {
        this.image = image;
        setGrid(columns, rows);
    } // SpriteSheet

    /**
     * Приватный метод настроек спрайта
     * @param columns
     * @param rows
     */
    private void setGrid(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;

        // Integer division: a 100 px wide image with 3 columns gives 33 px frames, and the
        // leftover pixel is never shown. Zero columns or rows throws ArithmeticException.
        this.frameWidth = image.getWidth() / columns; // Смотрим ширину области
        this.frameHeight = image.getHeight() / rows; // и высоту области

        resetFrame(); // Сброс индекса изображения
        setState(0); // Сброс индекса
    } // setGrid

    /**
     * The copy shares the same Image but keeps its own frame and state, both reset to 0.
     */
    public final SpriteSheet copy() {
        return new SpriteSheet(image, columns, rows);
    } // copy

    // Закрытые методы
    /**
     * Сброс индекса изображения
     */
    private void resetFrame() {
        this.frameIndex = 0;
    } // resetFrame

    /**
     * Установить нужное изображение
     * @param frameIndex
     * @throws java.lang.NumberFormatException
     */
    public final void setFrame(int frameIndex) throws NumberFormatException {
        // Valid frames are 0..columns-1. NumberFormatException serves as the range error, and the
        // old index is kept.
        if (frameIndex < 0 || frameIndex > this.columns - 1) {
            throw new NumberFormatException("Image number out of range: " + frameIndex);
        }
        this.frameIndex = frameIndex;
    } // setFrame

    /**
     * Установить нужное состояние
     * @param stateIndex
     */
    public final void setState(int stateIndex) throws NumberFormatException {
        // Valid states are 0..rows-1.
        if (stateIndex < 0 || stateIndex > this.rows - 1) {
            throw new NumberFormatException("State number out of range: " + stateIndex);
        }

        this.stateIndex = stateIndex;
    } // setState

    /**
     * Рисуем изображение/спрайт с нужными настройками
     * @param graphics
     * @param x
     * @param y
     */
    public final void draw(Graphics graphics, int x, int y) {
        // Shifting the whole sheet places the chosen cell at x, y inside the clip. For example,
        // frame 2 of 16 px frames is drawn from x - 32.
        graphics.clipRect(x, y, frameWidth, frameHeight);
        graphics.drawImage(image, x - frameWidth * frameIndex, y - frameHeight * stateIndex, Graphics.TOP | Graphics.LEFT);
        // The clip is reset to the full screen rather than restored, so any clip the caller had
        // set is lost.
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    } // draw
} // SpriteSheet class
