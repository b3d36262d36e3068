package internal;

/** Stand-in for the ad SDK's built ad request. */
public class RequestParams {
    public RequestParams(AdRequestBuilder builder) {
    }
}
