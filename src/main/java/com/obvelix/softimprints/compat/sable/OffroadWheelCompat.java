/*
 * Finds where a wheel-mount block from the optional mod with id offroad touches the ground, and
 * reads that mod's classes only through reflection so the code still loads when the mod is absent.
 * resolve first triggers a one-time lookup of the needed classes, methods and static fields. It
 * then invokes them on the block entity to get the held tire's radius and the mount's interpolated
 * extension. The static handles and the ok flag are written by ensureResolved under its lock. Any
 * later reflective failure clears ok, and resolve then returns null for the rest of the session.
 */
package com.obvelix.softimprints.compat.sable;

import com.obvelix.softimprints.SICommon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

final class OffroadWheelCompat {
    /**
     * Checked once at class load; when false, resolve returns before any reflection, so none of
     * the handles below are touched.
     */
    private static final boolean LOADED = SableCompat.isModLoaded("offroad");

    private static final String BE_CLASS =
            "dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity";
    private static final String BLOCK_CLASS =
            "dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlock";
    private static final String COMPONENTS_CLASS =
            "dev.ryanhcode.offroad.index.OffroadDataComponents";
    private static final String TIRE_CLASS =
            "dev.ryanhcode.offroad.content.components.TireLike";

    /**
     * resolved marks that the lookup was attempted, even if it failed, and ok marks that every
     * handle was found; ok can later be cleared by handleFailure.
     */
    private static volatile boolean resolved;
    private static volatile boolean ok;

    private static Class<?> beClass;
    private static Method mGetHeldItem;
    private static Method mGetLerpedExt;

    private static Method mStackGet;
    /**
     * Static TIRE value read from the components class; it is passed as the key to ItemStack.get
     * to fetch the tire data from the held stack.
     */
    private static Object tireComponentType;

    private static Method mTireRadius;

    private static Property<Direction> facingProperty;

    private OffroadWheelCompat() {}

    static boolean isLoaded() {
        return LOADED;
    }

    /**
     * Contact point in the sub-level's local block coordinates, together with the mount's facing
     * and the tire radius.
     */
    record WheelContact(double localX, double localY, double localZ, Direction facing, double radius) {
    }

    /**
     * Returns null when the mod is absent, the lookup failed, be is not a wheel mount, or the
     * mount holds no stack or a stack without tire data. partialTick goes to the mount's lerped
     * extension, so the extension is interpolated between ticks.
     */
    static WheelContact resolve(BlockEntity be, BlockState state, BlockPos localPos, float partialTick) {
        if (!LOADED) return null;
        ensureResolved();
        if (!ok || be == null || !beClass.isInstance(be)) return null;
        try {
            Object stack = mGetHeldItem.invoke(be);
            if (stack == null) return null;
            Object tire = mStackGet.invoke(stack, tireComponentType);
            if (tire == null) return null;
            double radius = ((Number) mTireRadius.invoke(tire)).floatValue();
            double extension = ((Number) mGetLerpedExt.invoke(be, partialTick)).doubleValue();

            // Contact point sits at the bottom of the tire in the block the mount faces
            Direction facing = state.getValue(facingProperty);
            BlockPos wheelBlock = localPos.relative(facing);
            double cx = wheelBlock.getX() + 0.5;
            double cz = wheelBlock.getZ() + 0.5;
            // Example: localPos (0, 64, 0) facing east gives wheel block (1, 64, 0), so x = 1.5
            // and z = 0.5; with extension 0.25 and radius 0.75, y = 64.5 - 0.25 - 0.75 = 63.5, the
            // tire's lowest point.
            double cy = wheelBlock.getY() + 0.5 - extension - radius;
            return new WheelContact(cx, cy, cz, facing, radius);
        } catch (Throwable t) {
            // Any throwable from the invoked methods switches the compat off through ok instead of
            // failing again on every later call.
            handleFailure(t);
            return null;
        }
    }

    // Offroad is optional, so its classes are looked up reflectively once
    @SuppressWarnings("unchecked")
    private static synchronized void ensureResolved() {
        if (resolved) return;
        // Set before the lookup so a failed lookup is never retried; ok then stays false and
        // resolve keeps returning null.
        resolved = true;
        try {
            ClassLoader cl = OffroadWheelCompat.class.getClassLoader();
            // initialize is false, so loading the class does not run its static initializer at
            // this point.
            beClass = Class.forName(BE_CLASS, false, cl);
            Class<?> blockClass = Class.forName(BLOCK_CLASS, false, cl);
            Class<?> componentsClass = Class.forName(COMPONENTS_CLASS, false, cl);
            Class<?> tireClass = Class.forName(TIRE_CLASS, false, cl);

            mGetHeldItem = beClass.getMethod("getHeldItem");
            mGetLerpedExt = beClass.getMethod("getLerpedExtension", float.class);

            mTireRadius = tireClass.getMethod("radius");

            Class<?> itemStackClass = Class.forName("net.minecraft.world.item.ItemStack", false, cl);
            Class<?> dctClass = Class.forName("net.minecraft.core.component.DataComponentType", false, cl);
            mStackGet = itemStackClass.getMethod("get", dctClass);
            Field tireField = componentsClass.getField("TIRE");
            tireComponentType = tireField.get(null);

            Field facingField = blockClass.getField("HORIZONTAL_FACING");
            facingProperty = (Property<Direction>) facingField.get(null);

            // A null static field leaves ok false, so resolve never uses a missing component key
            // or facing property.
            ok = tireComponentType != null && facingProperty != null;
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException ignored) {
            ok = false;
        } catch (Throwable t) {
            SICommon.LOGGER.warn("Failed to resolve Offroad wheel compat hooks; wheel compat disabled", t);
            ok = false;
        }
    }

    private static void handleFailure(Throwable t) {
        ok = false;
        SICommon.LOGGER.warn("Offroad wheel compat hook failed; disabling wheel compat for this session", t);
    }
}
