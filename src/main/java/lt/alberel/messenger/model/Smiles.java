/*
 * Serializable wrapper around a list of SpanPicture items, set through the constructor or the
 * setter.
 */
package lt.alberel.messenger.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Smiles implements Serializable {
    /**
     * The constructor and setter store the caller's list reference itself, so later changes to
     * that list show here.
     */
    List<SpanPicture> spanPictures = new ArrayList<>();

    public Smiles(List<SpanPicture> spanPictures) {
        this.spanPictures = spanPictures;
    }

    public List<SpanPicture> getSmilesList() {
        return spanPictures;
    }

    public void setSpanPictures(List<SpanPicture> spanPictures) {
        this.spanPictures = spanPictures;
    }
}
