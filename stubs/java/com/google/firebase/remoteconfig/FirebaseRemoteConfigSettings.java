/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings, written for this project
 * because no Maven registry serves the Firebase libraries. The stand-in FirebaseRemoteConfig has no
 * setting to apply, so this only lets the settings be built.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
