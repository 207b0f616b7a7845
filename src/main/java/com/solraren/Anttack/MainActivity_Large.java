/*
 * Runs a two-player turn game on a grid kept in the static board array: 10 by 10 when the
 * screen-size string is "normal", 14 rows by 25 columns when it is "large". onCreate sets the grid
 * size and pixel origin, wires the menu, rules, options and result panels, and installs a touch
 * listener. Each touch on the board goes through selectCell to find the cell, isMoveAllowed to
 * check it, applyMove to change it, markCells to mark its neighbours and checkWinner to test for
 * the end. Each player gets five moves per turn, and movesLeft and currentPlayer are shared state
 * that all these methods read. Besides init and state restore, only applyMove and markCells change
 * cell codes; isMoveAllowed follows chains of captured cells back to a player's own cells or
 * corner. The lifecycle callbacks release and restart the looping background music, and save and
 * restore the board and panel visibility when the activity is recreated.
 */
package com.solraren.Anttack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

/**
 * Acts as its own MediaPlayer completion listener. Most game state is held in instance fields. The
 * board, grid size, touch position and preferences are static, so they outlive any one instance,
 * including one replaced by recreate().
 */
public class MainActivity_Large extends Activity implements MediaPlayer.OnCompletionListener {

    /**
     * Last touch position in view pixels, written on ACTION_DOWN inside the board and passed
     * straight to selectCell.
     */
    static float x1, y1; // координаты касания

    /**
     * The most recent feedback message; it is cancelled before the next one is built, so messages
     * replace each other instead of queuing.
     */
    Toast toast;
    /**
     * row and col serve only as loop counters in init and the save and restore loops. elemRow and
     * elemCol hold the cell chosen by selectCell, which applyMove and markCells then act on.
     */
    int row = 0, col = 0, elemRow = 0, elemCol = 0;
    View canvas;
    Boolean touchPending = false;
    /**
     * Cell codes indexed [row][column]. Only the top-left NOC by NOR part is used, so NOC and NOR
     * must stay at or below 100. init writes 9 and 10 at the two corners, with 3 around [0][0] and
     * 6 around the far corner. applyMove turns 3, 4 and 6 into 1 or 5, and captures 5 into 2 or 1
     * into 8. markCells adds 3, 4 and 6 around a move.
     */
    static int[][] board = new int[100][100]; // игровое поле
    private int[][] dummyBoard = new int[100][100];

    /**
     * 1 or 2 while a game runs. It is 0 before the first start and after the result panel is
     * touched, and then every board touch only shows the game-over message. checkWinner overwrites
     * it for a while and restores it.
     */
    static int currentPlayer = 0; // Кто ходит
    /**
     * True from the start button until a result is shown or the restart choice is taken. It
     * decides whether returning from options restarts the music and whether a restore shows the
     * turn label again.
     */
    public boolean gameActive = false;

    /**
     * Preferences file that holds the chosen screen orientation under the key "orientation".
     */
    public static SharedPreferences mSettings;

    /**
     * max is the longer and min the shorter side of the real display in pixels. onCreate sets the
     * one that matches the layout and centres the board with it.
     */
    public static int max, min; // max, min Размеры экрана

    // список сохраненных клеток
    ArrayList<Integer> savedBoard = new ArrayList<Integer>();
    /**
     * Cleared at the start of every search and at game start; the search itself tracks reached
     * cells in player1R and player2R.
     */
    ArrayList<Integer> visitedCells = new ArrayList<Integer>();
    // ходы игроков
    ArrayList<Integer> player1 = new ArrayList<Integer>();
    /**
     * With player1 above, collects the cellIndex of every cell each player has played this game.
     * The touch handler refuses a cell the current player already has in its list.
     */
    ArrayList<Integer> player2 = new ArrayList<Integer>();
    // клетки, пройденные при поиске пути
    ArrayList<Integer> player1R = new ArrayList<Integer>();
    /**
     * player1R and player2R hold the captured cells already queued by the search in isMoveAllowed,
     * so each cell is expanded at most once per search. Both are emptied at the start of every
     * search.
     */
    ArrayList<Integer> player2R = new ArrayList<Integer>();

    /**
     * cellRow and cellCol are the outputs of indexToCell and are read right after each call.
     */
    int cellRow;
    int cellCol = 0;
    /**
     * Cell edge in density-independent units, turned into pixels by getDensityScale. For example,
     * 30 × 2.0 gives 60 px per cell at 320 dpi.
     */
    private int size = 30; // размер клеток
    /**
     * Moves left in the current turn. It is set to 5 at game start and at each turn change, and
     * applyMove lowers it by one per accepted move.
     */
    int movesLeft = 5; // оставшиеся ходы
    /**
     * Set only by checkWinner: whether at least one playable cell currently exists for each
     * player.
     */
    boolean player1canMove, player2canMove;
    private boolean player1HomeOpen, player2HomeOpen;
    private String p1text, p2text; // строка контроллера
    private TextView tv1; // строка контроллера
    private TextView tv2;
    private TextView pravila, tv4, tv6;
    private ImageButton nastroyki;
    /**
     * Panels shown and hidden as screens: fr1 options menu, fr2 game board, fr3 rules, fr4 result,
     * fr6 start animation.
     */
    View fr1, fr2, fr3, fr4, fr6;
    private Button backFromOptions, exitGame, backFromPravila, startGame, buttonOrientation;
    Context context;
    Thread soundThread;

    // фоновая музыка
    MediaPlayer mediaPlayer;
    /**
     * Sample ids returned by SoundPool.load and passed to play.
     */
    public int soundStart, soundWin, soundMoveOne, soundMoveTwo;
    private SoundPool soundPool;
    /**
     * Set true by the first load-complete callback, whichever of the four samples it is. Every
     * play call is skipped until then.
     */
    boolean loaded = false;

    public static int pressedRow, pressedCol;

    static int NOC; // Количество строк
    static int NOR; // Количество колонок
    /**
     * NOC × NOR, for example 14 × 25 = 350 on large screens. Every cellIndex result lies in 0 to
     * NOCe − 1, and isMoveAllowed sizes its step array by it.
     */
    static int NOCe; // Количество ячеек

    /**
     * Converts dp to px by dividing densityDpi by the 160-dpi baseline, so 480 dpi gives 3.0. It
     * reads context, so it works only after onCreate has set that field.
     */
    public float getDensityScale() {
        return context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /**
     * Flattens row i and column k to i × NOR + k; for example, row 3, column 7 on a 25-column
     * board is 82. indexToCell reverses it.
     */
    public int cellIndex(int i, int k) { return i * NOR + k;  }

    /**
     * Returns the full physical display size rather than the app area. On API 14 to 16 it uses
     * getRawWidth and getRawHeight, and from API 17 it uses getRealSize, both called by
     * reflection. If a call fails, the plain metrics are kept. "large" returns the longer side,
     * "normal" the shorter, and any other string 10.
     */
    public int getScreenDimension(String whichSide) { // нужно для больших экранов
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                widthPixels = realSize.x;
                heightPixels = realSize.y;
            } catch (Exception ignored) {
            }
        }
        if (whichSide.equals("large")) return Math.max(widthPixels, heightPixels);
        if (whichSide.equals("normal")) return Math.min(widthPixels, heightPixels);
        return 10;
    }

    /**
     * Maps a touch in pixels to elemRow (bands along y) and elemCol (bands along x), each band one
     * cell wide from Canvas_Large's board origin. Each band is open at its low edge, so a touch
     * exactly on the board's top or left edge matches no band and the old value stays. Example:
     * with top 60 and 60-px cells, y = 190 gives row 2, because 180 < 190 ≤ 240.
     */
    public void selectCell(float x, float y) {
        for (int i = 0; i < NOC; i++)
            if (y > Canvas_Large.boardTop + i * size * getDensityScale() && y <= Canvas_Large.boardTop + (i + 1) * size * getDensityScale()) {
                elemRow = i;
                break;
            }
        for (int i = 0; i < NOR; i++)
            if (x > Canvas_Large.boardLeft + i * size * getDensityScale() && x <= Canvas_Large.boardLeft + (i + 1) * size * getDensityScale()) {
                elemCol = i;
                break;
            }
    }

    /**
     * Frees the sound pool and the background player. The player field is set to null so later
     * null checks skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPool.release();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Asks before leaving. Yes closes the whole app. No marks the game inactive and calls
     * recreate(); the saved and restored state then carries gameActive as false, while the static
     * board keeps its contents.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Выход: Вы уверены?");
        builder.setPositiveButton("Да!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calls the superclass onDestroy directly instead of finish(); the runnable below
                // does the actual closing.
                MainActivity_Large.super.onDestroy();
                // After 400 ms it closes every activity in the task, or kills the process below
                // API 16, and then exits the VM with status 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        } else {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                        System.exit(1);
                    }
                }, 400);
            }
        });
        builder.setNegativeButton("Нет. Заново!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gameActive = false;
                recreate();
            }
        });
        builder.show();
    }

    // Разложить номер ячейки на строку (cellRow) и колонку (cellCol)
    private void indexToCell(int index) {
        // Scans ii upward until index − ii is a multiple of NOR, which for a non-negative index is
        // index % NOR. Example: NOR = 25 and index 82 give ii = 7, so cellCol is 7 and cellRow is
        // (82 − 7) / 25 = 3. If no ii below NOR matches, it returns with cellCol = NOR and cellRow
        // unchanged.
        int ii = 0;
        while (true) {
            cellCol = ii;
            if (ii >= NOR) return;
            if ((index - ii) % NOR == 0) {
                break; // Поиск колонки
            }
            ii++;
        }
        cellRow = (index - ii) / NOR;
    }

    /**
     * XOR flips each flag instead of setting it. A flag the window already has is cleared, so
     * repeated calls alternate the result. Each flag is touched only on the API level that defines
     * it.
     */
    public void hideSystemUi() {
        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    /**
     * Ends the game when a side is stuck. player1HomeOpen and player2HomeOpen start true at every
     * new game and only ever turn false here. player1HomeOpen drops once the three cells around
     * corner [0][0] all hold 1, 2 or 8. player2HomeOpen drops once the three cells around the
     * opposite corner all hold 2, 5 or 8.
     */
    private void checkWinner() {
        // Both flags are worked out again on every call by the scans below.
        player1canMove = false;
        player2canMove = false;
        if ((board[1][1] == 8) || (board[1][1] == 1) || (board[1][1] == 2)) {
            if ((board[0][1] == 8) || (board[0][1] == 1) || (board[0][1] == 2)) {
                if ((board[1][0] == 8) || (board[1][0] == 1) || (board[1][0] == 2)) {
                    player1HomeOpen = false;
                }
            }
        }
        if ((board[NOC - 2][NOR - 2] == 2) || (board[NOC - 2][NOR - 2] == 5) || (board[NOC - 2][NOR - 2] == 8)) {
            if ((board[NOC - 1][NOR - 2] == 2) || (board[NOC - 1][NOR - 2] == 5) || (board[NOC - 1][NOR - 2] == 8)) {
                if ((board[NOC - 2][NOR - 1] == 2) || (board[NOC - 2][NOR - 1] == 5) || (board[NOC - 2][NOR - 1] == 8)) {
                    player2HomeOpen = false;
                }
            }
        }

        // isMoveAllowed reads currentPlayer, so each scan sets it to the player being tested and
        // the real value is put back afterwards. Each search also empties player1R and player2R.
        int savedPlayer = currentPlayer;
        currentPlayer = 1;

        // Scans from the top-left and stops at the first playable cell. [0][0] is skipped; it
        // holds the corner code 9, which isMoveAllowed always refuses.
        for (int k = 0; k < NOC; k++) {
            for (int l = 0; l < NOR; l++) {
                if ((k == 0) & (l == 0)) continue;
                // ячейки Игрока 1
                if (isMoveAllowed(k, l)) {
                    player1canMove = true;
                    break;
                }
            }
            if (player1canMove) break;
        }
        currentPlayer = 2;
        // The same scan for player 2, run backwards from the opposite corner, which is skipped in
        // the same way.
        for (int k = NOC - 1; k > -1; k--) {
            for (int l = NOR - 1; l > -1; l--) {
                if ((k == NOC - 1) & (l == NOR - 1)) continue;
                // ячейки Игрока 2
                if (isMoveAllowed(k, l)) {
                    player2canMove = true;
                    break;
                }

            }
            if (player2canMove) break;
        }
        currentPlayer = savedPlayer;

        // Checked in order: a draw when both sides are stuck with closed homes; otherwise player 2
        // wins if player 1 alone meets that condition, else player 1 wins if player 2 does. A side
        // whose home is still open is never counted as stuck.
        if (!player1canMove & !player2canMove & !player1HomeOpen & !player2HomeOpen) {
            tv2.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
            fr4.setVisibility(View.VISIBLE);
            tv4.setTextSize(36f);
            tv4.setText(R.string.draw);
            gameActive = false;
            // Stops the music and plays the win sample at the music stream's current volume
            // fraction; for example, volume 9 of 15 gives 0.6.
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int streamType = AudioManager.STREAM_MUSIC; // Set the stream type
                float currentVolume = audioManager.getStreamVolume(streamType);
                float maxVolume = audioManager.getStreamMaxVolume(streamType);
                float volume = currentVolume / maxVolume; // Set the volumes
                if (loaded) {
                    soundPool.play(soundWin, volume, volume, 1, 0, 1.0f);
                    Log.e("Test", "Played sound");
                }
            }
            // Touching the result panel hides it and sets currentPlayer and movesLeft to 0, so
            // later board touches only report that the game is over. Returning false leaves the
            // event unconsumed.
            fr4.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    fr4.setVisibility(View.GONE);
                    currentPlayer = 0;
                    movesLeft = 0;
                    return false;
                }
            });
        } else if (!player1canMove & !player1HomeOpen) {
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            fr4.setVisibility(View.VISIBLE);
            tv4.setTextSize(36f);
            tv4.setText(R.string.pl2_win);
            gameActive = false;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int streamType = AudioManager.STREAM_MUSIC; // Set the stream type
                float currentVolume = audioManager.getStreamVolume(streamType);
                float maxVolume = audioManager.getStreamMaxVolume(streamType);
                float volume = currentVolume / maxVolume; // Set the volumes
                if (loaded) {
                    soundPool.play(soundWin, volume, volume, 1, 0, 1.0f);
                    Log.e("Test", "Played sound");
                }
            }
            fr4.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    fr4.setVisibility(View.GONE);
                    currentPlayer = 0;
                    movesLeft = 0;
                    return false;
                }
            });
        } else if (!player2canMove & !player2HomeOpen) {
            tv2.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
            fr4.setVisibility(View.VISIBLE);
            tv4.setTextSize(36f);
            tv4.setText(R.string.pl1_win);
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            gameActive = false;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int streamType = AudioManager.STREAM_MUSIC; // Set the stream type
                float currentVolume = audioManager.getStreamVolume(streamType);
                float maxVolume = audioManager.getStreamMaxVolume(streamType);
                float volume = currentVolume / maxVolume; // Set the volumes
                if (loaded) {
                    soundPool.play(soundWin, volume, volume, 1, 0, 1.0f);
                    Log.e("Test", "Played sound");
                }
            }
            fr4.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    fr4.setVisibility(View.GONE);
                    currentPlayer = 0;
                    movesLeft = 0;
                    return false;
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("onSaveInstanceState");
        // Stops the music first; onResume starts it again if the board panel is visible.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        hideSystemUi();
        // Flattens board with the second index as the outer loop and the first as the inner one,
        // even though the loop variables are named the other way round. onRestoreInstanceState
        // reads in the same order, so the two loops must change together. On a 14-row board, entry
        // 16 holds board[2][1].
        savedBoard.clear();
        for (row = 0; row < NOR; row++) {
            for (col = 0; col < NOC; col++) {
                savedBoard.add(board[col][row]);
            }

        }

        outState.putIntegerArrayList("q", savedBoard);
        outState.putInt("moves", movesLeft);
        outState.putInt("player", currentPlayer);
        outState.putBoolean("start", gameActive);
        outState.putInt("frame", canvas.getId());
        // Panel visibilities are saved as raw values, so the restore can apply them directly.
        outState.putInt("fr1", fr1.getVisibility());
        outState.putInt("fr2", fr2.getVisibility());
        outState.putInt("fr3", fr3.getVisibility());
        outState.putInt("fr4", fr4.getVisibility());
        outState.putInt("fr6", fr6.getVisibility());
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onPause() {
        System.out.println("onPause");
        super.onPause();
        // Releases the player so nothing plays while the activity is in the background; onResume
        // builds a new one.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        hideSystemUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume");
        hideSystemUi();
        // Скрывает  нижнюю панель с кнопками
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar

        // Music comes back only while the board panel is showing. The player is created and
        // started on a worker thread so the UI thread does not wait for loading, and it is
        // assigned to mediaPlayer only after it has started.
        if (fr2.getVisibility() == View.VISIBLE) {
            new Thread(new Runnable() {
                public void run() {
                    MediaPlayer player = MediaPlayer.create(MainActivity_Large.this, R.raw.lemar);
                    player.setVolume(0.5f, 0.5f);
                    player.setLooping(true);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                        }
                    });
                    mediaPlayer = player;
                }
            }).start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("onRestart");
        hideSystemUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUi();
    }

    @Override
    protected void onStop() {
        System.out.println("onStop");
        super.onStop();
        // Releases the music the same way as onPause.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        hideSystemUi();
    }

    // Используется, когда меняем книжную/альбомную ориентацию
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        System.out.println("onRestoreInstanceState");

        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Runs after onCreate, so NOC and NOR already match the current screen size. The loops
        // below expect exactly NOC × NOR saved entries, as written by onSaveInstanceState.
        gameActive = savedInstanceState.getBoolean("start");
        currentPlayer = savedInstanceState.getInt("player");
        movesLeft = savedInstanceState.getInt("moves");
        savedBoard = savedInstanceState.getIntegerArrayList("q");

        fr1.setVisibility(savedInstanceState.getInt("fr1"));
        fr2.setVisibility(savedInstanceState.getInt("fr2"));
        fr3.setVisibility(savedInstanceState.getInt("fr3"));
        fr4.setVisibility(savedInstanceState.getInt("fr4"));
        fr6.setVisibility(savedInstanceState.getInt("fr6"));

        // Only the label of the player on turn is shown again, formatted with the restored move
        // count.
        if (gameActive) {
            backFromOptions.setVisibility(View.VISIBLE);
            if (currentPlayer == 1) {
                p1text = String.format(getString(R.string.pl1), movesLeft);
                tv2.setText("");
                tv1.setText(p1text);
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);
            }
            if (currentPlayer == 2) {
                p2text = String.format(getString(R.string.pl2), movesLeft);
                tv1.setText("");
                tv2.setText(p2text);
                tv2.setVisibility(View.VISIBLE);
                tv1.setVisibility(View.GONE);
            }
        }

        // Reads the list in the order onSaveInstanceState wrote it: second index outer, first
        // index inner.
        int idx = 0;
        for (row = 0; row < NOR; row++) {
            for (col = 0; col < NOC; col++) {
                board[col][row] = savedBoard.get(idx);
                idx++;
            }

        }
        // The result panel's text and touch listener are set by checkWinner, not saved.
        if (fr4.getVisibility() == View.VISIBLE) checkWinner();

        canvas.invalidate();
        hideSystemUi();
    }

    private void init() {
        // Clears the NOC × NOR area of both arrays, then places 9 at [0][0] and 10 at the far
        // corner. The three neighbours of [0][0] get 3 and those of the far corner get 6, so each
        // player's first moves are next to its own corner. Cells outside NOC × NOR keep their
        // values.
        System.out.println("init");
        // очистка списка ходов игрока
        player1.clear();
        player2.clear();

        for (row = 0; row < NOR; row++) {
            for (col = 0; col < NOC; col++) {
                board[col][row] = 0; // чистим ВСЮ доску
                dummyBoard[col][row] = 0;
            }
        }
        board[0][0] = 9;
        board[NOC - 1][NOR - 1] = 10;
        board[1][0] = 3;
        board[0][1] = 3;
        board[1][1] = 3;
        board[NOC - 2][NOR - 2] = 6;
        board[NOC - 2][NOR - 1] = 6;
        board[NOC - 1][NOR - 2] = 6;
    }

    // обработать ход в выбранной ячейке
    private void applyMove() {
        // Expects isMoveAllowed to have accepted elemRow and elemCol already. The index goes into
        // the mover's list so the same player cannot pick the cell again. Player 1 turns 5 into 2
        // and 3, 4 or 6 into 1; player 2 turns 1 into 8 and 3, 4 or 6 into 5. The capture test
        // runs first, and its result matches neither second test, so one move changes a cell only
        // once.
        int index = cellIndex(elemRow, elemCol);
        if (currentPlayer == 1) { // ход 1-го игрока
            movesLeft--;
            player1.add(index);
            if (board[elemRow][elemCol] == 5) {
                board[elemRow][elemCol] = 2;
                // A capture plays the second sample and a plain move the first, each at the music
                // stream's current volume fraction.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    int streamType = AudioManager.STREAM_MUSIC; // Set the stream type
                    float currentVolume = audioManager.getStreamVolume(streamType);
                    float maxVolume = audioManager.getStreamMaxVolume(streamType);
                    float volume = currentVolume / maxVolume; // Set the volumes
                    if (loaded) soundPool.play(soundMoveTwo, volume, volume, 1, 0, 1.0f);
                }
            }

            if ((board[elemRow][elemCol] == 3) | (board[elemRow][elemCol] == 6) | (board[elemRow][elemCol] == 4)) {
                board[elemRow][elemCol] = 1;
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    int streamType = AudioManager.STREAM_MUSIC; // Set the stream type
                    float currentVolume = audioManager.getStreamVolume(streamType);
                    float maxVolume = audioManager.getStreamMaxVolume(streamType);
                    float volume = currentVolume / maxVolume; // Set the volumes
                    if (loaded) soundPool.play(soundMoveOne, volume, volume, 1, 0, 1.0f);
                }
            }
        }

        if (currentPlayer == 2) { // ход 2-го игрока
            movesLeft--;
            player2.add(index);

            if (board[elemRow][elemCol] == 1) {
                board[elemRow][elemCol] = 8;
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    int streamType = AudioManager.STREAM_MUSIC; // Set the stream type
                    float currentVolume = audioManager.getStreamVolume(streamType);
                    float maxVolume = audioManager.getStreamMaxVolume(streamType);
                    float volume = currentVolume / maxVolume; // Set the volumes
                    if (loaded) soundPool.play(soundMoveTwo, volume, volume, 1, 0, 1.0f);
                }
            }
            if ((board[elemRow][elemCol] == 6) | (board[elemRow][elemCol] == 3) | (board[elemRow][elemCol] == 4)) {
                board[elemRow][elemCol] = 5;
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    int streamType = AudioManager.STREAM_MUSIC; // Set the stream type
                    float currentVolume = audioManager.getStreamVolume(streamType);
                    float maxVolume = audioManager.getStreamMaxVolume(streamType);
                    float volume = currentVolume / maxVolume; // Set the volumes
                    if (loaded) soundPool.play(soundMoveOne, volume, volume, 1, 0, 1.0f);
                }
            }
        }
        // Both labels get the same count; only the label of the player on turn is visible.
        p1text = String.format(getString(R.string.pl1), movesLeft);
        p2text = String.format(getString(R.string.pl2), movesLeft);
        // Обрабатываем контроллер
        tv1.setText(p1text);
        tv2.setText(p2text);

    }

    // Отметить ячейки вокруг выбранной как доступные для хода текущего игрока
    private void markCells(int i, int k) {
        // Visits the eight neighbours that lie inside the board. For player 1, 0 becomes 3 and 6
        // becomes 4; for player 2, 0 becomes 6 and 3 becomes 4. Owned, captured and corner codes
        // stay as they are. So 3 and 6 mark cells next to one side's moves and 4 marks cells next
        // to both. Example: player 2 moving next to a 3 turns it into 4, which stays playable for
        // both.
        for (int cy = -1; cy < 2; cy++)
            for (int cx = -1; cx < 2; cx++)
                if (!((cx == 0) & (cy == 0))) {
                    int i1 = i + cx;
                    int k1 = k + cy;
                    if ((i1 >= 0) & (i1 < NOC) & (k1 >= 0) & (k1 < NOR)) {
                        int value = board[i1][k1];
                        if (currentPlayer == 1) {
                            if (value == 0) board[i1][k1] = 3;
                            if (value == 6) board[i1][k1] = 4;
                        }
                        if (currentPlayer == 2) {
                            if (value == 0) board[i1][k1] = 6;
                            if (value == 3) board[i1][k1] = 4;
                        }
                    }
                }
    }

    // определяет можно ли сделать данный ход
    private boolean isMoveAllowed(int i, int k) {
        // Reads currentPlayer to know which side is asking. Codes 8, 9, 10, 2 and 0 are never
        // playable, and neither is a cell that already holds the asker's own code (1 or 5, checked
        // below).
        if (board[i][k] == 8) return false;
        if (board[i][k] == 9) return false;
        if (board[i][k] == 10) return false;
        if (board[i][k] == 2) return false; // Если реально стоит стенка
        if (board[i][k] == 0) return false; // клетка пустая?
        // What follows is a layered breadth-first search. cellStep stores the layer each reached
        // cell belongs to, starting at 1 for (i, k), and nc counts cells that have been reached
        // but not yet expanded.
        visitedCells.clear();
        // Номер шага, на котором клетка достигнута: 0 - не посещена, 1 - стартовая, 2,3... - очередной шаг
        int[] cellStep = new int[NOCe];
        int idx;         // Счетчик элементов в массиве
        for (idx = 0; idx < NOCe; idx++)
            cellStep[idx] = 0; // Задали начальное значение ноль, ячейка не отмечена
        player1R.clear();
        player2R.clear();
        cellStep[cellIndex(i, k)] = 1; // начальную ячейку пометили как посещенную номером 1
        int nn = 1;
        boolean movedForward = false;
        int nc = 1;
        // ячейки Игрока 1
        if (currentPlayer == 1) {
            if (board[i][k] == 1) return false;
            // Player 1's direct case: a cell coded 3, 4 or 5 that touches a 1 or the 9 corner is
            // playable at once. Example: after init, [1][1] holds 3 and touches [0][0] = 9, so it
            // is accepted.
            for (int cy = 1; cy > -2; cy--)
                for (int cx = 1; cx > -2; cx--)
                    if (!((cx == 0) & (cy == 0))) {
                        int i1 = i + cx;
                        int k1 = k + cy;
                        if ((i1 >= 0) & (i1 < NOC) & (k1 >= 0) & (k1 < NOR))
                            if (((board[i1][k1] == 9) | (board[i1][k1] == 1)) & ((board[i][k] == 3) |
                                    (board[i][k] == 4) | (board[i][k] == 5)))
                                return true;
                    }
            // поиск пути через захваченные клетки
            for (int temp = 0; temp < NOCe; temp++) {
                // Each outer pass expands every cell of layer nn. A reached 2 cell next to a 1 or
                // 9 makes the start playable, and each neighbouring 2 not yet in player1R joins
                // layer nn + 1. Example: 5 at [4][4], 2 at [3][3] and 1 at [2][2] is accepted in
                // layer 2.
                for (int curr = 0; curr < NOCe; curr++)
                    if (cellStep[curr] == nn) {
                        // One reached cell is now being expanded.
                        nc--;
                        movedForward = false;
                        for (int cy = -1; cy < 2; cy++)
                            for (int cx = -1; cx < 2; cx++) {
                                if (!((cx == 0) & (cy == 0))) {
                                    indexToCell(curr);
                                    int tcx = cellRow;
                                    int tcy = cellCol;
                                    int i1 = tcx + cx;
                                    int k1 = tcy + cy;
                                    if ((i1 >= 0) & (i1 < NOC) & (k1 >= 0) & (k1 < NOR)) {
                                        int pp = board[i1][k1];
                                        int ll = cellIndex(i1, k1);
                                        if (((board[tcx][tcy] == 3) | (board[tcx][tcy] == 4) | (board[tcx][tcy] == 5)) & ((pp == 9) | (pp == 1))
                                                ) return true;
                                        if (((board[tcx][tcy] == 2)) & ((pp == 1) | (pp == 9))
                                                ) return true;
                                        if ((pp == 2) & !player1R.contains(ll)) {
                                            nc++;
                                            player1R.add(ll);
                                            cellStep[ll] = nn + 1;
                                            movedForward = true;
                                        }
                                    }

                                }
                            }
                    }
                // Stops with false when the last cell expanded in this layer queued nothing and no
                // reached cell is left to expand. Otherwise it goes on to the next layer, for at
                // most NOCe passes.
                if (!(movedForward) & (nc == 0)) return false;

                nn++;
            }

        }
        // ячейки Игрока 2
        if (currentPlayer == 2) {
            if (board[i][k] == 5) return false;
            // Player 2 mirrors player 1 with its own codes. A start cell of 1, 4 or 6 next to 5 or
            // the 10 corner is playable directly, and chains run through 8 cells instead of 2.
            for (int cy = 1; cy > -2; cy--)
                for (int cx = 1; cx > -2; cx--)
                    if (!((cx == 0) & (cy == 0))) {
                        int i1 = i + cx;
                        int k1 = k + cy;
                        if ((i1 >= 0) & (i1 < NOC) & (k1 >= 0) & (k1 < NOR))
                            if (((board[i1][k1] == 10) | (board[i1][k1] == 5)) &
                                    ((board[i][k] == 6) | (board[i][k] == 4) | (board[i][k] == 1)))
                                return true;
                    }
            // поиск пути через захваченные клетки
            for (int temp = 0; temp < NOCe; temp++) {
                for (int curr = 0; curr < NOCe; curr++)
                    if (cellStep[curr] == nn) {
                        nc--;
                        movedForward = false;
                        for (int cy = -1; cy < 2; cy++)
                            for (int cx = -1; cx < 2; cx++) {
                                if (!((cx == 0) & (cy == 0))) {
                                    indexToCell(curr);
                                    int tcx = cellRow;
                                    int tcy = cellCol;
                                    int i1 = tcx + cx;
                                    int k1 = tcy + cy;
                                    if ((i1 >= 0) & (i1 < NOC) & (k1 >= 0) & (k1 < NOR)) {
                                        int pp = board[i1][k1];
                                        int ll = cellIndex(i1, k1);
                                        // This test reads the start cell (i, k) rather than the
                                        // cell being expanded. It fires whenever any expanded cell
                                        // borders 5 or 10 while the start holds 1, 4 or 6.
                                        if (((board[i][k] == 1) | (board[i][k] == 6) | (board[i][k] == 4)) & ((pp == 5) | (pp == 10))
                                                ) return true;
                                        if (((pp == 5) | (pp == 10)) & (board[tcx][tcy] == 8)
                                                ) return true;
                                        if (!player2R.contains(ll) & (pp == 8)) {
                                            player2R.add(ll);
                                            nc++;
                                            cellStep[ll] = nn + 1;
                                            movedForward = true;
                                        }
                                    }

                                }
                            }
                    }
                if (!(movedForward) & (nc == 0)) return false;
                nn++;
            }
        }
        // Reached when the budget of NOCe passes runs out, or when currentPlayer is neither 1 nor
        // 2.
        return false;
    }

    //закрываем плеер
    @Override
    public void onCompletion(MediaPlayer mp) {
        // When a non-null player reports completion, it releases and clears the mediaPlayer field,
        // which is not necessarily mp.
        if (mp != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The grid size and board origin are computed before the layout is inflated. boardRect takes
     * that origin once, so the touch area does not follow later changes to Canvas_Large's origin.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        System.out.println("onCreate");
        mSettings = getSharedPreferences("mysettings", MODE_PRIVATE);
        Configuration configuration = getResources().getConfiguration();
        System.out.println("smallestScreenWidthDp " + configuration.densityDpi);
        // Normal screens get a 10 × 10 grid centred on the shorter side, portrait by default.
        // Large screens get 14 rows by 25 columns centred on the longer side, landscape by
        // default. An orientation saved by the orientation button wins over the default. Example:
        // shorter side 1080 px at scale 2.0, board width 600, so boardLeft = 540 − 300 = 240 and
        // boardTop = 60.
        if (Start_Page.screenSize.equals("normal")) {
            if (mSettings.contains("orientation")) {
                setRequestedOrientation(mSettings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            NOC = 10;
            NOR = 10;
            NOCe = NOC * NOR;
            min = getScreenDimension("normal"); // нужно для больших экранов
            Canvas_Large.boardLeft = min / 2f - NOR * size * getDensityScale() / 2f;
            Canvas_Large.boardTop = size * getDensityScale();
        }
        if (Start_Page.screenSize.equals("large")) {
            if (mSettings.contains("orientation")) {
                setRequestedOrientation(mSettings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            NOC = 14;
            NOR = 25;
            NOCe = NOC * NOR;
            max = getScreenDimension("large"); // нужно для больших экранов
            Canvas_Large.boardLeft = max / 2f - NOR * size * getDensityScale() / 2f;
            Canvas_Large.boardTop = size * getDensityScale();
        }
        // The touchable area: NOR cells wide and NOC cells high from the origin.
        final RectF boardRect = new RectF(Canvas_Large.boardLeft, Canvas_Large.boardTop,
                Canvas_Large.boardLeft + NOR * size * getDensityScale(), Canvas_Large.boardTop + NOC * size * getDensityScale());

        System.out.println("setContentView ");
        setContentView(R.layout.view);

        hideSystemUi();

        canvas = findViewById(R.id.view);                                           // Связываем view с разметкой
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv4 = findViewById(R.id.tv4);
        tv6 = findViewById(R.id.tv6);
        nastroyki = findViewById(R.id.nastroyki);
        fr1 = findViewById(R.id.fr1);
        fr2 = findViewById(R.id.fr2);
        fr3 = findViewById(R.id.fr3);
        fr4 = findViewById(R.id.fr4);
        fr6 = findViewById(R.id.fr6);
        buttonOrientation = findViewById(R.id.button_orientation);
        Typeface font = Typeface.createFromAsset(getAssets(), "english_rose.ttf");
        tv1.setTextColor(getResources().getColor(R.color.color_digit));
        tv2.setTextColor(getResources().getColor(R.color.color_digit));
        tv1.setTextSize(38f);
        tv2.setTextSize(38f);
        tv1.setTypeface(font);
        tv2.setTypeface(font);
        exitGame = findViewById(R.id.exitGame);
        pravila = findViewById(R.id.pravila);
        backFromOptions = findViewById(R.id.backFromOptions);
        startGame = findViewById(R.id.startGame);
        backFromPravila = findViewById(R.id.backFromPravila);
        backFromOptions.setVisibility(View.GONE);

        // The hardware volume keys then control the music stream, the same stream whose volume
        // sets the sample playback level.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Код загрузки звука
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        soundMoveOne = soundPool.load(this, R.raw.one, 1);
        soundMoveTwo = soundPool.load(this, R.raw.two, 1);
        soundWin = soundPool.load(this, R.raw.win, 1);
        soundStart = soundPool.load(this, R.raw.start_game, 1);

        // Switches between the two portrait orientations on normal screens, or the two landscape
        // ones on large screens, and saves the choice so the next onCreate applies it.
        buttonOrientation.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor mEditor = mSettings.edit();
                System.out.println("mSettings ");
                if (Start_Page.screenSize.equals("normal")) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        mEditor.putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mEditor.putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                if (Start_Page.screenSize.equals("large")) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        mEditor.putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mEditor.putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                // сохраняем изменения
                mEditor.apply();
            }
        });
        // The rules panel replaces the options panel, and backFromPravila switches them back.
        pravila.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View v) {
                fr3.setVisibility(View.VISIBLE);
                fr1.setVisibility(View.GONE);
            }
        });

        backFromPravila.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                fr3.setVisibility(View.GONE);
                fr1.setVisibility(View.VISIBLE);
            }
        });

        // Runs on the UI thread and receives steps 0 to 39 from the animation thread. Step s picks
        // text colour s from my_colors, so that array needs at least 40 entries, and it grows and
        // moves the title. On normal screens, step 10 gives text size 8 + 12 = 20, top margin −20
        // and left margin 80.
        final Handler animationHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int s = msg.what;
                tv6.setTextColor(context.getResources().getIntArray(R.array.my_colors)[s]); // цвета текста заголовка в хэде!
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv6.getLayoutParams();
                if (Start_Page.screenSize.equals("normal")) {
                    params.topMargin = -s * 2;
                    params.leftMargin = 100 - s * 2;
                    tv6.setTextSize(8 + (int) (s * 1.2));
                }
                if (Start_Page.screenSize.equals("large")) {
                    params.topMargin = -s * 16;
                    params.leftMargin = 100 - s;
                    tv6.setTextSize(18 + s * 4);
                }
                tv6.setLayoutParams(params);
                tv6.setText(startGame.getText());
                // Steps 30 to 36 also colour the animation panel from my_colors_fr6 at index s −
                // 30, that is entries 0 to 6.
                if (s >= 30 & s < 37) {
                    fr6.setBackgroundColor(context.getResources().getIntArray(R.array.my_colors_fr6)[s - 30]); // цвета body в хэде!
                }
                // по окончании анимации - запускаем игровое поле
                if (s == 39) {
                    tv2.setVisibility(View.GONE);
                    fr1.setVisibility(View.GONE);
                    fr6.setVisibility(View.GONE);
                    fr2.setVisibility(View.VISIBLE);
                    tv1.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        // Resets every per-game flag before init seeds the board, and gives player 1 the first
        // turn with five moves. It then starts three worker threads: the start sample, the 40-step
        // title animation and the looping music. The handler shows the board panel only at step
        // 39, about 1.2 s later (40 × 30 ms).
        startGame.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                gameActive = true; // Кнопа старт
                movesLeft = 5;
                player1canMove = true;
                player2canMove = true;
                player1HomeOpen = true;
                player2HomeOpen = true;

                backFromOptions.setVisibility(View.VISIBLE);

                init();

                movesLeft = 5;
                p1text = String.valueOf(5);
                p2text = String.valueOf(movesLeft);
                tv1.setText(p1text);
                tv2.setText(p2text);

                currentPlayer = 1;
                visitedCells.clear();
                player1.clear();
                player2.clear();
                canvas.invalidate();

                fr1.setVisibility(View.GONE);
                fr2.setVisibility(View.GONE);
                fr6.setVisibility(View.VISIBLE);

                Runnable makeInAnotherThread = new Runnable() {
                    public void run() {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null) {
                            int streamType = AudioManager.STREAM_MUSIC; // Set the stream type
                            float currentVolume = audioManager.getStreamVolume(streamType);
                            float maxVolume = audioManager.getStreamMaxVolume(streamType);
                            float volume = currentVolume / maxVolume; // Set the volumes
                            if (loaded) {
                                soundPool.play(soundStart, volume, volume, 1, 0, 1.0f);
                                Log.e("Test", "Played sound");
                            }
                        }
                    }
                };
                soundThread = new Thread(makeInAnotherThread);
                soundThread.start();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Sleeps 30 ms before each step, so the messages arrive at roughly even
                        // intervals; an interrupt only cuts one wait short.
                        for (int s = 0; s < 40; s++) {
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                            }
                            animationHandler.sendEmptyMessage(s);
                        }
                    }
                };
                new Thread(runnable).start();

                new Thread(new Runnable() {
                    public void run() {
                        // старт фоновой игровой музыки
                        MediaPlayer player = MediaPlayer.create(MainActivity_Large.this, R.raw.lemar);
                        player.setVolume(0.5f, 0.5f);
                        player.setLooping(true);
                        player.start();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.release();
                            }
                        });
                        mediaPlayer = player;
                    }
                }).start();

            }
        });

        exitGame.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Under an automated monkey test the activity is finished, but the dialog is still
                // requested afterwards.
                if (ActivityManager.isUserAMonkey()) {
                    finish();
                }
                showExitDialog();
            }

        });

        backFromOptions.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Leaves the options panel for the board. Music is rebuilt only for a running
                // game, because opening options released it, and the label of the player on turn
                // is shown again.
                fr1.setVisibility(View.GONE);
                fr2.setVisibility(View.VISIBLE);
                // если игра уже идет то и звук вернуть - иначе не нужно!
                if (gameActive) {
                    new Thread(new Runnable() {
                        public void run() {
                            MediaPlayer player = MediaPlayer.create(MainActivity_Large.this, R.raw.lemar);
                            player.setVolume(0.5f, 0.5f);
                            player.setLooping(true);
                            player.start();
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mediaPlayer.release();
                                }
                            });
                            mediaPlayer = player;
                        }
                    }).start();
                }
                if (currentPlayer == 1) tv1.setVisibility(View.VISIBLE);
                if (currentPlayer == 2) tv2.setVisibility(View.VISIBLE);
             }
        });

        nastroyki.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("Nastroiky");
                // Opening options releases the music player; backFromOptions creates a new one if
                // a game is running.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                fr2.setVisibility(View.GONE);
                fr1.setVisibility(View.VISIBLE);
            }
        });
        // обрабатываем нажатие на игровое поле
        canvas.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // The view's own handling runs first. Its result is returned only for actions not
                // handled below, and touches outside boardRect are consumed and do nothing.
                boolean returnV = v.onTouchEvent(event);

                int x = (int) event.getX();
                int y = (int) event.getY();

                if (boardRect.contains(x, y)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // Используется для определения нажатия на поле игровое
                            System.out.println("-----------------------------------------");
                            Toast shownToast;
                            // With no player on turn (before a game, or after the result panel is
                            // dismissed) only the game-over message is shown.
                            if (currentPlayer == 0) shownToast =
                                    Toast.makeText(getApplicationContext(), "Игра завершена!", Toast.LENGTH_LONG);
                            else {
                                x1 = event.getX();
                                y1 = event.getY();
                                selectCell(x1, y1);
                                if (toast != null) toast.cancel();
                                // A cell already in the current player's move list is refused
                                // before any search runs.
                                if (player1.contains(cellIndex(elemRow, elemCol)) & (currentPlayer == 1)) {
                                    toast = Toast.makeText(getApplicationContext(), "Этот ход уже сделан!",
                                            Toast.LENGTH_SHORT);
                                } else if (player2.contains(cellIndex(elemRow, elemCol)) & (currentPlayer == 2)) {

                                    toast = Toast.makeText(getApplicationContext(), "Этот ход уже сделан!",
                                            Toast.LENGTH_SHORT);
                                } else if (isMoveAllowed(elemRow, elemCol)) {
                                    // Order matters. applyMove changes the cell and uses one move;
                                    // markCells then marks its neighbours for the same player
                                    // before the turn can change; checkWinner sees those new
                                    // marks. invalidate only schedules a redraw, so the later
                                    // changes are drawn as well.
                                    applyMove();
                                    canvas.invalidate();        // Перерисовка
                                    markCells(elemRow, elemCol);    // отмечает соседние с ходом ячейки
                                    checkWinner();              // Проверка на наличие победителя

                                    // When player 1 reaches zero moves, the turn passes and
                                    // movesLeft is set back to 5. The player-2 test below then
                                    // sees 5, not 0, so the turn does not flip back within the
                                    // same touch. Example: player 1's fifth move leaves 0, so
                                    // player 2 takes over with 5.
                                    if (currentPlayer == 1) {
                                        if (movesLeft == 0) {
                                            currentPlayer = 2;
                                            movesLeft = 5;
                                            p2text = String.format(getString(R.string.pl2), movesLeft);
                                            tv2.setText(p2text);
                                            tv1.setVisibility(View.GONE);
                                            tv2.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (currentPlayer == 2) {
                                        if (movesLeft == 0) {
                                            currentPlayer = 1;
                                            movesLeft = 5;
                                            p1text = String.format(getString(R.string.pl1), movesLeft);
                                            tv1.setText(p1text);
                                            tv2.setVisibility(View.GONE);
                                            tv1.setVisibility(View.VISIBLE);
                                            return true;
                                        }
                                    }
                                    return true;
                                } else {
                                    canvas.invalidate();
                                    toast = Toast.makeText(getApplicationContext(), "Этот ход не возможен!",
                                            Toast.LENGTH_SHORT);
                                }
                                // Refusal and repeated-cell messages appear at the bottom. The
                                // toast is kept so the next touch can cancel it.
                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                shownToast = toast;
                            }
                            shownToast.show();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_MOVE:
                            if (touchPending == true) {
                                pressedRow = pressedCol = 0;
                            }
                            touchPending = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        default:
                            // Other actions return the view's own result; everything else, inside
                            // or outside the board, counts as consumed.
                            return returnV;

                    }
                }
                return true;
            }
        });
    }
}
