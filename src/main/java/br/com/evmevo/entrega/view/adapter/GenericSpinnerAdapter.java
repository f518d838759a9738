/*
 * Feeds a Spinner from a list of SpinnerItem. Each item's description is shown in black in both
 * the closed view and the drop-down, and the item's code is reported as its id.
 */
package br.com.evmevo.entrega.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.evmevo.entrega.model.SpinnerItem;

import java.util.List;

public class GenericSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

    private List<SpinnerItem> mItems;

    public GenericSpinnerAdapter(Context context, int textViewResourceId, List<SpinnerItem> items) {
        // No objects are given to super, so ArrayAdapter's own store stays empty. Count, items and
        // ids all come from mItems, which is kept by reference.
        super(context, textViewResourceId);
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Returns a placeholder with code 0 and "SELECIONAR" when the list is empty. Otherwise it
     * returns the item at that position, which throws for a position out of range.
     */
    @Override
    public SpinnerItem getItem(int position) {
        SpinnerItem item = null;
        if (mItems.size() == 0) {
            item = new SpinnerItem(0L, "SELECIONAR");
        } else {
            item = mItems.get(position);
        }
        return item;
    }

    /**
     * The id is the item's code, or 0 when the list is empty.
     */
    @Override
    public long getItemId(int position) {
        long codigo = 0L;
        if (mItems.size() > 0) {
            codigo = mItems.get(position).getCodigo();
        }
        return codigo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerItem item = getItem(position);

        // The cast requires the layout resource to be a single TextView. super fills in its own
        // text first, which is then replaced by the description.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setTextColor(Color.BLACK);
        tv.setText(item == null ? "" : item.getDescricao());

        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpinnerItem item = getItem(position);

        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setTextColor(Color.BLACK);
        tv.setText(item == null ? "" : item.getDescricao());

        return tv;
    }

}
