/*
 * Envelope of a server reply, filled by Gson from the fields code, msg and data. data is read
 * through RawDataAdapter, so it always ends up as a string that the caller can parse again into
 * whatever type it expects. The fields have only getters, and their values come from
 * deserialization.
 */
package com.alviro.xui.net.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 服务器响应：{"code":1000,"msg":"...","data":...}。
 * data 为对象或数组时保存原始 JSON 文本，为基本类型时保存其文本值。
 */
public class JSON {

    private int code;
    private String msg;
    @JsonAdapter(RawDataAdapter.class)
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "JSON{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }

    /** data 字段：任意 JSON 读成文本 */
    public static class RawDataAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // Writes the text as a JSON string, so an object kept here is written back quoted
            // rather than as an object.
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // JSON null is consumed and mapped to null here; otherwise parseReader would yield
            // JsonNull, which does not convert to a string.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            JsonElement element = JsonParser.parseReader(in);
            // Example: "data":5 gives "5" and "data":"ok" gives "ok" without quotes, while
            // {"id":1} or [1,2] give their compact JSON text.
            if (element.isJsonPrimitive()) {
                return element.getAsString();
            }
            return element.toString();
        }
    }
}
