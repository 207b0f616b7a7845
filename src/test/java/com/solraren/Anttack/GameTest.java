/*
 * Robolectric tests that start the game through Start_Page, as the base class does, then click
 * buttons and touch board cells, and check which panels are shown, the move counters, toasts,
 * dialogs and drawn pixels. The board is static on MainActivity_Large, so a test can write cell
 * codes straight into it to set up a position, then touch a cell to make the game judge it. After
 * an action each test idles the main looper, and sometimes sleeps first, so that what the game has
 * scheduled has run before the asserts.
 */
package com.solraren.Anttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class GameTest extends GameTestBase {

    /**
     * While the title plays, fr6 replaces the menu. Then the board panel fr2 shows player 1's
     * counter tv1 at five moves, and tv6 carries the start button's text in colour 39 of
     * my_colors.
     */
    @Test
    public void startButtonPlaysTitleThenShowsBoard() throws Exception {
        launch();
        click(R.id.startGame);
        assertTrue(shown(R.id.fr6));
        assertFalse(shown(R.id.fr1));
        // The wait must outlast the title sequence, or fr6 would still be shown.
        Thread.sleep(1500);
        idle();
        assertFalse(shown(R.id.fr6));
        assertTrue(shown(R.id.fr2));
        assertTrue(shown(R.id.tv1));
        assertFalse(shown(R.id.tv2));
        assertEquals("5", text(R.id.tv1));
        assertEquals(text(R.id.startGame), text(R.id.tv6));
        int[] titleColors = game.getResources().getIntArray(R.array.my_colors);
        assertEquals(titleColors[39], ((TextView) game.findViewById(R.id.tv6)).getCurrentTextColor());
    }

    /**
     * [1][1] touches home [0][0] on the diagonal, so it becomes code 1 and the counter drops from
     * 5 to 4. A repeat touch and the unlinked [5][5] are refused by toast, and neither costs a
     * move.
     */
    @Test
    public void touchMovesCountsDownAndRefusesRepeat() throws Exception {
        launch();
        startGame();
        touch(1, 1);
        assertEquals(1, MainActivity_Large.board[1][1]);
        assertEquals("4", text(R.id.tv1));
        touch(1, 1);
        assertEquals("Этот ход уже сделан!", ShadowToast.getTextOfLatestToast());
        touch(5, 5);
        assertEquals("Этот ход не возможен!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity_Large.board[5][5]);
        assertEquals("4", text(R.id.tv1));
    }

    /**
     * fillBoard(2) leaves only captured cells around both homes, so player 2 has no free cell.
     * [0][1] = 3 keeps one move for player 1, and the own cell at [4][4] links [5][5] on the
     * diagonal.
     */
    @Test
    public void winShowsResultThenBoardSaysGameOver() throws Exception {
        launch();
        startGame();
        fillBoard(2); // player 2 is walled in; player 1 can still reach [0][1]
        MainActivity_Large.board[0][1] = 3;
        MainActivity_Large.board[4][4] = 1;
        MainActivity_Large.board[5][5] = 5;
        touch(5, 5);
        assertTrue(shown(R.id.fr4));
        assertEquals("Победил Игрок 1!", text(R.id.tv4));
        assertFalse(shown(R.id.tv1));
        // Any touch on the result panel closes it. The board then refuses moves, so [0][1] keeps
        // code 3.
        touchAt(game.findViewById(R.id.fr4), 10, 10);
        assertFalse(shown(R.id.fr4));
        touch(0, 1);
        assertEquals("Игра завершена!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, MainActivity_Large.board[0][1]);
    }

    /**
     * The same end position with no [4][4]: [5][5] still links to home through the chain of code 2
     * cells. The result panel and its text must survive recreation, and closing it leaves
     * currentPlayer at 0.
     */
    @Test
    public void resultPanelKeepsItsTextAndClosesAfterRotation() throws Exception {
        launch();
        startGame();
        fillBoard(2);
        MainActivity_Large.board[0][1] = 3;
        MainActivity_Large.board[5][5] = 5;
        touch(5, 5);
        controller.recreate();
        game = controller.get();
        assertTrue(shown(R.id.fr4));
        assertEquals("Победил Игрок 1!", text(R.id.tv4));
        touchAt(game.findViewById(R.id.fr4), 10, 10);
        assertFalse(shown(R.id.fr4));
        assertEquals(0, MainActivity_Large.currentPlayer);
    }

    /**
     * Opening settings releases the player, so mediaPlayer becomes null. The settings screen then
     * offers a way back, and returning restarts the music within the 500 ms wait.
     */
    @Test
    public void settingsPausesMusicAndBackReturnsToGame() throws Exception {
        launch();
        startGame();
        assertNotNull(game.mediaPlayer);
        click(R.id.nastroyki);
        assertNull(game.mediaPlayer);
        assertTrue(shown(R.id.fr1));
        assertFalse(shown(R.id.fr2));
        assertTrue(shown(R.id.backFromOptions));
        click(R.id.backFromOptions);
        assertTrue(shown(R.id.fr2));
        assertFalse(shown(R.id.fr1));
        assertTrue(shown(R.id.tv1));
        Thread.sleep(500);
        assertTrue(game.mediaPlayer.isPlaying());
    }

    @Test
    public void rulesPanelOpensAndReturnsToMenu() {
        launch();
        click(R.id.pravila);
        assertTrue(shown(R.id.fr3));
        assertFalse(shown(R.id.fr1));
        click(R.id.backFromPravila);
        assertFalse(shown(R.id.fr3));
        assertTrue(shown(R.id.fr1));
    }

    /**
     * The flipped orientation goes to the "mysettings" preferences under "orientation". The second
     * launch builds a new activity, which must read it back from there.
     */
    @Test
    public void orientationButtonFlipsAndNextStartRestoresIt() {
        launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        click(R.id.button_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, game.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                game.getSharedPreferences("mysettings", 0).getInt("orientation", -1));
        launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, game.getRequestedOrientation());
    }

    /**
     * The negative button restarts the game. The controller's activity is read again, and it must
     * show the fresh menu with no way back into a game.
     */
    @Test
    public void exitNoRestartsWithFreshMenu() throws Exception {
        launch();
        startGame();
        click(R.id.nastroyki);
        click(R.id.exitGame);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Нет. Заново!", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        game = controller.get();
        assertTrue(shown(R.id.fr1));
        assertFalse(shown(R.id.fr2));
        assertFalse(shown(R.id.backFromOptions));
    }

    /**
     * The positive button only closes the dialog and schedules the exit 400 ms after the click.
     * Since idle() never moves the clock that far, the test checks the scheduled time rather than
     * the exit itself.
     */
    @Test
    public void exitYesClosesDialogAndSchedulesTheEnd() {
        launch();
        click(R.id.exitGame);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Да!", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        long clicked = SystemClock.uptimeMillis();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(); // runs what is due now; the clock is never moved as far as the exit
        assertFalse(dialog.isShowing());
        assertEquals(clicked + 400, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    /**
     * Two moves leave the counter at 3, and recreation must keep both that count and the board.
     * The third move, [1][0], is next to home and brings the counter to 2.
     */
    @Test
    public void recreateKeepsRunningGame() throws Exception {
        launch();
        startGame();
        touch(1, 1);
        touch(0, 1);
        controller.recreate();
        game = controller.get();
        assertTrue(shown(R.id.fr2));
        assertFalse(shown(R.id.fr1));
        assertEquals("3", text(R.id.tv1));
        assertTrue(shown(R.id.backFromOptions));
        touch(1, 0);
        assertEquals(1, MainActivity_Large.board[1][0]);
        assertEquals("2", text(R.id.tv1));
        Thread.sleep(500);
        assertTrue(game.mediaPlayer.isPlaying()); // the music plays again after the rotation
    }

    /**
     * NATIVE graphics mode is what makes the drawn pixels real. The screenshot is also written to
     * target/screen.png for inspection.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void boardDrawsCellsInTheirColours() throws Exception {
        launch();
        startGame();
        touch(1, 1);
        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cell centres are found from the view's window position plus the board offset. For
        // example, at density scale 1 a cell is 30 px, so the centre of [1][1] lies 45 px right of
        // and below the board corner.
        int[] at = new int[2];
        game.findViewById(R.id.view).getLocationInWindow(at);
        float cell = 30 * game.getDensityScale();
        int player = bitmap.getPixel((int) (at[0] + Canvas_Large.boardLeft + 1.5f * cell),
                (int) (at[1] + Canvas_Large.boardTop + 1.5f * cell));
        int empty = bitmap.getPixel((int) (at[0] + Canvas_Large.boardLeft + 5.5f * cell),
                (int) (at[1] + Canvas_Large.boardTop + 5.5f * cell));
        assertEquals(Canvas_Large.CELL_COLORS[1], player);
        assertEquals(Canvas_Large.CELL_COLORS[0], empty);
        assertNotEquals(player, empty);
    }
}
