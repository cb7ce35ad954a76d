package app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MessageFormatter {

    public static String format(String template, Object... args) {
        // Writes the strings back into args, so the caller's array holds strings after the call.
        for (int i = 0; i < args.length; ++i) {
            Object object = args[i];
            String output;
            if (object == null) {
                output = "null";
            } else {
                try {
                    output = object.toString();
                } catch (Exception ex) {
                    // Built from class name and identity hash instead of toString, since toString
                    // is the call that just failed.
                    String objectToString = object.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(object));
                    Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    Level level = Level.WARNING;
                    String String = "Exception during lenientFormat for " + objectToString;
                   logger.logp(level, "com.google.common.base.Strings", "lenientToString", String, ex);
                   output = "<" + objectToString + " threw " + ex.getClass().getName() + ">";
                }
            }
            args[i] = output;
        }
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int n = 0;
        int argI;
        int placeholderStart=0;
        // Stops at whichever runs out first; format("a %s b %s", 1) fills one placeholder and
        // leaves "a 1 b %s".
        for(argI = 0; argI < args.length && (placeholderStart = template.indexOf("%s", n)) != -1; ++argI) {
            builder.append(template, n, placeholderStart);
            builder.append(args[argI]);
            n = placeholderStart + 2;
        }
        // Copies the rest of the template after the last filled placeholder, including any
        // unfilled %s.
        builder.append(template, n, template.length());
        // Leftover arguments are listed rather than dropped; format("x %s", 1, 2, 3) gives "x 1
        // [2, 3]".
        if (argI < args.length) {
            builder.append(" [");
            builder.append(args[argI]);

            for(int i = argI + 1; i < args.length; ++i) {
                builder.append(", ");
                builder.append(args[i]);
            }

            builder.append(']');
        }

        return builder.toString();
    }
}
