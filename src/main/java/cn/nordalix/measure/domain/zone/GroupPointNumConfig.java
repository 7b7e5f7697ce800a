/*
 * Keeps a count that only grows, starting at 0.
 */
package cn.nordalix.measure.domain.zone;

public class GroupPointNumConfig {
    private int itemCountMax;

    public int getItemCountMax() {
        return itemCountMax;
    }

    public void updateItemCountMax(int itemCountMax) {
        // Only a larger value replaces the count: starting from 0, calls with 3, 7 and 5 leave 7,
        // and zero or negative values never change it.
        if (itemCountMax > this.itemCountMax) {
            this.itemCountMax = itemCountMax;
        }
    }
}
