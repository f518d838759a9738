/*
 * Each test gets a fresh in-memory Room database and a RoomLogRepository over its DAO, and the
 * database is closed after the test. Repository calls run on a worker thread through off. The log
 * text read back is gzip-decoded before comparison, because getEntries returns each entry's log as
 * compressed bytes.
 */
package io.foxtrot.android.sdk.logger.db.room;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import io.foxtrot.android.sdk.internal.CacheConfig;
import io.foxtrot.android.sdk.logger.models.LogEntry;
import io.foxtrot.android.sdk.logger.models.VerbosityLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The routing SDK's log database: trimming to the newest entries, and the verbosity bound of counts and batches. */
@RunWith(RobolectricTestRunner.class)
public class RoomLogRepositoryTest {

  private RoomLogDatabase db;
  private RoomLogRepository repository;

  @Before
  public void setUp() {
    db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomLogDatabase.class).build();
    // At most three entries are kept, with the trim check on every second write; these numbers
    // give the trace in the first test.
    repository = new RoomLogRepository(db.logEntryDao(),
        CacheConfig.builder().setMaxEntries(3).setCheckAndClearOldEntriesPeriod(2).build());
  }

  @After
  public void tearDown() {
    db.close();
  }

  /** Room refuses the main thread; the SDK writes its log from its own. */
  private static <T> T off(java.util.concurrent.Callable<T> work) throws Exception {
    // Runs the work on a new single thread and blocks for its result. get rethrows a failure
    // inside as an ExecutionException, so a failed repository call fails the test.
    return Executors.newSingleThreadExecutor().submit(work).get();
  }

  @Test
  public void trimsToTheNewestEntriesEveryPeriodWrites() throws Exception {
    List<String> kept = off(() -> {
      // Five INFO entries, m1 to m5, stamped one second apart.
      for (int i = 1; i <= 5; i++) repository.append(new DateTime(1000L * i), VerbosityLevel.INFO, "m" + i);
      List<String> out = new ArrayList<>();
      Iterator<List<Long>> batches = repository.idBatches(10, VerbosityLevel.NOISE, 10);
      // Only the first batch is read, so the assertion also expects all kept entries to come back
      // in it.
      for (LogEntry e : repository.getEntries(batches.next())) out.add(gunzip(e.getLog()));
      return out;
    });
    // Writes 1, 3 and 5 trim; after the 5th only the three newest stay.
    assertEquals(List.of("m3", "m4", "m5"), kept);
  }

  @Test
  public void countsAndBatchesTakeEntriesAtOrAboveTheLevel() throws Exception {
    // Replaces the repository from setUp: a limit of 100 with a check on each write keeps trimming
    // from removing any of the three entries.
    repository = new RoomLogRepository(db.logEntryDao(),
        CacheConfig.builder().setMaxEntries(100).setCheckAndClearOldEntriesPeriod(1).build());
    long[] counts = off(() -> {
      repository.append(DateTime.now(), VerbosityLevel.NOISE, "a");
      repository.append(DateTime.now(), VerbosityLevel.WARN, "b");
      repository.append(DateTime.now(), VerbosityLevel.ERROR, "c");
      Iterator<List<Long>> batches = repository.idBatches(10, VerbosityLevel.WARN, 1);
      long n = 0;
      while (batches.hasNext()) n += batches.next().size();
      return new long[] {repository.countEntries(VerbosityLevel.WARN), repository.countEntries(VerbosityLevel.NOISE), n};
    });
    // WARN counts b and c, NOISE counts all three, and the batches at WARN hold two ids, so each
    // query takes entries at or above its level.
    assertEquals(2, counts[0]);
    assertEquals(3, counts[1]);
    assertEquals(2, counts[2]);
  }

  private static String gunzip(byte[] bytes) throws IOException {
    try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(bytes))) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      return out.toString("UTF-8");
    }
  }
}
