/*
 * Holds seven loader display settings as final fields set once by the constructor, with
 * value-based equality, hashing and a readable string form. Both equals and hashCode use every
 * field, so two configs built from equal values compare equal and hash alike, which lets them
 * serve as map keys.
 */
package webview.handlers;

import lang.Checks;

/**
 * Data model holding the loader UI configuration in one place.
 */
public final class LoaderConfig {
  /** Size of the loader animation. */
  public final String animationSize;
  /** Shape of the loader animation. */
  public final String animationShape;
  /** Background color for the loader animation. */
  public final String animationBgColor;
  /** Type of loader. */
  public final String type;
  /** Load percentage offset. */
  public final double loadPercentOffset;
  /** Main loader color. */
  public final String loaderColor;
  /** Background color of the loader. */
  public final String loaderBgColor;

  @Override
  public String toString() {
    return "LoaderConfig(animationSize=" + animationSize
        + ", animationShape=" + animationShape
        + ", animationBgColor=" + animationBgColor
        + ", type=" + type
        + ", loadPercentOffset=" + loadPercentOffset
        + ", loaderColor=" + loaderColor
        + ", loaderBgColor=" + loaderBgColor + ')';
  }

  /**
   * Creates an immutable loader configuration snapshot.
   */
  public LoaderConfig(
      final String animationSize,
      final String animationShape,
      final String animationBgColor,
      final String type,
      final double loadPercentOffset,
      final String loaderColor,
      final String loaderBgColor
  ) {
    this.animationSize = animationSize;
    this.animationShape = animationShape;
    this.animationBgColor = animationBgColor;
    this.type = type;
    this.loadPercentOffset = loadPercentOffset;
    this.loaderColor = loaderColor;
    this.loaderBgColor = loaderBgColor;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof LoaderConfig)) {
      return false;
    }
    LoaderConfig other = (LoaderConfig) o;
    if (!Checks.areEqual(animationSize, other.animationSize)) {
      return false;
    }
    if (!Checks.areEqual(animationShape, other.animationShape)) {
      return false;
    }
    if (!Checks.areEqual(animationBgColor, other.animationBgColor)) {
      return false;
    }
    if (!Checks.areEqual(type, other.type)) {
      return false;
    }
    // Double.compare is used instead of == so that NaN matches NaN and 0.0 differs from -0.0,
    // which agrees with the bit-based hash below.
    if (Double.compare(loadPercentOffset, other.loadPercentOffset) != 0) {
      return false;
    }
    if (!Checks.areEqual(loaderColor, other.loaderColor)) {
      return false;
    }
    return Checks.areEqual(loaderBgColor, other.loaderBgColor);
  }

  @Override
  public int hashCode() {
    // Each field's hash is added to the running total, which is then multiplied by 31. hashCode is
    // called directly on every string field, so a null field throws NullPointerException here.
    int result = animationSize.hashCode() * 31;
    result = (animationShape.hashCode() + result) * 31;
    result = (animationBgColor.hashCode() + result) * 31;
    result = (type.hashCode() + result) * 31;
    // The double is folded into an int by XORing the high and low 32 bits of its bit pattern, the
    // same way Double.hashCode does it.
    long bits = Double.doubleToLongBits(loadPercentOffset);
    // This line adds the offset hash and multiplies by 31, then adds loaderColor's hash and
    // multiplies by 31 again, so it takes the same add-then-multiply step as the lines above.
    result = (loaderColor.hashCode() + (result + (int) (bits ^ bits >>> 32)) * 31) * 31;
    return loaderBgColor.hashCode() + result;
  }
}
