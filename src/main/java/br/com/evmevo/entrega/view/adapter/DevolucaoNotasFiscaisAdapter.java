/*
 * Shows a list of invoices (NotaFiscal) in a RecyclerView so that some can be marked for return.
 * It tracks the marked ones in a map keyed by invoice number, which the row holders' callbacks,
 * the bulk mark and unmark methods and possuiNotasMarcadasParaDevolucao all share. On a select or
 * unselect from a row, the adapter updates the note and copies the change onto the note linked to
 * it through codigoNFVinculado. It then opens the return-reason dialog and passes events on to the
 * screen's IDevolucaoNotasFiscaisAdapter listener. A selected note that itself links to another is
 * locked: its row is bound as not selectable, and trying to unselect it only shows a toast.
 */
package br.com.evmevo.entrega.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.model.ItemNotaFiscal;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.view.dialog.DialogUtils;
import br.com.evmevo.entrega.view.dialog.MotivosDevolucaoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevolucaoNotasFiscaisAdapter extends RecyclerView.Adapter<DevolucaoNotaFiscalViewHolder> implements DevolucaoNotaFiscalViewHolder.INotaFiscalViewHolder {

    /**
     * Starts as the constructor value, but any successful unselect sets it to true and nothing
     * here sets it back. So after the first unselect, every row that is not a locked linked note
     * becomes selectable.
     */
    private boolean habilitaSelecaoDeNotaFiscal;
    private final boolean mPermiteDevolverItens;
    private List<NotaFiscal> mListaNotasFiscais = new ArrayList<>();
    private List<DevolucaoNotaFiscalViewHolder> holdersList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    /**
     * Selected notes keyed by getNumeroNF. Notes that share a number share one entry. Its size is
     * compared with the list size to decide when to report onSelectAll.
     */
    private Map<String, NotaFiscal> mapNotasFiscaisMarcadasParaDevolucao = new HashMap<>();
    private final Context context;

    private IDevolucaoNotasFiscaisAdapter listener;
    /**
     * When true, onSelectNotaFiscal marks the note without opening the reason dialog.
     */
    private boolean silentMode;

    public interface IDevolucaoNotasFiscaisAdapter {
        void onSelectNotaFiscal(NotaFiscal notaFiscal);

        void onUnSelectNotaFiscal(NotaFiscal notaFiscal);

        void onSelectAll();

        void onUnselectAll();

        void onTakePicture(NotaFiscal notaFiscal);

        void onSelectMotivoOk(NotaFiscal notaFiscal);
    }

    public DevolucaoNotasFiscaisAdapter(Context context, List<NotaFiscal> listaNotasFiscais,
                                        boolean habilitaSelecaoDeNotaFiscal,
                                        boolean permiteDevolverItens,
                                        IDevolucaoNotasFiscaisAdapter listener) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so the NotaFiscal objects changed by this
        // adapter are the caller's own.
        mListaNotasFiscais = listaNotasFiscais;
        mPermiteDevolverItens = permiteDevolverItens;
        this.habilitaSelecaoDeNotaFiscal = habilitaSelecaoDeNotaFiscal;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DevolucaoNotaFiscalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.devolucao_nota_fiscal2, parent, false);
        DevolucaoNotaFiscalViewHolder devolucaoNotaFiscalViewHolder = new DevolucaoNotaFiscalViewHolder(view,
                context,
                this,
                mPermiteDevolverItens);
        holdersList.add(devolucaoNotaFiscalViewHolder);
        return devolucaoNotaFiscalViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DevolucaoNotaFiscalViewHolder holder, int position) {
        NotaFiscal notaFiscal = mListaNotasFiscais.get(position);

        // bind receives whether the row may be toggled, whether its number is in the map, and the
        // note this one points to through codigoNFVinculado (null when there is none).
        holder.bind(position,
                notaFiscal,
                getPermiteSelecaoDeNotaFiscal(notaFiscal.getCodigoNF()),
                isNotaSelecionada(notaFiscal),
                getPaiNF(notaFiscal.getCodigoNFVinculado()));
    }

    /**
     * Selection shown on a row comes from the map lookup by number, not from the note's own
     * isSelecionadaParaDevolucao flag.
     */
    private boolean isNotaSelecionada(NotaFiscal notaFiscal) {
        return mapNotasFiscaisMarcadasParaDevolucao.containsKey(notaFiscal.getNumeroNF());
    }

    /**
     * A note that is selected and itself links to another note is never selectable from its row.
     * For every other note, the adapter-wide flag decides.
     */
    private boolean getPermiteSelecaoDeNotaFiscal(long codigoNF) {
        if (isSelecionadoPaiNotaComodato(codigoNF)) {
            return false;
        }
        return habilitaSelecaoDeNotaFiscal;
    }

    @Override
    public int getItemCount() {
        return mListaNotasFiscais.size();
    }

    @Override
    public void onSelectNotaFiscal(NotaFiscal notaFiscal) {
        // The note and its linked note go into the map before the dialog opens. Because show
        // returns at once, listener.onSelectNotaFiscal and onSelectAll run before the driver has
        // picked a reason.
        notaFiscal.setSelecionadaParaDevolucao(true);
        mapNotasFiscaisMarcadasParaDevolucao.put(notaFiscal.getNumeroNF(), notaFiscal);

        // The note whose codigoNFVinculado equals this note's codigoNF is selected with it. For
        // example, selecting the note with code 10 also selects a note that links to 10.
        NotaFiscal notaFiscalVinculada = getNotaComodatoVinculada(notaFiscal.getCodigoNF());
        if (notaFiscalVinculada != null) {
            notaFiscalVinculada.setSelecionadaParaDevolucao(true);
            mapNotasFiscaisMarcadasParaDevolucao.put(notaFiscalVinculada.getNumeroNF(), notaFiscalVinculada);
        }

        if (!silentMode) {
            exibirDialogoDeMotivosDeDevolucao(notaFiscal);
        }

        if (this.listener != null) {
            this.listener.onSelectNotaFiscal(notaFiscal);
        }

        // Example: with 3 notes, one already marked, selecting a note that has a linked note
        // brings the map to 3 entries and fires onSelectAll.
        if (mapNotasFiscaisMarcadasParaDevolucao.size() == mListaNotasFiscais.size()) {
            if (this.listener != null) {
                this.listener.onSelectAll();
            }
        }
    }

    @Override
    public void onUnselectNotaFiscal(NotaFiscal notaFiscal) {
        // A selected linked note cannot be released on its own; only the toast is shown. It is
        // released when the note it points to is unselected, which clears it through
        // getNotaComodatoVinculada.
        if (isSelecionadoPaiNotaComodato(notaFiscal.getCodigoNF())) {
            Toast.makeText(context, "NF está vinculada.", Toast.LENGTH_LONG).show();
        } else {
            notaFiscal.setSelecionadaParaDevolucao(false);
            // From here on, every row that is not a locked linked note can be toggled, even if the
            // adapter was built with selection disabled.
            habilitarSelecaoDeNotaFiscal();
            // Sets the reason code to 0L. The linked note's reason is left as it was.
            limparMotivoDevolucaoDaNotaFiscal(notaFiscal);
            mapNotasFiscaisMarcadasParaDevolucao.remove(notaFiscal.getNumeroNF());

            NotaFiscal notaFiscalVinculada = getNotaComodatoVinculada(notaFiscal.getCodigoNF());
            if (notaFiscalVinculada != null) {
                notaFiscalVinculada.setSelecionadaParaDevolucao(false);
                mapNotasFiscaisMarcadasParaDevolucao.remove(notaFiscalVinculada.getNumeroNF());
            }

            if (listener != null) {
                // The photo requirement and photo path are cleared only inside this branch, that
                // is, only when a listener is set.
                notaFiscal.setExigeFotoMotivo(false);
                notaFiscal.setCaminhoFotoMotivo("");
                listener.onUnSelectNotaFiscal(notaFiscal);
            }

            if (mapNotasFiscaisMarcadasParaDevolucao.size() >= 0) {
                if (listener != null) {
                    listener.onUnselectAll();
                }
            }
        }

        // Redraws all rows in both branches, so linked rows pick up their new lock state and
        // checked state.
        notifyDataSetChanged();
    }

    @Override
    public void onSelectItemNotaFiscal(ItemNotaFiscal itemNotaFiscal) {

    }

    @Override
    public void onUnselectItemNotaFiscal(ItemNotaFiscal itemNotaFiscal) {
    }

    @Override
    public void onTakePicture(NotaFiscal notaFiscal) {
        if (listener != null) {
            listener.onTakePicture(notaFiscal);
        }
    }

    private void exibirDialogoDeMotivosDeDevolucao(NotaFiscal notaFiscal) {
        // The reason picker opens only when LocationUtil has a current fix. Otherwise a warning is
        // shown and the note stays selected with no reason.
        if (LocationUtil.getInstance().getCurrentLocation() == null) {
            DialogUtils.showDialogWithTitle(context,
                    "Atenção",
                    "Encaminhe-se a um local aberto, para maior precisão do seu apontamento.\n" +
                            "Sua localização esta sendo calibrada, aguarde alguns instantes.",
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

        } else {
            MotivosDevolucaoDialog motivosDevolucaoDialog = new MotivosDevolucaoDialog(context, new MotivosDevolucaoDialog.IMotivosDevolucaoDialog() {
                @Override
                public void aoSelecionarMotivo(Motivo motivo) {
                    notaFiscal.setCodigoMotivoDevolucaoNF(motivo.getCodigoMotivo());

                    // The same reason is copied to the linked note. The toast names that note by
                    // the first token of its number.
                    NotaFiscal notaFiscalVinculada = getNotaComodatoVinculada(notaFiscal.getCodigoNF());
                    if (notaFiscalVinculada != null) {
                        notaFiscalVinculada.setCodigoMotivoDevolucaoNF(motivo.getCodigoMotivo());
                        Toast.makeText(context,
                                "NF "
                                        + getNumeroNF(notaFiscalVinculada.getNumeroNF())
                                        + " vinculada a nota selecionada.",
                                Toast.LENGTH_LONG).show();
                    }

                    notifyDataSetChanged();

                    // With evidence upload enabled, the note's photo requirement follows the
                    // chosen reason. The listener is asked for a photo only when the reason
                    // requires one.
                    if (AuthHelper.isHabilitaEnvioEvidenciaAvaria()) {
                        notaFiscal.setExigeFotoMotivo(motivo.isExigeFoto());

                        if (motivo.isExigeFoto()) {
                            if (listener != null) {
                                listener.onSelectMotivoOk(notaFiscal);
                            }
                        }
                    }
                }
            });
            motivosDevolucaoDialog.setCanceledOnTouchOutside(false);
            motivosDevolucaoDialog.show();
        }
    }

    /**
     * Returns the text before the first space, so "12345 A" gives "12345". Null or empty input
     * gives "". Input that starts with a space also gives "", because split yields an empty first
     * token.
     */
    private String getNumeroNF(String numeroNF) {
        String numeroNfFormatado = "";
        if (numeroNF != null && !numeroNF.isEmpty()) {
            String[] nfArray = numeroNF.split(" ");
            if (nfArray != null && nfArray.length > 0) {
                numeroNfFormatado = nfArray[0];
            }
        }
        return numeroNfFormatado;
    }

    private void habilitarSelecaoDeNotaFiscal() {
        this.habilitaSelecaoDeNotaFiscal = true;
    }

    private void limparMotivoDevolucaoDaNotaFiscal(NotaFiscal notaFiscal) {
        notaFiscal.setCodigoMotivoDevolucaoNF(0L);
    }

    public List<NotaFiscal> getNotasFiscais() {
        return mListaNotasFiscais;
    }

    /**
     * Applies one reason code to every note, marked or not, then redraws the rows.
     */
    public void setCodigoMotivoDevolucaoParaTodasNotasFiscais(Long codigoMotivoDevolucao) {
        for (NotaFiscal notaFiscal : mListaNotasFiscais) {
            notaFiscal.setCodigoMotivoDevolucaoNF(codigoMotivoDevolucao);
        }
        silentNotifyDataSetChanged();
    }

    /**
     * Marks every note and fills the map without redrawing or calling the listener, so the caller
     * must refresh the list itself.
     */
    public void marcarTodasNotasParaEnviar() {
        //set selecionada para envio
        for (NotaFiscal fiscal : mListaNotasFiscais) {
            fiscal.setSelecionadaParaDevolucao(true);
            mapNotasFiscaisMarcadasParaDevolucao.put(fiscal.getNumeroNF(), fiscal);
        }
    }

    /**
     * Unmarks every note but, unlike onUnselectNotaFiscal, leaves reasons, photo fields and the
     * selection flag untouched and does not redraw.
     */
    public void desmarcarTodasNotasParaEnviar() {
        for (NotaFiscal fiscal : mListaNotasFiscais) {
            fiscal.setSelecionadaParaDevolucao(false);
            mapNotasFiscaisMarcadasParaDevolucao.remove(fiscal.getNumeroNF());
        }
    }

    private void silentNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    public boolean possuiNotasMarcadasParaDevolucao() {
        return mapNotasFiscaisMarcadasParaDevolucao.size() > 0;
    }

    /**
     * Linear search for the first note whose codigoNFVinculado equals the given code, that is, the
     * note linked to it; returns null if there is none. Only the first match is used, so select
     * and unselect change at most one linked note.
     */
    public NotaFiscal getNotaComodatoVinculada(long codigoNF) {
        NotaFiscal notaFiscal = null;
        for (NotaFiscal nf : mListaNotasFiscais) {
            if (nf.getCodigoNFVinculado() == codigoNF) {
                notaFiscal = nf;
                break;
            }
        }
        return notaFiscal;
    }

    /**
     * True only when the note with this code is selected and itself links to another note
     * (codigoNFVinculado greater than 0).
     */
    public boolean isSelecionadoPaiNotaComodato(long codigoNF) {
        boolean isSelecionadoPaiComodato = false;
        for (NotaFiscal nf : mListaNotasFiscais) {
            if (nf.getCodigoNF() == codigoNF && nf.isSelecionadaParaDevolucao() && nf.getCodigoNFVinculado() > 0) {
                isSelecionadoPaiComodato = true;
                break;
            }
        }
        return isSelecionadoPaiComodato;
    }

    /**
     * Finds the note this note links to. Returns null without scanning when the link is 0 or
     * negative, and also when no codigoNF matches.
     */
    private NotaFiscal getPaiNF(long nfVinculada) {
        NotaFiscal pai = null;

        if (nfVinculada > 0) {
            for (NotaFiscal nf : mListaNotasFiscais) {
                if (nf.getCodigoNF() == nfVinculada) {
                    pai = nf;
                    break;
                }
            }
        }

        return pai;
    }
}
