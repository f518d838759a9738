/*
 * Lists Kpi cards, each with an icon, a name, a solo value and an optional room value, and can
 * color each value from a color string. Assigning kpis refreshes the whole list. Each bind sets
 * visibility and text on every call, because a recycled holder still holds the previous row's
 * values.
 */
package br.com.evmevo.entrega.view.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.model.Kpi

class KpiAdapter: RecyclerView.Adapter<KpiAdapter.KpiViewHolder>() {

    /**
     * Any assignment, even of the same list, calls notifyDataSetChanged and rebinds every visible
     * row.
     */
    var kpis: List<Kpi> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class KpiViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvSolo: TextView = itemView.findViewById(R.id.tv_solo_value)
        val tvRoomTitle: TextView = itemView.findViewById(R.id.tv_room_title)
        val tvRoom: TextView = itemView.findViewById(R.id.tv_room_value)

        fun bind(kpi: Kpi) {
            ivIcon.setImageResource(kpi.imageResource)
            tvTitle.text = kpi.name
            tvSolo.text = kpi.solo
            // When room is null or empty, the room title is hidden so no label appears without a
            // value.
            if (kpi.room.isNullOrEmpty()) {
                tvRoomTitle.visibility = View.GONE
            } else {
                tvRoomTitle.visibility = View.VISIBLE
            }
            // The room text is cleared, not skipped, so a recycled row does not keep an earlier
            // KPI's room value.
            if (!kpi.room.isNullOrEmpty())
                tvRoom.text = kpi.room
            else
                tvRoom.text = ""

            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for strings it cannot parse. If the color string is empty, the view's current text
            // color is left unchanged.
            if (kpi.soloColor.isNotEmpty()) {
                tvSolo.setTextColor(Color.parseColor(kpi.soloColor))
            }
            if (!kpi.roomColor.isNullOrEmpty()) {
                tvRoom.setTextColor(Color.parseColor(kpi.roomColor))
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KpiViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_kpi, parent, false)
        return KpiViewHolder(layoutInflater)
    }

    override fun getItemCount(): Int {
        return kpis.size
    }

    override fun onBindViewHolder(holder: KpiViewHolder, position: Int) {
        holder.bind(kpis[position])
    }
}
