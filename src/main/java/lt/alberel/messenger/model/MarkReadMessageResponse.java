package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

/**
 * The type Mark read message response.
 */
public class MarkReadMessageResponse extends BasicResponse {

    /**
     * The Message.
     */
    @Expose
    private User message;

    /**
     * Gets message.
     *
     * @return the message
     */
    public User getMessage() {
        // Null when the response has no message key.
        return message;
    }

}
