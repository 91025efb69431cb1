package com.obvelix.softimprints.client.interaction;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ImprintTrailTrackerTest {
    private final ImprintTrailTracker tracker = new ImprintTrailTracker();

    private Long step(double x, double z, double yaw, long tick, Long pose) {
        // Steps of 0.5 blocks; 10 degrees of yaw or a new pose after a 6-tick cooldown.
        return tracker.recordStep(1, x, z, 0.5, yaw, 10.0, 6, tick, pose);
    }

    @Test
    void aStepFollowsDistanceFromTheLastStepTurnsAndPosesAfterTheCooldown() {
        assertEquals(0L, step(0.0, 0.0, 0.0, 0, null));
        assertNull(step(0.3, 0.0, 0.0, 1, null));
        // Distance counts from the last step, not the last call: (0.3, 0.4) is 0.5 away.
        assertEquals(1L, step(0.3, 0.4, 0.0, 2, null));

        assertNull(step(0.3, 0.4, 30.0, 7, null));
        assertEquals(2L, step(0.3, 0.4, 30.0, 8, null));
        // -335 degrees is 25 degrees: 5 from the last step.
        assertNull(step(0.3, 0.4, -335.0, 20, null));

        assertEquals(3L, step(1.0, 0.4, 30.0, 21, 7L));
        assertNull(step(1.0, 0.4, 30.0, 25, 7L));
        assertNull(step(1.0, 0.4, 30.0, 26, 8L));
        assertEquals(4L, step(1.0, 0.4, 30.0, 27, 8L));

        tracker.retainOnly(Set.of(2));
        assertEquals(0L, step(1.0, 0.4, 30.0, 28, null));
    }
}
