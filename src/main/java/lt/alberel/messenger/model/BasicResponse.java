package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The fields every server reply carries: its status ("success" or "error"), the session it was
 * answered in and, on errors, the request's error codes and the form fields' ones.
 */
public class BasicResponse implements Serializable {
    @Expose
    private String status;
    @Expose
    @SerializedName("session_id")
    private String sessionId;
    @Expose
    @SerializedName("error_code")
    private List<String> errorCode;
    /**
     * Field or key name to its error code.
     */
    @Expose
    @SerializedName("error_codes")
    private HashMap<String, String> errorCodes;

    public String getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<String> getErrorCode() {
        return errorCode;
    }

    public HashMap<String, String> getErrorCodes() {
        return errorCodes;
    }
}
