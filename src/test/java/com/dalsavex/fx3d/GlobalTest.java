/*
 * Checks Global's static configuration bits. setConfig replaces the whole set, configOn and
 * configOff add or remove the given bits, and isConfigOn with several bits OR-ed together holds
 * only when every one of them is on.
 */
package com.dalsavex.fx3d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    @Test
    public void configFlagsAreSetReplacedAndCleared() {
        Global.setConfig(Global.USE_MULTISCENE | Global.USE_VBO);
        assertTrue(Global.isConfigOn(Global.USE_MULTISCENE | Global.USE_VBO));
        // False because the transparent background bit is off, even though the multiscene bit is
        // on.
        assertFalse(Global.isConfigOn(Global.USE_MULTISCENE | Global.USE_TRANSPARENT_BACKGROUND));

        Global.configOff(Global.USE_VBO);
        assertTrue(Global.isConfigOn(Global.USE_MULTISCENE));
        assertFalse(Global.isConfigOn(Global.USE_VBO));

        Global.configOn(Global.USE_TRANSPARENT_BACKGROUND | Global.USE_VBO);
        assertTrue(Global.isConfigOn(Global.USE_MULTISCENE | Global.USE_TRANSPARENT_BACKGROUND | Global.USE_VBO));

        // setConfig replaces rather than adds, so the multiscene bit set earlier is dropped.
        Global.setConfig(Global.USE_VBO);
        assertFalse(Global.isConfigOn(Global.USE_MULTISCENE));
    }
}
