package com.mibevio.ajd.model.dbmodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;

import de.greenrobot.dao.converter.PropertyConverter;

/**
 * Stores an object property (an Image, a Person...) as JSON text in one column. The JSON is made
 * from the object's fields, not its getters, so what is read back is what was stored (getters
 * that fill in defaults or compute values play no part).
 */
public class JsonConverter<P> implements PropertyConverter<P, String> {

    static final SerializeConfig SERIALIZE_CONFIG = new SerializeConfig(true);
    static final ParserConfig PARSER_CONFIG = new ParserConfig(true);

    private final Class<P> type;

    public JsonConverter(Class<P> type) {
        this.type = type;
    }

    @Override
    public P convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JSON.parseObject(databaseValue, type, PARSER_CONFIG);
    }

    @Override
    public String convertToDatabaseValue(P entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return JSON.toJSONString(entityProperty, SERIALIZE_CONFIG);
    }
}
