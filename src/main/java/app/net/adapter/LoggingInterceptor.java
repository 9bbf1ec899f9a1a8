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

import k.d0;
import k.e0;
import k.f0;
import k.g0;
import k.j_2;
import k.w;
import k.y;
import k.z;

import l.g_2;
import l.l_2;

/**
 * 用于打印Response信息，比如响应码，Response message，请求地址，请求头，response body.
 * 带有是否启用log的开关。
 * 本拦截器拦截到log信息以后，通过Logger将完整的log整块打印出来
 */

public class LoggingInterceptor implements y {

    public static final Charset UTF8 = StandardCharsets.UTF_8;
    public boolean logEnabled;
    public final StringBuffer logBuffer=new StringBuffer();

    /**
     * True only for a Content-Encoding other than identity or gzip; a missing header or gzip
     * counts as not encoded.
     */
    public static boolean hasEncodedBody(w headers) {
        String contentEncoding = headers.a("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity") && !contentEncoding.equalsIgnoreCase("gzip");
    }

    /**
     * Samples at most the first 64 bytes and up to 16 code points; any control character that is
     * not whitespace marks the body as binary, as does an EOFException while sampling.
     */
    public static boolean isPlaintext(l.e_2 buffer) {
        try {
            l.e_2 prefix = new l.e_2();
            // E.g. a 10-byte buffer copies 10 bytes, a 500-byte buffer copies 64.
            long byteCount = buffer.P() < 64L ? buffer.P() : 64L;
            buffer.l(prefix, 0L, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.j()) {
                    break;
                }
                int codePoint = prefix.N();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Header names in this set have their values masked in the log; volatile so a newly assigned
     * set is seen by later calls on any thread.
     */
    public volatile Set<String> redactedHeaders = Collections.emptySet();

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public f0 a(a_2 chain) {

        d0 request = chain.S();
        // With logging off the request goes straight on and nothing is buffered.
        if (!logEnabled) {
            return chain.a(request);
        }
        // The buffer is instance state reused by every call, so it is emptied at the start of each
        // logged call.
        logBuffer.setLength(0);
        f0 response;
        e0 requestBody = request.a();
        boolean hasRequestBody = requestBody != null;

        j_2 connection = chain.b();
        logBuffer.append((request.g() + ' ' + request.j() + (connection != null ? connection.a() : "")) + "\n");


        if (hasRequestBody) {
            logBuffer.append("(" + requestBody.a() + "-byte body)").append("\n");
        }


        w headers = request.e();
        if (hasRequestBody) {
            z contentType = requestBody.b();
            if (contentType != null) {
                logBuffer.append("Content-Type: " + contentType).append("\n");
            }
            // -1 means the length is unknown, so no Content-Length line is written.
            if (requestBody.a() != -1) {
                logBuffer.append("Content-Length: " + requestBody.a()).append("\n");
            }
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.b(i);
                // These two were already printed from the body itself, so they are skipped to
                // avoid printing them twice.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    logHeader(headers, i);
                }
            }
            if (!hasEncodedBody(request.e())) {

                l.e_2 buffer = new l.e_2();
                 requestBody.g(buffer);
                 // UTF-8 applies when the body has no content type.
                 Charset charset = UTF8;
                 if (contentType != null) {
                     charset = contentType.c(UTF8);
                 }
                // Bodies that are multipart or have no content type are not printed at all.
                if (contentType != null && !contentType.toString().contains("multipart")) {
                    if (isPlaintext(buffer)) {
                        logBuffer.append(buffer.s(charset)).append("\n");
                        logBuffer.append(request.g() + " (" + requestBody.a() + "-byte body)");
                    } else {
                        logBuffer.append(request.g() + " (binary " + requestBody.a() + "-byte body omitted)");
                    }
                    logBuffer.append("\n");
                }

            }else {
                logBuffer.append(request.g() + " (encoded body omitted)").append("\n");
            }

        }


        //打印返回体
        long startNs = System.nanoTime();
        try {
            response = chain.a(request);
        } catch (Exception e) {
            logBuffer.append("HTTP FAILED: " + e).append("\n");
            // The exception is rethrown unchanged, and the buffered text is not printed on this
            // path.
            throw e;
        }
        // Truncated to whole milliseconds, e.g. 1,500,000 ns gives 1 ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        g0 responseBody = response.a();
        long contentLength = responseBody.c();
        // E.g. 512 gives "512-byte"; -1 gives "unknown-length".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";


        logBuffer.append(response.k() + (response.z().isEmpty() ? "" : ' ' + response.z()) + ' '
                + response.L().j() + " (" + tookMs + "ms" + bodySize
                + " body" + ')').append("\n");



        headers = response.r();
        for (int i = 0, count = headers.size(); i < count; i++) {
            logHeader(headers, i);
        }


        //只打印文本类型的相关数据
        if (!k.j0.g.e_2.a(response)) {
            logBuffer.append("HTTP");
        } else if (hasEncodedBody(response.r())) {
            logBuffer.append("HTTP (encoded body omitted)");
        } else {
            g_2 source = responseBody.k();
            source.b(Long.MAX_VALUE); // Buffer the entire body.
            l.e_2 buffer = source.g();


            Long gzippedLength = null;
            // gzippedLength keeps the size before buffer is replaced by what l_2 reads from a
            // clone; try-with-resources closes l_2 afterwards.
            if ("gzip".equalsIgnoreCase(headers.a("Content-Encoding"))) {
                gzippedLength = buffer.P();
                try (l_2 gzippedResponseBody = new l_2(buffer.clone())) {
                    buffer = new l.e_2();
                    buffer.a0(gzippedResponseBody);
                }
            }
            Charset charset = UTF8;
            z contentType = responseBody.d();
            if (contentType != null) {
                charset = contentType.c(UTF8);
            }
            // The binary branch returns here, so the final print below is skipped for binary
            // bodies.
            if (!isPlaintext(buffer)) {
                logBuffer.append("HTTP (binary " + buffer.P() + "-byte body omitted)").append("\n");
                return response;
            }

            // A declared length of zero skips the text but still writes the size line.
            if (contentLength != 0) {
                // A clone is decoded so buffer still holds its bytes for the size line below.
                logBuffer.append(buffer.clone().s(charset)).append("\n");
            }

            if (gzippedLength != null) {
                logBuffer.append("HTTP (" + buffer.P() + "-byte, " + gzippedLength + "-gzipped-byte body)").append("\n");
            } else {
                logBuffer.append("HTTP (" + buffer.P() + "-byte body)").append("\n");
            }
        }


        f_2.b(logBuffer.toString());
        return response;

    }


    public final void logHeader(w headers, int i) {
        // Redacted values are replaced by a fixed mask; names must match exactly as the set
        // compares them.
        String value = redactedHeaders.contains(headers.b(i)) ? "██" : headers.e(i);
        logBuffer.append(headers.b(i) + ": " + value).append("\n");
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }
}
