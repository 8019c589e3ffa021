package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The type City array.
 */
public class CityArray extends StringArray implements Serializable {

    /**
     * Keys City_ID, State_ID and City are read alongside the String_ID and String keys inherited
     * from StringArray; each list stays empty when its key is absent.
     */
    @Expose
    @SerializedName("City_ID")
    private List<Long> CityID = new ArrayList<>();
    @Expose
    @SerializedName("State_ID")
    private List<Long> StateID = new ArrayList<>();
    @Expose
    private List<String> City = new ArrayList<>();

    /**
     * Gets city id.
     *
     * @return the city id
     */
    public List<Long> getCityID() {
        // Returns the list itself, so caller changes show here.
        return CityID;
    }

    /**
     * Gets state id.
     *
     * @return the state id
     */
    public List<Long> getStateID() {
        return StateID;
    }

    /**
     * Gets city.
     *
     * @return the city
     */
    public List<String> getCity() {
        return City;
    }
}
