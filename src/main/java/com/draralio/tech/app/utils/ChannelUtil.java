/*
 * Keeps only the channels whose template matches one of the static String values declared on
 * ChannelTemplate, which it finds by reflection. Also stores the latest channel list in a static
 * field and in the channel database table.
 */
package com.draralio.tech.app.utils;

import android.text.TextUtils;

import com.draralio.tech.app.App;
import com.draralio.tech.common.util.Constant.ChannelTemplate;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.entity.ChannelDBEntity;
import com.draralio.tech.provider.net.entity.channel.Channel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ChannelUtil {


    private static List<Channel> mChannels;

    public static List<Channel> filterChannels(List<Channel> channels) {

        List<Channel> filterChannel = new ArrayList<>();
        List<String> fields = new ArrayList<>();

        // getFields returns only public fields, including inherited ones.
        Field[] template = ChannelTemplate.class.getFields();

        try {
            for (Field field : template) {
                field.setAccessible(true);
                // A field's type prints as class java.lang.String, hence the suffix check.
                if (field.getType().toString().endsWith("java.lang.String") &&
                        Modifier.isStatic(field.getModifiers())) {
                    fields.add((String) field.get(ChannelTemplate.class));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // With no template values, the input list itself is returned unfiltered.
        if (fields.size() <= 0){
            return channels;
        }

        for (Channel channel: channels){
            for (String template_value: fields){
                // Example: templates a and b keep a channel with template b and drop one with
                // template c or none.
                if (!TextUtils.isEmpty(template_value) && template_value.equals(channel.getTemplate())){
                     filterChannel.add(channel);
                     break;
                }
            }

        }

        return filterChannel;
    }



    /**
     * 保存最新数据到db
     */
    public static void saveToDb(List<Channel> channels) {
        // The cache is set before the null check, so passing null also clears what getChannels
        // returns.
        mChannels = channels;
        if (channels == null) {
            return;
        }

        if (DB.instance().getChannelSession() == null) {
            DB.instance().init(App.getInstance());
        }

        List<ChannelDBEntity> dbList = DataUtil.toChannelDb(channels);
        try {
            // Delete then add replaces the table; a failure is swallowed, so the table can end up
            // empty while the cache holds the new list.
            DB.instance().getChannelSession().deleteAll();
            DB.instance().getChannelSession().addChannels(dbList);
        } catch (java.lang.Exception e) {

        }
    }

    public static List<Channel> getChannels() {
        return mChannels;
    }
}
