/*
 * Bakes the vanilla model of a two-layer snow block in a level whose imprint data comes from
 * ImprintCacheTest.composedExample. It then wraps that model with each loader's snow model and
 * checks the top faces. Both loaders must replace the single top with 44 strip quads, and the
 * tests pin one strip's corners, height, sprite and UVs. NeoForge produces them through
 * collectParts and Fabric through emitQuads on a mesh.
 */
package com.obvelix.softimprints.client;

import com.obvelix.softimprints.client.cache.ImprintCacheTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadView;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3fc;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The map of pipeline.md H1 on a snow of 2 layers; the quads of H3 (NeoForge) and H4 (Fabric). */
class SnowTopQuadsTest {
    private static final BlockPos POS = new BlockPos(10, 64, -3);
    /**
     * Two layers make the snow top 4/16 = 0.25 of a block high, which is the height the top quads
     * are checked against.
     */
    private static final BlockState SNOW_2 = Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, 2);
    private ClientLevel level;
    private TextureAtlas atlas;
    private BlockStateModel baked;

    @BeforeEach
    void imprintedSnow() {
        Minecraft mc = new Minecraft(new File("."));
        level = mc.level = new ClientLevel();
        // Flag 3 combines the neighbour update (1) with sending the change to clients (2).
        level.setBlock(POS, SNOW_2, 3);
        ImprintCacheTest.composedExample(level);
        atlas = mc.getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
        // Bakes only this state against the block atlas; baked is the unwrapped model that both
        // tests wrap.
        baked = ModelBakery.bakeBlockStates(List.of(SNOW_2), atlas).blockStateModels().get(SNOW_2);
    }

    @Test
    void neoForgeSwapsTheTopForOneQuadPerStripJustAboveTheSnow() {
        List<BlockModelPart> parts = new ArrayList<>();
        // A fixed seed keeps any random model choice the same from run to run.
        new ForgeCustomSnowBakedModel(baked).collectParts(level, POS, SNOW_2, RandomSource.create(0), parts);
        List<BakedQuad> tops = new ArrayList<>();
        for (BlockModelPart part : parts) {
            // No top quad may stay in the UP-culled list, so the tops are read from the unculled
            // list instead.
            assertTrue(part.getQuads(Direction.UP).isEmpty());
            part.getQuads(null).stream().filter(quad -> quad.direction() == Direction.UP).forEach(tops::add);
        }
        // The 44 strip quads replace the one vanilla top face.
        assertEquals(44, tops.size());

        // Row 7, cells [6, 10) of value 1.
        BakedQuad quad = tops.get(21);
        TextureAtlasSprite sprite = layer1Sprite();
        assertEquals(sprite, quad.sprite());
        // Row 7 covers z 7/16..8/16 = 0.4375..0.5, and cells 6..10 cover x 6/16..10/16 =
        // 0.375..0.625. The corners run (minX, minZ), (minX, maxZ), (maxX, maxZ), (maxX, minZ).
        float[][] expected = {{0.375F, 0.4375F}, {0.375F, 0.5F}, {0.625F, 0.5F}, {0.625F, 0.4375F}};
        for (int i = 0; i < 4; i++) {
            Vector3fc p = quad.position(i);
            assertEquals(expected[i][0], p.x(), 1e-6);
            // This is 0.0005 above the 0.25 snow height, while the Fabric top checked below sits
            // at exactly 0.25.
            assertEquals(0.2505F, p.y(), 1e-6);
            assertEquals(expected[i][1], p.z(), 1e-6);
            // getU and getV take the same block fractions as x and z, so the texture follows world
            // position across the strip.
            assertEquals(sprite.getU(expected[i][0]), BakedQuad.unpackU(quad.packedUV(i)), 1e-6);
            assertEquals(sprite.getV(expected[i][1]), BakedQuad.unpackV(quad.packedUV(i)), 1e-6);
        }
        // Strips elsewhere keep the vanilla snow texture, and quad 19 is one of them.
        assertEquals(Identifier.withDefaultNamespace("block/snow"), tops.get(19).sprite().name());
    }

    @Test
    void fabricEmitsTheSameTopAtTheSnowHeight() {
        MutableMesh mesh = new MutableMesh();
        new CustomSnowBakedModel(baked).emitQuads(mesh.emitter(), level, POS, SNOW_2, RandomSource.create(0), side -> false);
        // Tops are picked by nominal face rather than by cull face, because the tops carry no cull
        // face, as checked below.
        List<QuadView> tops = mesh.quads().stream().filter(quad -> quad.nominalFace() == Direction.UP).toList();
        assertEquals(44, tops.size());
        // Besides the 44 tops, the mesh holds five more quads that do not face up.
        assertEquals(5, mesh.quads().size() - tops.size());

        QuadView quad = tops.get(21);
        TextureAtlasSprite sprite = layer1Sprite();
        assertEquals(sprite, quad.sprite());
        // A null cull face means the top is never culled, which matches the NeoForge side keeping
        // its tops in the unculled list.
        assertNull(quad.cullFace());
        float[][] expected = {{0.375F, 0.4375F}, {0.375F, 0.5F}, {0.625F, 0.5F}, {0.625F, 0.4375F}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], quad.x(i), 1e-6);
            assertEquals(0.25F, quad.y(i), 1e-6);
            assertEquals(expected[i][1], quad.z(i), 1e-6);
            assertEquals(sprite.getU(expected[i][0]), quad.u(i), 1e-6);
            assertEquals(sprite.getV(expected[i][1]), quad.v(i), 1e-6);
        }
    }

    private TextureAtlasSprite layer1Sprite() {
        // Cells of value 1 use variant 0 of layer 1 from this mod's namespace.
        return atlas.getSprite(Identifier.fromNamespaceAndPath("softimprints", "block/layer_1/layer_1_variant_0"));
    }
}
