/*
 * Tests for the rules that decide which cell a touch may take and what the board and turn become
 * afterwards. Each test starts a fresh game, writes cell codes into the static board to set up a
 * position, and touches a cell to make the game judge the move. The homes sit at [0][0] for player
 * 1 and at the far corner for player 2. Neighbours include diagonals, and captured cells can link
 * a move back to its owner's home.
 */
package com.solraren.Anttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the moves rest on, on boards prepared through MainActivity_Large's own board. */
public class RulesTest extends GameTestBase {
    /**
     * This holds the array MainActivity_Large.board refers to when the class loads, and the tests
     * write through it.
     */
    static int[][] board = MainActivity_Large.board;

    @Before
    public void newGame() throws Exception {
        launch();
        startGame();
    }

    /**
     * From [0][1], player 1 captures [0][2], which becomes code 2. Its free diagonal neighbour
     * [1][3] opens to player 1 as code 3. Player 2's capture of [2][1], next to its cell at
     * [3][2], gives code 8.
     */
    @Test
    public void takingOpponentsCellCapturesItAndOpensItsNeighbours() {
        board[0][1] = 1;
        board[0][2] = 5;
        touch(0, 2);
        assertEquals(2, board[0][2]);
        assertEquals(3, board[1][3]);
        MainActivity_Large.currentPlayer = 2;
        board[3][2] = 5;
        board[2][1] = 1;
        touch(2, 1); // player 2 takes player 1's cell, next to its own
        assertEquals(8, board[2][1]);
    }

    /**
     * The column of code 2 cells from [1][0] links [4][0] to home [0][0]. Likewise the code 8
     * cells at [9][8] and [9][7] link [9][6] to player 2's home at [9][9].
     */
    @Test
    public void cellLinkedOnlyThroughCapturedChainIsAllowed() {
        board[1][0] = 2;
        board[2][0] = 2;
        board[3][0] = 2;
        board[4][0] = 3;
        touch(4, 0);
        assertEquals(1, board[4][0]);
        MainActivity_Large.currentPlayer = 2;
        board[9][8] = 8;
        board[9][7] = 8;
        board[9][6] = 6;
        touch(9, 6);
        assertEquals(5, board[9][6]);
    }

    /**
     * [3][3] does not touch home [0][0], so it links nothing. [4][4], with code 6, is open only to
     * the opponent, so player 1's touch is refused and no move is spent.
     */
    @Test
    public void cellOpenOnlyToOpponentAndUnlinkedIsRefused() {
        board[3][3] = 2; // a captured cell that leads nowhere
        board[4][4] = 6;
        touch(4, 4);
        assertEquals("Этот ход не возможен!", ShadowToast.getTextOfLatestToast());
        assertEquals(6, board[4][4]);
        assertEquals("5", text(R.id.tv1));
    }

    /**
     * The fifth move hands the turn over, and tv2 replaces tv1 with a fresh count of 5. [8][8]
     * touches player 2's home, so it becomes code 5.
     */
    @Test
    public void turnPassesAfterFiveMoves() {
        touch(1, 1);
        touch(0, 1);
        touch(1, 0);
        touch(2, 2);
        assertEquals(1, MainActivity_Large.currentPlayer);
        touch(3, 3);
        assertEquals(2, MainActivity_Large.currentPlayer);
        assertFalse(shown(R.id.tv1));
        assertTrue(shown(R.id.tv2));
        assertEquals("5", text(R.id.tv2));
        touch(8, 8);
        assertEquals(5, board[8][8]);
        assertEquals("4", text(R.id.tv2));
    }

    /**
     * Every neighbour of player 1's home is code 8, so after player 2 takes [5][5] player 1 has no
     * move. [8][8] keeps one move for player 2, and that makes this a win rather than a draw.
     */
    @Test
    public void playerTwoWinsWhenPlayerOneIsWalledIn() {
        fillBoard(5);
        board[0][1] = board[1][0] = board[1][1] = 8;
        board[8][8] = 6; // player 2 can still move
        board[5][5] = 1;
        MainActivity_Large.currentPlayer = 2;
        touch(5, 5);
        assertTrue(shown(R.id.fr4));
        assertEquals("Победил Игрок 2!", text(R.id.tv4));
    }

    /**
     * Player 1's home is walled in by code 8 cells and player 2's by code 2 cells. Once [5][5] is
     * taken, neither side has a move, and the result panel shows a draw.
     */
    @Test
    public void drawWhenNeitherCanMove() {
        fillBoard(2);
        board[0][1] = board[1][0] = board[1][1] = 8;
        board[4][4] = 1;
        board[5][5] = 5;
        touch(5, 5);
        assertTrue(shown(R.id.fr4));
        assertEquals("Ничья!", text(R.id.tv4));
    }
}
