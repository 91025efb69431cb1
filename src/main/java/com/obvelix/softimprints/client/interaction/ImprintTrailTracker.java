package com.obvelix.softimprints.client.interaction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Persistent per-actor walker state used to decouple imprint "step" events
 * from per-tick locomotion publishing.
 *
 * <p>An imprint fires only when the actor has travelled far enough
 * horizontally, rotated far enough, or changed its contact pose since the
 * last imprint event.</p>
 *
 * <p>Each actor maintains a monotonically increasing {@link #recordStep
 * step index}.</p>
 */
public final class ImprintTrailTracker {
    /**
     * Entries stay until retainOnly or clear removes them.
     */
    private final Map<Integer, StepState> states = new HashMap<>();

    /**
     * @param actorId                stable per-actor id
     * @param x                      world x
     * @param z                      world z
     * @param minDistance            horizontal movement threshold before a "step" is recorded
     * @param bodyYawDegrees         current yaw for rotation-trigger logic
     * @param rotationStepDegrees    yaw delta threshold used as a secondary trigger
     * @param rotationCooldownTicks  ticks to suppress repeated rotation- and pose-based triggers
     * @param currentTick            caller-supplied monotonic tick, used for cooldowns
     * @param contactPoseSignature   optional hash of currently-resolved contact poses;
     *                               if it changes (and is non-null on both sides) the
     *                               actor counts as having "stepped"; pass {@code null}
     *                               to opt out
     * @return {@code 0L} for the first call; otherwise the new monotonically
     *         increasing step index. Returns {@code null} when the move/rotate/pose
     *         thresholds are not met.
     */
    public Long recordStep(int actorId, double x, double z, double minDistance, double bodyYawDegrees, double rotationStepDegrees, int rotationCooldownTicks, long currentTick, Long contactPoseSignature) {
        StepState state = this.states.get(actorId);
        if (state == null) {
            // The first sighting only records a baseline and reports step 0.
            this.states.put(actorId, new StepState(x, z, normalizeDegrees(bodyYawDegrees), currentTick, 0L, contactPoseSignature));
            return 0L;
        }

        double dx = x - state.lastX;
        double dz = z - state.lastZ;
        // Distance is measured from the last step position, not the last call, so slow movement
        // accumulates until it crosses the threshold.
        boolean movedFarEnough = dx * dx + dz * dz >= minDistance * minDistance;
        boolean rotatedEnough = false;
        // A non-positive rotation threshold turns the rotation trigger off.
        if (rotationStepDegrees > 0.0) {
            long ticksSinceLastStep = currentTick - state.lastStepTick;
            // The cooldown counts from the last step of any kind, so a distance step also restarts
            // it.
            if (ticksSinceLastStep >= rotationCooldownTicks) {
                double yawDelta = angularDistanceDegrees(state.lastBodyYawDegrees, bodyYawDegrees);
                rotatedEnough = yawDelta >= rotationStepDegrees;
            }
        }
        boolean poseChanged = false;
        // A null on either side skips the pose check. Because the current value is stored on every
        // step, one null call also skips the comparison on the next step.
        if (contactPoseSignature != null && state.lastContactPoseSignature != null) {
            long ticksSinceLastStep = currentTick - state.lastStepTick;
            if (ticksSinceLastStep >= rotationCooldownTicks) {
                poseChanged = !contactPoseSignature.equals(state.lastContactPoseSignature);
            }
        }
        // State is left untouched, so the baseline position, yaw and tick persist.
        if (!movedFarEnough && !rotatedEnough && !poseChanged) {
            return null;
        }

        long nextStep = state.stepIndex + 1L;
        state.lastX = x;
        state.lastZ = z;
        state.lastBodyYawDegrees = normalizeDegrees(bodyYawDegrees);
        state.lastStepTick = currentTick;
        state.lastContactPoseSignature = contactPoseSignature;
        state.stepIndex = nextStep;
        return nextStep;
    }

    public void retainOnly(Set<Integer> activeActorIds) {
        this.states.keySet().removeIf(id -> !activeActorIds.contains(id));
    }

    public void clear() {
        this.states.clear();
    }

    private static final class StepState {
        double lastX;
        double lastZ;
        double lastBodyYawDegrees;
        long lastStepTick;
        long stepIndex;
        Long lastContactPoseSignature;

        StepState(double lastX, double lastZ, double lastBodyYawDegrees, long lastStepTick, long stepIndex, Long lastContactPoseSignature) {
            this.lastX = lastX;
            this.lastZ = lastZ;
            this.lastBodyYawDegrees = lastBodyYawDegrees;
            this.lastStepTick = lastStepTick;
            this.stepIndex = stepIndex;
            this.lastContactPoseSignature = lastContactPoseSignature;
        }
    }

    private static double angularDistanceDegrees(double fromDegrees, double toDegrees) {
        return Math.abs(wrapDegrees(toDegrees - fromDegrees));
    }

    private static double normalizeDegrees(double degrees) {
        return wrapDegrees(degrees);
    }

    /**
     * Keeps results in [-180, 180): 190 becomes -170, 540 becomes -180, and for yaws 350 and 10
     * the distance is 20.
     */
    private static double wrapDegrees(double degrees) {
        double wrapped = degrees % 360.0;
        if (wrapped >= 180.0) {
            wrapped -= 360.0;
        }
        if (wrapped < -180.0) {
            wrapped += 360.0;
        }
        return wrapped;
    }
}
