// Stand-in for the routing SDK's ErrorReporter (vendor class missing from the first commit).
package io.foxtrot.android.sdk.exceptions;

public interface ErrorReporter {
}
