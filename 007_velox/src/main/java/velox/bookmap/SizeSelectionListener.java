/*
 * Callback receiving the picker's sizes array and the value chosen from its list.
 */
package velox.bookmap;

@FunctionalInterface
public interface SizeSelectionListener {
    public void sizeSelected(int[] sizes, int selectedIndex);
}
