/*
 * Immutable value for one page of a paged message, identified by request id, batch id, message
 * type and page position, and created only through its Builder. The data map is kept by the same
 * reference it was given rather than copied. Equality and hash code cover all seven fields.
 */
package io.foxtrot.android.sdk.operations.models;

import io.foxtrot.android.sdk.internal.MessageType;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.base.Preconditions;

import java.util.Map;

/**
 * A message that has an operation split into multiple parts.
 */
public class PagedOperationData {

  private final long requestId;
  private final String batchId;
  private final MessageType type;
  private final Map<String, Object> data;
  private final long timestamp;

  /**
   * Neither page nor totalPages is range-checked, so any int values are accepted, including 0 or a
   * page number above totalPages.
   */
  private final int page;

  // Total number of pages.
  private final int totalPages;

  private PagedOperationData(long requestId, String batchId, MessageType type, Map<String, Object> data, long timestamp, int page, int totalPages) {
    this.requestId = requestId;
    this.batchId = batchId;
    this.type = type;
    // Stored without copying, so later changes to the caller's map show through getData, equals
    // and hashCode.
    this.data = data;
    this.timestamp = timestamp;
    this.page = page;
    this.totalPages = totalPages;
  }

  public static Builder builder() {
    return new Builder();
  }

  public long getRequestId() {
    return requestId;
  }

  public String getBatchId() {
    return batchId;
  }

  public MessageType getType() {
    return type;
  }

  public Map<String, Object> getData() {
    return data;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getPage() {
    return page;
  }

  public int getTotalPages() {
    return totalPages;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PagedOperationData)) return false;
    PagedOperationData that = (PagedOperationData) o;
    // Two pages are equal only if all seven fields match, so pages of the same batch with
    // different page numbers differ.
    return !(!Objects.equal(requestId, that.requestId) ||
        !Objects.equal(batchId, that.batchId) ||
        !Objects.equal(type, that.type) ||
        !Objects.equal(timestamp, that.timestamp) ||
        !Objects.equal(data, that.data) ||
        !Objects.equal(page, that.page) ||
        !Objects.equal(totalPages, that.totalPages));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(requestId, batchId, type, timestamp, data, page, totalPages);
  }

  public static class Builder {
    /**
     * Primitive builder fields default to 0 when their setters are never called.
     */
    private long requestId;
    private String batchId;
    private MessageType type;
    private Map<String, Object> data;
    private long timestamp;
    private int page;
    private int totalPages;

    private Builder() {
    }

    public Builder setRequestId(long requestId) {
      this.requestId = requestId;
      return this;
    }

    public Builder setBatchId(String batchId) {
      this.batchId = batchId;
      return this;
    }

    public Builder setType(MessageType type) {
      this.type = type;
      return this;
    }

    public Builder setData(Map<String, Object> data) {
      this.data = data;
      return this;
    }

    public Builder setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder setPage(int page) {
      this.page = page;
      return this;
    }

    public Builder setTotalPages(int totalPages) {
      this.totalPages = totalPages;
      return this;
    }

    public PagedOperationData build() {
      // The checks on requestId, timestamp, page and totalPages box primitive values and cannot
      // fail; only batchId, type and data can be rejected as null.
      Preconditions.checkNotNull(requestId, "requestId cannot be null");
      Preconditions.checkNotNull(batchId, "batchId cannot be null");
      Preconditions.checkNotNull(type, "type cannot be null");
      Preconditions.checkNotNull(timestamp, "timestamp cannot be null");
      Preconditions.checkNotNull(data, "data cannot be null");
      Preconditions.checkNotNull(page, "page cannot be null");
      Preconditions.checkNotNull(totalPages, "totalPages cannot be null");

      return new PagedOperationData(requestId, batchId, type, data, timestamp, page, totalPages);
    }

  }
}
