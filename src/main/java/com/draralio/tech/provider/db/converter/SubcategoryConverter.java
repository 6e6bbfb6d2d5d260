/*
 * Converts a list of subcategory entities to and from one database string: each entity is written
 * as JSON followed by the "_ht_" separator, and reading splits on that separator and parses each
 * piece back. A null list is stored as null, and a null or empty column reads back as null.
 */
package com.draralio.tech.provider.db.converter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.provider.net.entity.channel.SubcategoryEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 通道列表二级分类转换
 */

public class SubcategoryConverter implements PropertyConverter<ArrayList<SubcategoryEntity>, String> {
    @Override
    public ArrayList<SubcategoryEntity> convertToEntityProperty(String databaseValue) {
        // A null or empty column gives null, not an empty list.
        if (TextUtils.isEmpty(databaseValue)) return null;

        // The trailing "_ht_" left by convertToDatabaseValue produces no empty last element,
        // because String.split drops trailing empty strings. For example, "{a}_ht_{b}_ht_" splits
        // into two parts.
        List<String> slist = Arrays.asList(databaseValue.split("_ht_"));
        ArrayList<SubcategoryEntity> list = new ArrayList<>();
        for (String c : slist) {
            list.add(JSON.parseObject(c, SubcategoryEntity.class));
        }

        return list;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<SubcategoryEntity> entityProperty) {
        if (entityProperty == null) return null;

        // 每个分类序列化为JSON后追加"_ht_"分隔符，读取时按"_ht_"拆分
        StringBuilder sBuilder = new StringBuilder();
        for (SubcategoryEntity sub : entityProperty) {
            sBuilder.append(JSON.toJSONString(sub)).append("_ht_");
        }
        return sBuilder.toString();
    }
}
