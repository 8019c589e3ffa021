package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The type Get smile response.
 */
public class GetSmileResponse extends BasicResponse {

    /**
     * Both maps stay null when their key is absent; smile_string_ids values must parse as Integer
     * or Gson fails the read.
     */
    @Expose
    private Map<String, String> smiles;

    @Expose
    @SerializedName("smile_string_ids")
    private Map<String, Integer> smileStringIds;

    /**
     * Gets smiles.
     *
     * @return the smiles
     */
    public Map<String, String> getSmiles() {
        return smiles;
    }

    /**
     * Gets smile string ids.
     *
     * @return the smile string ids
     */
    public Map<String, Integer> getSmileStringIds() {
        return smileStringIds;
    }

}
