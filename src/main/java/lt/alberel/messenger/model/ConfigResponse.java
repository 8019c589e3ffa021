package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

/**
 * The type Config response.
 */
public class ConfigResponse extends BasicResponse{

    /**
     * Stays null when the response has no configs key.
     */
    @Expose
    private HashMap<String, String> configs;


    /**
     * Gets configs.
     *
     * @return the configs
     */
    public HashMap<String, String> getConfigs() {
        return configs;
    }


}
