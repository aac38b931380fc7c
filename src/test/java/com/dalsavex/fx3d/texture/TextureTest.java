/*
 * Tests texture creation and the cube map checks: a null bitmap gives a zero handle, and a cube
 * map is built only from six non-null, square, undisposed faces of one size.
 */
package com.dalsavex.fx3d.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureTest {

    @Test
    public void cubeMapNeedsSixLiveSquareFacesOfOneSize() {
        Texture top = new Texture(4, 4);
        Texture bottom = new Texture(4, 4, true);
        Texture fromBitmap = new Texture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(0, new Texture(null).getFX3DObject());
        TextureCubeMap cube = new TextureCubeMap();
        assertTrue(cube.makeTextureCubeMap(top, bottom, fromBitmap, new Texture(4, 4), new Texture(4, 4), new Texture(4, 4)));

        // A null face, a face of another size, non-square faces, or a disposed face each make the
        // build fail.
        assertFalse(cube.makeTextureCubeMap(top, bottom, null, top, top, top));
        assertFalse(cube.makeTextureCubeMap(top, bottom, new Texture(8, 8), top, top, top));
        Texture wide = new Texture(8, 4);
        assertFalse(cube.makeTextureCubeMap(wide, wide, wide, wide, wide, wide));

        fromBitmap.dispose();
        assertFalse(cube.makeTextureCubeMap(top, bottom, fromBitmap, top, top, top));
    }
}
