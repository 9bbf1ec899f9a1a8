/*
 * Turns a response body into T: the body is read fully into a String, encoded back to bytes in the
 * Content-Type charset, or UTF-8 when none is given, and parsed by the supplied TypeAdapter
 * through a lenient JsonReader. The response body is closed whether parsing succeeds or throws.
 */
package app.net.adapter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public Gson gson;
    public TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        //将响应体转换成T对象
        String result = responseBody.string();
        MediaType mediaType = responseBody.contentType();
        //此处的Charset字符转码
        Charset charset = mediaType ==null? StandardCharsets.UTF_8: mediaType.charset(StandardCharsets.UTF_8);
        InputStream jsonInputStream = new ByteArrayInputStream(result.getBytes(charset));
        InputStreamReader jsonInputStreamReader = new InputStreamReader(jsonInputStream,charset);
        JsonReader jsonReader = gson.newJsonReader(jsonInputStreamReader);
        // Lenient mode accepts input strict JSON rejects, such as unquoted names or single-quoted
        // strings.
        jsonReader.setLenient(true);
        try {
            return  adapter.read(jsonReader);
        } finally {
            jsonInputStream.close();
            // string() has already read the body, so closing here releases the underlying
            // response.
            responseBody.close();
        }
    }
}
