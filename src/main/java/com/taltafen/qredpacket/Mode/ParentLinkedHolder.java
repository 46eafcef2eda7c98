/*
 * Singly linked chain toward the root. Each holder points to its parent, addParent returns this so
 * calls can chain, and putParent moves one step up and returns null at the root.
 */
package com.taltafen.qredpacket.Mode;

/**
 * 按打开层级串起来的持有者：addParent 入栈，putParent 出栈
 */
public class ParentLinkedHolder<T> {

    public T item;
    private ParentLinkedHolder<T> parent;

    public ParentLinkedHolder(T item) {
        this.item = item;
    }

    /**
     * @return 自身，其上一层为 parent
     */
    public ParentLinkedHolder<T> addParent(ParentLinkedHolder<T> parent) {
        this.parent = parent;
        return this;
    }

    /**
     * @return 上一层（可能为 null）
     */
    public ParentLinkedHolder<T> putParent() {
        return parent;
    }
}
