/*
 * Checks the two screen classes Start_Page distinguishes and the board size the game then uses.
 * The default test device is "normal" and opens the menu with a 10 by 10 board. An xlarge device
 * is "large" and gets 14 by 25.
 */
package com.solraren.Anttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartPageTest extends GameTestBase {

    @Test
    public void normalScreenOpensMenuWithTenByTenBoard() {
        launch();
        assertEquals("normal", Start_Page.screenSize);
        assertTrue(shown(R.id.fr1));
        assertFalse(shown(R.id.fr2));
        assertFalse(shown(R.id.backFromOptions));
        assertEquals(10, MainActivity_Large.NOC);
        assertEquals(10, MainActivity_Large.NOR);
    }

    /**
     * xlarge is above SCREENLAYOUT_SIZE_LARGE, so Start_Page's >= test files it as "large".
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void largeScreenOpensMenuWithFourteenByTwentyFiveBoard() {
        launch();
        assertEquals("large", Start_Page.screenSize);
        assertTrue(shown(R.id.fr1));
        assertEquals(14, MainActivity_Large.NOC);
        assertEquals(25, MainActivity_Large.NOR);
    }
}
