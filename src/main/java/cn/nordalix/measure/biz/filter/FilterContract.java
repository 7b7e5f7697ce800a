/*
 * Declares the filter screen's view contract; FilterView has no methods.
 */
package cn.nordalix.measure.biz.filter;

public interface FilterContract {

    interface FilterView {

    }
}
