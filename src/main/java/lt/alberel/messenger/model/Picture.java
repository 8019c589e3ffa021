/*
 * Serializable data holder for one picture: its file names, comment text, privacy flag and viewing
 * price.
 */
package lt.alberel.messenger.model;

import java.io.Serializable;

/**
 * The type Picture.
 */
public class Picture implements Serializable {
    private int IsPrivate;
    private String Filename;
    private String Comments;
    private String EncryptedFilename;
    private int ViewPrice;
}
