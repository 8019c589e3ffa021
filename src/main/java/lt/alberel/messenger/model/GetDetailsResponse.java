/*
 * Gson model that holds a single member's details as a User.
 */
package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

public class GetDetailsResponse extends BasicResponse
{
    @Expose
    private User member;
}
