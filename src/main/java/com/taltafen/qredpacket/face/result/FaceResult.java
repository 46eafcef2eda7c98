/*
 * Holds one match result: a name and its score from the constructor, plus a rank that stays 0
 * until setRank is called after sorting.
 */
package com.taltafen.qredpacket.face.result;

public class FaceResult {
    private String name;//名字
    private float score;//匹配值
    private int rank;//排序后的位置

    public FaceResult(String name,float score){
        this.name=name;
        this.score=score;
    }

    public String getName(){
        return name;
    }
    public float getScore(){
        return score;
    }
    public int getRank(){
        return rank;
    }
    public void setRank(int rank){
        this.rank=rank;
    }
}
