/*
 * Turns a Volley request into a single curl-style log line at noise level, hiding listed header
 * values and listed JSON keys, and also supplies helpers for redacting header maps, describing
 * PubNub messages and naming Volley method codes. logCurl appends the method, body, headers and
 * URL in that order. The body is inflated when gzipped, JSON bodies pass through redactJson, and
 * double quotes are backslash-escaped so the body fits inside the quoted -d argument. JSON
 * redaction builds a copy rather than editing the parsed object.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.android.volley.Request;
import io.foxtrot.deps.android.volley.toolbox.HttpHeaderParser;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.gson.JsonElement;
import io.foxtrot.deps.google.gson.JsonObject;
import io.foxtrot.deps.google.gson.JsonParser;
import io.foxtrot.deps.google.guava.collect.ImmutableSet;
import io.foxtrot.deps.pubnub.api.models.consumer.pubsub.PNMessageResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class CurlFormatter {
    /**
     * Matched by exact, case-sensitive set lookup in isRedactedHeader and redactHeader.
     */
    private static final Set<String> redactedHeaders = ImmutableSet.of("Authorization");
    /**
     * Matched against keys at every nesting level of JSON objects, through the recursion in
     * copyEntry.
     */
    private static final Set<String> redactedKeys = ImmutableSet.of("secret",
            "driver_code",
            "key",
            "auth_token"
    );

    /**
     * Logs the given request as a curl command, with sensitive headers and JSON fields redacted. The log looks like
     * this:
     * <code>
     * CURL REQUEST:
     * curl -X "POST" -d "{....}" -H 'Authorization: <REDACTED>' "https://api.example/v1/events"
     * </code>
     * Diagnostic uploads are not logged.
     */
    public static void logCurl(Logger logger, final Request<?> request) {

        // Checked first, so no part of a diagnostic upload, not even its URL or headers, reaches
        // the log.
        if (isDiagnosticRequest(request)) {
            logger.noise("Send a diagnostic upload - contents scrubbed.");
            return;
        }

        final StringBuilder builder = new StringBuilder();

        builder.append("CURL REQUEST:").append("\n");

        /* Method */
        builder.append("curl ");
        builder.append("-X \"");
        // Methods outside these four, such as HEAD or PATCH, fall to default and leave an empty -X
        // "" in the output.
        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.append("GET");
                break;
            case Request.Method.POST:
                builder.append("POST");
                break;
            case Request.Method.PUT:
                builder.append("PUT");
                break;
            case Request.Method.DELETE:
                builder.append("DELETE");
                break;
            default:
                break;
        }
        builder.append("\"");

        // Any exception from reading the body or headers, or from inflating gzip data, abandons
        // the whole line: nothing partial is logged, only the error message below.
        try {
            /* Body */
            if (request.getBody() != null) {
                builder.append(" -d ");
                builder.append("\"");
                // The body is gzip-compressed, so it is inflated through a 256-byte buffer before
                // the JSON can be parsed and redacted.
                if (request instanceof GzipJsonBodyRequest) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(request.getBody());
                    GZIPInputStream gzip = new GZIPInputStream(bais, 256);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] bytes = new byte[256];
                    int len;
                    while ((len = gzip.read(bytes)) != -1) {
                        out.write(bytes, 0, len);
                    }
                    gzip.close();
                    bais.close();
                    // The inflated text is decoded as UTF-8 regardless of headers; if it is not a
                    // JSON object, redactJson yields an empty string and the body shows as -d "".
                    builder.append(redactJson(out.toString("UTF-8")).replace("\"", "\\\""));
                } else if (request instanceof JsonBodyRequest) {
                    // The charset comes from the Content-Type header via HttpHeaderParser, falling
                    // back to utf-8 when none is given.
                    builder.append(redactJson(new String(request.getBody(),
                            HttpHeaderParser.parseCharset(request.getHeaders(), "utf-8"))).replace("\"",
                            "\\\""));
                } else {
                    // Bodies of other request types are logged as decoded, without key redaction.
                    builder.append(new String(request.getBody(),
                            HttpHeaderParser.parseCharset(request.getHeaders(), "utf-8")).replace("\"",
                            "\\\""));
                }
                builder.append("\"");
            }

            /* Headers*/
            for (String headerKey : request.getHeaders().keySet()) {
                builder.append(" -H ").append("'").append(headerKey).append(": ");
                if (!isRedactedHeader(headerKey)) {
                    builder.append(request.getHeaders().get(headerKey));
                } else {
                    builder.append("<REDACTED>");
                }
                builder.append("'");
            }

            /* URL */
            builder.append(" \"").append(request.getUrl()).append("\"");

            logger.noise(builder.toString());
        } catch (Exception e) {
            logger.error("Unable to get body of response or headers for curl logging");
        }

    }

    private static boolean isDiagnosticRequest(Request<?> request) {
        return request.getUrl().contains("/v1/private/sdk_diagnostic");
    }

    private static boolean isRedactedHeader(String s) {
        return redactedHeaders.contains(s);
    }

    private static Tuples.Pair<String, String> redactHeader(String key, String value) {
        return Tuples.Pair.of(key, redactedHeaders.contains(key) ? "<REDACTED>" : value);
    }

    /**
     * Each entry goes through redactHeader, which keeps the key and swaps the value for <REDACTED>
     * only when the header name is listed.
     */
    public static Map<String, String> redactHeaders(Map<String, String> headers) {
        return MapUtils.mapEntries(headers, CurlFormatter::redactHeader);
    }

    /**
     * Returns an empty string when the body fails to parse or its top level is not a JSON object,
     * for example a JSON array.
     */
    public static String redactJson(String body) {
        String ret = "";
        try {
            ret = redactJsonObject(new JsonParser().parse(body).getAsJsonObject()).toString();
        } catch (Exception ignored) {
            /* no-op */
        }
        return ret;
    }

    public static JsonObject redactJsonObject(final JsonObject json) {
        JsonObject jsonCopy = new JsonObject();
        // Entries are copied one by one into a fresh object, so the caller's JsonObject stays
        // unchanged.
        Stream.of(json.entrySet()).forEach(entry -> copyEntry(jsonCopy, entry));
        return jsonCopy;
    }

    private static void copyEntry(JsonObject acc, Map.Entry<String, JsonElement> entry) {
        // Only nested objects are recursed into; arrays and primitives go to redactValue whole, so
        // values inside arrays are not inspected.
        if (entry.getValue().isJsonObject()) {
            acc.add(entry.getKey(), redactJsonObject(entry.getValue().getAsJsonObject()));
        } else {
            acc.add(entry.getKey(), redactValue(entry.getKey(), entry.getValue()));
        }
    }

    private static JsonElement redactValue(String key, JsonElement value) {
        return redactedKeys.contains(key) ? new JsonParser().parse("<REDACTED>") : value;
    }


    /**
     * Each non-null part is followed by a newline and null parts add nothing, so a message of hi
     * with everything else null gives "message: hi\nactualChannel: subscribedChannel: timeToken:
     * userMeta: ".
     */
    public static String describeMessage(PNMessageResult incomingMessage) {
        return "message: " + stringOrEmpty(incomingMessage.getMessage()) +
                "actualChannel: " + stringOrEmpty(incomingMessage.getActualChannel()) +
                "subscribedChannel: " + stringOrEmpty(incomingMessage.getSubscribedChannel()) +
                "timeToken: " + stringOrEmpty(incomingMessage.getTimetoken()) +
                "userMeta: " + stringOrEmpty(incomingMessage.getUserMetadata());
    }

    private static String stringOrEmpty(Object incomingMessage) {
        return incomingMessage == null ? "" : incomingMessage.toString() + "\n";
    }

    /**
     * Codes follow Volley's Request.Method constants, from -1 for DEPRECATED_GET_OR_POST through 7
     * for PATCH; any other value returns a descriptive string instead of throwing.
     */
    public static String methodName(int method) {
        switch (method) {
            case -1:
                return "DEPRECATED_GET_OR_POST";
            case 0:
                return "GET";
            case 1:
                return "POST";
            case 2:
                return "PUT";
            case 3:
                return "DELETE";
            case 4:
                return "HEAD";
            case 5:
                return "OPTIONS";
            case 6:
                return "TRACE";
            case 7:
                return "PATCH";
        }
        return "Unkown method for method int: " + method;
    }
}
