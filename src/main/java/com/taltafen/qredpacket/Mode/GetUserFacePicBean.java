/*
 * Holds a face picture record as four strings. Each string is initialised to the empty string, so
 * the getters return "" rather than null until a setter runs.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetUserFacePicBean implements Serializable {

    String id = "";
    String facePic = "";
    String firstPic = "";
    /**
     * Passing null to a setter overrides that default, and the matching getter then returns null.
     */
    String isMoving = "";//0为动感相册 1为封面


    public void setIsMoving(String isMoving) {
        this.isMoving = isMoving;
    }

    public String getIsMoving() {
        return isMoving;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
    }

    public String getId() {
        return id;
    }

    public String getFacePic() {
        return facePic;
    }

    public String getFirstPic() {
        return firstPic;
    }
}
