/*
 * Gson model for a paged list of conversations, each one a User, plus the page numbers and current
 * page the server sends.
 */
package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetConversationsResponse extends BasicResponse {
    @Expose
    private List<User> messages = new ArrayList<>();

    /**
     * Not pre-initialised like messages, so it stays null when page_numbers is absent.
     */
    @Expose
    @SerializedName("page_numbers")
    private List<Integer> pageNumbers;

    @Expose
    @SerializedName("cur_page")
    private int currentPage;

    public List<User> getMessages() {
        return messages;
    }

    public List<Integer> getPageNumbers() {
        return pageNumbers;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
