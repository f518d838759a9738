/*
 * Periodically uploads stored location records in batches and removes them from storage once the
 * server has accepted or finally rejected them. uploadPending reads one batch, splits it by auth
 * token and sends each group through uploadClient. The per-group results are combined into one
 * Boolean for PeriodicTask. Upload interval, batch size and optional fields come from an
 * UploadConfig that remote config changes replace through applyConfig. Successes and non-network
 * failures delete rows, notify listenerRegistry and update syncState; network-offline failures
 * leave the rows for the next run.
 */
package io.foxtrot.android.sdk.internal;

import android.util.Pair;

import io.foxtrot.android.sdk.state.StateStore;
import io.foxtrot.android.sdk.state.NetworkState;
import io.foxtrot.common.core.models.LocationRecord;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.base.Function;
import io.foxtrot.deps.google.guava.collect.ImmutableList;
import io.foxtrot.deps.google.guava.collect.ImmutableSet;
import io.foxtrot.deps.google.guava.collect.Multimaps;
import io.foxtrot.deps.google.guava.util.concurrent.Futures;
import io.foxtrot.deps.google.guava.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class LocationUploader extends PeriodicTask implements LocationSyncController {
  public static LocationSyncController create(
      UploadConfig uploadConfig,
      Timer2 timer,
      LocationUploadClient uploadClient,
      StateStore syncState,
      SyncScheduler listenerRegistry,
      ExceptionHandler exceptionHandler,
      MainExecutor executor,
      NetworkState networkState,
      Logger logger,
      Storage errorPolicy) {
    final LocationUploader locationSyncController =
        new LocationUploader(
            uploadConfig,
            timer,
            uploadClient,
            syncState,
            exceptionHandler,
            executor,
            networkState,
            logger,
            errorPolicy,
            listenerRegistry);
    // Only config changes are handled here; the task's upload interval follows them through
    // applyConfig.
    listenerRegistry.addListener(
        new ConfigListener() {
          @Override
          public void onConfigChanged(RemoteConfig settings) {
            locationSyncController.applyConfig(configFromSettings(settings));
          }
        });
    return locationSyncController;
  }

  private final MainExecutor executor;
  /**
   * Local store of pending locations, typed Timer2 but used for batch reads, counts and deletes.
   */
  private final Timer2 storage;
  private final NetworkState networkState;
  private final LocationUploadClient uploadClient;
  private final StateStore syncState;
  private final Storage errorPolicy;
  private final AtomicReference<UploadConfig> config;
  private final SyncScheduler listenerRegistry;

  private LocationUploader(
      UploadConfig uploadConfig,
      Timer2 storage,
      LocationUploadClient uploadClient,
      StateStore syncState,
      ExceptionHandler exceptionHandler,
      MainExecutor executor,
      NetworkState networkState,
      Logger logger,
      Storage errorPolicy,
      SyncScheduler listenerRegistry) {
    // logger and exceptionHandler go to PeriodicTask and are used below as inherited members.
    super(
        "LocationUploader",
        executor,
        exceptionHandler,
        uploadConfig.getUploadIntervalMillis(),
        logger);
    this.config = new AtomicReference<>(uploadConfig);
    this.storage = storage;
    this.uploadClient = uploadClient;
    this.syncState = syncState;
    this.executor = executor;
    this.networkState = networkState;
    this.errorPolicy = errorPolicy;
    this.listenerRegistry = listenerRegistry;
  }

  private void applyConfig(UploadConfig newConfig) {
    if (!ConfigRefs.update(config, newConfig)) {
      return;
    }
    // Runs only when ConfigRefs.update reports a change, so the task period and getConfig() stay
    // in step.
    setIntervalMillis(newConfig.getUploadIntervalMillis());
    logger.info(
        StringFormatter.format(
            "Updated config for LocationSyncController. %s", String.valueOf(newConfig)));
  }

  public UploadConfig getConfig() {
    return config.get();
  }

  public static UploadConfig configFromSettings(RemoteConfig settings) {
    long uploadIntervalMillis =
        settings.getLong("sdk.location_sync.location_upload_interval_in_millis");
    int batchSize = settings.getInteger("sdk.location_sync.location_batch_size");
    String optionalFieldsString = settings.getString("sdk.location.optional_fields");
    EnumSet<LocationRecord.OptionalField> optionalFields =
        LocationRecord.OptionalField.parse(optionalFieldsString);
    return UploadConfig.builder()
        .setUploadIntervalMillis(uploadIntervalMillis)
        .setBatchSize(batchSize)
        .setOptionalFields(optionalFields)
        .build();
  }

  @Override
  protected ListenableFuture<Boolean> uploadPending() {
    boolean hasNetwork = networkState.isConnected();
    if (!hasNetwork) {
      logger.debug("No network. Skipping location upload.");
      // Nothing is read or deleted; false goes back to PeriodicTask.
      return Futures.immediateFuture(false);
    }

    int batchSize = getConfig().getBatchSize();
    List<Pair<Long, LocationRecord>> locations = storage.getBatch(batchSize);
    // Counts every stored row, not just this batch. Example: a batch size of 100 with 250 rows
    // stored gives hasMore true.
    boolean hasMore = storage.count() > batchSize;
    return uploadGrouped(locations, hasMore);
  }

  private ListenableFuture<Boolean> uploadGrouped(
      List<Pair<Long, LocationRecord>> locations, final boolean hasMoreLocations) {
    // Multimaps.index keeps record order within each token group, and it throws
    // NullPointerException if a record has a null auth token.
    List<ListenableFuture<Boolean>> futures =
        Stream.of(Multimaps.index(locations, LocationUploader::groupKey).asMap())
            .map(this::uploadGroup)
            .collect(CollectorUtils.toList());
    // allAsList fails as a whole if any group's future fails. uploadLocations maps upload failures
    // to a Boolean, so each group's future carries a result.
    ListenableFuture<List<Boolean>> future = Futures.allAsList(futures);
    return executor.transform(
        future,
        new Function<List<Boolean>, Boolean>() {
          @Override
          public Boolean apply(List<Boolean> results) {
            return combineResults(hasMoreLocations, results);
          }
        });
  }

  /** Groups locations by the auth token they were recorded with. */
  private static String groupKey(Pair<Long, LocationRecord> pair) {
    return pair.second.getAuthToken();
  }

  private ListenableFuture<Boolean> uploadGroup(
      Map.Entry<String, Collection<Pair<Long, LocationRecord>>> entry) {
    ImmutableList<Pair<Long, LocationRecord>> records = ImmutableList.copyOf(entry.getValue());
    // Row ids and records are taken from the same list in the same order, so position i of times
    // matches position i of the records sent.
    List<Long> times =
        Stream.of(records).map(LocationUploader::extractTime).collect(CollectorUtils.toList());
    if (records.isEmpty()) {
      logger.debug(StringFormatter.format("No locations to upload"));
      return Futures.immediateFuture(false);
    }

    List<LocationRecord> recordList =
        Stream.of(records).map(LocationUploader::extractLocation).collect(CollectorUtils.toList());

    return uploadLocations(recordList, times);
  }

  private static Long extractTime(Pair<Long, LocationRecord> pair) {
    return pair.first;
  }

  private static LocationRecord extractLocation(Pair<Long, LocationRecord> pair) {
    return pair.second;
  }

  /**
   * True when some but not all groups returned true, or when all did and more rows remain.
   * Examples: [true, false] gives true; [true, true] gives hasMoreLocations; [false, false] gives
   * false. An empty list counts as all succeeded, so it also gives hasMoreLocations.
   */
  private static Boolean combineResults(boolean hasMoreLocations, List<Boolean> results) {
    boolean atLeastOne = Stream.of(results).anyMatch(LocationUploader::isTrue);
    boolean allSucceeded = Stream.of(results).allMatch(LocationUploader::isTrueValue);
    return (atLeastOne && !allSucceeded) || (allSucceeded && hasMoreLocations);
  }

  private static boolean isTrue(Boolean input) {
    return input != null && input;
  }

  private static boolean isTrueValue(Boolean input) {
    return input != null && input;
  }

  private ListenableFuture<Boolean> uploadLocations(
      final List<LocationRecord> locations, final List<Long> rowIds) {
    logger.debug(StringFormatter.format("Uploading %d locations", rowIds.size()));
    // Every record in a group shares this token, because groups are keyed by auth token.
    final String authToken = locations.get(0).getAuthToken();
    ListenableFuture<Void> uploadFuture =
        uploadClient.upload(authToken, locations, config.get().getOptionalFields());
    ListenableFuture<Boolean> uploadResult =
        executor.transform(
            uploadFuture,
            new Function<Void, Boolean>() {
              @Override
              public Boolean apply(Void aVoid) {
                return onUploadSuccess(rowIds, aVoid);
              }
            });
    // Any failure of the upload or of onUploadSuccess is routed to onUploadFailure with the same
    // row ids.
    return executor.catching(
        uploadResult,
        Throwable.class,
        new Function<Throwable, Boolean>() {
          @Override
          public Boolean apply(Throwable throwable) {
            return onUploadFailure(rowIds, authToken, throwable);
          }
        });
  }

  private Boolean onUploadSuccess(List<Long> rowIds, Void aVoid) {
    // Rows are deleted before listeners are told, so the uploaded ids are already gone from
    // storage when listeners see them.
    storage.delete(rowIds);
    logger.debug(StringFormatter.format("Successfully uploaded %d locations", rowIds.size()));
    listenerRegistry.onLocationsUploaded(ImmutableSet.copyOf(rowIds));
    syncState.update();
    return true;
  }

  private Boolean onUploadFailure(List<Long> rowIds, String authToken, Throwable throwable) {
    try {
      // Rethrows to dispatch on the failure type; the catch order matters, since the last clause
      // takes everything else.
      throw throwable;
    } catch (NetworkOfflineException e) {
      logger.warn(
          StringFormatter.format(
              "Received network error when trying to upload %d locations", rowIds.size()));
      // Rows stay stored and false is returned, so a later run reads them again.
      return false;
    } catch (LoginRequiredException e) {
      logger.debug(StringFormatter.format("Failed to upload %d locations", rowIds.size()), e);
      // Drops every stored row for this token, not only this batch, and reports the error only
      // when the token is still current. Listeners get an empty id set.
      storage.deleteForToken(authToken);
      if (errorPolicy.isCurrentToken(authToken)) {
        exceptionHandler.handle(e, false);
      }
      listenerRegistry.onLocationsUploaded(Collections.<Long>emptySet());
      syncState.update();
      return true;
    } catch (Throwable e) {
      logger.debug(StringFormatter.format("Failed to upload %d locations", rowIds.size()), e);
      // Other errors are treated as final: the batch is deleted and reported, and true is returned
      // as for a success.
      storage.delete(rowIds);
      listenerRegistry.onLocationsUploaded(ImmutableSet.copyOf(rowIds));
      syncState.update();
      exceptionHandler.handle(e, false);
      return true;
    }
  }

  @Override
  public ListenableFuture<Void> execute() {
    // The returned future is already complete and does not wait for the scheduled upload.
    scheduleNow();
    return Futures.immediateFuture(null);
  }
}
