/*
 * Converts a list of strings to and from one JSON text value with Gson, and passes null through
 * unchanged in both directions.
 */
package com.bravovio.yihe.greendao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * Stores a List&lt;String&gt; entity property (InlineStoreInfo.bluetoothCodes) in one TEXT column as
 * a JSON array, e.g. ["A1","B2"].
 */
public class StringListConverter implements PropertyConverter<List<String>, String> {

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The TypeToken subclass keeps the List<String> element type that erasure would otherwise
        // drop, so Gson builds a list of strings; text that is not valid JSON makes fromJson
        // throw.
        return new Gson().fromJson(databaseValue, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // An empty list becomes [] and reads back as an empty list, not as null.
        return new Gson().toJson(entityProperty);
    }
}
