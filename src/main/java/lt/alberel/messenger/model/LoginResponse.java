package lt.alberel.messenger.model;

import com.google.gson.annotations.SerializedName;

/**
 * The type Login response.
 */
public class LoginResponse extends BasicResponse {
    private User user;

    /**
     * The payment url.
     */
    @SerializedName("payment_url")
    private String paymentUrl;

    /**
     * Gets user.
     *
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * Gets payment url.
     *
     * @return the payment url
     */
    public String getPaymentUrl() {
        return paymentUrl;
    }
}
