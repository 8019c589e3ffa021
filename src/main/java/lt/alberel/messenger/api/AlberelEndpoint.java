package lt.alberel.messenger.api;

import retrofit.Endpoint;

/**
 * The API base url. It can change while the app runs (the server's config announces it), and the
 * RestAdapter reads it on every call.
 */
public class AlberelEndpoint implements Endpoint {
    private String url;

    public AlberelEndpoint(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return "default";
    }
}
