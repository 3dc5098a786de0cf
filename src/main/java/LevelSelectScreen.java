import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStoreException;

/**
 * Класс для показа игровых уровней и их прохождения
 */
public final class LevelSelectScreen extends MenuScreen implements CommandListener {

    private GameMIDlet midlet = null;
    private int levelCount; // Макисмально возможный уровень
    private Command selectCommand = new Command(GameMIDlet.strings.getString("select"), Command.SCREEN, 2); // Комманда выбора уровня
    
    public LevelSelectScreen(GameMIDlet midlet, TextBundle textStrings) {
        super(textStrings.getString("select_level")); // Заголовок экрана
        this.midlet = midlet;

        // Загружаем максимальный доступный уровень
        try {
            levelCount = SettingsStore.getLevelNumber();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            System.err.println("Can't load saved level :(...");
            levelCount = 1;
        }

        // Добавляем пункты с доступными уровнями
        for (int i = 0; i < levelCount; i++) {
            addTextImage(textStrings.getString("level") + " " + (i + 1), null);
        }

        setTextAlign(1);
        setPosition(23, 10);

        addCommand(new Command(textStrings.getString("back"), Command.BACK, 1)); // Возвращаемся назад
        addCommand(selectCommand); // Комманда выбора уровня
        setCommandListener(this); // Слушаем комманды
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND || c == selectCommand) {
            int startLevel = selectedIndex + 1;

            midlet.startLevel(startLevel);
        } else {
            midlet.showMenu();
        }
    } // commandAction
} // LevelSelectScreen class
