/*
 * Contract for a model whose pending work can be stopped by calling cancel.
 */
package com.taltafen.qredpacket.base;

public interface BaseModel {
    public void cancel();
}
