/*
 * Holds display texts, each in a public field whose name is also its JSON key under Gson's default
 * naming, so Gson can fill every entry from one JSON object. Most entries are single strings.
 * Several are StringArray wrappers, and for KeepHistoryXDays and MsgAction the class unwraps them
 * into lists through StringArray.getString and getStringID. Every field carries @Expose, so a Gson
 * set to skip unannotated fields still reads and writes all of them. The getters only return what
 * loading or direct assignment left in the fields; nothing validates, defaults or formats a value,
 * so a missing key leaves its field null.
 */
package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes each StringArray field, so it succeeds only if
 * StringArray is Serializable as well. No serialVersionUID is declared, so the JVM derives one
 * from the class shape. Adding, removing or retyping any field here changes that value and makes
 * previously serialized instances unreadable with the new class.
 */
public class Strings implements Serializable {
    /**
     * Gson matches JSON keys to field names exactly as written, so this field is filled only from
     * a key spelled KeepHistoryXDays. If the field is renamed, the old key no longer lands
     * anywhere and the field stays null after loading.
     */
    @Expose
    public StringArray KeepHistoryXDays;

    /**
     * Unwraps the field through StringArray.getString instead of returning the wrapper. If the
     * loaded data had no KeepHistoryXDays key, the field is still null and this call throws
     * NullPointerException, so call it only after a load known to include the key. Whether the
     * returned list is shared with the wrapper depends on StringArray.
     */
    public List<String> getKeepHistoryXDays() {
        return KeepHistoryXDays.getString();
    }

    /**
     * Read through two getters, one for texts and one for numeric ids, and both draw from this
     * single StringArray instance, so assigning a new value here changes both views at once.
     */
    @Expose
    public StringArray MsgAction;

    /**
     * Returns the text list of MsgAction. Like the other unwrapping getter, it throws
     * NullPointerException when the field was never set.
     */
    public List<String> getMsgAction() {
        return MsgAction.getString();
    }

    /**
     * Returns the Long ids that StringArray.getStringID yields for the same MsgAction object that
     * getMsgAction reads. This class keeps no id-to-text map of its own, so matching an id to a
     * label relies on how StringArray orders the two lists. A caller that indexes one list by a
     * position found in the other should compare both sizes first.
     */
    public List<Long> getMsgActionIds() {
        return MsgAction.getStringID();
    }

    /**
     * Plain String entries start here. Gson assigns each one from the key of the same name; a JSON
     * null or a missing key leaves the field null, and an empty string stays empty, so code that
     * shows these texts must allow for both.
     */
    @Expose
    public String PurchaseLinkText;
    @Expose
    public String BtnFriend;
    @Expose
    public String OneDay;
    @Expose
    public String OneWeek;
    @Expose
    public String OneMonth;
    @Expose
    public String BtnYes;
    @Expose
    public String BtnNo;
    @Expose
    public String TypeYourMessageHere;
    @Expose
    public String BtnCancel;
    @Expose
    public String IAmLookingFor;
    @Expose
    public String AgreeToTermsAndConditions;
    /**
     * Unlike KeepHistoryXDays and MsgAction, this StringArray has no unwrapping getter;
     * getAreaTitle hands out the wrapper itself.
     */
    @Expose
    public StringArray AreaTitle;
    @Expose
    public String BtnBackToConversations;
    @Expose
    public String BtnLogin;
    @Expose
    public String BtnMenu;
    @Expose
    public String BtnNewMessage;
    @Expose
    public String BtnSend;
    @Expose
    public String BtnSendPassword;
    @Expose
    public String BtnSubmit;
    @Expose
    public String DailyMessagesNumberLimitAchieved;
    @Expose
    public String ErrorActionIsProtected;
    @Expose
    public String ErrorActionIsUnavailable;
    @Expose
    public String ErrorAreaIsUnavailable;
    /**
     * Error texts like this one are only stored; this class never raises or checks errors, so
     * which text appears for which failure is decided entirely by the code that reads these
     * fields.
     */
    @Expose
    public String ErrorDigitsNotAllowed;
    @Expose
    public String ErrorEmailAlreadyExists;
    @Expose
    public String ErrorEmailDomainIsNotAllowed;
    @Expose
    public String ErrorFileIsTooBig;
    @Expose
    public String ErrorInvalidEmailFormat;
    @Expose
    public String ErrorInvalidFileType;
    @Expose
    public String ErrorInvalidImageDimensions;
    @Expose
    public String ErrorInvalidLoginValue;
    @Expose
    public String ErrorInvalidPageCode;
    @Expose
    public String ErrorInvalidRequestParameters;
    @Expose
    public String ErrorLoginAlreadyExists;
    @Expose
    public String ErrorMemberIsInYourIgnoreList;
    @Expose
    public String ErrorMemberProfileNotFound;
    @Expose
    public String ErrorMessageTooLong;
    @Expose
    public String ErrorNotAdultAge;
    @Expose
    public String ErrorNotAllowedToViewAlbum;
    @Expose
    public String ErrorNotAllowedToViewEvent;
    @Expose
    public String ErrorPageIsProtected;
    @Expose
    public String ErrorPageIsUnavailable;
    @Expose
    public String ErrorPageNotAccessibleForSimples;
    @Expose
    public String ErrorPasswordConfirmedUnproperly;
    @Expose
    public String ErrorPleaseEnterCity;
    @Expose
    public String ErrorRecipientNotFound;
    @Expose
    public String ErrorSimpleCoupleMessagesProhibited;
    @Expose
    public String ErrorSimpleCoupleRepliesRestriction;
    @Expose
    public String ErrorSimpleManMessagesProhibited;
    @Expose
    public String ErrorSimpleMenRepliesRestriction;
    @Expose
    public String ErrorSpammingDetected;
    @Expose
    public String ErrorTooManyAuthErrors;
    @Expose
    public String ErrorTooManyForgotPasswordAttempts;
    @Expose
    public String ErrorUserNotFound;
    @Expose
    public String ErrorWebSexRestrictionsShort;
    @Expose
    public String ErrorWeeklyWomanOutboxSizeExceeded;
    @Expose
    public String ErrorYouAreAlreadyAFriendOfX;
    @Expose
    public String ErrorYouAreAlreadyAPendingFriendOfX;
    @Expose
    public String ErrorYouAreInIgnoreList;
    @Expose
    public String ErrorYouAreNotAllowedToUploadPhotos;
    @Expose
    public String ForgotPassword;
    /**
     * Stored exactly as received. This class performs no substitution or formatting on this or any
     * other text, so combining it with other values is left to the caller.
     */
    @Expose
    public String ForwardedByXFromY;
    @Expose
    public String IAgreeTo;
    @Expose
    public String MemberIsOnline;
    @Expose
    public String MemberIsOnlineWap;
    @Expose
    public String MenuTitleAds;
    @Expose
    public String MenuTitleCommunity;
    @Expose
    public String MenuTitleEvents;
    @Expose
    public String MenuTitleHotLine;
    @Expose
    public String MenuTitleInbox;
    @Expose
    public String MenuTitleLogOut;
    /**
     * The key read into this field must be spelled MenuTitleOnlilne, matching the field name
     * character for character. Changing either the field name or the key in the data breaks the
     * match and leaves the field null.
     */
    @Expose
    public String MenuTitleOnlilne;
    @Expose
    public String MenuTitleProfile;
    @Expose
    public String MenuTitleViewed;
    @Expose
    public String MessagePasswordSuccessfullySent;
    @Expose
    public String MessageSuccessfullySent;
    /**
     * MetaDescription, MetaKeywords and MetaTitle, like AreaTitle, PageTitle, Objective and
     * SmileTitle, are kept as StringArray wrappers and returned as such by their getters.
     */
    @Expose
    public StringArray MetaDescription;
    @Expose
    public StringArray MetaKeywords;
    @Expose
    public StringArray MetaTitle;
    @Expose
    public String NoMessagesFound;
    @Expose
    public String NotAMemberSignup;
    @Expose
    public String NotEnoughInformation;
    @Expose
    public String NoticeHiddenForUnpaidMembers;
    @Expose
    public String NoticeInvalidEmail;
    @Expose
    public String NoticeInvalidLoginPassword;
    @Expose
    public String NoticeInvalidUsername;
    @Expose
    public String NoticePasswordRequired;
    @Expose
    public String NoticePleaseLogin;
    @Expose
    public String NoticeProfileWithoutEmail;
    @Expose
    public String NoticeUsernameOrEmailRequired;
    @Expose
    public String NoticeUsernameRequired;
    @Expose
    public StringArray Objective;
    @Expose
    public String OptionBirthDate;
    @Expose
    public String OptionDay;
    @Expose
    public String OptionMonth;
    @Expose
    public String OptionYear;
    @Expose
    public String Or;
    /**
     * Another wrapper field; nothing in this class looks entries up in it, so whatever structure
     * StringArray gives it reaches callers unchanged.
     */
    @Expose
    public StringArray PageTitle;
    /**
     * Like ForwardedByXFromY, returned verbatim by its getter; no values are inserted into it
     * here.
     */
    @Expose
    public String PageXOfY;
    @Expose
    public String PleaseChooseYourCity;
    @Expose
    public String PleaseChooseYourCountry;
    @Expose
    public String ProfileIsFrozenInfo;
    @Expose
    public String RegApprovalNeededSimple;
    @Expose
    public String Search;
    @Expose
    public StringArray SmileTitle;
    /**
     * Stored as one String however long the text is. Gson applies normal JSON unescaping on load,
     * so escaped line breaks or quotes in the data arrive as real characters.
     */
    @Expose
    public String TACContents;
    @Expose
    public String TACHeader;
    @Expose
    public String TblHdrAbout;
    @Expose
    public String TblHdrBirthDate;
    @Expose
    public String TblHdrCity;
    @Expose
    public String TblHdrCountry;
    @Expose
    public String TblHdrEmail;
    @Expose
    public String TblHdrEmailsSent;
    @Expose
    public String TblHdrError;
    @Expose
    public String TblHdrFirstName;
    @Expose
    public String TblHdrLastAccess;
    @Expose
    public String TblHdrMemberFrom;
    @Expose
    public String TblHdrPassword;
    @Expose
    public String TblHdrPasswordConf;
    @Expose
    public String TblHdrRecipient;
    @Expose
    public String TblHdrSeeksFor;
    @Expose
    public String TblHdrSentDateTime;
    @Expose
    public String TblHdrSex;
    @Expose
    public String TblHdrState;
    @Expose
    public String TblHdrSubject;
    @Expose
    public String TblHdrUsername;
    @Expose
    public String Until;
    @Expose
    public String UserIsOffline;
    @Expose
    public String UserIsOnline;
    @Expose
    public String UserIsOnlineFromMobile;
    @Expose
    public String YourMessage;
    @Expose
    public String YourReply;

    /**
     * Each getter in this run returns its field directly. Gson reads and writes the fields
     * themselves, not these methods, so changing a getter affects only its callers and never what
     * is loaded or saved. Because the fields are public, a caller can also assign a new value, and
     * every later getter call then returns it.
     */
    public String getPurchaseLinkText() {
        return PurchaseLinkText;
    }

    public String getBtnFriend() {
        return BtnFriend;
    }

    public String getOneDay() {
        return OneDay;
    }

    public String getOneWeek() {
        return OneWeek;
    }

    public String getOneMonth() {
        return OneMonth;
    }

    public String getBtnYes() {
        return BtnYes;
    }

    public String getBtnNo() {
        return BtnNo;
    }

    public String getTypeYourMessageHere() {
        return TypeYourMessageHere;
    }

    public String getBtnCancel() {
        return BtnCancel;
    }

    public String getIAmLookingFor() {
        return IAmLookingFor;
    }

    public String getAgreeToTermsAndConditions() {
        return AgreeToTermsAndConditions;
    }

    /**
     * Returns the stored wrapper reference rather than a copy, so if StringArray allows changes, a
     * caller that modifies the returned object changes what every other reader of this instance
     * sees.
     */
    public StringArray getAreaTitle() {
        return AreaTitle;
    }

    public String getBtnBackToConversations() {
        return BtnBackToConversations;
    }

    public String getBtnLogin() {
        return BtnLogin;
    }

    public String getBtnMenu() {
        return BtnMenu;
    }

    public String getBtnNewMessage() {
        return BtnNewMessage;
    }

    public String getBtnSend() {
        return BtnSend;
    }

    public String getBtnSendPassword() {
        return BtnSendPassword;
    }

    public String getBtnSubmit() {
        return BtnSubmit;
    }

    public String getDailyMessagesNumberLimitAchieved() {
        return DailyMessagesNumberLimitAchieved;
    }

    public String getErrorActionIsProtected() {
        return ErrorActionIsProtected;
    }

    public String getErrorActionIsUnavailable() {
        return ErrorActionIsUnavailable;
    }

    public String getErrorAreaIsUnavailable() {
        return ErrorAreaIsUnavailable;
    }

    public String getErrorDigitsNotAllowed() {
        return ErrorDigitsNotAllowed;
    }

    public String getErrorEmailAlreadyExists() {
        return ErrorEmailAlreadyExists;
    }

    public String getErrorEmailDomainIsNotAllowed() {
        return ErrorEmailDomainIsNotAllowed;
    }

    public String getErrorFileIsTooBig() {
        return ErrorFileIsTooBig;
    }

    public String getErrorInvalidEmailFormat() {
        return ErrorInvalidEmailFormat;
    }

    public String getErrorInvalidFileType() {
        return ErrorInvalidFileType;
    }

    public String getErrorInvalidImageDimensions() {
        return ErrorInvalidImageDimensions;
    }

    public String getErrorInvalidLoginValue() {
        return ErrorInvalidLoginValue;
    }

    public String getErrorInvalidPageCode() {
        return ErrorInvalidPageCode;
    }

    public String getErrorInvalidRequestParameters() {
        return ErrorInvalidRequestParameters;
    }

    public String getErrorLoginAlreadyExists() {
        return ErrorLoginAlreadyExists;
    }

    public String getErrorMemberIsInYourIgnoreList() {
        return ErrorMemberIsInYourIgnoreList;
    }

    public String getErrorMemberProfileNotFound() {
        return ErrorMemberProfileNotFound;
    }

    public String getErrorMessageTooLong() {
        return ErrorMessageTooLong;
    }

    public String getErrorNotAdultAge() {
        return ErrorNotAdultAge;
    }

    public String getErrorNotAllowedToViewAlbum() {
        return ErrorNotAllowedToViewAlbum;
    }

    public String getErrorNotAllowedToViewEvent() {
        return ErrorNotAllowedToViewEvent;
    }

    public String getErrorPageIsProtected() {
        return ErrorPageIsProtected;
    }

    public String getErrorPageIsUnavailable() {
        return ErrorPageIsUnavailable;
    }

    public String getErrorPageNotAccessibleForSimples() {
        return ErrorPageNotAccessibleForSimples;
    }

    public String getErrorPasswordConfirmedUnproperly() {
        return ErrorPasswordConfirmedUnproperly;
    }

    public String getErrorPleaseEnterCity() {
        return ErrorPleaseEnterCity;
    }

    public String getErrorRecipientNotFound() {
        return ErrorRecipientNotFound;
    }

    public String getErrorSimpleCoupleMessagesProhibited() {
        return ErrorSimpleCoupleMessagesProhibited;
    }

    public String getErrorSimpleCoupleRepliesRestriction() {
        return ErrorSimpleCoupleRepliesRestriction;
    }

    public String getErrorSimpleManMessagesProhibited() {
        return ErrorSimpleManMessagesProhibited;
    }

    public String getErrorSimpleMenRepliesRestriction() {
        return ErrorSimpleMenRepliesRestriction;
    }

    public String getErrorSpammingDetected() {
        return ErrorSpammingDetected;
    }

    public String getErrorTooManyAuthErrors() {
        return ErrorTooManyAuthErrors;
    }

    public String getErrorTooManyForgotPasswordAttempts() {
        return ErrorTooManyForgotPasswordAttempts;
    }

    public String getErrorUserNotFound() {
        return ErrorUserNotFound;
    }

    public String getErrorWebSexRestrictionsShort() {
        return ErrorWebSexRestrictionsShort;
    }

    public String getErrorWeeklyWomanOutboxSizeExceeded() {
        return ErrorWeeklyWomanOutboxSizeExceeded;
    }

    public String getErrorYouAreAlreadyAFriendOfX() {
        return ErrorYouAreAlreadyAFriendOfX;
    }

    public String getErrorYouAreAlreadyAPendingFriendOfX() {
        return ErrorYouAreAlreadyAPendingFriendOfX;
    }

    public String getErrorYouAreInIgnoreList() {
        return ErrorYouAreInIgnoreList;
    }

    public String getErrorYouAreNotAllowedToUploadPhotos() {
        return ErrorYouAreNotAllowedToUploadPhotos;
    }

    public String getForgotPassword() {
        return ForgotPassword;
    }

    public String getForwardedByXFromY() {
        return ForwardedByXFromY;
    }

    public String getIAgreeTo() {
        return IAgreeTo;
    }

    public String getMemberIsOnline() {
        return MemberIsOnline;
    }

    public String getMemberIsOnlineWap() {
        return MemberIsOnlineWap;
    }

    public String getMenuTitleAds() {
        return MenuTitleAds;
    }

    public String getMenuTitleCommunity() {
        return MenuTitleCommunity;
    }

    public String getMenuTitleEvents() {
        return MenuTitleEvents;
    }

    public String getMenuTitleHotLine() {
        return MenuTitleHotLine;
    }

    public String getMenuTitleInbox() {
        return MenuTitleInbox;
    }

    public String getMenuTitleLogOut() {
        return MenuTitleLogOut;
    }

    /**
     * Keeps the same spelling as its field. Renaming this getter would not affect loading, since
     * Gson ignores getters, but it would break any caller using the current name.
     */
    public String getMenuTitleOnlilne() {
        return MenuTitleOnlilne;
    }

    public String getMenuTitleProfile() {
        return MenuTitleProfile;
    }

    public String getMenuTitleViewed() {
        return MenuTitleViewed;
    }

    public String getMessagePasswordSuccessfullySent() {
        return MessagePasswordSuccessfullySent;
    }

    public String getMessageSuccessfullySent() {
        return MessageSuccessfullySent;
    }

    /**
     * Returns null when the loaded data had no MetaDescription key. Unlike getKeepHistoryXDays, it
     * does not dereference the field, so it cannot throw on a missing key.
     */
    public StringArray getMetaDescription() {
        return MetaDescription;
    }

    public StringArray getMetaKeywords() {
        return MetaKeywords;
    }

    public StringArray getMetaTitle() {
        return MetaTitle;
    }

    public String getNoMessagesFound() {
        return NoMessagesFound;
    }

    public String getNotAMemberSignup() {
        return NotAMemberSignup;
    }

    public String getNotEnoughInformation() {
        return NotEnoughInformation;
    }

    public String getNoticeHiddenForUnpaidMembers() {
        return NoticeHiddenForUnpaidMembers;
    }

    public String getNoticeInvalidEmail() {
        return NoticeInvalidEmail;
    }

    public String getNoticeInvalidLoginPassword() {
        return NoticeInvalidLoginPassword;
    }

    public String getNoticeInvalidUsername() {
        return NoticeInvalidUsername;
    }

    public String getNoticePasswordRequired() {
        return NoticePasswordRequired;
    }

    public String getNoticePleaseLogin() {
        return NoticePleaseLogin;
    }

    public String getNoticeProfileWithoutEmail() {
        return NoticeProfileWithoutEmail;
    }

    public String getNoticeUsernameOrEmailRequired() {
        return NoticeUsernameOrEmailRequired;
    }

    public String getNoticeUsernameRequired() {
        return NoticeUsernameRequired;
    }

    public StringArray getObjective() {
        return Objective;
    }

    public String getOptionBirthDate() {
        return OptionBirthDate;
    }

    public String getOptionDay() {
        return OptionDay;
    }

    public String getOptionMonth() {
        return OptionMonth;
    }

    public String getOptionYear() {
        return OptionYear;
    }

    public String getOr() {
        return Or;
    }

    public StringArray getPageTitle() {
        return PageTitle;
    }

    public String getPageXOfY() {
        return PageXOfY;
    }

    public String getPleaseChooseYourCity() {
        return PleaseChooseYourCity;
    }

    public String getPleaseChooseYourCountry() {
        return PleaseChooseYourCountry;
    }

    public String getProfileIsFrozenInfo() {
        return ProfileIsFrozenInfo;
    }

    public String getRegApprovalNeededSimple() {
        return RegApprovalNeededSimple;
    }

    public String getSearch() {
        return Search;
    }

    /**
     * Like the other wrapper getters, passes back the StringArray as loaded and leaves its
     * interpretation to the caller.
     */
    public StringArray getSmileTitle() {
        return SmileTitle;
    }

    public String getTACContents() {
        return TACContents;
    }

    public String getTACHeader() {
        return TACHeader;
    }

    public String getTblHdrAbout() {
        return TblHdrAbout;
    }

    public String getTblHdrBirthDate() {
        return TblHdrBirthDate;
    }

    public String getTblHdrCity() {
        return TblHdrCity;
    }

    public String getTblHdrCountry() {
        return TblHdrCountry;
    }

    public String getTblHdrEmail() {
        return TblHdrEmail;
    }

    public String getTblHdrEmailsSent() {
        return TblHdrEmailsSent;
    }

    public String getTblHdrError() {
        return TblHdrError;
    }

    public String getTblHdrFirstName() {
        return TblHdrFirstName;
    }

    public String getTblHdrLastAccess() {
        return TblHdrLastAccess;
    }

    public String getTblHdrMemberFrom() {
        return TblHdrMemberFrom;
    }

    public String getTblHdrPassword() {
        return TblHdrPassword;
    }

    public String getTblHdrPasswordConf() {
        return TblHdrPasswordConf;
    }

    public String getTblHdrRecipient() {
        return TblHdrRecipient;
    }

    public String getTblHdrSeeksFor() {
        return TblHdrSeeksFor;
    }

    public String getTblHdrSentDateTime() {
        return TblHdrSentDateTime;
    }

    public String getTblHdrSex() {
        return TblHdrSex;
    }

    public String getTblHdrState() {
        return TblHdrState;
    }

    public String getTblHdrSubject() {
        return TblHdrSubject;
    }

    public String getTblHdrUsername() {
        return TblHdrUsername;
    }

    public String getUntil() {
        return Until;
    }

    public String getUserIsOffline() {
        return UserIsOffline;
    }

    public String getUserIsOnline() {
        return UserIsOnline;
    }

    public String getUserIsOnlineFromMobile() {
        return UserIsOnlineFromMobile;
    }

    public String getYourMessage() {
        return YourMessage;
    }

    /**
     * Closes the first getter run. The fields declared above it and the ones after it are handled
     * the same way by Gson and by Java serialization.
     */
    public String getYourReply() {
        return YourReply;
    }

    @Expose
    public String Age;
    @Expose
    public String BtnAdd;
    @Expose
    public String BtnBack;
    @Expose
    public String BtnCreateAccount;
    @Expose
    public String DontHaveAccountRegister;
    @Expose
    public String EnterBirthDate;
    @Expose
    public String EnterCity;
    @Expose
    public String EnterCountry;
    @Expose
    public String EnterEmail;
    @Expose
    public String EnterPassword;
    @Expose
    public String EnterSex;
    @Expose
    public String EnterUsername;
    /**
     * As with the earlier error texts, this class only holds the message; deciding when a field
     * value counts as empty, invalid or undefined happens in whatever code chooses among these
     * fields.
     */
    @Expose
    public String ErrorEmptyFieldValue;
    @Expose
    public String ErrorFileDoesNotExist;
    @Expose
    public String ErrorGetSelectedFile;
    @Expose
    public String ErrorInvalidFieldValue;
    @Expose
    public String ErrorUndefinedFieldValue;
    @Expose
    public String ForgotInstructions;
    @Expose
    public String MenuFriendsList;
    @Expose
    public String MenuLatestMessages;
    @Expose
    public String MenuMessengerActive;
    @Expose
    public String MenuSettings;
    @Expose
    public String RememberLoginInfo;
    @Expose
    public String SettingHistory;
    @Expose
    public String SettingLights;
    @Expose
    public String SettingLogout;
    @Expose
    public String SettingNotifications;
    @Expose
    public String SettingQuestion;
    @Expose
    public String SettingSound;
    @Expose
    public String SettingVibrate;
    @Expose
    public String TblHdrCreateNewAccount;
    @Expose
    public String TblHdrLogin;
    @Expose
    public String EmailVerificationFailed;
    @Expose
    public String ErrorNotAllowedToJoinEvent;

    /**
     * Getters for the second run follow the same pattern: each returns its field as it is, or null
     * when the key was absent.
     */
    public String getAge() {
        return Age;
    }

    public String getBtnAdd() {
        return BtnAdd;
    }

    public String getBtnBack() {
        return BtnBack;
    }

    public String getBtnCreateAccount() {
        return BtnCreateAccount;
    }

    public String getDontHaveAccountRegister() {
        return DontHaveAccountRegister;
    }

    public String getEnterBirthDate() {
        return EnterBirthDate;
    }

    public String getEnterCity() {
        return EnterCity;
    }

    public String getEnterCountry() {
        return EnterCountry;
    }

    public String getEnterEmail() {
        return EnterEmail;
    }

    public String getEnterPassword() {
        return EnterPassword;
    }

    public String getEnterSex() {
        return EnterSex;
    }

    public String getEnterUsername() {
        return EnterUsername;
    }

    public String getErrorEmptyFieldValue() {
        return ErrorEmptyFieldValue;
    }

    public String getErrorFileDoesNotExist() {
        return ErrorFileDoesNotExist;
    }

    public String getErrorGetSelectedFile() {
        return ErrorGetSelectedFile;
    }

    public String getErrorInvalidFieldValue() {
        return ErrorInvalidFieldValue;
    }

    public String getErrorUndefinedFieldValue() {
        return ErrorUndefinedFieldValue;
    }

    public String getForgotInstructions() {
        return ForgotInstructions;
    }

    public String getMenuFriendsList() {
        return MenuFriendsList;
    }

    public String getMenuLatestMessages() {
        return MenuLatestMessages;
    }

    public String getMenuMessengerActive() {
        return MenuMessengerActive;
    }

    public String getMenuSettings() {
        return MenuSettings;
    }

    public String getRememberLoginInfo() {
        return RememberLoginInfo;
    }

    public String getSettingHistory() {
        return SettingHistory;
    }

    public String getSettingLights() {
        return SettingLights;
    }

    public String getSettingLogout() {
        return SettingLogout;
    }

    public String getSettingNotifications() {
        return SettingNotifications;
    }

    public String getSettingQuestion() {
        return SettingQuestion;
    }

    public String getSettingSound() {
        return SettingSound;
    }

    public String getSettingVibrate() {
        return SettingVibrate;
    }

    public String getTblHdrCreateNewAccount() {
        return TblHdrCreateNewAccount;
    }

    public String getTblHdrLogin() {
        return TblHdrLogin;
    }

    public String getEmailVerificationFailed() {
        return EmailVerificationFailed;
    }

    /**
     * The last getter returns its field unchanged, with the same null rule that holds for every
     * plain String entry.
     */
    public String getErrorNotAllowedToJoinEvent() {
        return ErrorNotAllowedToJoinEvent;
    }
}
