package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

/**
 * The type Get country response.
 */
public class GetCountryResponse extends BasicResponse {

    /**
     * Null, not an empty CountryArray, when countries is absent.
     */
    @Expose
    private CountryArray countries;

    /**
     * Gets countries.
     *
     * @return the countries
     */
    public CountryArray getCountries() {
        return countries;
    }

}
