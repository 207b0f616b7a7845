package com.solraren.Anttack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// Игровое поле: рисует MainActivity_Large.board клетками по 30 dp
public class Canvas_Large extends View {

    static float boardLeft, boardTop; // левый верхний угол поля, в пикселях

    // цвет клетки по её коду на доске
    static final int[] CELL_COLORS = {
            0xFFF5F5F5, // 0 пустая
            0xFF1E88E5, // 1 клетка Игрока 1
            0xFF0D47A1, // 2 клетка Игрока 2, захваченная Игроком 1
            0xFFBBDEFB, // 3 свободная, доступна Игроку 1
            0xFFE1BEE7, // 4 свободная, доступна обоим
            0xFFE53935, // 5 клетка Игрока 2
            0xFFFFCDD2, // 6 свободная, доступна Игроку 2
            0xFFF5F5F5, // 7 не используется
            0xFFB71C1C, // 8 клетка Игрока 1, захваченная Игроком 2
            0xFF1B5E20, // 9 дом Игрока 1
            0xFFE65100  // 10 дом Игрока 2
    };

    private final Paint fill = new Paint();
    private final Paint grid = new Paint();

    public Canvas_Large(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid.setStyle(Paint.Style.STROKE);
        grid.setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must match the cell size in selectCell and in the tests' touch helper, or taps land on
        // the wrong cell. The cast needs this view to sit in MainActivity_Large.
        float cell = 30 * ((MainActivity_Large) getContext()).getDensityScale(); // как в selectCell
        // i walks NOC rows downward (y), k walks NOR columns across (x).
        for (int i = 0; i < MainActivity_Large.NOC; i++)
            for (int k = 0; k < MainActivity_Large.NOR; k++) {
                float left = boardLeft + k * cell;
                float top = boardTop + i * cell;
                // Every board code must be 0 to 10, or this lookup throws.
                fill.setColor(CELL_COLORS[MainActivity_Large.board[i][k]]);
                canvas.drawRect(left, top, left + cell, top + cell, fill);
                // The outline is drawn after the fill so the fill cannot cover it.
                canvas.drawRect(left, top, left + cell, top + cell, grid);
            }
    }
}
