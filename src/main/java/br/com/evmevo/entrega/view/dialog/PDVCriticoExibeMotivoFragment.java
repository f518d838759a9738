/*
 * A read-only dialog for one delivery: it shows the client name and the delivery's instruction,
 * and closes on its button. The delivery is passed in through setmEntrega. showPDVCritico is the
 * entry point, and it does not show the dialog once state has been saved.
 */
package br.com.evmevo.entrega.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.model.Entrega;

/**
 * Shows the instruction the central gave for a critical point of sale.
 */
public class PDVCriticoExibeMotivoFragment extends DialogFragment {

    /**
     * Held only in this field, not in the fragment arguments.
     */
    private Entrega mEntrega;

    public static PDVCriticoExibeMotivoFragment newInstance() {
        return new PDVCriticoExibeMotivoFragment();
    }

    public void setmEntrega(Entrega entrega) {
        this.mEntrega = entrega;
    }

    /**
     * Showing after the state was saved would make the commit throw; false means not shown.
     */
    public boolean showPDVCritico(FragmentManager fragmentManager, String tag) {
        if (fragmentManager.isStateSaved()) {
            return false;
        }
        show(fragmentManager, tag);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dropping the title must happen before the dialog's content is set, and that step is
        // still ahead when onCreateView runs.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_pdv_critico_exibe_motivo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a delivery, both text views keep what the layout gives them.
        if (mEntrega != null) {
            ((TextView) view.findViewById(R.id.text_cliente)).setText(mEntrega.getNomeCliente());
            ((TextView) view.findViewById(R.id.text_motivo)).setText(mEntrega.getInstrucao());
        }
        view.findViewById(R.id.button_fechar).setOnClickListener(v -> dismiss());
    }
}
