// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.block.model.SimpleModelWrapper;
import net.minecraft.client.renderer.block.model.SingleVariant;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/** Stands in for the model bake: a snow layer of n layers is a box n/8 high, anything else a full cube, all snow-textured. */
public final class ModelBakery {
    private static final Identifier SNOW = Identifier.withDefaultNamespace("block/snow");
    // Per face: four corners as bits (x << 2 | y << 1 | z; 0 = min, 1 = max), counter-clockwise seen from outside.
    private static final Map<Direction, int[]> CORNERS = Map.of(
            Direction.DOWN, new int[]{1, 0, 4, 5}, Direction.UP, new int[]{2, 3, 7, 6},
            Direction.NORTH, new int[]{6, 4, 0, 2}, Direction.SOUTH, new int[]{3, 1, 5, 7},
            Direction.WEST, new int[]{2, 0, 1, 3}, Direction.EAST, new int[]{7, 5, 4, 6});

    private ModelBakery() {
    }

    public static BakingResult bakeBlockStates(Iterable<BlockState> states, TextureAtlas atlas) {
        TextureAtlasSprite sprite = atlas.getSprite(SNOW);
        Map<BlockState, BlockStateModel> models = new LinkedHashMap<>();
        for (BlockState state : states) {
            int layers = state.getBlock() instanceof SnowLayerBlock ? state.getValue(SnowLayerBlock.LAYERS) : 8;
            models.put(state, bakeBox(layers / 8.0F, sprite));
        }
        return new BakingResult(models);
    }

    private static BlockStateModel bakeBox(float height, TextureAtlasSprite sprite) {
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        List<BakedQuad> unculled = new ArrayList<>();
        for (Direction side : Direction.values()) {
            BakedQuad quad = bakeFace(side, height, sprite);
            // A top below the block's top edge touches no neighbour, so it is never culled.
            if (side == Direction.UP && height < 1.0F) {
                unculled.add(quad);
            } else {
                culled.put(side, List.of(quad));
            }
        }
        return new SingleVariant(new SimpleModelWrapper(culled, unculled, true, sprite));
    }

    private static BakedQuad bakeFace(Direction side, float height, TextureAtlasSprite sprite) {
        Vector3f[] positions = new Vector3f[4];
        long[] uvs = new long[4];
        for (int i = 0; i < 4; i++) {
            int corner = CORNERS.get(side)[i];
            float x = (corner >> 2) & 1;
            float y = ((corner >> 1) & 1) * height;
            float z = corner & 1;
            positions[i] = new Vector3f(x, y, z);
            // Tops and bottoms map x/z onto the texture; sides map the horizontal edge and 1 - y.
            float u = switch (side) {
                case NORTH -> 1.0F - x;
                case WEST -> z;
                case EAST -> 1.0F - z;
                default -> x;
            };
            float v = switch (side) {
                case UP -> z;
                case DOWN -> 1.0F - z;
                default -> 1.0F - y;
            };
            uvs[i] = BakedQuad.packUV(sprite.getU(u), sprite.getV(v));
        }
        return new BakedQuad(positions[0], positions[1], positions[2], positions[3],
                uvs[0], uvs[1], uvs[2], uvs[3], -1, side, sprite, true, 0);
    }

    /** The baked models by block state; the map is mutable so that loaders can wrap models. */
    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels) {
    }
}
