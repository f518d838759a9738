/*
 * Shows one of three status panels for sending an estadia: sending, sent successfully, or failed.
 * newInstance hands the fragment an IEstadiaDialogDataBus, and setting the bus registers the
 * fragment as its view. When the bus calls updateViews, the fragment reads the current status and
 * makes the matching panel visible while hiding the other two. The panels are bound in
 * onCreateView, so updateViews relies on the view having been created first.
 */
package br.com.evmevo.entrega.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.dialog.EnumStatusEnvio;
import br.com.evmevo.entrega.view.dialog.IEstadiaDialogDataBus;

public class FragmentEnviarEstadia extends Fragment implements IEstadiaDialogDataBus.IView {

    private IEstadiaDialogDataBus dataBus;
    private View viewEnviando;
    private View viewEnviadoComSucesso;
    private View viewFalhaEnvio;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public FragmentEnviarEstadia() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enviar_estadia, null);

        setupViews(view);
        setupAdapter();
        setupListeners();

        return view;
    }

    public void setupViews(final View view) {
        viewEnviando = view.findViewById(R.id.fragment_enviar_estadia_container_enviando);
        viewEnviadoComSucesso = view.findViewById(R.id.fragment_enviar_estadia_container_enviado_com_sucesso);
        viewFalhaEnvio = view.findViewById(R.id.fragment_enviar_estadia_container_falha_no_envio);
    }

    private void setupAdapter() {

    }

    private void setupListeners() {

    }

    public static Fragment newInstance(final IEstadiaDialogDataBus dataBus) {
        FragmentEnviarEstadia fragmentEnviarEstadia = new FragmentEnviarEstadia();
        fragmentEnviarEstadia.setDataBus(dataBus);
        return fragmentEnviarEstadia;
    }

    public void setDataBus(final IEstadiaDialogDataBus dataBus) {
        this.dataBus = dataBus;
        // Registration happens as soon as the bus is set, which can be before onCreateView has
        // bound the panels.
        this.dataBus.registrarView(this);
    }

    public IEstadiaDialogDataBus getDataBus() {
        return dataBus;
    }

    @Override
    public void updateViews() {
        // A status matching none of the three leaves the panels as they are. INVISIBLE rather than
        // GONE keeps each hidden panel's layout space.
        if(getDataBus().getStatusEnvio().equals(EnumStatusEnvio.ENVIANDO))
            mostrarEnviando();
        else if(getDataBus().getStatusEnvio().equals(EnumStatusEnvio.FALHA_NO_ENVIO))
            mostrarFalhaEnvio();
        else if(getDataBus().getStatusEnvio().equals(EnumStatusEnvio.ENVIADO_COM_SUCESSO))
            mostrarEnviadoComSucesso();
    }

    private void mostrarEnviadoComSucesso() {
        viewEnviando.setVisibility(View.INVISIBLE);
        viewEnviadoComSucesso.setVisibility(View.VISIBLE);
        viewFalhaEnvio.setVisibility(View.INVISIBLE);
    }

    private void mostrarFalhaEnvio() {
        viewEnviando.setVisibility(View.INVISIBLE);
        viewEnviadoComSucesso.setVisibility(View.INVISIBLE);
        viewFalhaEnvio.setVisibility(View.VISIBLE);
    }

    private void mostrarEnviando() {
        viewEnviando.setVisibility(View.VISIBLE);
        viewEnviadoComSucesso.setVisibility(View.INVISIBLE);
        viewFalhaEnvio.setVisibility(View.INVISIBLE);
    }
}
