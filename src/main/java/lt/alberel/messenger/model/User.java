/*
 * Gson fills this one class for every kind of record the server sends, so an instance uses only
 * some fields, and the rest stay at 0 or null when their key is absent. Adapters read the int
 * flags as 1 for yes, prefer the login to the first name and the short content to the content.
 * Several fields, such as Country, City and most message fields, have getters only, so they change
 * only through parsing.
 */
package lt.alberel.messenger.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A member, a friend, a conversation or a message, as the server sends them: the JSON keys are the
 * column names of provider/DbContract. A message's Member_ID is its sender, Target_ID its receiver.
 */
public class User implements Serializable {
    @SerializedName("AccountName")
    private String accountName;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("PartnerFirstName")
    private String partnerFirstName;
    /**
     * Int fields such as this stay 0 when the reply omits the key, so 0 cannot tell a missing
     * value from a real zero.
     */
    @SerializedName("UserType_ID")
    private int userTypeId;
    @SerializedName("Age")
    private int age;
    @SerializedName("PartnerAge")
    private int partnerAge;
    @SerializedName("CountryCode")
    private String countryCode;
    @SerializedName("Country_ID")
    private int countryId;
    @SerializedName("Member_ID")
    private int memberId;
    @SerializedName("Country")
    private String country;
    @SerializedName("City")
    private String city;
    @SerializedName("OtherCity")
    private String otherCity;
    @SerializedName("Sex")
    private String sex;
    @SerializedName("TotalPictures")
    private String totalPictures;
    /**
     * 1 means the member is on the mobile site; ContactsAdapter.showStatus shows the mobile icon
     * only when IsOnline is also 1.
     */
    @SerializedName("IsWap")
    private int isWap;
    /**
     * Shown as the member's name; a null or empty login falls back to FirstName.
     */
    @SerializedName("Login")
    private String login;
    @SerializedName("City_ID")
    private int cityID;
    /**
     * 1 is online; any other value, including a missing key, shows the offline icon.
     */
    @SerializedName("IsOnline")
    private int isOnline;
    /**
     * A file name, not a URL: loadAvatar looks for it in the files directory, then under the photo
     * prefix plus "ltbn/"; null or empty shows ic_no_avatar.
     */
    @SerializedName("Picture")
    private String picture;
    @SerializedName("Synced")
    private int synced;
    @SerializedName("PicturesStatus")
    private String picturesStatus;
    /**
     * A long, unlike the int member ids; PushReceiver also passes message ids as long.
     */
    @SerializedName("Message_ID")
    private long messageId;
    @SerializedName("Hash_ID")
    private String hashId;
    @SerializedName("Target_ID")
    private int targetId;
    /**
     * Read as yyyy-MM-dd HH:mm:ss; ConversationsAdapter.formatDate shows an empty date for null or
     * for text it cannot parse.
     */
    @SerializedName("SentDateTime")
    private String sendDateTime;
    @SerializedName("IsResponsed")
    private int isResponsed;
    @SerializedName("IsRead")
    private int isRead;
    @SerializedName("IsNewsletter")
    private int isNewsLetter;
    @SerializedName("IsSympathy")
    private int isSympathy;
    @SerializedName("IsAdverse")
    private int isAdverse;
    @SerializedName("Relation_ID")
    private String relationId;
    @SerializedName("ValidUntil")
    private String validUntil;
    @SerializedName("ResponseMessage_ID")
    private String responseMessageId;
    @SerializedName("ShowFullMessage")
    private int showFullMessage;
    @SerializedName("Content")
    private String content;
    /**
     * Shown in the list in place of Content whenever it is not empty.
     */
    @SerializedName("ShortContent")
    private String shortContent;
    /**
     * Null when the record has no Attachment key, so check it before reading entries.
     */
    @SerializedName("Attachment")
    private HashMap<String, String> attachment;
    @SerializedName("Page")
    private int page;
    /**
     * Only whether this is null matters to ConversationsAdapter.getContent: any value, even an
     * empty one, swaps the text for the hidden notice when that notice is loaded.
     */
    @SerializedName("HiddenAsUnpaid")
    private String hiddenAsUnpaid;
    /**
     * The unread badge shows this count only when it is above 0.
     */
    @SerializedName("TotalUnread")
    private int totalUnread;
    /**
     * Kept as the string map Gson reads from the JSON object; nothing here converts its keys or
     * values.
     */
    @SerializedName("MyFriendIds")
    private Map<String, String> myFriendIds;
    /**
     * Which screen ChatActivity opens for this member: ChatActivity.CHAT or ChatActivity.PROFILE.
     */
    private int fragmentType;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPartnerFirstName() {
        return partnerFirstName;
    }

    public void setPartnerFirstName(String partnerFirstName) {
        this.partnerFirstName = partnerFirstName;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getPartnerAge() {
        return partnerAge;
    }

    public void setPartnerAge(int partnerAge) {
        this.partnerAge = partnerAge;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getOtherCity() {
        return otherCity;
    }

    public void setOtherCity(String otherCity) {
        this.otherCity = otherCity;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTotalPictures() {
        return totalPictures;
    }

    public void setTotalPictures(String totalPictures) {
        this.totalPictures = totalPictures;
    }

    public int getIsWap() {
        return isWap;
    }

    public void setIsWap(int isWap) {
        this.isWap = isWap;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public int getIsOnline() {
        return isOnline;
    }

    /**
     * FriendsCursorAdapter.getItem sets this and IsWap from the cursor's text, always as 1 or 0.
     */
    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public String getPicturesStatus() {
        return picturesStatus;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getHashId() {
        return hashId;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getSendDateTime() {
        return sendDateTime;
    }

    public int getIsResponsed() {
        return isResponsed;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * One of the few message fields with a setter, so the read state can be updated on the object
     * after parsing.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsNewsLetter() {
        return isNewsLetter;
    }

    public int getIsSympathy() {
        return isSympathy;
    }

    public int getIsAdverse() {
        return isAdverse;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public String getResponseMessageId() {
        return responseMessageId;
    }

    public int getShowFullMessage() {
        return showFullMessage;
    }

    public String getContent() {
        return content;
    }

    public String getShortContent() {
        return shortContent;
    }

    public HashMap<String, String> getAttachment() {
        return attachment;
    }

    public int getPage() {
        return page;
    }

    /**
     * Page has a setter, unlike the other message fields, so a caller can set it after parsing.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public String getHiddenAsUnpaid() {
        return hiddenAsUnpaid;
    }

    public int getTotalUnread() {
        return totalUnread;
    }

    public Map<String, String> getMyFriendIds() {
        return myFriendIds;
    }

    public int getFragmentType() {
        return fragmentType;
    }

    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }
}
