/*
 * Callback that receives one int value, named rank, on each call.
 */
package velox.bookmap;

public interface IntReceiver {
  void accept(int rank);
}
