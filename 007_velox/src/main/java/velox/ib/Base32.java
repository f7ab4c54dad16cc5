package velox.ib;

/**
 * Base32 (RFC 4648 alphabet, either case, '=' padding ignored) text to an int id: 5 bits per
 * character, keeping the low 32 bits.
 */
public final class Base32 {
  private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

  public static int decode(String text) {
    int value = 0;
    for (int i = 0; i < text.length(); i++) {
      final char c = Character.toUpperCase(text.charAt(i));
      if (c == '=') continue;
      final int digit = ALPHABET.indexOf(c);
      if (digit < 0) {
        throw new IllegalArgumentException("Not base32: " + text);
      }
      value = (value << 5) | digit;
    }
    return value;
  }
}
