package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

public class GetMemberInfoResponse extends BasicResponse {

    /**
     * The Member.
     */
    @Expose
    private User member = new User();

    /**
     * Gets member.
     *
     * @return the member
     */
    public User getMember() {
        // A blank User, not null, when the member key is absent.
        return member;
    }

}
