package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;

/**
 * The type File upload response.
 */
public class FileUploadResponse extends BasicResponse {

    /**
     * Null when the response carries no filename key.
     */
    @Expose
    private String filename;

    /**
     * Gets filename.
     *
     * @return the filename
     */
    public String getFilename() {
        return filename;
    }

}
