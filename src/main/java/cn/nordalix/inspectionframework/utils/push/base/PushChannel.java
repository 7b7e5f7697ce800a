/*
 * Operations that both push backends and the manager expose alike.
 */
package cn.nordalix.inspectionframework.utils.push.base;

public interface PushChannel {

    void disable();

    void bindAlias();

    void unbindAlias();
}
