package com.mivorio.dev552033.app594333;

/** Stand-in for the ad service's settings: only the placements that the screens name. */
public final class AdSettings {
    private AdSettings() {
    }

    public enum AdPlacement {
        CONTENT
    }
}
