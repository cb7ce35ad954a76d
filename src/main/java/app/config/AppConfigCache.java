/*
 * Stores a server-supplied configuration as JSON in a private SharedPreferences file and answers
 * update, payment and feature-flag questions by re-parsing that JSON on every call.
 * saveConfiguration writes the JSON together with a save timestamp and resets the forced minimum.
 * The update, payment and feature readers all go through loadConfiguration, so a missing or
 * unparseable entry makes them return null, false, an absent flag or the built-in payment
 * defaults. Every method synchronizes on the instance, so within one cache a save never
 * interleaves with a read.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.model.ApiModels.AndroidPaymentConfiguration;
import ir.galvemex.app.data.model.ApiModels.AndroidUpdate;
import ir.galvemex.app.data.model.ApiModels.AppConfiguration;

import java.util.Collections;
import java.util.Map;

public final class AppConfigCache {

    public final SharedPreferences prefs;
    public final Gson gson = new Gson();

    public AppConfigCache(GalveMexApplication application) {
        prefs = application.getSharedPreferences(
                "galvemex_app_configuration",
                Context.MODE_PRIVATE
        );
    }

    /**
     * Returns null both when nothing usable was saved (absent or whitespace only) and when Gson
     * throws on the stored text, so callers cannot tell the two apart.
     */
    public synchronized AppConfiguration loadConfiguration() {
        String raw = prefs.getString("config_json", null);

        if (raw == null || raw.isBlank()) {
            return null;
        }

        try {
            return gson.fromJson(raw, AppConfiguration.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    public synchronized AndroidUpdate getUpdateInfo() {
        AppConfiguration configuration = loadConfiguration();
        return configuration != null
                ? configuration.update
                : null;
    }

    public synchronized boolean isUpdateAvailable() {
        AndroidUpdate update = getUpdateInfo();

        // An update counts as available only when the advertised code is positive and above the
        // fixed value 28, e.g. 30 gives true while 28 or 0 gives false.
        return update != null
                && update.latestVersionCode > 0
                && 28 < update.latestVersionCode;
    }

    /**
     * Checks run in order: a stored forced_minimum above 28 wins even without any configuration,
     * then a minimum supported code above 28, then updateMode 2 together with an available update.
     * saveConfiguration resets forced_minimum to 0, so that override lasts only until the next
     * save.
     */
    public synchronized boolean isUpdateRequired() {
        AndroidUpdate update = getUpdateInfo();

        int forced = prefs.getInt("forced_minimum", 0);
        if (forced > 28) {
            return true;
        }

        if (update == null) {
            return false;
        }

        if (update.minimumSupportedVersionCode > 28) {
            return true;
        }

        return update.updateMode == 2
                && isUpdateAvailable();
    }

    public synchronized AndroidPaymentConfiguration getPaymentConfiguration() {
        AppConfiguration configuration = loadConfiguration();

        AndroidPaymentConfiguration payment =
                configuration == null
                        ? null
                        : configuration.payment;

        // Only a payment block with distribution 4 is returned as stored; a null configuration, a
        // null payment or any other distribution yields a fresh default object, so the result is
        // never null.
        if (payment != null && payment.distribution == 4) {
            return payment;
        }

        AndroidPaymentConfiguration fallback =
                new AndroidPaymentConfiguration();

        fallback.distribution = 4;
        fallback.distributionStatus = 1;
        fallback.enabled = true;
        fallback.provider = 2;
        fallback.walletTopUpEnabled = true;
        fallback.paidCoursesEnabled = true;
        fallback.subscriptionsEnabled = false;
        fallback.cacheMaxAgeSeconds = 300;

        return fallback;
    }
    public synchronized Boolean getFeatureFlag(String key) {
        AppConfiguration config = loadConfiguration();
        Map<String, Boolean> features = config != null ? config.features : null;
        // Substituting an empty map lets a missing configuration or features map resolve to null
        // for every key instead of throwing.
        if (features == null) features = Collections.emptyMap();
        return features.get(key);
    }

    public synchronized boolean isFeatureEnabled(String key) {
        Boolean value = getFeatureFlag(key);
        // An absent flag counts as enabled; only an explicit false disables the feature.
        return value == null || value;
    }

    public synchronized void saveConfiguration(
            AppConfiguration configuration
    ) {
        // A null argument is ignored, leaving the stored JSON, the timestamp and forced_minimum
        // untouched.
        if (configuration == null) {
            return;
        }

        AndroidPaymentConfiguration payment =
                configuration.payment;

        // Payment settings for any other distribution are replaced by the built-in defaults.
        if (payment != null
                && payment.distribution != 4) {
            AndroidPaymentConfiguration fallback =
                    new AndroidPaymentConfiguration();

            fallback.distribution = 4;
            fallback.distributionStatus = 1;
            fallback.enabled = true;
            fallback.provider = 2;
            fallback.walletTopUpEnabled = true;
            fallback.paidCoursesEnabled = true;
            fallback.subscriptionsEnabled = false;
            fallback.cacheMaxAgeSeconds = 300;

            // The defaults are assigned into the caller's own object, so after the call that
            // object carries them too.
            configuration.payment = fallback;
        }

        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so later reads in this process see the new JSON.
        prefs.edit()
                .putString(
                        "config_json",
                        gson.toJson(configuration)
                )
                .putLong(
                        "config_saved_at",
                        System.currentTimeMillis()
                )
                .putInt("forced_minimum", 0)
                .apply();
    }

    /**
     * Returns 0 when no configuration has ever been saved.
     */
    public synchronized long getConfigSavedAt() {
        return prefs.getLong("config_saved_at", 0L);
    }

}
