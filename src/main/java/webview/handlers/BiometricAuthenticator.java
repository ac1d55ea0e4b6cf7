package webview.handlers;

import com.evrodex.MainActivity;

/**
 * BiometricAuthenticator
 * -------------------------------------------------------------------------------------------------
 * Holds the {@link MainActivity} instance used for biometric authentication.
 * -------------------------------------------------------------------------------------------------
 */
public final class BiometricAuthenticator {
  public final MainActivity activity;

  /**
   * Creates a new BiometricAuthenticator.
   *
   * @param mainActivity The MainActivity instance.
   */
  public BiometricAuthenticator(final MainActivity mainActivity) {
    // Both constructors store only the activity, so instances built either way behave the same.
    this.activity = mainActivity;
  }

  /**
   * Creates a new BiometricAuthenticator.
   *
   * @param activity The MainActivity instance.
   * @param biometricAuthConfig Configuration holder; it is not stored.
   */
  public BiometricAuthenticator(final MainActivity activity, final BiometricAuthConfig biometricAuthConfig) {
    // The configuration argument is ignored.
    this.activity = activity;
  }

}
