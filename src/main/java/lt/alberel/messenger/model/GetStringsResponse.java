package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

/**
 * The type Get strings response.
 */
public class GetStringsResponse extends BasicResponse {

    /**
     * Null when the strings key is absent.
     */
    @Expose
    private Strings strings;

    /**
     * Gets strings.
     *
     * @return the strings
     */
    public Strings getStrings() {
        return strings;
    }


}
