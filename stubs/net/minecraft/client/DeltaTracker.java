// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client;

/** How far the frame being rendered lies between the last client tick and the next. */
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    record DefaultValue(float value) implements DeltaTracker {
        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return value;
        }
    }
}
