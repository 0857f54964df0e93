/*
 * Version with major, minor, patch and a pre-release tag. Ordering compares a BigInteger that uc3
 * supplies from an re2, while equality and hashing use only the three numbers, so two versions
 * that differ only in the tag are equal.
 */
package unnamed;

import java.math.BigInteger;

public final class Version implements Comparable {

  public static final Version INITIAL;

  public final int major;
  public final int minor;
  public final int patch;
  public final String preRelease;
  public final uc3 lazyValue;

  static {
    new Version(0, 0, 0, "");
    // INITIAL is version 0.1.0 with an empty tag.
    INITIAL = new Version(0, 1, 0, "");
    new Version(1, 0, 0, "");
  }

  public Version(int major, int minor, int patch, String preRelease) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    this.preRelease = preRelease;
    this.lazyValue = new uc3(new re2(this, (byte) 24));
  }

  @Override
  public int compareTo(Object var1) {
    Version other = (Version) var1;
    other.getClass();
    // 比较由 lazyValue 计算出的 BigInteger
    BigInteger value = (BigInteger) this.lazyValue.getValue();
    BigInteger otherValue = (BigInteger) other.lazyValue.getValue();
    return value.compareTo(otherValue);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Version)) return false;
    Version other = (Version) obj;

    boolean var3 = true;
    if (this.major != other.major) var3 = false;
    if (this.minor != other.minor) var3 = false;
    if (this.patch != other.patch) var3 = false;
    return var3;
  }

  @Override
  public int hashCode() {
    int hash = 17;

    // Folds the three numbers with 31, starting from 17: 1.2.3 gives ((17*31+1)*31+2)*31+3 =
    // 507473.
    hash = 31 * hash + this.major;
    hash = 31 * hash + this.minor;
    hash = 31 * hash + this.patch;
    return hash;
  }

  @Override
  public String toString() {
    // When s93.f0(preRelease) is true the tag is left out; otherwise it follows a hyphen, as in
    // 1.2.3-beta.
    return (
        "" +
        major +
        '.' +
        minor +
        '.' +
        patch +
        (s93.f0(preRelease) ? "" : "-" + preRelease)
      );
  }
}
