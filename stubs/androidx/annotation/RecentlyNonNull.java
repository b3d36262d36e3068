package androidx.annotation;

/** Stand-in for the ad SDK's androidx.annotation.RecentlyNonNull (not in the served androidx.annotation). */
public @interface RecentlyNonNull {
}
