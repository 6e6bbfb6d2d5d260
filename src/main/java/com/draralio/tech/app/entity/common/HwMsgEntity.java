/*
 * Plain holder of five string fields for a message: msg_id, notification content, extras, title
 * and rom_type. Each field has one getter and one setter, with no checks.
 */
package com.draralio.tech.app.entity.common;

public class HwMsgEntity {

    private String msg_id;
    private String n_content;
    /**
     * Kept as one raw string; nothing here parses it.
     */
    private String n_extras;
    private String n_title;
    private String rom_type;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getN_content() {
        return n_content;
    }

    public void setN_content(String n_content) {
        this.n_content = n_content;
    }

    public String getN_extras() {
        return n_extras;
    }

    public void setN_extras(String n_extras) {
        this.n_extras = n_extras;
    }

    public String getN_title() {
        return n_title;
    }

    public void setN_title(String n_title) {
        this.n_title = n_title;
    }

    public String getRom_type() {
        return rom_type;
    }

    public void setRom_type(String rom_type) {
        this.rom_type = rom_type;
    }
}
