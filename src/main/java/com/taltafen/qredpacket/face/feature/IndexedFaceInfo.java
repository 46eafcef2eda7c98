/*
 * Pairs an ArcSoft FaceInfo position with the index of the processed face it belongs to, both
 * fixed at construction.
 */
package com.taltafen.qredpacket.face.feature;

import com.arcsoft.face.FaceInfo;

public class IndexedFaceInfo {
    private FaceInfo faceInfo;//位置信息
    private int index;//处理的人脸索引

    public IndexedFaceInfo(FaceInfo faceInfo,int index){
        this.faceInfo=faceInfo;
        this.index=index;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }
    public int getIndex(){
        return index;
    }
}
