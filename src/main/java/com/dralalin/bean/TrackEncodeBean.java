/*
 * Holds an encrypted track message together with the lengths of the track 2 and track 3 data. The
 * lengths are strings, so callers must parse them as numbers themselves.
 */
package com.dralalin.bean;

/**
 *<br>
 * <b>description : </b> 磁道数据加密信息实体类
 */
public class TrackEncodeBean {

    // 报文数据
    private String encodeTrack;

    // 磁道2 数据长度
    private String twoTrackLen;

    // 磁道3 数据长度
    private String threeTrackLen;

    public String getEncodeTrack() {
        return encodeTrack;
    }

    public void setEncodeTrack(String encodeTrack) {
        this.encodeTrack = encodeTrack;
    }

    public String getTwoTrackLen() {
        return twoTrackLen;
    }

    public void setTwoTrackLen(String twoTrackLen) {
        this.twoTrackLen = twoTrackLen;
    }

    public String getThreeTrackLen() {
        return threeTrackLen;
    }

    public void setThreeTrackLen(String threeTrackLen) {
        this.threeTrackLen = threeTrackLen;
    }
}
