/*
 * Formats user-facing strings. It checks email syntax and turns attachment paths into short
 * "folderext|name" labels, joined by spaces. Both join methods pass each path through
 * parseAttachment, then trim the trailing space.
 */
package lt.alberel.messenger.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StringUtils {
    public static boolean isValidEmail(CharSequence target) {
        // Null and empty input return false before the pattern is tried.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Values are visited in HashMap iteration order, so the order of the labels is not guaranteed;
     * an empty map gives "".
     */
    public static String attachmentToString(HashMap<String, String> attachments) {
        String result = "";
        Set<Map.Entry<String, String>> entries = attachments.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            result += (parseAttachment(entry.getValue()) + " ");
        }
        return result.trim();
    }

    public static String parseAttachments(String[] attachments) {
        String result = "";
        for (int i = 0; i < attachments.length; i++) {
            // Drops the last character of each entry before parsing, so every entry needs at least
            // one character.
            result += (parseAttachment(attachments[i].substring(0, attachments[i].length()-1)) + " ");
        }
        return result.trim();
    }

    // Turns ".../<folder>/<name>.<ext>" into "<folder>.<ext>|<name>"
    private static String parseAttachment(String attachment) {
        String[] pathSegments = attachment.split("/");
        String folderAndExtension = "";
        String baseName = "";
        String ret = "";
        // A path with no "/" gives an empty label, which adds an extra space between neighbours.
        if (pathSegments.length >= 2) {
            int pos = pathSegments[pathSegments.length-1].lastIndexOf('.');
            if (pos < 0) {
                // With no dot, the last four characters count as the extension: "abcdefgh" splits
                // at 4 into "efgh" and "abcd", a shorter name is all extension.
                pos = Math.max(0, pathSegments[pathSegments.length-1].length()-4);
            }
            // Example: "a/b/photo.jpg" gives pos 5, so folderAndExtension is "b.jpg", baseName is
            // "photo" and the result is "b.jpg|photo".
            folderAndExtension = pathSegments[pathSegments.length-2] + pathSegments[pathSegments.length-1].substring(pos);
            baseName = pathSegments[pathSegments.length-1].substring(0, pos);
            ret = folderAndExtension + "|" + baseName;
        }
        return ret;
    }
}
