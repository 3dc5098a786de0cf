/**
 * Класс, который проверяет, не пора ли переходить на новый уровень/закончить игру
 */
public final class TurnController {
    public boolean started = false;
    public int state;
    /**
     * level is static, so every instance and each new Board share it; the constructor overwrites
     * it.
     */
    public static int level = 1;
    private int moveCount;
    private int movesLimit;
    private static int pauseFrames = 3;
    private GameScreen game = null; // Ссылка на игровой экран

    public TurnController(GameScreen game, int level) {
        this.game = game;
        TurnController.level = level;
        // Starting in playState makes the first update build the board.
        state = playState; // Первый шаг - создать поле
        computeMovesLimit(level); // Вычислить доступное число ходов
    } // Конструктор

    public final void update() {
        // States 0 and 11 match no case, so update does nothing while state holds either of them.
        switch (state) {
            // Ожидаем первой фишки
            case waitFirstChipState:
                if (game.board.isMatchReady()) {
                    state = 0;
                    GameScreen.mode = 2;
                }
                break;
                // Одна из фишек выбрана, ожидаем вторую
            case waitSecondChipState:
                if (game.board.isMatchReady()) { // Ждем второй фишку
                    // A move is counted as soon as the second chip is ready, before the pair is
                    // checked.
                    moveCount++; // Считаем ходы
                    game.statusBar.setMoves(moveCount);
                    state = verifyPairState;
                }
                break;
            case verifyPairState:  // Фишки выбраны, проверяем написали ли мы пару
                // pauseFrames is static and reset here. Because of the post-decrement, a value of
                // 3 keeps the pause state for four updates, and the fourth one leaves it.
                pauseFrames = 3;
                if (game.board.matchPair()) { // Пара есть
                    state = successState; // Все чудесно, пара подобрана
                    GameScreen.mode = 4;
                } else { // Пары нет
                    state = failureState; // Не удалось, попробуем еще
                    GameScreen.mode = 4;
                }
                break;
            // Неудачно подобрали
            case failureState: // Не прошло, пауза и продолжаем
                if (pauseFrames-- <= 0) { // Нужная длина паузы
                    state = waitAnimationState;
                    GameScreen.mode = 0;
                }
                break;
            // Удачно подобрали
            case successState: // Пара подобрана, пауза и продолжаем
                if (pauseFrames-- <= 0) {
                    state = waitBlinkPairsState;
                    GameScreen.mode = 0;
                }
                break;
                // Ожидаем момента когда действия с полем завершатся
            case waitAnimationState:
                if (game.board.isMatchReady()) { // Ждем завершения действий на поле
                    game.board.clearPicks(); // Убираем символы
                    // The game ends only when the move count equals the limit exactly.
                    if (moveCount == movesLimit) { // Все ходы исчерпаны, конец игры
                        state = gameOverState; // Конец игры
                        GameScreen.mode = 0;
                    } else {
                        GameScreen.mode = 1;
                        state = 0;
                    }
                }
                break;
            // Ожидаем момента когда действия с фишками завершатся
            case waitBlinkPairsState:
                if (game.board.isMatchReady()) { // Ждем завершения действий на поле
                    game.board.clearPicks(); // Убираем символы
                    // A move that clears the last tiles does not end the game, even if it was the
                    // final allowed move.
                    if (moveCount == movesLimit && game.board.tilesLeft > 0) { // Все ходы исчерпаны, конец игры
                        state = gameOverState; // Конец игры
                        GameScreen.mode = 0;
                    } else {
                        state = 0; // Продолжаем играть
                        if (game.board.tilesLeft > 0) {
                            GameScreen.mode = 1;                            
                        } else {
                            GameScreen.titleActive = true;
                            game.needsRedraw = true;
                            GameScreen.mode = 4;
                        }
                    }
                }
                break;
                // Игровое поле формируется
            case playState:
                moveCount = 0;
                // Each level gets a fresh board and move count, and the limit is recomputed for
                // the current level.
                game.board = new Board(TurnController.level); // Создать поле                
                game.board.gameState = this; // Установить состояние удара в поле
                GameScreen.mode = 4;
                state = 11;
                GameScreen.titleActive = false;                
                PlayScreen.drawCentered(game.board.levelImage);
                computeMovesLimit(TurnController.level); // Вычислить доступное число ходов                
                game.statusBar.setLimit(TurnController.level);
                game.statusBar.setMoves(0);
                started = true;
                break;
            // Переход на следующий узень
            case nextLevelState:
                game.cursor.cellX = game.cursor.cellY = game.cursor.targetY = game.cursor.targetX = 0; // Обнуляем курсор
                TurnController.level++; // Следующий уровень
                
                // After level 9 the game stops instead of building a tenth board.
                if (TurnController.level > 9) {
                    // The high-score form appears only when fewer moves than the stored difficulty
                    // value were used on the level just finished (level - 1).
                    if (moveCount < HighScoreStore.getDifficulty(TurnController.level - 1)) {
                        game.midlet.showHighScoreForm(moveCount, TurnController.level - 1);
                    }
                    
                    GameScreen.stopped = true;
                    GameScreen.titleActive = true;
                    state = 0;
                } else {
                    if (moveCount < HighScoreStore.getDifficulty(TurnController.level - 1)) {
                        game.midlet.showHighScoreForm(moveCount, TurnController.level - 1);
                    }
                    
                    // The reached level is saved before playState rebuilds the board on the next
                    // update.
                    SettingsStore.storeLevelNumber(TurnController.level);
                    state = playState; // Начать игру сначала
                }
                
                break;
            // Конец игры
            case gameOverState:
                GameScreen.stopped = true;
                GameScreen.titleActive = true;                
                break;
        } // switch
    } // update

    /**
     * Вычисляем лимит ходов в зависимости от уровня
     * @param level
     */
    private void computeMovesLimit(int level) {
        // Level 1 allows 60 moves and level 9 allows 44.
        movesLimit = 60 - (level - 1) * 2; // По 2 хода снимаем за уровень
    } // computeMovesLimit

    // Состояния игры
    final static int waitFirstChipState = 1; // Ожидаем первой фишки
    final static int waitSecondChipState = 2; // Ожидаем второй фишки
    final static int verifyPairState = 3; // Проверяем соответствие фишек
    final static int waitAnimationState = 4; // Ожидаем окончания анимации с фишками
    final static int playState = 6; // Задаем игровое поле
    final static int successState = 10; // Успешно выпали символы
    final static int nextLevelState = 7; // Уровень пройден полностью
    final static int failureState = 9; // Неудачно выпали символы
    final static int gameOverState = 8; // Игра завершена
    final static int waitBlinkPairsState = 5; // Ожидаем завершения действий после удачной пары
} // TurnController class
