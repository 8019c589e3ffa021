package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

/**
 * The type Send message response.
 */
public class SendMessageResponse extends BasicResponse {

    /**
     * Null when the response has no message key.
     */
    @Expose
    private User message;

    /**
     * Gets message.
     *
     * @return the message
     */
    public User getMessage() {
        return message;
    }

}
