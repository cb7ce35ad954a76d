/*
 * Keeps the signed-in session in private shared preferences. The access and refresh tokens and the
 * user JSON are encrypted with AES-GCM under an Android keystore key, while the access expiry is
 * stored as plain text. Writes go through encryptToken and reads through decryptToken, which share
 * getOrCreateSecretKey. A value that cannot be decrypted clears the whole session, so a lost key
 * or a corrupt entry reads as signed out. The constructor also fixes a device id that persists
 * across launches.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.google.gson.Gson;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.model.ApiModels;

import java.time.Instant;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class SecureSessionStore {
  /**
   * A different alias yields a new key, so values stored under the old one fail to decrypt and the
   * session is cleared.
   */
  private static final String KEY_ALIAS = "galvemex_mobile_session_v1";

  public final SharedPreferences prefs;

  public final Gson jsonCodec = new Gson();

  public final String deviceId;

  public SecureSessionStore(GalveMexApplication application) {
    prefs = application.getSharedPreferences("galvemex_secure_session", Context.MODE_PRIVATE);
    // A stored id of at least 8 characters is reused. Otherwise ANDROID_ID with an "android-"
    // prefix is used when it has 8 or more characters, or else a random UUID, and the choice is
    // saved for later launches.
    deviceId = Optional.ofNullable(prefs.getString("device_id", null))
            .filter(value -> value.length() >= 8)
            .orElseGet(() -> {
              String androidId = Settings.Secure.getString(
                      application.getContentResolver(), Settings.Secure.ANDROID_ID);
              String fallback = androidId == null || androidId.length() < 8
                      ? UUID.randomUUID().toString()
                      : "android-" + androidId;
              prefs.edit().putString("device_id", fallback).apply();
              return fallback;
            });
  }

  public synchronized void saveSession(final ApiModels.TokenResponse response) {
    // All four values go through one editor, so apply writes them together. If encryptToken
    // throws, apply is never reached and nothing is written.
    prefs.edit()
            .putString("access", encryptToken(response.accessToken))
            .putString("refresh", encryptToken(response.refreshToken))
            .putString("access_expires", response.accessTokenExpiresAtUtc)
            .putString("user_json", encryptToken(jsonCodec.toJson(response.user)))
            .apply();
  }

  public synchronized void saveUser(final ApiModels.User user) {
    if (user == null) return;
    prefs.edit().putString("user_json", encryptToken(jsonCodec.toJson(user))).apply();
  }

  public synchronized String getAccessToken() {
    return decryptToken(prefs.getString("access", null));
  }

  public synchronized String getRefreshToken() {
    return decryptToken(prefs.getString("refresh", null));
  }

  public synchronized ApiModels.User loadUser() {
    final String encoded = decryptToken(prefs.getString("user_json", null));
    if (encoded == null) return null;
    try {
      return jsonCodec.fromJson(encoded, ApiModels.User.class);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * True only when both tokens decrypt; a failed decrypt here also clears the session.
   */
  public boolean isSignedIn() {
    return getAccessToken() != null && getRefreshToken() != null;
  }

  public synchronized boolean hasValidAccess() {
    final String token = getAccessToken();
    final String expiresAtUtc = prefs.getString("access_expires", null);
    if (token == null || expiresAtUtc == null) return false;
    try {
      // Requires more than 60 seconds of validity left: an expiry 30 seconds away returns false.
      // An unparsable expiry also counts as invalid.
      return Instant.parse(expiresAtUtc).isAfter(Instant.now().plusSeconds(60));
    } catch (RuntimeException ignored) {
      return false;
    }
  }

  public synchronized void clearSession() {
    prefs.edit().remove("access").remove("refresh").remove("access_expires").remove("user_json").apply();
  }

  /**
   * Output is the Base64 of the IV followed by the ciphertext and tag. A null value stays null,
   * and any cipher or keystore failure becomes IllegalStateException.
   */
  public static String encryptToken(String value) {
    if (value == null) return null;
    try {
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      // The key requires randomized encryption, so no IV is passed; the cipher generates one, and
      // getIV returns it for storage.
      cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey());
      byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
      byte[] combined = new byte[cipher.getIV().length + encrypted.length];
      System.arraycopy(cipher.getIV(), 0, combined, 0, cipher.getIV().length);
      System.arraycopy(encrypted, 0, combined, cipher.getIV().length, encrypted.length);
      return Base64.encodeToString(combined, Base64.NO_WRAP);
    } catch (Exception e) {
      throw new IllegalStateException("Secure session storage is unavailable.", e);
    }
  }

  public String decryptToken(final String value) {
    if (value == null || value.isEmpty()) return null;
    try {
      byte[] combined = Base64.decode(value, Base64.NO_WRAP);
      // The first 12 bytes are read as the IV, the layout encryptToken writes. Input of 12 bytes
      // or fewer holds no ciphertext and returns null without clearing.
      if (combined.length <= 12) return null;
      byte[] iv = new byte[12];
      byte[] encrypted = new byte[combined.length - iv.length];
      System.arraycopy(combined, 0, iv, 0, iv.length);
      System.arraycopy(combined, iv.length, encrypted, 0, encrypted.length);
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), new GCMParameterSpec(128, iv));
      return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    } catch (Exception e) {
      // Any failure, including a wrong key or a value rejected by the 128-bit tag, removes all
      // session entries.
      clearSession();
      return null;
    }
  }

  /**
   * Returns the existing keystore key for KEY_ALIAS, or on first use generates an AES key limited
   * to GCM without padding.
   */
  public static SecretKey getOrCreateSecretKey() throws InvalidAlgorithmParameterException, CertificateException, UnrecoverableEntryException, IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyStoreException {
    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
    if (keyStore.containsAlias(KEY_ALIAS)) {
      KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
      return entry.getSecretKey();
    }
    KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
    KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(true)
            .build();
    generator.init(spec);
    return generator.generateKey();
  }
}
