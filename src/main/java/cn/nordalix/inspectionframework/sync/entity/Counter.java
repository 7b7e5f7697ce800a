/*
 * Mutable counter: increment adds one to count, setCount overwrites it, and total is set and read
 * on its own.
 */
package cn.nordalix.inspectionframework.sync.entity;

public class Counter {
    private int count;
    private int total;

    public void increment() {
        this.count++;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
