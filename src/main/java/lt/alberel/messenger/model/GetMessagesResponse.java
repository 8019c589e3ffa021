/*
 * Gson model for a list of messages, each a User, together with the id read from m_id.
 */
package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetMessagesResponse extends BasicResponse {

    @Expose
    @SerializedName("m_id")
    private String memberId;

    /**
     * Starts empty, so a reply without this key gives an empty list, not null.
     */
    @Expose
    private List<User> messages = new ArrayList<>();

    public List<User> getMessages() {
        return messages;
    }

    public String getMemberId() {
        return memberId;
    }
}
