package com.solraren.Anttack;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Runs the game as the device would: Start_Page first, then the activity its intent names. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    ActivityController<MainActivity_Large> controller;
    MainActivity_Large game;

    @Before
    public void deviceHasMedia() {
        // The device's part: Robolectric's MediaPlayer plays nothing unless it knows the media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    void launch() {
        // Going through Start_Page sets screenSize and yields the exact intent the game is started
        // with.
        Start_Page start = Robolectric.buildActivity(Start_Page.class).setup().get();
        Intent intent = shadowOf(start).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity_Large.class, intent).setup();
        game = controller.get();
    }

    /** Presses the start button and waits out the title animation. */
    void startGame() throws InterruptedException {
        click(R.id.startGame);
        // Real sleep first, then idle, so the title animation has finished before any move.
        Thread.sleep(1500);
        idle();
    }

    void click(int id) {
        game.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        // Runs only tasks due at the current looper time; the clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the centre of board cell [row][col]. */
    void touch(int row, int col) {
        float cell = 30 * game.getDensityScale();
        // The column gives x, the row gives y, plus half a cell for the centre. With density 2 a
        // cell is 60 px, so [1][2] is at boardLeft + 150, boardTop + 90.
        touchAt(game.findViewById(R.id.view), Canvas_Large.boardLeft + (col + 0.5f) * cell,
                Canvas_Large.boardTop + (row + 0.5f) * cell);
    }

    static void touchAt(View view, float x, float y) {
        // Only ACTION_DOWN is sent, with no matching UP.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
    }

    boolean shown(int id) {
        return game.findViewById(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Fills the whole board with one code and puts the two homes back. */
    static void fillBoard(int code) {
        for (int i = 0; i < MainActivity_Large.NOC; i++)
            for (int k = 0; k < MainActivity_Large.NOR; k++) MainActivity_Large.board[i][k] = code;
        // Homes go to [0][0] for player 1 and the opposite corner for player 2, codes 9 and 10.
        MainActivity_Large.board[0][0] = 9;
        MainActivity_Large.board[MainActivity_Large.NOC - 1][MainActivity_Large.NOR - 1] = 10;
    }
}
