/*
 * When enabled, records the request line, headers and readable body, proceeds, then records
 * status, timing, headers and readable response body into one shared buffer, and, unless the
 * response body is binary, passes the text to f_2.b. When disabled, requests pass through with no
 * logging work. hasEncodedBody and isPlaintext decide whether a body's text is printed, and
 * logHeader masks names listed in redactedHeaders. The buffer is cleared when each logged call
 * starts, so one block describes one exchange.
 */
package app.net.adapter;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import c.g.a.f_2;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * 用于打印Response信息，比如响应码，Response message，请求地址，请求头，response body.
 * 带有是否启用log的开关。
 * 本拦截器拦截到log信息以后，通过Logger将完整的log整块打印出来
 */

public class LoggingInterceptor implements Interceptor {

    /**
     * Fallback when a Content-Type names no charset.
     */
    public static final Charset UTF8 = StandardCharsets.UTF_8;
    public boolean logEnabled;
    /**
     * Holds the text of the exchange in progress and is shared by every call through this
     * instance.
     */
    public final StringBuffer logBuffer=new StringBuffer();

    /**
     * True only for a Content-Encoding other than identity or gzip, ignoring case: "br" gives
     * true, while "GZIP" or no header gives false, since gzip is inflated below.
     */
    public static boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity") && !contentEncoding.equalsIgnoreCase("gzip");
    }

    /**
     * Copies at most the first 64 bytes, leaving the caller's buffer unread, and decodes up to 16
     * code points; a control character that is not whitespace marks the data as binary.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64L ? buffer.size() : 64L;
            buffer.copyTo(prefix, 0L, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A UTF-8 sequence cut off by the 64-byte limit throws EOFException and counts as not
            // plain text.
            return false;
        }
    }

    /**
     * Volatile so a replaced set is seen by threads already intercepting; Set.contains matches
     * names by exact case.
     */
    public volatile Set<String> redactedHeaders = Collections.emptySet();

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        if (!logEnabled) {
            return chain.proceed(request);
        }
        // Drops the previous exchange's text before this one is written.
        logBuffer.setLength(0);
        Response response;
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // The protocol is appended only when the chain has a connection; otherwise nothing follows
        // the URL.
        logBuffer.append((request.method() + ' ' + request.url() + (connection != null ? connection.protocol() : "")) + "\n");


        if (hasRequestBody) {
            logBuffer.append("(" + requestBody.contentLength() + "-byte body)").append("\n");
        }


        Headers headers = request.headers();
        if (hasRequestBody) {
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                logBuffer.append("Content-Type: " + contentType).append("\n");
            }
            // A length of -1 means unknown, so no Content-Length line is written.
            if (requestBody.contentLength() != -1) {
                logBuffer.append("Content-Length: " + requestBody.contentLength()).append("\n");
            }
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // These two were already written from the body itself, so the header copies are
                // skipped to avoid duplicates.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    logHeader(headers, i);
                }
            }
            if (!hasEncodedBody(request.headers())) {

                Buffer buffer = new Buffer();
                 requestBody.writeTo(buffer);
                 Charset charset = UTF8;
                 if (contentType != null) {
                     charset = contentType.charset(UTF8);
                 }
                // A body with no Content-Type or a multipart type gets no text or size line here.
                if (contentType != null && !contentType.toString().contains("multipart")) {
                    if (isPlaintext(buffer)) {
                        logBuffer.append(buffer.readString(charset)).append("\n");
                        logBuffer.append(request.method() + " (" + requestBody.contentLength() + "-byte body)");
                    } else {
                        logBuffer.append(request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                    }
                    logBuffer.append("\n");
                }

            }else {
                logBuffer.append(request.method() + " (encoded body omitted)").append("\n");
            }

        }


        //打印返回体
        long startNs = System.nanoTime();
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The failure text is recorded and the same exception propagates to the caller.
            logBuffer.append("HTTP FAILED: " + e).append("\n");
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // contentLength is -1 when unknown, which prints "unknown-length".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";


        // Example: code 200, message OK, 35 ms and a 12-byte body give "200 OK <url> (35ms12-byte
        // body)".
        logBuffer.append(response.code() + (response.message().isEmpty() ? "" : ' ' + response.message()) + ' '
                + response.request().url() + " (" + tookMs + "ms" + bodySize
                + " body" + ')').append("\n");



        // Every response header goes through the same redaction as request headers.
        headers = response.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            logHeader(headers, i);
        }


        //只打印文本类型的相关数据
        if (!HttpHeaders.hasBody(response)) {
            logBuffer.append("HTTP");
        } else if (hasEncodedBody(response.headers())) {
            logBuffer.append("HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE loads the whole body into the source's buffer without
            // consuming it, so the caller can still read the response.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();


            Long gzippedLength = null;
            // gzippedLength keeps the size before buffer is replaced by what GzipSource reads from a
            // clone; try-with-resources closes it afterwards.
            if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                gzippedLength = buffer.size();
                // Inflating a clone leaves the source's compressed bytes intact for the caller.
                try (GzipSource gzippedResponseBody = new GzipSource(buffer.clone())) {
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                }
            }
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            // A binary body ends the method here, after its size line is appended.
            if (!isPlaintext(buffer)) {
                logBuffer.append("HTTP (binary " + buffer.size() + "-byte body omitted)").append("\n");
                return response;
            }

            // A declared length of 0 skips the text, while -1 still prints it; reading a clone
            // keeps buffer.size() intact for the next line.
            if (contentLength != 0) {
                logBuffer.append(buffer.clone().readString(charset)).append("\n");
            }

            if (gzippedLength != null) {
                // Example: 20 compressed bytes inflating to 100 give "HTTP (100-byte,
                // 20-gzipped-byte body)".
                logBuffer.append("HTTP (" + buffer.size() + "-byte, " + gzippedLength + "-gzipped-byte body)").append("\n");
            } else {
                logBuffer.append("HTTP (" + buffer.size() + "-byte body)").append("\n");
            }
        }


        f_2.b(logBuffer.toString());
        return response;

    }


    public final void logHeader(Headers headers, int i) {
        // The mask replaces only the value; the header name is still printed.
        String value = redactedHeaders.contains(headers.name(i)) ? "██" : headers.value(i);
        logBuffer.append(headers.name(i) + ": " + value).append("\n");
    }

    public void setLogEnabled(boolean logEnabled) {
        // Read at the start of each intercept call, so a change applies from the next request.
        this.logEnabled = logEnabled;
    }
}
