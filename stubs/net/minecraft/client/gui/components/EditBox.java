// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.gui.components;


import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** One line of text with a cursor; typing needs it visible, focused and editable. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private int cursor;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        int c = event.codepoint();
        if (!canConsumeInput() || c < 32 || c == 127 || c == 167) {
            return false;
        }
        String next = value.substring(0, cursor) + Character.toString(c) + value.substring(cursor);
        if (next.length() <= maxLength) {
            value = next;
            cursor += Character.charCount(c);
        }
        return true;
    }

    /** Backspace, Delete, Right, Left, Home, End. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        // Only these six keys act here; Minecraft's EditBox also selects with Shift, jumps by
        // words with Control and handles select-all, copy, paste and cut.
        switch (event.key()) {
            case 259 -> delete(cursor - 1);
            case 261 -> delete(cursor);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Puts the cursor under the pointer (text starts 4 px in). */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        double textX = event.x() - (getX() + 4);
        cursor = 0;
        while (cursor < value.length() && font.width(value.substring(0, cursor + 1)) <= textX) {
            cursor++;
        }
    }

    private void delete(int at) {
        if (at >= 0 && at < value.length()) {
            value = value.substring(0, at) + value.substring(at + 1);
            cursor = at;
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the text; Minecraft also draws the box, the cursor and the selection
        // highlight.
        graphics.drawString(font, value, getX() + 4, getY() + (getHeight() - 8) / 2, -1, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
