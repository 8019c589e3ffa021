package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

/**
 * The type Get city response.
 */
public class GetCityResponse extends BasicResponse {

    /**
     * Null, not an empty CityArray, when the cities key is absent.
     */
    @Expose
    private CityArray cities;

    /**
     * Gets cities.
     *
     * @return the cities
     */
    public CityArray getCities() {
        return cities;
    }

}
