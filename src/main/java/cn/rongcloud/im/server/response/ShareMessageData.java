/*
 * Holds two strings, a game image and a game URL, stored and returned as given with no format
 * check.
 */
package cn.rongcloud.im.server.response;

public class ShareMessageData {
    String gameImg;
    String gameUrl;

    public void setGameImg(String gameImg) {
        this.gameImg = gameImg;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getGameImg() {
        return gameImg;
    }

    public String getGameUrl() {
        return gameUrl;
    }
}
