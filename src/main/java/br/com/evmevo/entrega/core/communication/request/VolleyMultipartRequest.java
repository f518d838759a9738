/*
 * Builds a multipart/form-data POST and hands the raw NetworkResponse to the listener. getBody
 * writes each text field from getParams, then each file from getByteData, then the closing
 * boundary, all delimited by the boundary fixed at construction. Subclasses supply the content by
 * overriding getParams and getByteData, and either may return null to add nothing. Headers given
 * to the constructor replace Volley's defaults.
 */
package br.com.evmevo.entrega.core.communication.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POST of a multipart/form-data body: the text fields of getParams() followed by the files of
 * getByteData().
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * The boundary is made once per request from the current time and used both in the
     * Content-Type and in every delimiter, so the two always match.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Map<String, String> headers;
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(String url, Map<String, String> headers, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    /**
     * Returns null here, so a request carries files only when a subclass overrides this; each key
     * becomes the form field name of its part.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // For a field a=1 this writes --boundary, CRLF, Content-Disposition:
                    // form-data; name="a", a blank line, then 1 and CRLF.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> e : data.entrySet()) {
                    DataPart part = e.getValue();
                    // A part whose type is null gets no Content-Type line; the blank line before
                    // the bytes is written in either case.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + part.getFileName() + "\"\r\n" + (part.getType() != null ? "Content-Type: " + part.getType() + "\r\n" : "") + "\r\n");
                    out.write(part.getContent());
                    write(out, "\r\n");
                }
            }
            // The "--" after the boundary marks the end of the body.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a write failure is rethrown as one.
            throw new AuthFailureError(e.getMessage());
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole NetworkResponse is passed on, so the listener reads the status code, headers
        // and raw bytes itself.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file of the body: its name, its bytes and its MIME type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
