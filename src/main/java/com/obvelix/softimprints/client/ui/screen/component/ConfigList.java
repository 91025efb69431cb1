/*
 * Shows one group of config elements at a time, with a group switcher in a 20-pixel strip across
 * the top and a framed, scrollable list area below it. Groups are created with addGroup and filled
 * through addElementToGroup or its helpers. The first group added becomes active, and switching
 * groups resets scrolling and fires the change listener. Every render, click, drag and wheel event
 * recomputes the same geometry from the widget bounds, and layoutElements walks the active
 * elements at the current scroll offset. Releases and drags go only to the element that took the
 * last left press, while key and character events go to the first active element that consumes
 * them.
 */
package com.obvelix.softimprints.client.ui.screen.component;

import com.obvelix.softimprints.client.ui.constant.SITextures;
import com.obvelix.softimprints.client.ui.screen.component.list.ConfigListElement;
import com.obvelix.softimprints.client.ui.screen.component.list.EmptyListElement;
import com.obvelix.softimprints.client.ui.screen.component.list.LabelListElement;
import com.obvelix.softimprints.client.ui.screen.component.list.WidgetListElement;
import com.obvelix.softimprints.client.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class ConfigList extends AbstractWidget {
    /**
     * Height of the separator strips drawn at the top and bottom of the list box; the content area
     * is inset by this amount on both edges.
     */
    private static final int FRAME_BORDER = 2;
    /**
     * Vertical space above the list box for the group switcher, which is 16 pixels tall with 2
     * pixels of padding on each side.
     */
    private static final int TOP_ZONE_HEIGHT = 20;
    private static final int GROUP_SWITCHER_PADDING = 2;
    private static final int ELEMENT_SIDE_PADDING = 5;
    private static final int ELEMENT_SPACING = 4;
    /**
     * When content overflows, normal rows lose SCROLLBAR_WIDTH plus 2 pixels and full-width rows
     * lose SCROLLBAR_WIDTH; otherwise the right edge only loses SCROLLBAR_GAP for the thin
     * separator.
     */
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SCROLLBAR_GAP = 2;
    private static final Identifier SCROLLER_SPRITE = Identifier.withDefaultNamespace("widget/scroller");
    private static final Identifier SCROLLER_BACKGROUND_SPRITE = Identifier.withDefaultNamespace("widget/scroller_background");

    private final Minecraft minecraft;
    private final List<Group> groups = new ArrayList<>();
    private final OptionWheelSwitcher groupSwitcher;

    private IntConsumer activeGroupChangeListener = groupIndex -> {
    };
    /**
     * -1 means no group exists yet; addGroup moves it to 0 when the first group arrives, and
     * getActiveElements returns an empty list while it is out of range.
     */
    private int activeGroupIndex = -1;
    /**
     * Pixels scrolled from the top of the active group, kept within 0..getMaxScroll() by
     * setScrollAmount; layoutElements floors it when placing rows.
     */
    private double scrollAmount;
    private boolean scrolling;
    /**
     * Distance from the thumb's top to the cursor when a scrollbar drag began, so the thumb keeps
     * the same spot under the pointer while dragging.
     */
    private double scrollbarGrabOffset;
    /**
     * Element that accepted the last left press; only it gets the following drag and release
     * events, and it is cleared on a left press, a left release or a group change.
     */
    private ConfigListElement activeMouseElement;

    public ConfigList(Minecraft minecraft, int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
        this.minecraft = minecraft;
        // The switcher's option ordinal is taken as a group index; picking an option with no
        // matching group resets the switcher back to the current active group.
        this.groupSwitcher = new OptionWheelSwitcher(0, 0, 0, 0, option -> {
            int groupIndex = option.ordinal();
            if (groupIndex < groups.size()) {
                setActiveGroup(groupIndex);
            } else {
                syncSwitcherState();
            }
        });
    }

    /**
     * Appends a group and returns its index. The first group added becomes active and notifies the
     * listener, and the scroll clamp is reapplied afterwards.
     */
    public int addGroup(Component label) {
        int groupIndex = groups.size();
        groups.add(new Group(label));
        if (activeGroupIndex < 0) {
            setActiveGroup(0);
        }
        setScrollAmount(scrollAmount);
        return groupIndex;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * A null listener is swapped for a no-op so setActiveGroup can call it without a check.
     */
    public void setActiveGroupChangeListener(IntConsumer listener) {
        activeGroupChangeListener = listener != null ? listener : groupIndex -> {
        };
    }

    /**
     * Ignores out-of-range indices and the group that is already active, so the listener fires
     * only on a real change. Scroll position, scrollbar drag and the pressed element are reset
     * because they belong to the old group's content.
     */
    public void setActiveGroup(int groupIndex) {
        if (groupIndex < 0 || groupIndex >= groups.size() || activeGroupIndex == groupIndex) {
            return;
        }
        activeGroupIndex = groupIndex;
        scrollAmount = 0.0;
        scrolling = false;
        scrollbarGrabOffset = 0.0;
        activeMouseElement = null;
        syncSwitcherState();
        activeGroupChangeListener.accept(groupIndex);
    }

    /**
     * Throws IllegalArgumentException for an unknown group index. Adding to the active group
     * reclamps the scroll, since its content height changed.
     */
    public void addElementToGroup(int groupIndex, ConfigListElement element) {
        Group group = getGroup(groupIndex);
        group.elements.add(element);
        if (groupIndex == activeGroupIndex) {
            setScrollAmount(scrollAmount);
        }
    }

    public void addWidgetToGroup(int groupIndex, AbstractWidget widget, int height) {
        addElementToGroup(groupIndex, new WidgetListElement(widget, height));
    }

    /**
     * Uses the widget's current height as the row height.
     */
    public void addWidgetToGroup(int groupIndex, AbstractWidget widget) {
        addWidgetToGroup(groupIndex, widget, widget.getHeight());
    }

    public void addEmptyLine(int groupIndex, int height) {
        addElementToGroup(groupIndex, new EmptyListElement(height));
    }

    public void addLabelToGroup(int groupIndex, Component label, int height) {
        addElementToGroup(groupIndex, new LabelListElement(minecraft, label, height));
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Geometry shared with mouseClicked: y 40 and height 200 give listTop 60, contentTop 62
        // and contentBottom 238, so the viewport is 176 pixels tall. The min and max calls keep
        // these edges in order when the widget is shorter than the top strip.
        int left = getX();
        int top = getY();
        int right = left + getWidth();
        int bottom = top + getHeight();
        int listTop = Math.min(bottom, top + TOP_ZONE_HEIGHT);

        int contentTop = Math.min(bottom, listTop + FRAME_BORDER);
        int contentBottom = Math.max(contentTop, bottom - FRAME_BORDER);
        int contentLeft = left + ELEMENT_SIDE_PADDING;
        int contentWidth = this.getContentWidth(contentTop, contentBottom);

        this.renderBoxBg(guiGraphics, left, listTop, this.getWidth(), Math.max(0, bottom - listTop));
        // The switcher is repositioned every frame so it follows any change in this widget's
        // bounds before it is drawn.
        layoutGroupSwitcher(left, top, this.getWidth());
        UIUtils.extractRenderState(groupSwitcher, guiGraphics, mouseX, mouseY, partialTick);

        int fullLeft = left;
        int fullWidth = getFullContentWidth(contentTop, contentBottom);
        // Rows entirely above or below the viewport are skipped. Each drawn row gets its own
        // scissor, clipped to the viewport vertically and to the normal or full-width column
        // horizontally, so partly visible rows are cut at the frame.
        this.layoutElements(contentLeft, contentTop, contentWidth, fullLeft, fullWidth, (element, x, y, width, height) -> {
            if (y + height < contentTop || y > contentBottom) {
                return;
            }
            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
            int scissorRight = element.isFullWidth() ? fullLeft + fullWidth : contentLeft + contentWidth;
            guiGraphics.enableScissor(x, contentTop, scissorRight, contentBottom);
            element.render(guiGraphics, mouseX, mouseY, partialTick, hovered);
            guiGraphics.disableScissor();
        });
        // Tooltips are drawn after every row so they sit above the rows and outside any scissor.
        for (ConfigListElement element : this.getActiveElements()) {
            element.renderTooltip(guiGraphics, mouseX, mouseY);
        }
        this.renderScrollbar(guiGraphics, right, contentTop, contentBottom);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!this.active || !this.visible) {
            return false;
        }

        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();

        // Any left press cancels a leftover scrollbar drag and pressed element before the new
        // press is routed.
        if (button == 0) {
            this.scrolling = false;
            this.scrollbarGrabOffset = 0.0;
            this.activeMouseElement = null;
        }

        int left = getX();
        int top = getY();
        int right = left + getWidth();
        int bottom = top + getHeight();
        int listTop = Math.min(bottom, top + TOP_ZONE_HEIGHT);

        int contentTop = Math.min(bottom, listTop + FRAME_BORDER);
        int contentBottom = Math.max(contentTop, bottom - FRAME_BORDER);
        int contentLeft = left + ELEMENT_SIDE_PADDING;
        int contentWidth = this.getContentWidth(contentTop, contentBottom);
        int scrollbarLeft = right - SCROLLBAR_WIDTH;

        // Clicks in the top strip go to the switcher first; if it does not take them they fail the
        // bounds check below and return false, because the list area starts at listTop.
        layoutGroupSwitcher(left, top, this.getWidth());
        if (mouseX >= left && mouseX < right && mouseY >= top && mouseY < listTop
                && groupSwitcher.mouseClicked(event, doubleClick)) {
            return true;
        }

        if (mouseX < left || mouseX >= right || mouseY < listTop || mouseY >= bottom) {
            return false;
        }

        // A left press on the scrollbar column starts a drag: the grab offset is fixed first, then
        // scrollToMouse moves the thumb under the cursor, jumping there when the press missed the
        // thumb.
        if (button == 0 && this.isScrollbarVisible(contentTop, contentBottom)
                && mouseX >= scrollbarLeft && mouseX < right && mouseY >= contentTop && mouseY < contentBottom) {
            this.scrolling = true;
            this.scrollbarGrabOffset = resolveScrollbarGrabOffset(mouseY, contentTop, contentBottom);
            this.scrollToMouse(mouseY, contentTop, contentBottom);
            return true;
        }

        int fullLeft = left;
        int fullWidth = getFullContentWidth(contentTop, contentBottom);
        // Full-width rows reach further than normal rows, so hits are tested against the
        // full-width span.
        if (mouseX < fullLeft || mouseX >= fullLeft + fullWidth
                || mouseY < contentTop || mouseY >= contentBottom) {
            return false;
        }

        // Every laid-out row is offered the click, including rows scrolled out of view; the result
        // is the first row that accepted it, and a left press makes that row the target of later
        // drags and the release.
        ConfigListElement clickedElement = this.dispatchMouseClick(
                contentLeft,
                contentTop,
                contentWidth,
                fullLeft,
                fullWidth,
                element -> element.mouseClicked(event)
        );
        if (clickedElement != null && button == 0) {
            this.activeMouseElement = clickedElement;
        }
        return clickedElement != null;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ending a scrollbar drag consumes the release. Otherwise the release goes to the element
        // that took the left press, which is forgotten on a left release whatever it returns.
        int button = event.button();
        if (button == 0 && this.scrolling) {
            this.scrolling = false;
            this.scrollbarGrabOffset = 0.0;
            return true;
        }
        ConfigListElement activeElement = this.activeMouseElement;
        if (button == 0) {
            this.activeMouseElement = null;
        }
        return activeElement != null && activeElement.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double mouseY = event.y();
        int button = event.button();
        // Drag geometry is recomputed from the bounds; top + TOP_ZONE_HEIGHT + FRAME_BORDER gives
        // the same contentTop as in render and mouseClicked.
        if (button == 0 && this.scrolling) {
            int top = getY();
            int bottom = top + getHeight();
            int contentTop = Math.min(bottom, top + TOP_ZONE_HEIGHT + FRAME_BORDER);
            int contentBottom = Math.max(contentTop, bottom - FRAME_BORDER);
            this.scrollToMouse(mouseY, contentTop, contentBottom);
            return true;
        }
        return this.activeMouseElement != null && this.activeMouseElement.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Rows are asked in list order and the first one that consumes the key stops the search;
        // charTyped below works the same way.
        for (ConfigListElement element : this.getActiveElements()) {
            if (element.keyPressed(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        for (ConfigListElement element : this.getActiveElements()) {
            if (element.charTyped(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the list area below the switcher strip reacts. Rows get the wheel first; otherwise each
     * wheel step scrolls 12 pixels, so scrollY 1 at scrollAmount 30 gives 18, and the event counts
     * as handled even when the clamp leaves the scroll unchanged.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int left = getX();
        int top = getY();
        int right = left + getWidth();
        int bottom = top + getHeight();
        int listTop = Math.min(bottom, top + TOP_ZONE_HEIGHT);
        if (mouseX < left || mouseX >= right || mouseY < listTop || mouseY >= bottom) {
            return false;
        }

        for (ConfigListElement element : this.getActiveElements()) {
            if (element.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }

        this.setScrollAmount(this.scrollAmount - scrollY * 12.0);
        return true;
    }

    /**
     * Draws the header separator along the top 2 pixels, the footer separator along the bottom 2
     * and the menu background in between, where height minus 4 removes both borders. The box
     * starts at listTop, leaving the switcher strip uncovered.
     */
    private void renderBoxBg(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        UIUtils.blitTextured(guiGraphics, Screen.HEADER_SEPARATOR, x, y, 0.0F, 0.0F, width, FRAME_BORDER, 32, 2);
        UIUtils.blitTextured(guiGraphics, Screen.FOOTER_SEPARATOR, x, y + height - FRAME_BORDER, 0.0F, 0.0F, width, FRAME_BORDER, 32, 2);
        Screen.renderMenuBackgroundTexture(guiGraphics, Screen.MENU_BACKGROUND, x, y + FRAME_BORDER, 0.0F, 0.0F, width, height - 4);
    }

    /**
     * With overflow, draws the track over the whole viewport and the thumb on top of it. Without
     * overflow, only a 2-pixel separator goes at the right edge, in the SCROLLBAR_GAP space that
     * getFullContentWidth leaves free.
     */
    private void renderScrollbar(GuiGraphics guiGraphics, int right, int contentTop, int contentBottom) {
        int trackHeight = contentBottom - contentTop;
        if (trackHeight <= 0) {
            return;
        }

        if (this.isScrollbarVisible(contentTop, contentBottom)) {
            int barLeft = right - SCROLLBAR_WIDTH;
            int thumbHeight = this.getScrollbarThumbHeight(contentTop, contentBottom);
            int thumbTop = this.getScrollbarThumbTop(contentTop, contentBottom);
            UIUtils.blitSprite(guiGraphics, SCROLLER_BACKGROUND_SPRITE, barLeft, contentTop, SCROLLBAR_WIDTH, trackHeight);
            UIUtils.blitSprite(guiGraphics, SCROLLER_SPRITE, barLeft, thumbTop, SCROLLBAR_WIDTH, thumbHeight);
            return;
        }

        int sepLeft = right - SCROLLBAR_GAP;
        UIUtils.blitTextured(guiGraphics, SITextures.LEFT_SEPARATOR, sepLeft, contentTop, 0.0F, 0.0F, SCROLLBAR_GAP, trackHeight, SCROLLBAR_GAP, 32);
    }

    private ConfigListElement dispatchMouseClick(
            int contentLeft,
            int contentTop,
            int contentWidth,
            int fullLeft,
            int fullWidth,
            MouseDispatch dispatch
    ) {
        if (!this.visible) {
            return null;
        }

        // A one-slot array lets the lambda record the first element that handled the click.
        ConfigListElement[] handled = {null};
        this.layoutElements(contentLeft, contentTop, contentWidth, fullLeft, fullWidth, (element, x, y, width, height) -> {
            if (dispatch.handle(element) && handled[0] == null) {
                handled[0] = element;
            }
        });
        return handled[0];
    }

    private void layoutElements(
            int contentLeft,
            int contentTop,
            int contentWidth,
            int fullLeft,
            int fullWidth,
            LayoutConsumer consumer
    ) {
        // Rows start at contentTop shifted up by the floored scroll, so scrollAmount 10.7 puts the
        // first row 10 pixels above the viewport top. Each row is at least 1 pixel tall and the
        // next follows after ELEMENT_SPACING. setBounds runs here so each element carries its
        // current on-screen rectangle before render or click dispatch uses it.
        int y = contentTop - Mth.floor(this.scrollAmount);
        for (ConfigListElement element : this.getActiveElements()) {
            boolean fw = element.isFullWidth();
            int elemX = fw ? fullLeft : contentLeft;
            int elemW = fw ? fullWidth : contentWidth;
            int height = Math.max(1, element.getHeight(elemW));
            element.setBounds(elemX, y, elemW, height);
            consumer.accept(element, elemX, y, elemW, height);
            y += height + ELEMENT_SPACING;
        }
    }

    private void layoutGroupSwitcher(int left, int top, int width) {
        this.groupSwitcher.setX(left + GROUP_SWITCHER_PADDING);
        this.groupSwitcher.setY(top + GROUP_SWITCHER_PADDING);
        // The switcher gets a fixed 16-pixel height, filling the 20-pixel strip between the
        // 2-pixel paddings, and stays inactive until a group exists.
        this.groupSwitcher.setWidth(Math.max(0, width - GROUP_SWITCHER_PADDING * 2));
        this.groupSwitcher.setHeight(Math.max(1, 16));
        this.groupSwitcher.visible = this.visible;
        this.groupSwitcher.active = this.active && !this.groups.isEmpty();
    }

    /**
     * Computes the normal-row width from the widget's own bounds, for callers that have no content
     * edges at hand.
     */
    private int getContentWidth() {
        int top = getY();
        int bottom = top + getHeight();
        int contentTop = Math.min(bottom, top + TOP_ZONE_HEIGHT + FRAME_BORDER);
        int contentBottom = Math.max(contentTop, bottom - FRAME_BORDER);
        return getContentWidth(contentTop, contentBottom);
    }

    /**
     * Normal rows span the width minus 5 pixels of padding on each side; when content overflows
     * the viewport, another 8 pixels go to the scrollbar and its gap. Width 200 gives 190, or 182
     * with a scrollbar. Overflow is judged at the unreduced width.
     */
    private int getContentWidth(int contentTop, int contentBottom) {
        int viewportHeight = Math.max(0, contentBottom - contentTop);
        int width = this.getBaseContentWidth();
        if (this.getContentHeight(width) > viewportHeight) {
            width -= SCROLLBAR_WIDTH + 2;
        }
        return Math.max(0, width);
    }

    private int getContentHeight() {
        return getContentHeight(this.getContentWidth());
    }

    /**
     * Sums row heights measured at the given width, each at least 1, plus spacing between rows
     * only: three 20-pixel rows give 60 + 2 × 4 = 68. An empty group measures 0.
     */
    private int getContentHeight(int contentWidth) {
        List<ConfigListElement> activeElements = this.getActiveElements();
        if (activeElements.isEmpty()) {
            return 0;
        }
        int total = 0;
        for (ConfigListElement element : activeElements) {
            total += Math.max(1, element.getHeight(contentWidth));
        }
        return total + ELEMENT_SPACING * Math.max(0, activeElements.size() - 1);
    }

    private int getBaseContentWidth() {
        return Math.max(0, this.getWidth() - ELEMENT_SIDE_PADDING * 2);
    }

    /**
     * Full-width rows start at the widget's left edge and stop short of the 6-pixel scrollbar when
     * content overflows, or of the 2-pixel separator otherwise.
     */
    private int getFullContentWidth(int contentTop, int contentBottom) {
        int viewportHeight = Math.max(0, contentBottom - contentTop);
        int baseWidth = this.getWidth();
        if (this.getContentHeight(this.getBaseContentWidth()) > viewportHeight) {
            return Math.max(0, baseWidth - SCROLLBAR_WIDTH);
        }
        return Math.max(0, baseWidth - SCROLLBAR_GAP);
    }

    private int getViewportHeight() {
        int top = this.getY();
        int bottom = top + this.getHeight();
        int contentTop = Math.min(bottom, top + TOP_ZONE_HEIGHT + FRAME_BORDER);
        int contentBottom = Math.max(contentTop, bottom - FRAME_BORDER);
        return Math.max(0, contentBottom - contentTop);
    }

    /**
     * Shown exactly when the total content is taller than the viewport.
     */
    private boolean isScrollbarVisible(int contentTop, int contentBottom) {
        return this.getContentHeight() > Math.max(0, contentBottom - contentTop);
    }

    /**
     * Thumb height is proportional to the visible fraction, viewport² / content, clamped to at
     * least 32 and at most viewport − 8, with both limits kept at 1 or more. Viewport 100 and
     * content 400 give 25, which is raised to 32.
     */
    private int getScrollbarThumbHeight(int contentTop, int contentBottom) {
        int viewportHeight = Math.max(0, contentBottom - contentTop);
        int contentHeight = getContentHeight();
        if (viewportHeight <= 0 || contentHeight <= 0) {
            return viewportHeight;
        }
        int thumb = (int) ((float) viewportHeight * viewportHeight / contentHeight);
        int maxThumbHeight = Math.max(1, viewportHeight - 8);
        int minThumbHeight = Math.min(32, maxThumbHeight);
        return Mth.clamp(thumb, minThumbHeight, maxThumbHeight);
    }

    /**
     * Maps scroll to thumb position linearly over the track left below the thumb: viewport 100 and
     * content 400 give maxScroll 300, thumb 32 and travel 68, so scrollAmount 150 puts the thumb
     * 34 pixels below contentTop.
     */
    private int getScrollbarThumbTop(int contentTop, int contentBottom) {
        double maxScroll = this.getMaxScroll();
        if (maxScroll <= 0.0) {
            return contentTop;
        }
        int thumbHeight = this.getScrollbarThumbHeight(contentTop, contentBottom);
        int travel = Math.max(0, contentBottom - contentTop - thumbHeight);
        return contentTop + Mth.floor(this.scrollAmount * travel / maxScroll);
    }

    /**
     * Content height minus viewport height, never negative; 0 means nothing scrolls.
     */
    private double getMaxScroll() {
        return Math.max(0.0, this.getContentHeight() - this.getViewportHeight());
    }

    private void setScrollAmount(double amount) {
        this.scrollAmount = Mth.clamp(amount, 0.0, this.getMaxScroll());
    }

    /**
     * Inverse of getScrollbarThumbTop: the cursor minus the grab offset gives a thumb top clamped
     * to the track, scaled to a scroll value. With track 68, maxScroll 300 and grab offset 16, a
     * cursor 50 pixels below contentTop gives thumb top 34 and scroll 150. The track is at least
     * 1, so the division never hits zero.
     */
    private void scrollToMouse(double mouseY, int contentTop, int contentBottom) {
        double maxScroll = this.getMaxScroll();
        if (maxScroll <= 0.0) {
            this.scrollAmount = 0.0;
            return;
        }
        int thumbHeight = this.getScrollbarThumbHeight(contentTop, contentBottom);
        double trackHeight = Math.max(1.0, contentBottom - contentTop - thumbHeight);
        double thumbTop = Mth.clamp(mouseY - contentTop - this.scrollbarGrabOffset, 0.0, trackHeight);
        this.setScrollAmount(thumbTop / trackHeight * maxScroll);
    }

    /**
     * A press on the thumb keeps the cursor's offset within it so the thumb does not jump; a press
     * elsewhere on the track centres the thumb on the cursor.
     */
    private double resolveScrollbarGrabOffset(double mouseY, int contentTop, int contentBottom) {
        int thumbTop = this.getScrollbarThumbTop(contentTop, contentBottom);
        int thumbHeight = this.getScrollbarThumbHeight(contentTop, contentBottom);
        int thumbBottom = thumbTop + thumbHeight;
        if (mouseY >= thumbTop && mouseY < thumbBottom) {
            return mouseY - thumbTop;
        }
        return thumbHeight / 2.0;
    }

    private Group getGroup(int groupIndex) {
        if (groupIndex < 0 || groupIndex >= groups.size()) {
            throw new IllegalArgumentException("Invalid group index: " + groupIndex);
        }
        return groups.get(groupIndex);
    }

    /**
     * Returns the active group's own list rather than a copy, or an empty list when no group is
     * active.
     */
    private List<ConfigListElement> getActiveElements() {
        if (activeGroupIndex < 0 || activeGroupIndex >= groups.size()) {
            return List.of();
        }
        return groups.get(activeGroupIndex).elements;
    }

    /**
     * Leaves the switcher unchanged when fromGroupIndex has no option for the index.
     */
    private void syncSwitcherState() {
        OptionWheelSwitcher.Options option = OptionWheelSwitcher.Options.fromGroupIndex(activeGroupIndex);
        if (option != null) {
            this.groupSwitcher.setActiveOption(option);
        }
    }

    @FunctionalInterface
    private interface MouseDispatch {
        boolean handle(ConfigListElement element);
    }

    @FunctionalInterface
    private interface LayoutConsumer {
        void accept(ConfigListElement element, int x, int y, int width, int height);
    }

    /**
     * One tab of the list: its label and its elements in display order.
     */
    private static final class Group {
        private final Component label;
        private final List<ConfigListElement> elements = new ArrayList<>();

        private Group(Component label) {
            this.label = label;
        }
    }
}
