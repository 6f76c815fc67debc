// Stand-in for the Fyber SDK's request error (renamed vendor.adsdk).
package vendor.adsdk.requests;

public class RequestError {
    private final String description;

    RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
