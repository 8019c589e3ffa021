/*
 * Declares the messenger's HTTP endpoints for Retrofit, which builds the implementation from the
 * annotations. Every method is asynchronous: it returns void and delivers the parsed response
 * object or an error to the trailing Callback. Most calls carry a session_id query parameter.
 * Login, registration, smiles, countries, cities, configs, logout and password recovery go without
 * one.
 */
package lt.alberel.messenger.api;

import lt.alberel.messenger.model.BasicResponse;
import lt.alberel.messenger.model.ConfigResponse;
import lt.alberel.messenger.model.FileUploadResponse;
import lt.alberel.messenger.model.GetCityResponse;
import lt.alberel.messenger.model.GetConversationsResponse;
import lt.alberel.messenger.model.GetCountryResponse;
import lt.alberel.messenger.model.GetFriendsResponse;
import lt.alberel.messenger.model.GetMemberInfoResponse;
import lt.alberel.messenger.model.GetMessageResponse;
import lt.alberel.messenger.model.GetMessagesResponse;
import lt.alberel.messenger.model.GetSmileResponse;
import lt.alberel.messenger.model.GetStringsResponse;
import lt.alberel.messenger.model.LoginResponse;
import lt.alberel.messenger.model.MarkReadMessageResponse;
import lt.alberel.messenger.model.SearchUserResponse;
import lt.alberel.messenger.model.SendMessageResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface ApiInterface {
    /**
     * Sends the credentials as a form-encoded body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("/auth/login/")
    void login(@Field("username") String username, @Field("password") String password, Callback<LoginResponse> cb);

    @GET("/misc/smiles/")
    void getSmiles(Callback<GetSmileResponse> cb);

    @GET("/misc/countries/")
    void getCountries(Callback<GetCountryResponse> cb);

    @GET("/misc/cities/")
    void getCities(@Query("country_id") long country_id, Callback<GetCityResponse> cb);

    /**
     * Only the password travels in the form body; every other registration value is appended to
     * the URL as a query parameter. city_id and other_city are objects, so passing null leaves
     * that parameter out of the request.
     */
    @FormUrlEncoded
    @POST("/register/submit/")
    void register(@Query("username") String username,
                  @Query("email") String email,
                  @Field("password") String password,
                  @Query("birth_day") int birth_day,
                  @Query("birth_month") long birth_month,
                  @Query("birth_year") long birth_year,
                  @Query("country_id") long country_id,
                  @Query("city_id") Long city_id,
                  @Query("other_city") String other_city,
                  @Query("objective_ids") long objective_ids,
                  @Query("sex") long sex,
                  Callback<BasicResponse> cb);

    @GET("/misc/strings/")
    void getStrings(@Query("session_id") String sessionId, Callback<GetStringsResponse> cb);

    @GET("/friends/list/")
    void getFriends(@Query("session_id") String session_id, Callback<GetFriendsResponse> cb);

    @GET("/misc/configs/")
    void refreshConfig(Callback<ConfigResponse> cb);

    /**
     * sent_after and cur_page are primitives, so they are always sent, even when they are 0.
     */
    @GET("/inbox/list/")
    void getConversationList(@Query("session_id") String session_id,
                             @Query("sent_after") long sent_after,
                             @Query("cur_page") int cur_page,
                             Callback<GetConversationsResponse> cb);

    /**
     * Shares /inbox/view/ with refreshMessages; this form pages with cur_page, an Integer, so null
     * leaves it out.
     */
    @GET("/inbox/view/")
    void getMessages(@Query("session_id") String session_id,
                     @Query("m_id") String m_id,
                     @Query("sent_after") long sent_after,
                     @Query("cur_page") Integer cur_page,
                     Callback<GetMessagesResponse> cb);

    /**
     * Same endpoint as getMessages, but it passes last_message_id instead of a page number; a null
     * id drops the parameter.
     */
    @GET("/inbox/view/")
    void refreshMessages(@Query("session_id") String session_id,
                         @Query("m_id") String m_id,
                         @Query("sent_after") long sent_after,
                         @Query("last_message_id") Long last_message_id,
                         Callback<GetMessagesResponse> cb);

    @GET("/inbox/details/")
    void getMessage(@Query("session_id") String session_id, @Query("ms_id") long ms_id, Callback<GetMessageResponse> cb);

    /**
     * Retrofit writes one items[] parameter per array element, so {4, 9} gives
     * items[]=4&items[]=9.
     */
    @GET("/inbox/delete/")
    void deleteMessages(@Query("session_id") String session_id, @Query("items[]") Long[] items, Callback<BasicResponse> cb);

    @GET("/inbox/mark_read/")
    void markReadMessage(@Query("session_id") String session_id,
                         @Query("ms_id") long ms_id,
                         Callback<MarkReadMessageResponse> cb);

    @GET("/friends/online/")
    void getFriendsOnline(@Query("session_id") String session_id, Callback<GetFriendsResponse> cb);

    /**
     * Multipart POST: the file goes in a part named contents, while the session id stays in the
     * query string.
     */
    @Multipart
    @POST("/new_letter/pic_upload/")
    void uploadFile(@Query("session_id") String session_id,
                    @Part("contents") TypedFile file,
                    Callback<FileUploadResponse> cb);

    /**
     * A GET with the message text, attachments, reply id and hash_id all in the query string, so
     * each is URL-encoded into the request line.
     */
    @GET("/new_letter/send/")
    void sendMessage(@Query("session_id") String session_id,
                     @Query("username") String username,
                     @Query("content") String content,
                     @Query("attachments") String attachments,
                     @Query("replied_message_id") String repliedMessageId,
                     @Query("hash_id") String hashId,
                     Callback<SendMessageResponse> cb);

    @GET("/friends/add/")
    void addNewFriend(@Query("session_id") String session_id,
                      @Query("m_id") String m_id,
                      Callback<BasicResponse> cb);

    @GET("/misc/suggest/")
    void searchUserByName(@Query("session_id") String session_id, @Query("username") String username, Callback<SearchUserResponse> cb);

    /**
     * Logout carries no session id, unlike the other signed-in calls.
     */
    @GET("/logout/")
    void logout(Callback<BasicResponse> cb);

    /**
     * Sends the device's new GCM registration id together with the current session.
     */
    @GET("/profile/gcms/")
    void regGCM(@Query("session_id") String session_id, @Query("new_reg_id") String gcm_reg_id, Callback<BasicResponse> cb);

    @GET("/details/view/")
    void getMemberInfo(@Query("session_id") String session_id,
                       @Query("m_id") String member_id,
                       Callback<GetMemberInfoResponse> cb);

    /**
     * Both recovery calls use the same path and differ only in whether username or email is sent.
     */
    @GET("/forgot/send_psw/")
    void restoreByUsername(@Query("username") String username, Callback<BasicResponse> cb);

    @GET("/forgot/send_psw/")
    void restoreByEmail(@Query("email") String email, Callback<BasicResponse> cb);
}
