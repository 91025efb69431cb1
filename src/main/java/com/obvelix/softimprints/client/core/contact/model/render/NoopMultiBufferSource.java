/*
 * Enum singleton whose getBuffer hands out a NoopVertexConsumer for any requested render type.
 */
package com.obvelix.softimprints.client.core.contact.model.render;

import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

public enum NoopMultiBufferSource implements class_4597 {
    INSTANCE;

    @Override
    public class_4588 getBuffer(class_1921 renderType) {
        // Ignores renderType and builds a fresh consumer on every call.
        return new NoopVertexConsumer();
    }
}
