// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

/** Literal text, or a translation key resolved through {@link Language} each time it is read. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String literal;
    private final String key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        return key == null ? literal : format(Language.getInstance().getOrDefault(key), args);
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        String text = getString();
        return () -> text;
    }

    @Override
    public String toString() {
        return getString();
    }

    // %s takes the next argument, %2$s the second, %% is a percent sign; anything else stays as written.
    private static String format(String template, Object[] args) {
        Matcher m = FORMAT.matcher(template);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep = m.group();
            if (m.group(2).equals("%")) {
                rep = "%";
            } else if (m.group(2).equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i >= 0 && i < args.length) {
                    rep = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(rep));
        }
        return m.appendTail(out).toString();
    }
}
