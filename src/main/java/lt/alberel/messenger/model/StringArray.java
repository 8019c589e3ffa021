package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The type String array.
 */
public class StringArray implements Serializable {

    /**
     * Key String_ID; the field String uses the key String. Subclasses read these keys alongside
     * their own.
     */
    @Expose
    @SerializedName("String_ID")
    private List<Long> StringID;

    @Expose
    private List<String> String;

    /**
     * Instantiates a new String array.
     */
    public StringArray() {
        // Gson runs this constructor, so both lists are empty, not null, when their keys are
        // absent.
        this.StringID = new ArrayList<>();
        this.String = new ArrayList<>();
    }

    /**
     * Gets string id.
     *
     * @return the string id
     */
    public List<Long> getStringID() {
        return StringID;
    }

    /**
     * Gets string.
     *
     * @return the string
     */
    public List<String> getString() {
        return String;
    }

    /**
     * Sets string id.
     *
     * @param stringID the string id
     */
    public void setStringID(List<Long> stringID) {
        // Stores the given list itself; null is accepted.
        StringID = stringID;
    }

    /**
     * Sets string.
     *
     * @param string the string
     */
    public void setString(List<String> string) {
        String = string;
    }
}
