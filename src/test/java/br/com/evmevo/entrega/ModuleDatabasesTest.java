/*
 * Checks two module databases under Robolectric. The shared database must store a driver and a
 * route and read the route back by id. The customer-details database is first written by hand with
 * older tables at user version 3, then opened through its module setup, and a reference-point edit
 * must show up in both the changed-customer record and the customer row. Kotlin suspend functions
 * are called from Java through the await helper.
 */
package br.com.evmevo.entrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Collection;

import br.com.evmevo.entrega.customer_details.data.repository.CustomerLocalRepositoryImpl;
import br.com.evmevo.entrega.customer_details.domain.exception.InvalidFieldException;
import br.com.evmevo.entrega.customer_details.domain.model.ChangedCustomer;
import br.com.evmevo.entrega.customer_details.domain.usecase.EditCustomerReferencePointUseCaseImpl;
import br.com.evmevo.entrega.customer_details.setup.CustomerDetailsModuleSetup;
import br.com.evmevo.entrega.shared_database.data.model.Driver;
import br.com.evmevo.entrega.shared_database.data.model.Route;
import br.com.evmevo.entrega.shared_database.setup.SharedDatabaseModuleSetup;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ModuleDatabasesTest {

    /**
     * Calls a Kotlin suspend function from Java by handing it runBlocking's continuation as its
     * last argument. It blocks the calling thread until a result arrives, and the unchecked cast
     * means a wrong type only fails where the result is assigned.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T await(Function1<Continuation, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, k) -> call.invoke((Continuation) k));
    }

    @Test
    public void sharedDatabaseKeepsARouteOfItsDriver() throws Exception {
        SharedDatabaseModuleSetup.INSTANCE.initDatabase(RuntimeEnvironment.getApplication());
        // persist returns the new row's id, which the route then uses to refer to its driver.
        long driverId = await(k -> SharedDatabaseModuleSetup.INSTANCE.getDriverDao().persist(new Driver(0, 501, 77, "Ana Souza"), k));
        long routeId = await(k -> SharedDatabaseModuleSetup.INSTANCE.getRouteDao().persist(new Route(0, 9001, 1001, driverId, null), k));

        Route route = await(k -> SharedDatabaseModuleSetup.INSTANCE.getRouteDao().getById(routeId, k));
        assertEquals(new Route(routeId, 9001, 1001, driverId, null), route);
        // No row was stored under routeId + 1, so the lookup must give null rather than fail.
        assertNull(await(k -> SharedDatabaseModuleSetup.INSTANCE.getRouteDao().getById(routeId + 1, k)));
        SharedDatabaseModuleSetup.INSTANCE.closeDatabase();
    }

    @Test
    public void customerDatabaseOfVersion3IsMigratedAndKeepsTheEditedReferencePoint() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("customer-db");
        // The database folder may not exist yet in a fresh test app, and opening a file there
        // needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `customer` (`id` INTEGER NOT NULL, `businessId` INTEGER NOT NULL, `contactName` TEXT, `phoneNumber1` TEXT, `phoneNumber2` TEXT, `phoneNumber3` TEXT, `cellPhoneNumber` TEXT, `area` TEXT, `city` TEXT, `seller` TEXT, `supervisor` TEXT, `referencePoint` TEXT, PRIMARY KEY(`id`))");
        // This table has no reference-point column, yet the later assertion expects one in the
        // changed record, so opening through the module must bring the schema forward.
        old.execSQL("CREATE TABLE `Changed_Customer` (`id` INTEGER NOT NULL, `phoneNumber1` TEXT, `phoneNumber2` TEXT, `phoneNumber3` TEXT, `cellPhoneNumber` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("INSERT INTO customer (id, businessId, contactName, referencePoint) VALUES (?, ?, ?, ?)", new Object[]{7L, 70L, "Rita", "Perto da praca"});
        // The module sees user version 3 when it opens the file.
        old.setVersion(3);
        old.close();

        // Both callbacks throw, so the test fails if the module invokes either during this flow.
        CustomerDetailsModuleSetup.INSTANCE.initModule(context, id -> { throw new AssertionError(); }, id -> { throw new AssertionError(); });
        CustomerLocalRepositoryImpl repository = new CustomerLocalRepositoryImpl(
                CustomerDetailsModuleSetup.INSTANCE.getCustomerDao(), CustomerDetailsModuleSetup.INSTANCE.getChangedCustomerDao());
        await(k -> {
            // editReferencePoint declares the checked InvalidFieldException, so the Java lambda
            // has to catch it; a valid text should never raise it.
            try {
                return new EditCustomerReferencePointUseCaseImpl(repository).editReferencePoint(7L, "Em frente ao mercado", k);
            } catch (InvalidFieldException e) {
                throw new AssertionError(e);
            }
        });

        Collection<ChangedCustomer> changed = await(repository::getChangedCustomers);
        assertEquals(1, changed.size());
        // Only the reference point was edited, so the four other fields stay null.
        assertEquals(new ChangedCustomer(7L, null, null, null, null, "Em frente ao mercado"), changed.iterator().next());
        assertEquals("Em frente ao mercado", ((br.com.evmevo.entrega.customer_details.domain.model.Customer) await(k -> repository.getCustomerById(7L, k))).getReferencePoint());
        CustomerDetailsModuleSetup.INSTANCE.closeDatabase();
    }
}
