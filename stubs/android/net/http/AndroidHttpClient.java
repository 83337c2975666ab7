/*
 * Stand-in for the platform's android.net.http.AndroidHttpClient, which android-all no longer holds.
 * It does the request with java.net.HttpURLConnection and hands the ResponseHandler an
 * org.apache.http response built from httpcore's BasicHttpResponse.
 */
package android.net.http;

import org.apache.http.HttpVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Sends only the request's method and User-Agent, while the platform client also sends the
 * request's other headers and entity; the response given to the handler holds the status, body and
 * content type but no other headers.
 */
public final class AndroidHttpClient {
    private final String userAgent;

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setRequestProperty("User-Agent", userAgent);
            int status = connection.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(body);
                }
            }
            ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
            return responseHandler.handleResponse(response);
        } finally {
            connection.disconnect();
        }
    }

    public void close() {
    }
}
