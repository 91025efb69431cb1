package com.obvelix.softimprints.core.contact.model.render;

import com.obvelix.softimprints.core.contact.model.capture.DiscardingVertexConsumer;

import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * Buffer source that hands back {@link DiscardingVertexConsumer}
 * for every render type.
 */
public enum NoopMultiBufferSource implements class_4597 {
    /**
     * Single shared instance; whatever render type is asked for, written vertices are dropped.
     */
    INSTANCE;

    @Override
    public class_4588 getBuffer(class_1921 renderType) {
        return DiscardingVertexConsumer.INSTANCE;
    }
}
