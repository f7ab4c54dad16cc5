/*
 * One price sample with bid and ask quantities, trade and quote counts, and optional orders.
 */
package velox.bookmap;

import java.util.ArrayList;

public final class Tick {
   public long time;
   public int bidQty;
   public int askQty;
   public int price;
   public int tradeCount;
   public int quoteCount;
   public ArrayList<LevelOrder> notes = null;
}
