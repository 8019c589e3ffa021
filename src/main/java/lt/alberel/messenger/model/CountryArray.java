package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Country array.
 */
public class CountryArray extends StringArray implements Serializable {

    /**
     * Read together with the inherited String_ID and String keys; Country_ID and Country each stay
     * an empty list when their key is absent.
     */
    @Expose
    @SerializedName("Country_ID")
    private List<Long> CountryID = new ArrayList<>();
    @Expose
    private List<String> Country = new ArrayList<>();

    /**
     * Gets country id.
     *
     * @return the country id
     */
    public List<Long> getCountryID() {
        return CountryID;
    }

    /**
     * Gets country.
     *
     * @return the country
     */
    public List<String> getCountry() {
        return Country;
    }
}
