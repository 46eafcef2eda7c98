/*
 * Pairs a face feature byte array with the name it was registered under; the array is stored and
 * returned as the same reference, not a copy.
 */
package com.taltafen.qredpacket.face.feature;

public class FaceFeature {
    private byte[] data;//人脸特征信息
    private String name;//注册的名字

    public FaceFeature(byte[] data,String name){
        this.data=data;
        this.name=name;
    }
    public String getName(){
        return name;
    }
    public byte[] getData(){
        return data;
    }
}
