package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The type Search user response.
 */
public class SearchUserResponse extends BasicResponse {

    /**
     * Read from usernames as User objects; empty list when the key is absent.
     */
    @Expose
    private ArrayList<User> usernames = new ArrayList<>();

    /**
     * Gets usernames.
     *
     * @return the usernames
     */
    public ArrayList<User> getUsernames() {
        return usernames;
    }

}
