/*
 * Acts as an HttpURLConnection that sends no request and serves a fixed string as the body. The
 * string is passed in or fetched once at construction through readURL. Each getInputStream call
 * returns a fresh stream over its bytes, and connect and disconnect do nothing. The content type
 * is guessed from the URL's name. The response code is 204 when the content is null or empty and
 * 200 otherwise.
 */
package bingo.util;

import bingo.crawler.handler.UrlVerifier;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DummyHttpURLConnection extends HttpURLConnection {

    private URL url;
    private String content;

    public DummyHttpURLConnection(URL url, String content) {
        super(url);
        this.url = url;
        this.content = content;
    }

    public DummyHttpURLConnection(URL url) {
        super(url);
        this.url = url;
        // The whole body is fetched here, during construction, not in connect.
        content = readURL(url.toString());
    }

    public String getContentType() {
        UrlVerifier uv = new UrlVerifier(null);
        return uv.guessContentTypeFromName(url.toString());
    }

    public InputStream getInputStream() throws IOException {
        // Converts with the platform default charset. A new stream is built on each call, so the
        // body can be read more than once.
        return new ByteArrayInputStream(content.getBytes());
    }

    public boolean usingProxy() {
        return false;
    }

    public void disconnect() {
    }

    public void connect() {
    }

    public int getResponseCode() throws IOException {
        if (content == null || content.length() == 0) {
            return HttpURLConnection.HTTP_NO_CONTENT;
        } else {
            return HttpURLConnection.HTTP_OK;
        }
    }

    public String toString() {
        return new String("DUMMYCONNECTION on " + url.toString());
    }

    /**
     * Reads the resource one character at a time using the platform default charset. On any
     * exception the buffer is replaced, so the result is the empty string, never partial content.
     */
    public static String readURL(String url) {
        int read;
        StringBuffer sb = new StringBuffer();

        try {
            URL sourceURL = new URL(url);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(sourceURL.openStream()));

            while ( ( read = reader.read() ) != -1) {
                // Criando a string a partir dos caracteres lidos.
                sb.append( (char) read);
            }
            reader.close();
    
        } catch (Exception exception) {
            sb = new StringBuffer();
        }
        return new String(sb);
    }
}
