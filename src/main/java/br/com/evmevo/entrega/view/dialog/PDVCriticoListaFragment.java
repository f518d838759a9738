/*
 * A dialog that lists the given strings in a vertical RecyclerView through PDVCriticoListaAdapter,
 * with a close button. The list is set with setmListaPDVCriticos before the view is created.
 */
package br.com.evmevo.entrega.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.adapter.PDVCriticoListaAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the customers of the route that are critical points of sale.
 */
public class PDVCriticoListaFragment extends DialogFragment {

    /**
     * Starts empty so the adapter gets a list even when the setter is never called. Passing null
     * to the setter replaces it with null.
     */
    private List<String> mListaPDVCriticos = new ArrayList<>();

    public static PDVCriticoListaFragment newInstance() {
        return new PDVCriticoListaFragment();
    }

    public void setmListaPDVCriticos(List<String> listaPDVCriticos) {
        this.mListaPDVCriticos = listaPDVCriticos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_pdv_critico_lista, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recycler = view.findViewById(R.id.recycler_pdv_critico);
        // RecyclerView lays out no items without a layout manager; this one stacks the rows
        // vertically.
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the list itself, not a copy made here.
        recycler.setAdapter(new PDVCriticoListaAdapter(mListaPDVCriticos));
        view.findViewById(R.id.button_fechar).setOnClickListener(v -> dismiss());
    }
}
