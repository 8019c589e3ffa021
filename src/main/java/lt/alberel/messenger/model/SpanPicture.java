package lt.alberel.messenger.model;

import java.io.Serializable;

/**
 * A smile: its code as typed, the file its picture is saved under and the regex that finds the
 * code in a text.
 */
public class SpanPicture implements Serializable {
    private String code;
    private String filename;
    private String pattern;

    public SpanPicture(String code, String filename, String pattern) {
        this.code = code;
        this.filename = filename;
        this.pattern = pattern;
    }

    public String getCode() {
        return code;
    }

    public String getFilename() {
        return filename;
    }

    public String getPattern() {
        return pattern;
    }
}
