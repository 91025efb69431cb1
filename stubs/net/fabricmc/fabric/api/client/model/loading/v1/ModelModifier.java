// Stand-in for Fabric API: only what Soft Imprints uses.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/** Phases run in this order: OVERRIDE_PHASE, Event.DEFAULT_PHASE, WRAP_PHASE, WRAP_LAST_PHASE. */
public final class ModelModifier {
    public static final Identifier OVERRIDE_PHASE = Identifier.fromNamespaceAndPath("fabric", "override");
    public static final Identifier WRAP_PHASE = Identifier.fromNamespaceAndPath("fabric", "wrap");
    public static final Identifier WRAP_LAST_PHASE = Identifier.fromNamespaceAndPath("fabric", "wrap_last");

    private ModelModifier() {
    }

    @FunctionalInterface
    public interface AfterBakeBlock {
        BlockStateModel modifyModelAfterBake(BlockStateModel model, Context context);

        interface Context {
            BlockState state();
        }
    }
}
