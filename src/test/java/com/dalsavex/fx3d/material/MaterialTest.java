/*
 * Checks that Material and each subclass keep what is set on them. Each subclass is tested on its
 * own fields and then run through assertMaterialValues, so a kind that changes a base default or
 * drops a base property fails there. Textures and matrices are compared with assertSame, so they
 * must come back as the very objects passed in.
 */
package com.dalsavex.fx3d.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalsavex.fx3d.geom.Matrix2D;
import com.dalsavex.fx3d.geom.Matrix3D;
import com.dalsavex.fx3d.texture.Texture;
import com.dalsavex.fx3d.texture.TextureCubeMap;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    private static final float EPS = 1e-6f;

    /** The values every kind inherits from Material, read back on the given kind. */
    private static void assertMaterialValues(Material m) {
        // The base defaults are a linear min filter, clamp wrapping and lighting on; every kind
        // must start with them.
        assertEquals(Material.FILTER_LINEAR, m.getMinFilter());
        assertEquals(Material.WRAP_CLAMP, m.getWrapMode());
        assertTrue(m.getUseLight());
        m.setMinFilter(Material.FILTER_NEAREST);
        m.setMagFilter(Material.FILTER_NEAREST);
        m.setWrapMode(Material.WRAP_MIRRORED_REPEAT);
        m.setReflectionAlpha(0.25f);
        m.setUseLight(false);
        m.setColor(1, 0, 0, 1);
        m.setDiffuseColor(1, 1, 1, 1);
        m.setSpecularColor(1, 1, 1, 1);
        m.setAmbientColor(0, 0, 0, 1);
        m.setEmissiveColor(0, 0, 0, 1);
        m.setSpecularExponent(8);
        Texture texture = new Texture(2, 2);
        Matrix2D matrix = new Matrix2D();
        m.setTexture(texture);
        m.setTextureMatrix(matrix);
        assertEquals(Material.FILTER_NEAREST, m.getMinFilter());
        assertEquals(Material.FILTER_NEAREST, m.getMagFilter());
        assertEquals(Material.WRAP_MIRRORED_REPEAT, m.getWrapMode());
        assertEquals(0.25f, m.getReflectionAlpha(), EPS);
        assertFalse(m.getUseLight());
        assertSame(texture, m.getTexture());
        assertSame(matrix, m.getTextureMatrix());
        // Setting null clears the texture.
        m.setTexture(null);
        assertNull(m.getTexture());
    }

    @Test
    public void everyKindKeepsItsValues() {
        assertMaterialValues(new Material());

        MaterialBlur blur = new MaterialBlur();
        // The blur scale starts at 1.
        assertEquals(1, blur.getScale());
        blur.setScale(4);
        assertEquals(4, blur.getScale());
        assertMaterialValues(blur);

        MaterialDOF dof = new MaterialDOF();
        dof.setFocus(2);
        dof.setDistanceNear(1);
        dof.setDistanceFar(9);
        Texture second = new Texture(2, 2);
        dof.setTextureSecond(second);
        assertEquals(2, dof.getFocus(), EPS);
        assertEquals(1, dof.getDistanceNear(), EPS);
        assertEquals(9, dof.getDistanceFar(), EPS);
        assertSame(second, dof.getTextureSecond());
        assertMaterialValues(dof);

        // Built around a cube map, with the base-colour ratio starting at 1.
        MaterialENVMapping env = new MaterialENVMapping(new TextureCubeMap());
        assertEquals(1, env.getRatioBaseColor(), EPS);
        env.setRatioBaseColor(0.3f);
        env.setRatioReflectColor(0.7f);
        assertEquals(0.3f, env.getRatioBaseColor(), EPS);
        assertEquals(0.7f, env.getRatioReflectColor(), EPS);
        assertMaterialValues(env);

        MaterialErosion erosion = new MaterialErosion();
        Texture noise = new Texture(2, 2);
        erosion.setFactor(0.5f);
        erosion.setBlendWidth(0.1f);
        // The same Texture object is given to both the depth-of-field and the erosion material,
        // and each one keeps it.
        erosion.setTextureSecond(second);
        erosion.setNoiseMap(noise);
        assertEquals(0.5f, erosion.getFactor(), EPS);
        assertEquals(0.1f, erosion.getBlendWidth(), EPS);
        assertSame(second, erosion.getTextureSecond());
        assertSame(noise, erosion.getNoiseMap());
        assertMaterialValues(erosion);

        // Starts with a base-colour ratio of 1, a refraction ratio of 1 and a refraction-colour
        // ratio of 0.
        MaterialMapping mapping = new MaterialMapping(new TextureCubeMap(), true);
        assertEquals(1, mapping.getRatioBaseColor(), EPS);
        assertEquals(1, mapping.getRatioRefract(), EPS);
        assertEquals(0, mapping.getRatioRefractColor(), EPS);
        mapping.setBumpTexture(noise);
        mapping.setRatioBaseColor(0.2f);
        mapping.setRatioReflectColor(0.3f);
        mapping.setRatioRefractColor(0.4f);
        mapping.setRatioRefract(1.33f);
        assertSame(noise, mapping.getBumpTexture());
        assertEquals(0.2f, mapping.getRatioBaseColor(), EPS);
        assertEquals(0.3f, mapping.getRatioReflectColor(), EPS);
        assertEquals(0.4f, mapping.getRatioRefractColor(), EPS);
        assertEquals(1.33f, mapping.getRatioRefract(), EPS);
        assertMaterialValues(mapping);

        MaterialCustom custom = new MaterialCustom();
        // The shader name starts as an empty string, not null.
        assertEquals("", custom.getShaderName());
        custom.setShaderName("toon");
        custom.setShaderXML("<shader name=\"toon\"/>".getBytes(StandardCharsets.UTF_8));
        // Values are keyed by name. Two are removed again, but only the shader name is read back.
        custom.setValueTexture("diffuseMap", second);
        custom.setValueCubeMap("environment", new TextureCubeMap());
        custom.setValueMatrix("model", new Matrix3D());
        custom.setValueNumber("edge", 0.5f);
        custom.removeValue("edge");
        custom.removeValue("model");
        assertEquals("toon", custom.getShaderName());
        assertMaterialValues(custom);
    }
}
