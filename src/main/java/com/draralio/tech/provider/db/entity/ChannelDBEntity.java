package com.draralio.tech.provider.db.entity;

import com.draralio.tech.provider.db.converter.SubcategoryConverter;
import com.draralio.tech.provider.net.entity.channel.SubcategoryEntity;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Unique;

import java.util.ArrayList;

/**
 * 栏目缓存
 */
@Entity(nameInDb = "channel")
public class ChannelDBEntity {

    @Unique
    private String id;

    private String channel_name;//栏目名称

    private String selected;//是否被选中推荐，0不推荐，1 推荐

    /**
     * 是否固定栏目
     */
    private String stable;

    /**
     * 二级分类
     */
    @Convert(converter = SubcategoryConverter.class, columnType = String.class)
    private ArrayList<SubcategoryEntity> blocks;

    /**
     * 栏目模板
     */
    private String template;

    private String url;

    @Generated(hash = 1575616155)
    public ChannelDBEntity(String id, String channel_name, String selected, String stable,
            ArrayList<SubcategoryEntity> blocks, String template, String url) {
        this.id = id;
        this.channel_name = channel_name;
        this.selected = selected;
        this.stable = stable;
        this.blocks = blocks;
        this.template = template;
        this.url = url;
    }

    @Generated(hash = 133905154)
    public ChannelDBEntity() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_name() {
        return this.channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getSelected() {
        return this.selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getStable() {
        return this.stable;
    }

    public void setStable(String stable) {
        this.stable = stable;
    }

    public ArrayList<SubcategoryEntity> getBlocks() {
        return this.blocks;
    }

    public void setBlocks(ArrayList<SubcategoryEntity> blocks) {
        this.blocks = blocks;
    }

    public String getTemplate() {
        return this.template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
