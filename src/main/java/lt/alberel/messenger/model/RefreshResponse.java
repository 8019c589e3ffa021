/*
 * Gson model for a refresh reply that carries the number of new inbox items, read from
 * new_inbox_count.
 */
package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The type Refresh response.
 */
public class RefreshResponse extends BasicResponse {

    @Expose
    @SerializedName("new_inbox_count")
    private int newInboxCount;

}
