/*
 * Packs one delivery stop's route, pdv, cdd and app info, plus optional action tags and lists of
 * invoices, pickings, pickings on route and temporary comodatos, into a single value that can
 * travel in a Parcel. The Builder collects items and records an action tag for each kind added,
 * then build() creates the model. writeToParcel writes the four core objects and then each
 * collection as a count followed by its items. Creator reads the same fields back in exactly that
 * order, so the two methods must change together.
 */
package br.com.tortara.finance.assinae.interactor.contracts

import android.os.Parcel
import android.os.Parcelable
import br.com.tortara.finance.assinae.interactor.models.AppInfo
import br.com.tortara.finance.assinae.interactor.models.Cdd
import br.com.tortara.finance.assinae.interactor.models.Invoice
import br.com.tortara.finance.assinae.interactor.models.Pdv
import br.com.tortara.finance.assinae.interactor.models.Picking
import br.com.tortara.finance.assinae.interactor.models.PickingOnRoute
import br.com.tortara.finance.assinae.interactor.models.Route
import br.com.tortara.finance.assinae.interactor.models.TemporaryComodato

data class DataContractModel(val route: Route,
                             val pdv: Pdv,
                             val cdd: Cdd,
                             val appInfo: AppInfo,
                             val actions: Set<String> = setOf(),
                             val invoices: List<Invoice> = listOf(),
                             val pickings: List<Picking> = listOf(),
                             val pickingOnRoute: List<PickingOnRoute> = listOf(),
                             val temporaryComodatos: List<TemporaryComodato> = listOf()
) : Parcelable {
    companion object {
        /**
         * Each action constant's value is the same text as its name; the Builder adds these tags
         * to the actions set.
         */
        const val ACTION_DELIVERY_INVOICE = "ACTION_DELIVERY_INVOICE"
        const val ACTION_TEMPORARY_COMODATO = "ACTION_TEMPORARY_COMODATO"
        const val ACTION_PICKING = "ACTION_PICKING"
        const val ACTION_PICKING_ON_ROUTE = "ACTION_PICKING_ON_ROUTE"

        // Static creator required by the Parcelable contract
        @JvmField
        val CREATOR: Parcelable.Creator<DataContractModel> = Creator()
    }

    /**
     * Returning 0 reports that the parcel content carries no special objects such as file
     * descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The four core objects are written first, in the order createFromParcel reads them.
        parcel.writeParcelable(this.route, flags)
        parcel.writeParcelable(this.pdv, flags)
        parcel.writeParcelable(this.cdd, flags)
        parcel.writeParcelable(this.appInfo, flags)

        // Each collection is written as its size followed by its elements; for example, two
        // actions write 2 and then two strings.
        parcel.writeInt(actions.size)
        for (s in actions) parcel.writeString(s)

        parcel.writeInt(invoices.size)
        for (i in  invoices) parcel.writeParcelable(i, flags)

        parcel.writeInt(pickings.size)
        for (i in  pickings) parcel.writeParcelable(i, flags)

        parcel.writeInt(pickingOnRoute.size)
        for (i in  pickingOnRoute) parcel.writeParcelable(i, flags)

        parcel.writeInt(temporaryComodatos.size)
        for (i in  temporaryComodatos) parcel.writeParcelable(i, flags)
    }

    class Creator: Parcelable.Creator<DataContractModel> {
        override fun newArray(size: Int): Array<DataContractModel?> = arrayOfNulls(size)

        override fun createFromParcel(`in`: Parcel): DataContractModel {
            // Items are read with this class's class loader so their Parcelable classes can be
            // found; any of the four may come back null.
            val route: Route? = `in`.readParcelable(DataContractModel::class.java.classLoader)
            val pdv: Pdv? = `in`.readParcelable(DataContractModel::class.java.classLoader)
            val cdd: Cdd? = `in`.readParcelable(DataContractModel::class.java.classLoader)
            val appInfo: AppInfo? = `in`.readParcelable(DataContractModel::class.java.classLoader)

            // The count is decremented until it reaches zero, giving one read per written element;
            // because the target is a set, equal strings collapse into one entry.
            var _actionsNum = `in`.readInt()
            val _actions = mutableSetOf<String>()
            while (_actionsNum != 0) {
                _actions.add(`in`.readString()!!)
                _actionsNum--
            }

            var _invoicesNum = `in`.readInt()
            val _invoices = mutableListOf<Invoice>()
            while (_invoicesNum != 0) {
                // Each element is cast to the expected type; a null or wrongly typed entry at this
                // position throws instead of being skipped.
                _invoices.add(`in`.readParcelable(DataContractModel::class.java.classLoader) as Invoice)
                _invoicesNum--
            }

            var _pickingsNum = `in`.readInt()
            val _pickings = mutableListOf<Picking>()
            while (_pickingsNum != 0) {
                _pickings.add(`in`.readParcelable(DataContractModel::class.java.classLoader) as Picking)
                _pickingsNum--
            }

            var _pickingOnRouteNum = `in`.readInt()
            val _pickingOnRoute = mutableListOf<PickingOnRoute>()
            while (_pickingOnRouteNum != 0) {
                _pickingOnRoute.add(`in`.readParcelable(DataContractModel::class.java.classLoader) as PickingOnRoute)
                _pickingOnRouteNum--
            }

            var _tempComodatoNum = `in`.readInt()
            val _tempComodato = mutableListOf<TemporaryComodato>()
            while (_tempComodatoNum != 0) {
                _tempComodato.add(`in`.readParcelable(DataContractModel::class.java.classLoader) as TemporaryComodato)
                _tempComodatoNum--
            }

            // The non-null assertions make a missing core object fail here with a
            // NullPointerException instead of producing a partial model.
            return DataContractModel(route!!, pdv!!, cdd!!, appInfo!!,
                _actions, _invoices, _pickings, _pickingOnRoute, _tempComodato)
        }
    }

    /**
     * The four core objects are fixed when the Builder is created; only the collections grow
     * afterwards.
     */
    class Builder(private val route: Route, private val pdv: Pdv, private val cdd: Cdd, private val appInfo: AppInfo) {

        /**
         * A set is used, so adding three invoices still records ACTION_DELIVERY_INVOICE only once.
         */
        private val actions = mutableSetOf<String>()

        private val invoiceList = mutableListOf<Invoice>()
        private val pickingList = mutableListOf<Picking>()
        private val pickingOnRouteList = mutableListOf<PickingOnRoute>()
        private val temporaryComodatoList = mutableListOf<TemporaryComodato>()


        /**
         * Adds the invoice and tags the model with the delivery action; each add method returns
         * the Builder so calls can be chained.
         */
        fun addInvoiceDelivery(invoice: Invoice) : Builder {
            invoiceList.add(invoice)
            actions.add(ACTION_DELIVERY_INVOICE)
            return this
        }

        fun addPicking(picking: Picking) : Builder {
            throw NotImplementedError("Recolha não implementada")
        }

        fun addPickingOnRoute(pickingOnRoute: PickingOnRoute) : Builder {
            pickingOnRouteList.add(pickingOnRoute)
            actions.add(ACTION_PICKING_ON_ROUTE)
            return this
        }

        fun addTemporaryComodato(temporaryComodato: TemporaryComodato) : Builder {
            temporaryComodatoList.add(temporaryComodato)
            actions.add(ACTION_TEMPORARY_COMODATO)
            return this
        }

        /**
         * The model receives the Builder's own collections, so items added to this Builder after
         * build() also show up in the model it returned.
         */
        fun build() = DataContractModel(route, pdv, cdd, appInfo, actions, invoiceList, pickingList, pickingOnRouteList, temporaryComodatoList)
    }

}
