/*
 * Holds the video and player fields of one report body as a Serializable subclass of ReportBody.
 * Each field has a plain getter and setter that stores or returns the value as given, with no
 * checks. toString dumps all of the fields for logging. The two flag fields are bytes rather than
 * booleans, so callers pass and read 1 or 0.
 */
package com.draralio.sdk.reprotlib.body.player;

import com.draralio.sdk.reprotlib.body.ReportBody;

import java.io.Serializable;

/**
 * Fields are package-private, so code in the same package can read or write them directly without
 * going through the accessors.
 */
public class PrepareBody extends ReportBody implements Serializable {

    String video_id;          //视频id,string
    String video_title;       //视频标题,string
    String referpage;         //所在页面标签，string
    String taskid;            //视频播放id,string
    long btm;                 //创建当前task的时间戳
    byte isRemote;            //是否远程播放,boolean, 1是远程，0是本地
    byte has_preload;         //有没有预加载,boolean
    String player_software_name;       //使用的播放器,string
    String player_software_version;    //播放器的版本,string
    String msg;
    float net_speed;
    String video_producer;     //视频所属用户,string
    String tags;               //视频tag,string
    String customize1;
    String customize2;
    String customize3;
    int buffer;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getReferpage() {
        return referpage;
    }

    public void setReferpage(String referpage) {
        this.referpage = referpage;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public long getBtm() {
        return btm;
    }

    public void setBtm(long btm) {
        this.btm = btm;
    }

    /**
     * Returns the raw byte, not a boolean, so callers must compare it, as in isRemote() == 1. Any
     * other byte stored through setRemote comes back unchanged.
     */
    public byte isRemote() {
        return isRemote;
    }

    /**
     * The setter name drops the is prefix of the field. It stores the byte as given, with no check
     * that it is 0 or 1.
     */
    public void setRemote(byte remote) {
        isRemote = remote;
    }

    /**
     * Like isRemote, this returns the stored byte and not a boolean.
     */
    public byte isHas_preload() {
        return has_preload;
    }

    public void setHas_preload(byte has_preload) {
        this.has_preload = has_preload;
    }

    public String getPlayer_software_name() {
        return player_software_name;
    }

    public void setPlayer_software_name(String player_software_name) {
        this.player_software_name = player_software_name;
    }

    public String getPlayer_software_version() {
        return player_software_version;
    }

    public void setPlayer_software_version(String player_software_version) {
        this.player_software_version = player_software_version;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public float getNet_speed() {
        return net_speed;
    }

    public void setNet_speed(float net_speed) {
        this.net_speed = net_speed;
    }

    public String getVideo_producer() {
        return video_producer;
    }

    public void setVideo_producer(String video_producer) {
        this.video_producer = video_producer;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCustomize1() {
        return customize1;
    }

    public void setCustomize1(String customize1) {
        this.customize1 = customize1;
    }

    public String getCustomize2() {
        return customize2;
    }

    public void setCustomize2(String customize2) {
        this.customize2 = customize2;
    }

    public String getCustomize3() {
        return customize3;
    }

    public void setCustomize3(String customize3) {
        this.customize3 = customize3;
    }

    public int getBuffer() {
        return buffer;
    }

    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    @Override
    public String toString() {
        // Prints only the fields declared here and nothing from ReportBody. String fields are
        // wrapped in single quotes, so a null title prints as video_title='null'. Numbers and the
        // byte flags print bare, as in isRemote=1.
        return "PrepareBody{" +
                "video_id='" + video_id + '\'' +
                ", video_title='" + video_title + '\'' +
                ", referpage='" + referpage + '\'' +
                ", taskid='" + taskid + '\'' +
                ", btm=" + btm +
                ", isRemote=" + isRemote +
                ", has_preload=" + has_preload +
                ", player_software_name='" + player_software_name + '\'' +
                ", player_software_version='" + player_software_version + '\'' +
                ", msg='" + msg + '\'' +
                ", net_speed=" + net_speed +
                ", video_producer='" + video_producer + '\'' +
                ", tags='" + tags + '\'' +
                ", customize1='" + customize1 + '\'' +
                ", customize2='" + customize2 + '\'' +
                ", customize3='" + customize3 + '\'' +
                ", buffer=" + buffer +
                '}';
    }
}
