/*
 * Pairs a type string with a payload of any type T, both public fields assigned in the
 * constructor.
 */
package com.taltafen.qredpacket.Mode;

/**
 * @name 二维码解析实体封装类
 */
public class TwoCodeModel<T> {
    public String type;
    public T user;

    public TwoCodeModel(String type, T user) {
        this.type = type;
        this.user = user;

    }
}
