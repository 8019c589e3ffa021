package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The type Get friends response.
 */
public class GetFriendsResponse extends BasicResponse {

    /**
     * Empty list when friends is absent; an explicit JSON null replaces it.
     */
    @Expose
    private ArrayList<User> friends = new ArrayList<>();

    /**
     * Gets friends.
     *
     * @return the friends
     */
    public ArrayList<User> getFriends() {
        return friends;
    }

}
