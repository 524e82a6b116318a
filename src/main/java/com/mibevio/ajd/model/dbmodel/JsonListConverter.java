package com.mibevio.ajd.model.dbmodel;

import com.alibaba.fastjson.JSON;

import de.greenrobot.dao.converter.PropertyConverter;

import java.util.List;

/**
 * Stores a list property (names, users, course units...) as a JSON array in one column, made from
 * the elements' fields like JsonConverter.
 */
public class JsonListConverter<E> implements PropertyConverter<List<E>, String> {

    private final Class<E> elementType;

    public JsonListConverter(Class<E> elementType) {
        this.elementType = elementType;
    }

    @Override
    public List<E> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JSON.parseArray(databaseValue, elementType, JsonConverter.PARSER_CONFIG);
    }

    @Override
    public String convertToDatabaseValue(List<E> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return JSON.toJSONString(entityProperty, JsonConverter.SERIALIZE_CONFIG);
    }
}
