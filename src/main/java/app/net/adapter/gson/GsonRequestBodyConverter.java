package app.net.adapter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import k.e0;
import k.z;

import o.h_2;

public class GsonRequestBodyConverter<T> implements h_2<T, e0> {
    public final static z MEDIA_TYPE = z.f("application/json; charset=UTF-8");
    public final static Charset UTF_8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }


    @Override
    public e0 convert(T value) throws IOException {
        //将参数对象T转换成请求体
        l.e_2 buffer=new l.e_2();
        // Encodes as UTF-8 to match the charset declared in MEDIA_TYPE.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.w(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter also closes and flushes the OutputStreamWriter, so all bytes are
        // in the buffer before they are taken.
        jsonWriter.close();
        return e0.c(MEDIA_TYPE,buffer.B());
    }
}
