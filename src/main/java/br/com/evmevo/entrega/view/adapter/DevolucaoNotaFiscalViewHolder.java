/*
 * Renders one invoice row (NotaFiscal) in the return flow: its number, its value formatted as
 * "R$", and, when a reason code is set, a reason description read from the database. bind stores
 * the current invoice in notaAtual, and every display, click and listener method reads that field,
 * so bind must run before the row is used. A tap on the container toggles the selection, swaps the
 * background and reports the change to the INotaFiscalViewHolder listener. When damage-evidence
 * upload is enabled and the invoice requires a photo, the round icon shows a camera or the saved
 * photo. FotoTask decodes that photo off the main thread and drops its result if the row was
 * rebound meanwhile.
 */
package br.com.evmevo.entrega.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.MotivoController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.NumberFormatUtil;
import br.com.evmevo.entrega.model.ItemNotaFiscal;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.model.NotaFiscal;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DevolucaoNotaFiscalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Map<Object, ItemNotaFiscal> mapLinhaVsItemNotaFiscal = new HashMap<>();
    private View linlayContainer;
    private View view;
    private TextView txtNumeroNotaFiscal;
    private TextView txtValorNota;
    private TextView txtDescricaoMotivo;
    private CircleImageView checkBoxNotaFiscal;
    /**
     * Used for drawables, colors and opening the reason database.
     */
    private final Context context;
    /**
     * The invoice last passed to bind. FotoTask snapshots it to detect recycling.
     */
    private NotaFiscal notaAtual;
    private INotaFiscalViewHolder listener;
    /**
     * Tracks the toggle state that onCheckNotaFiscal flips.
     */
    private boolean notaSelecionada;

    /**
     * setupViews wires both click listeners here once, so later binds only change the data and
     * state they read.
     */
    public DevolucaoNotaFiscalViewHolder(View view, Context context, INotaFiscalViewHolder listener, boolean fluxoCompleto) {
        super(view);
        this.context = context;
        this.view = view;
        this.listener = listener;

        setupViews(view);
    }

    /**
     * Selection is restored from isSelected with triggerListeners false, so rebinding a recycled
     * row repaints it without reporting a new user selection to the listener.
     */
    public void bind(int position, NotaFiscal notaFiscal, boolean habilitarSelecaoNotaFiscal, boolean isSelected, NotaFiscal notaFiscalSelecionada) {
        notaAtual = notaFiscal;

        exibirNumeroNotaFiscal();

        exibirValorNotaFiscal();

        if (existeMotivoInformado()) {
            exibirMotivoDevolucao();
        } else {
            esconderMotivoDevolucao();
        }

        if (isSelected) {
            setNotaSelected(false);
        } else {
            setNotaUnSelected(false);
        }
    }

    private void exibirValorNotaFiscal() {
        // The stored value uses a comma as the decimal mark, so "150,75" becomes "150.75" and
        // parses to 150.75 before formatting.
        Double valorNota = Double.parseDouble(notaAtual.getValorNF().replaceAll(",", "."));

        txtValorNota.setText("R$ " + NumberFormatUtil.formattDoubleToString(valorNota));
    }

    private void exibirNumeroNotaFiscal() {
        txtNumeroNotaFiscal.setText(notaAtual.getNumeroNF());
    }

    private void esconderMotivoDevolucao() {
        txtDescricaoMotivo.setVisibility(View.GONE);
    }

    private void exibirMotivoDevolucao() {
        txtDescricaoMotivo.setVisibility(View.VISIBLE);

        txtDescricaoMotivo.setText(getDescricaoMotivo(notaAtual.getCodigoMotivoDevolucaoNF()));
    }

    private boolean existeMotivoInformado() {
        // A reason counts as informed only when the code is non-null and positive. A code of 0 or
        // null hides the description line.
        return notaAtual.getCodigoMotivoDevolucaoNF() != null && notaAtual.getCodigoMotivoDevolucaoNF() > 0;
    }

    /**
     * Always hides the icon. With evidence upload enabled, it also resets the icon to the camera
     * and the highlight border.
     */
    public void setNotaUnSelected(boolean triggerListeners) {
        notaSelecionada = false;
        linlayContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_motivo_nao_selecionado));

        if (AuthHelper.isHabilitaEnvioEvidenciaAvaria()) {
            checkBoxNotaFiscal.setImageResource(R.drawable.ic_camera);
            checkBoxNotaFiscal.setBorderColor(context.getResources().getColor(R.color.colorHighlight));
        }

        checkBoxNotaFiscal.setVisibility(View.GONE);

        if (triggerListeners) {
            notificarListenersOnUnselectNotaFiscal();
        }
    }

    /**
     * The icon appears only when evidence upload is enabled and this invoice requires a photo.
     * With no photo path it shows the camera icon. With a path it switches to the red border and
     * starts a FotoTask that later replaces the image. With the feature disabled, the icon's
     * visibility is left unchanged.
     */
    public void setNotaSelected(boolean triggerListeners) {
        notaSelecionada = true;
        linlayContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_motivo_nota_fiscal));

        if (AuthHelper.isHabilitaEnvioEvidenciaAvaria()) {
            if (notaAtual.isExigeFotoMotivo()) {
                checkBoxNotaFiscal.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(notaAtual.getCaminhoFotoMotivo())) {
                    checkBoxNotaFiscal.setImageResource(R.drawable.ic_camera);
                    checkBoxNotaFiscal.setBorderColor(context.getResources().getColor(R.color.colorHighlight));

                } else {
                    checkBoxNotaFiscal.setBorderColor(context.getResources().getColor(R.color.red_valor_gasto));

                    new FotoTask().execute();
                }
            } else {
                checkBoxNotaFiscal.setVisibility(View.GONE);
            }
        }

        if (triggerListeners) {
            notificarListenersOnSelectNotaFiscal();
        }
    }

    private void adicionarListenerNoCheckboxNotaFiscal(View linlayContainer) {
        linlayContainer.setOnClickListener(onCheckNotaFiscal());
    }

    /**
     * Passes true so that a user tap, unlike bind, notifies the listener of the new state.
     */
    private View.OnClickListener onCheckNotaFiscal() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notaSelecionada) {
                    setNotaUnSelected(true);
                } else {
                    setNotaSelected(true);
                }
            }
        };
    }

    /**
     * Both notify methods skip silently when no listener was given.
     */
    private void notificarListenersOnSelectNotaFiscal() {
        if (listener != null) {
            listener.onSelectNotaFiscal(notaAtual);
        }
    }

    private void notificarListenersOnUnselectNotaFiscal() {
        if (listener != null) {
            listener.onUnselectNotaFiscal(notaAtual);
        }
    }

    /**
     * Builds a new MotivoController and opens its database on every call. "Sem Motivo" is returned
     * when no reason matches the code or when any exception occurs, which is only logged.
     */
    private String getDescricaoMotivo(Long codMotivo) {
        String descricaoMotivo = "Sem Motivo";

        try {
            MotivoController motivoController = new MotivoController(context, null);
            motivoController.openDatabase();

            Motivo motivo = motivoController.buscarMotivo(codMotivo);

            if (motivo != null) {
                descricaoMotivo = motivo.getDescricao();
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        return descricaoMotivo;
    }

    @Override
    public void onClick(View view) {
        // Keys are compared against the boxed Integer view id.
        if (mapLinhaVsItemNotaFiscal.containsKey(view.getId())) {
            onClickItemNotaFiscal(mapLinhaVsItemNotaFiscal.get(view.getId()));
        }
    }

    private void onClickItemNotaFiscal(ItemNotaFiscal itemNotaFiscal) {

    }

    public void setupViews(View view) {
        linlayContainer = view.findViewById(R.id.devolucao_nota_fiscal_container);
        txtNumeroNotaFiscal = view.findViewById(R.id.devolucao_nota_fiscal_numero_nota_fiscal);
        txtValorNota = view.findViewById(R.id.devolucao_nota_fiscal_valor_total);
        txtDescricaoMotivo = view.findViewById(R.id.devolucao_nota_fiscal_descricao_motivo_devolucao);
        checkBoxNotaFiscal = this.view.findViewById(R.id.nota_fiscal_check);

        adicionarListenerNoCheckboxNotaFiscal(linlayContainer);
        // A tap on the round icon asks the listener to capture a photo for the current invoice.
        // This is separate from the container tap that toggles selection.
        checkBoxNotaFiscal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTakePicture(notaAtual);
            }
        });

    }

    public NotaFiscal getNotaFiscal() {
        return notaAtual;
    }

    /**
     * Finds the largest power of two that keeps both halved dimensions at or above the request.
     * For a 3000-wide, 4000-tall image with reqWidth 800 and reqHeight 600, the halves are 1500
     * and 2000. Factor 1 passes and becomes 2. Then 1000 >= 600 but 750 < 800, so 2 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width  = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth  = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public interface INotaFiscalViewHolder {
        void onSelectNotaFiscal(NotaFiscal notaFiscal);
        void onSelectItemNotaFiscal(ItemNotaFiscal itemNotaFiscal);
        void onUnselectNotaFiscal(NotaFiscal notaFiscal);
        void onUnselectItemNotaFiscal(ItemNotaFiscal itemNotaFiscal);
        void onTakePicture(NotaFiscal notaFiscal);

    }

    /**
     * Created on the main thread inside setNotaSelected, so these fields capture the invoice and
     * photo path in effect at that moment.
     */
    class FotoTask extends AsyncTask<Void, Void, Bitmap> {

        private final NotaFiscal nota = notaAtual;
        private final String caminho = notaAtual.getCaminhoFotoMotivo();

        @Override
        protected Bitmap doInBackground(Void... voids) {

            try {
                File arquivo = new File(caminho);
                if (arquivo.exists()) {


                    try {
                        int targetW = 600;
                        int targetH = 800;
                        // Decodes a downsampled bitmap first so the full-resolution photo is never
                        // loaded into memory.
                        Bitmap bitmap = decodeSampledBitmapFromResource(caminho, targetH, targetW);

                        Matrix matrix = new Matrix();
                        // The Matrix rotates the decoded image 90 degrees, and createBitmap with
                        // filter true builds a new bitmap with width and height swapped.
                        matrix.postRotate(90);

                        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }

                }
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }

            // Returns null when the file is missing or decoding or rotating fails, so
            // onPostExecute leaves the icon as it is.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // While the decode ran, the holder may have been rebound to another invoice or the
            // photo path may have changed. The identity check on nota and the equals check on the
            // path keep a stale photo out of a recycled row.
            if (bitmap != null && nota == notaAtual && caminho.equals(notaAtual.getCaminhoFotoMotivo())) {
                checkBoxNotaFiscal.setImageBitmap(bitmap);

            }
        }

        /**
         * Same power-of-two search as the outer method. decodeSampledBitmapFromResource calls this
         * copy.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            int height = options.outHeight;
            int width  = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth  = width / 2;

                while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }

            return inSampleSize;
        }

        public Bitmap decodeSampledBitmapFromResource (String caminhoFoto, int reqWidth, int reqHeight) {
            // Primeiro, fazemos o decode apenas com os bounds de imagem(ajuda na definicao do inSampleSize)
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(caminhoFoto, options);

            // Depois de definir o tamanho da imagem, seta o inSampleSize e faz o decode real
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Clearing the flag makes the second decodeFile return real pixels, with each
            // dimension divided by inSampleSize. For example, 2 turns 3000 by 4000 into 1500 by
            // 2000.
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeFile(caminhoFoto, options);
        }
    }
}
