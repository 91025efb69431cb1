/*
 * Keeps a replayable list of preview brush steps and a blended mask of resolution×resolution short
 * cells that the settings screen renders. Input calls (beginStroke, continueStroke, endStroke,
 * reset) add steps or clear the history. configure records the resolution and brush size and
 * starts a debounce timer when the config changes. Readers call snapshotRevision or snapshotData,
 * which run ensureUpToDate. A stale history or a resolution change rebuilds at once, while a
 * config change waits 150 ms. Each step is turned into a full-canvas mask block by block through
 * ImprintStampRasterizer and merged by a smallest-nonzero rule. Because that rule does not depend
 * on order and each seed depends only on the step index, adding a step to the existing mask and
 * replaying the whole history give the same mask.
 */
package com.obvelix.softimprints.client.ui.preview;

import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.ImprintInteraction;
import com.obvelix.softimprints.client.interaction.ImprintStampRasterizer;
import com.obvelix.softimprints.client.interaction.stamp.LivelyBlobShapeSet;
import com.obvelix.softimprints.client.interaction.stamp.StampConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.AABB;

/**
 * 根据当前画笔大小与生成配置，在内存中维护一份画笔预览掩膜快照。
 *
 * <p>
 * 每个预览步只记录“印记中心二维位置”以及“当前这一步使用的笔刷尺寸”。
 * 生成配置变化时，整段历史会按新配置重新栅格化。
 * </p>
 *
 * <p>
 * 若快照恰好反映上一版历史且配置未变，新步直接增量叠加到已有快照上；
 * 否则触发完整重建。
 * </p>
 */
public final class ConfigPreviewSession {
    /** 设置界面预览 actor 的 ID。 */
    private static final int PREVIEW_ACTOR_ID = 1;
    /** 设置界面预览掩膜的默认边长。 */
    private static final int DEFAULT_RESOLUTION = 80;
    /** 默认画笔大小（预览单元格数量）。 */
    private static final int DEFAULT_BRUSH_SIZE_CELLS = 5;
    /** 画笔大小上限（预览单元格数量）。 */
    private static final int MAX_BRUSH_SIZE = 32;
    /** 默认画笔大小对应的局部几何体宽度。 */
    private static final double PREVIEW_BB_WIDTH = 0.6;
    /** 默认画笔大小对应的局部几何体深度。 */
    private static final double PREVIEW_BB_DEPTH = 0.6;
    /** 配置变化后延迟重建的去抖时间（毫秒）。 */
    private static final long CONFIG_DEBOUNCE_MS = 150L;
    /** 共享的预览会话实例。 */
    private static final ConfigPreviewSession INSTANCE = new ConfigPreviewSession();

    /** 按执行顺序记录的预览印记模拟步。 */
    private final List<PreviewStep> steps = new ArrayList<>();
    /** 当前印记预览掩膜边长。 */
    private int resolution = DEFAULT_RESOLUTION;
    /** 当前预览使用的宽度方向画笔大小（像素单元格数）。 */
    private int brushWidthCells = DEFAULT_BRUSH_SIZE_CELLS;
    /** 当前预览使用的高度方向画笔大小（像素单元格数）。 */
    private int brushHeightCells = DEFAULT_BRUSH_SIZE_CELLS;
    /** 当前混合完成的印记预览掩膜；0 表示未印记。 */
    private short[] snapshot = new short[resolution * resolution];
    /** 每次追加/清空预览历史后递增的修订号。 */
    private long historyRevision;
    /** 已经反映到当前快照中的最后一次历史修订。 */
    private long builtHistoryRevision = -1L;
    /** 当前混合快照的修订号，用于让渲染端决定何时刷新纹理。 */
    private long snapshotRevision;
    /** 为 {@code true} 时需要完整重建（如分辨率变化后）。 */
    private boolean dirty = true;
    /** 下一条预览步记录的逻辑顺序，用于为每一步分配独立随机种子。 */
    private long nextStepIndex;
    /** 最近一次配置变化的时间；负数表示当前不在去抖等待中。 */
    private long configChangedMs = -1L;
    /** 笔画进行中时为 {@code true}。 */
    private boolean strokeActive;
    /** 当前笔画中最后一次记录步的 X 锚点，用于步进距离判定。 */
    private double strokeAnchorX;
    /** 当前笔画中最后一次记录步的 Z 锚点，用于步进距离判定。 */
    private double strokeAnchorZ;
    /** 当前快照所基于的生成配置。 */
    private ImprintGenerationConfig appliedConfig = ImprintGenerationConfig.fromConfig();

    /**
     * 仅通过 {@link #instance()} 获取共享实例。
     */
    private ConfigPreviewSession() {
    }

    /**
     * @return 当前共享的设置预览会话。
     */
    public static ConfigPreviewSession instance() {
        return INSTANCE;
    }

    /**
     * 更新预览掩膜尺寸与当前画笔大小。
     *
     * <p>
     * 这里只记录新分辨率 / 尺寸，并在配置变化时开始去抖计时；真正重建预览掩膜的工作交给
     * {@link #ensureUpToDate(ImprintGenerationConfig)}。
     * </p>
     *
     * @param resolution       预览掩膜边长
     * @param brushWidthCells  预览使用的宽度方向画笔大小
     * @param brushHeightCells 预览使用的高度方向画笔大小
     * @param config           当前印记生成配置
     */
    public void configure(int resolution, int brushWidthCells, int brushHeightCells, ImprintGenerationConfig config) {
        // Clamping to at least 1 keeps the resolution*resolution arrays non-empty and the brush
        // sizes positive; for example configure(0, -3, 4, c) gives resolution 1 and a 1×4 brush.
        int nextResolution = Math.max(1, resolution);
        int nextBrushWidth = Math.max(1, brushWidthCells);
        int nextBrushHeight = Math.max(1, brushHeightCells);
        boolean resolutionChanged = this.resolution != nextResolution;
        boolean configChanged = !config.equals(appliedConfig);
        // A resolution change marks the snapshot dirty so the next read rebuilds it at once, and
        // that rebuild applies the caller's config, so any pending debounce is dropped; the active
        // stroke is ended too.
        if (resolutionChanged) {
            this.resolution = nextResolution;
            this.dirty = true;
            this.strokeActive = false;
            this.configChangedMs = -1L;
        } else if (configChanged && configChangedMs < 0L) {
            configChangedMs = System.currentTimeMillis();
        }
        // Brush size never touches the snapshot here; it only affects steps added later, because
        // each step stores its own brush world size.
        this.brushWidthCells = nextBrushWidth;
        this.brushHeightCells = nextBrushHeight;
    }

    /**
     * 开始一段笔画：以给定位置为锚点，并立即落下第一枚印记。
     */
    public boolean beginStroke(double centerX, double centerZ, ImprintGenerationConfig config) {
        // Updating first lets appendStep find the snapshot exactly one revision behind and take
        // the incremental path.
        ensureUpToDate(config);
        strokeActive = true;
        strokeAnchorX = centerX;
        strokeAnchorZ = centerZ;
        appendStep(centerX, centerZ, config);
        // Always true, because starting a stroke always places one stamp.
        return true;
    }

    /**
     * 沿拖拽方向按配置的步进距离补充印记步；笔画未开始时等同于开始笔画。
     */
    public boolean continueStroke(double centerX, double centerZ, ImprintGenerationConfig config) {
        ensureUpToDate(config);
        if (!strokeActive) {
            return beginStroke(centerX, centerZ, config);
        }
        double minDistance = resolvePreviewStepDistance(config);
        double nextAnchorX = strokeAnchorX;
        double nextAnchorZ = strokeAnchorZ;
        boolean appendedAny = false;
        // Example: with a step distance of 0.3, anchor (0,0) and pointer (0.7,0), steps land at
        // 0.3 and 0.6, and the loop stops with 0.1 left over.
        while (true) {
            double dx = centerX - nextAnchorX;
            double dz = centerZ - nextAnchorZ;
            // 用二维欧氏距离判断是否跨出了“再补一步”的范围。
            // 微小位移不会误触发新印记，大幅拖动则会补出均匀连续的印记。
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance < minDistance) {
                break;
            }
            // 超过一个步长时，把新步放在“沿当前方向走一整步”的位置，而不是直接放到鼠标点。
            double t = minDistance / distance;
            nextAnchorX += dx * t;
            nextAnchorZ += dz * t;
            appendStep(nextAnchorX, nextAnchorZ, config);
            appendedAny = true;
        }
        // The anchor is saved as the last placed step, not the pointer, so the leftover distance
        // carries over to the next call.
        strokeAnchorX = nextAnchorX;
        strokeAnchorZ = nextAnchorZ;
        // False when the pointer moved less than one step from the anchor.
        return appendedAny;
    }

    /**
     * 结束笔画；已落下的预览印记继续保留。
     */
    public void endStroke() {
        // The history and snapshot stay as they are; the next continueStroke will start a new
        // stroke at its own point.
        strokeActive = false;
    }

    /**
     * 清空整段印记预览历史，并立即回到未涂抹状态。
     */
    public void reset() {
        // The empty state is built directly rather than through rebuild. appliedConfig is kept and
        // the debounce cleared, so a config that differs from it is not applied by ensureUpToDate
        // until configure restarts the timer. The next step added rebuilds with it instead.
        steps.clear();
        historyRevision++;
        nextStepIndex = 0L;
        strokeActive = false;
        strokeAnchorX = 0.0;
        strokeAnchorZ = 0.0;
        snapshot = new short[resolution * resolution];
        builtHistoryRevision = historyRevision;
        dirty = false;
        configChangedMs = -1L;
        // 空快照也是新的结果，因此推进快照修订号，
        // 避免渲染端仍然认为上一版快照还有效。
        snapshotRevision++;
    }

    /**
     * @return 当前预览掩膜边长。
     */
    public int resolution() {
        return resolution;
    }

    /**
     * @return 设置预览使用的局部 AABB 宽度。
     */
    public double previewBbWidth() {
        // 宽度跟随当前画笔大小，而不是整张画布。
        return currentBrushWorldWidth();
    }

    /**
     * @return 设置预览使用的局部 AABB 深度。
     */
    public double previewBbDepth() {
        // 深度同理，跟随当前画笔高度方向的大小。
        return currentBrushWorldHeight();
    }

    /**
     * @return 预览画布宽度对应的世界长度。
     */
    public double previewWorldWidth() {
        // 0.6 world units per 5 cells is 0.12 per cell, so the default 80-cell canvas spans 9.6
        // world units, covering blocks 0 through 9.
        return PREVIEW_BB_WIDTH * resolution / DEFAULT_BRUSH_SIZE_CELLS;
    }

    /**
     * @return 预览画布高度对应的世界长度。
     */
    public double previewWorldHeight() {
        return PREVIEW_BB_DEPTH * resolution / DEFAULT_BRUSH_SIZE_CELLS;
    }

    /**
     * 返回当前预览快照修订号，并在需要时刷新掩膜内容。
     */
    public long snapshotRevision(ImprintGenerationConfig config) {
        // This may rebuild the mask first, so the returned revision already counts that rebuild.
        ensureUpToDate(config);
        return snapshotRevision;
    }

    /**
     * 返回面向渲染端的预览快照数据，并在需要时刷新掩膜内容。
     */
    public short[] snapshotData(ImprintGenerationConfig config) {
        ensureUpToDate(config);
        // Returns the internal array itself: steps added in place change it, while rebuild and
        // reset replace it with a new array.
        return snapshot;
    }

    /**
     * 确保快照与当前历史和配置一致。
     *
     * <p>
     * 历史已过期或被标记为 dirty 时立即重建；仅配置变化时，只有在去抖计时已开始且超过
     * {@link #CONFIG_DEBOUNCE_MS} 后才重建。
     * </p>
     */
    private void ensureUpToDate(ImprintGenerationConfig config) {
        // History staleness is checked before the debounce, and rebuild uses the caller's config,
        // so a pending config change is applied here as well.
        if (dirty || builtHistoryRevision != historyRevision) {
            rebuild(config);
            return;
        }
        if (!config.equals(appliedConfig)) {
            long now = System.currentTimeMillis();
            // Example: a change seen at 1000 ms keeps the old mask for a call at 1100 ms and
            // rebuilds at 1150 ms; with no timer running (negative value) the old config stays.
            if (configChangedMs >= 0L && now - configChangedMs >= CONFIG_DEBOUNCE_MS) {
                rebuild(config);
            }
        }
    }

    /** 追加一条印记预览步，并同步刷新当前混合快照。 */
    private void appendStep(double centerX, double centerZ, ImprintGenerationConfig config) {
        // The post-increment gives each step its own index for its seed, and the brush size saved
        // now keeps later brush changes from altering replayed steps.
        PreviewStep step = new PreviewStep(nextStepIndex++, centerX, centerZ, currentBrushWorldWidth(), currentBrushWorldHeight());
        steps.add(step);
        // historyRevision is raised before blending, so a snapshot that was up to date is now
        // exactly one revision behind, which is what the incremental check below tests for.
        historyRevision++;
        appendStep(step, config);
    }

    /**
     * 将新步反映到快照中。
     *
     * <p>
     * 若快照恰好反映上一版历史且配置未变，则直接将新步混合进快照；
     * 否则重建整段历史。
     * </p>
     */
    private void appendStep(PreviewStep step, ImprintGenerationConfig config) {
        // Example: built revision 4 and history now 5 means the snapshot holds every earlier step,
        // so only the new stamp needs blending.
        if (!dirty && builtHistoryRevision == historyRevision - 1 && config.equals(appliedConfig)) {
            // 只有在“当前快照就是上一版完整结果”时才做增量混合，
            // 否则就可能把陈旧快照当成正确底图继续叠加。
            short[] delta = rasterizeStep(step, config);
            // The revision only rises when a cell actually changed, so a stamp that adds nothing
            // does not make the renderer refresh.
            if (blendSnapshot(delta)) {
                snapshotRevision++;
            }
            appliedConfig = config;
            builtHistoryRevision = historyRevision;
            dirty = false;
            return;
        }
        // The debounce is cleared because the rebuild applies this config.
        configChangedMs = -1L;
        rebuild(config);
    }

    /** 根据给定的生成配置重建整段预览印记历史。 */
    private void rebuild(ImprintGenerationConfig config) {
        // The fresh array matches the current resolution, and steps are replayed in order. The
        // revision rises even when the result is unchanged.
        snapshot = new short[resolution * resolution];
        for (PreviewStep step : steps) {
            blendSnapshot(rasterizeStep(step, config));
        }
        appliedConfig = config;
        builtHistoryRevision = historyRevision;
        dirty = false;
        configChangedMs = -1L;
        snapshotRevision++;
    }

    /**
     * 将单个预览步栅格化到整张预览画布上。
     *
     * <p>
     * 每个像素取其所在方块的 16×16 印记快照中对应的格子，
     * 快照由 {@link ImprintStampRasterizer} 生成。配置未提供印记参数时返回空掩膜。
     * </p>
     */
    private short[] rasterizeStep(PreviewStep step, ImprintGenerationConfig config) {
        StampConfig stampConfig = config.stampConfig();
        if (stampConfig == null) {
            return new short[resolution * resolution];
        }
        long stampSeed = step.stampSeed();
        AABB baseBox = ImprintInteraction.buildContactBox(step.centerX(), step.centerZ(), step.brushWidth(), step.brushHeight(), 0.0, config.baseScale());
        short[] owner = new short[resolution * resolution];
        double worldWidth = previewWorldWidth();
        double worldHeight = previewWorldHeight();
        // This cache lives for one call. At the defaults each block covers about 8.3 pixels per
        // axis, so the 100 blocks are each rasterized once instead of once per pixel.
        Map<PreviewBlockKey, short[]> blockSnapshotCache = new HashMap<>();
        for (int y = 0; y < resolution; y++) {
            // 以像素中心采样对应的世界坐标。
            double sampleZ = ((y + 0.5) / resolution) * worldHeight;
            int blockZ = (int) Math.floor(sampleZ);
            double localZ = sampleZ - blockZ;
            int rowStart = y * resolution;
            for (int x = 0; x < resolution; x++) {
                double sampleX = ((x + 0.5) / resolution) * worldWidth;
                int blockX = (int) Math.floor(sampleX);
                double localX = sampleX - blockX;
                short[] blockSnapshot = resolvePreviewBlockSnapshot(blockSnapshotCache, blockX, blockZ, baseBox, stampConfig, stampSeed);
                owner[rowStart + x] = sampleSnapshot(blockSnapshot, localX, localZ);
            }
        }
        return owner;
    }

    /** 取得某方块在当前预览步下的 16×16 印记快照，同一步内按方块缓存。 */
    private short[] resolvePreviewBlockSnapshot(
            Map<PreviewBlockKey, short[]> blockSnapshotCache,
            int blockX,
            int blockZ,
            AABB baseBox,
            StampConfig stampConfig,
            long stampSeed
    ) {
        PreviewBlockKey key = new PreviewBlockKey(blockX, blockZ);
        // containsKey rather than a null test means a null result is cached too and not requested
        // again.
        if (blockSnapshotCache.containsKey(key)) {
            return blockSnapshotCache.get(key);
        }
        short[] snapshot = ImprintStampRasterizer.rasterizeComposedForBlock(blockX, blockZ, baseBox, stampConfig, stampSeed, 16);
        blockSnapshotCache.put(key, snapshot);
        return snapshot;
    }

    /** 从每方块的 16×16 快照中取样一个像素；快照无效或坐标越界时返回 0。 */
    private static short sampleSnapshot(short[] snapshot, double localX, double localZ) {
        // Only a 16×16 array is accepted; any other size reads as unmarked.
        if (snapshot == null || snapshot.length != 256) {
            return 0;
        }
        if (localX < 0 || localX >= 1 || localZ < 0 || localZ >= 1) {
            return 0;
        }
        // Example: a local offset of 0.06 maps to cell 0 and 0.5 to cell 8; the min keeps a value
        // near 1.0 inside cell 15.
        int cellX = Math.min(15, (int) (localX * 16.0));
        int cellZ = Math.min(15, (int) (localZ * 16.0));
        return snapshot[cellZ * 16 + cellX];
    }

    private double resolvePreviewStepDistance(ImprintGenerationConfig config) {
        return config.resolveStepDistance(currentBrushWorldWidth());
    }

    private double currentBrushWorldWidth() {
        // 画笔单元格数限制在 1..MAX_BRUSH_SIZE 后换算为世界宽度。
        int clamped = Math.min(MAX_BRUSH_SIZE, Math.max(1, brushWidthCells));
        return PREVIEW_BB_WIDTH * clamped / DEFAULT_BRUSH_SIZE_CELLS;
    }

    private double currentBrushWorldHeight() {
        // 高度方向按同样规则换算。
        int clamped = Math.min(MAX_BRUSH_SIZE, Math.max(1, brushHeightCells));
        return PREVIEW_BB_DEPTH * clamped / DEFAULT_BRUSH_SIZE_CELLS;
    }

    /**
     * 将 {@code incoming} 中的已印记位混合进快照；重叠处取较小的非零值。
     *
     * @param incoming 来自某一步的印记
     * @return 当且仅当至少一个格子发生变化时返回 {@code true}
     */
    private boolean blendSnapshot(short[] incoming) {
        boolean changed = false;
        for (int i = 0; i < snapshot.length; i++) {
            short next = incoming[i];
            // Zero or negative incoming values count as unmarked and never overwrite a cell.
            if (next <= 0) {
                continue;
            }
            short current = snapshot[i];
            // Examples: current 0 and next 7 gives 7; current 5 and next 7 keeps 5; current 9 and
            // next 3 gives 3. Because the smaller nonzero value always wins, the result does not
            // depend on step order.
            short merged = current == 0 ? next : (short) Math.min(current, next);
            if (current != merged) {
                snapshot[i] = merged;
                changed = true;
            }
        }
        return changed;
    }

    /** 单方块快照缓存 key：预览画布一次会重复访问同一张方块快照很多次。 */
    private record PreviewBlockKey(int blockX, int blockZ) {
    }

    /**
     * 记录的一步预览印记模拟。
     *
     * @param stepIndex   预览步的逻辑顺序
     * @param centerX     印记中心 X 坐标
     * @param centerZ     印记中心 Z 坐标
     * @param brushWidth  该步使用的画笔世界宽度
     * @param brushHeight 该步使用的画笔世界高度
     */
    private record PreviewStep(long stepIndex, double centerX, double centerZ, double brushWidth, double brushHeight) {
         /**
          * reset sets the index back to 0, so a fresh history reuses the same sequence of seeds.
          */
         long stampSeed() {
            // 种子只取决于步序号，因此增量混合与完整重建得到相同结果。
            return LivelyBlobShapeSet.mix64(0x100000000L ^ stepIndex);
        }
    }
}
