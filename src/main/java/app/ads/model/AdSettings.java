/*
 * Immutable settings value copied field by field from a mutable Builder, whose defaults apply to
 * any field left unset.
 */
package app.ads.model;

import j2.Targeting;

@Deprecated
public final class AdSettings {

    public final boolean testMode;

    public final int limit;

    public final int offset;

    public final boolean muted;

    public final int orientation;

    public final Targeting targeting;

    public final boolean preload;

    public static final class Builder {
        public boolean testMode = false;
        public int limit = -1;
        public int offset = 0;
        public boolean muted = false;
        public int orientation = 1;
        public Targeting targeting;
        public boolean preload = false;
    }

    /**
     * Copies the builder's values at this moment, so later changes to the builder do not reach
     * this object. The Targeting reference is shared with the builder rather than duplicated.
     */
    public AdSettings(Builder builder) {
        this.testMode = builder.testMode;
        this.limit = builder.limit;
        this.offset = builder.offset;
        this.muted = builder.muted;
        this.orientation = builder.orientation;
        this.targeting = builder.targeting;
        this.preload = builder.preload;
    }
}
