/*
 * Package-private holder of one flag and separate bid and ask counts.
 */
package velox.bookmap;

final class OrderFlags {
  boolean flag;
  int bidCount;
  int askCount;
}
