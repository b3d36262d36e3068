package ads;

import android.content.Context;

import internal.RequestParams;

/** Stand-in for the ad SDK's request helper: hands the request on as it is. */
public enum AdHelper {
    INSTANCE;

    public RequestParams buildRequest(Context context, RequestParams request) {
        return request;
    }
}
