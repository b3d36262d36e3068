package internal;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ad SDK's ad request builder. */
public class AdRequestBuilder {
    public final List<String> testDevices = new ArrayList<>();
}
