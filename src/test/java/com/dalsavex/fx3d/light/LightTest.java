/*
 * Sets every spot-light property, then checks the receiver group list. The list starts empty,
 * adding an ID that is already present keeps a single copy, IDs stay in the order they were added,
 * and removing an absent ID changes nothing.
 */
package com.dalsavex.fx3d.light;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightTest {

    @Test
    public void receiverGroups() {
        Light light = new Light();
        light.setType(Light.SPOT);
        light.setPosition(1, 2, 3);
        light.setDiffuseColor(1, 1, 1, 1);
        light.setSpecularColor(1, 1, 1, 1);
        light.setAmbientColor(0.1f, 0.1f, 0.1f, 1);
        light.setAttenuationConstant(1);
        light.setAttenuationLinear(0.1f);
        light.setAttenuationQuadratic(0.01f);
        light.setSpotDirection(0, 0, -1);
        light.setSpotCutoff(0.5236f);
        light.setSpotExponent(2);
        // A new light returns an empty array, not null.
        assertArrayEquals(new int[0], light.getReceiverGroupList());

        light.addReceiverGroupID(3);
        light.addReceiverGroupID(5);
        light.addReceiverGroupID(3);
        assertArrayEquals(new int[] {3, 5}, light.getReceiverGroupList());
        light.removeReceiverGroupID(3);
        light.removeReceiverGroupID(9);
        assertArrayEquals(new int[] {5}, light.getReceiverGroupList());
    }
}
