/*
 * Serializes a value to JSON through the supplied TypeAdapter, encoding UTF-8 into an in-memory
 * buffer, and wraps the bytes as an application/json request body.
 */
package app.net.adapter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public final static MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public final static Charset UTF_8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }


    @Override
    public RequestBody convert(T value) throws IOException {
        //将参数对象T转换成请求体
        Buffer buffer=new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the OutputStreamWriter; without it, encoded characters
        // could remain in the writer and be missing from the body.
        jsonWriter.close();
        // readByteString drains the whole buffer into an immutable ByteString, so the resulting
        // body can be written more than once.
        return RequestBody.create(MEDIA_TYPE,buffer.readByteString());
    }
}
