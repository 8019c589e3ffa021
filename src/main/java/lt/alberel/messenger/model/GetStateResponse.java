package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

/**
 * The type Get state response.
 */
public class GetStateResponse extends BasicResponse {

    /**
     * Null, not an empty StateArray, when states is absent.
     */
    @Expose
    private StateArray states;

}
