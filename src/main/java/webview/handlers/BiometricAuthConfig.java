package webview.handlers;

import java.util.List;

import lang.Checks;
import lists.EmptyItems;

/**
 * Configuration that dictates when and how biometric authentication should be enforced.
 */
public final class BiometricAuthConfig {
  /** Master switch that enables the biometric module. */
  public final boolean enableBiometricAuth;
  /** Whether to show the prompt as soon as the app starts. */
  public final boolean showPromptOnStart;
  /** Whether to show the prompt on start with secret methods. */
  public final boolean showPromptOnStartWithSecret;
  /** Whether biometric auth is enabled on white listed domains. */
  public final boolean enableBiometricAuthOnWhiteListDomains;
  /** List of white listed domains. */
  public final List<String> whiteListDomains;

  @Override
  public String toString() {
    return "BiometricAuthConfig(enableBiometricAuth=" + enableBiometricAuth
        + ", showPromptOnStart=" + showPromptOnStart
        + ", showPromptOnStartWithSecret=" + showPromptOnStartWithSecret
        + ", enableBiometricAuthOnWhiteListDomains=" + enableBiometricAuthOnWhiteListDomains
        + ", whiteListDomains=" + whiteListDomains + ')';
  }

  /**
   * Creates a default biometric auth configuration instance.
   */
  public BiometricAuthConfig() {
    // By default every switch is off and the domain list is empty, so this instance enables no
    // biometric behavior.
    this.enableBiometricAuth = false;
    this.showPromptOnStart = false;
    this.showPromptOnStartWithSecret = false;
    this.enableBiometricAuthOnWhiteListDomains = false;
    this.whiteListDomains = EmptyItems.INSTANCE;
  }

  @Override
  public boolean equals(Object o) {
    // The checks run in the same order as the fields, and the first difference returns false.
    if (this == o) {
      return true;
    }
    if (!(o instanceof BiometricAuthConfig)) {
      return false;
    }
    BiometricAuthConfig other = (BiometricAuthConfig) o;
    if (enableBiometricAuth != other.enableBiometricAuth) {
      return false;
    }
    if (showPromptOnStart != other.showPromptOnStart) {
      return false;
    }
    if (showPromptOnStartWithSecret != other.showPromptOnStartWithSecret) {
      return false;
    }
    if (enableBiometricAuthOnWhiteListDomains != other.enableBiometricAuthOnWhiteListDomains) {
      return false;
    }
    // Lists compare element by element, so two configurations equal only when their domains have
    // the same order.
    return Checks.areEqual(whiteListDomains, other.whiteListDomains);
  }

  @Override
  public int hashCode() {
    // Each boolean adds 0 or 1 and the sum is multiplied by 31, e.g. only the first switch true
    // gives 31*31*31*31 plus the list hash.
    int result = (enableBiometricAuth ? 1 : 0) * 31;
    result = (result + (showPromptOnStart ? 1 : 0)) * 31;
    result = (result + (showPromptOnStartWithSecret ? 1 : 0)) * 31;
    result = (result + (enableBiometricAuthOnWhiteListDomains ? 1 : 0)) * 31;
    // The list hash is added last and is not multiplied; whiteListDomains must not be null or this
    // call throws.
    return whiteListDomains.hashCode() + result;
  }
}
