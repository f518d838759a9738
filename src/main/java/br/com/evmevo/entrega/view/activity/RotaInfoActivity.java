/*
 * Shows a route's details on screen: the vehicle plate, the route's two helpers, the team's
 * drivers with an option to swap them, and a QR code that encodes route data. onCreate binds the
 * views, then starts two asynchronous loads. The Kotlin repository call fills the plate and
 * helpers, and SetupTrocaMotoristaTask reads the drivers from the local database. The QR code is
 * rebuilt on resume and then every QRCODE_REFRESH_INTERVAL while the screen is resumed, using the
 * shared handler and isRunning flag. Swapping drivers runs on a background task, records a
 * TrocaEquipe, sends a TROCA_MOTORISTA occurrence and then reloads the driver views.
 */
package br.com.evmevo.entrega.view.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.DeviceHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.core.communication.equipe.EquipeRetrofitInterface;
import br.com.evmevo.entrega.core.communication.equipe.ListarAjudantesRequest;
import br.com.evmevo.entrega.core.communication.retrofit.RetrofitConfig;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.MotoristaEquipe;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.Rota;
import br.com.evmevo.entrega.model.TrocaEquipe;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.repository.AjudantesRepository;
import br.com.evmevo.entrega.utils.qrcode.CifraDeCesar;
import br.com.evmevo.entrega.utils.qrcode.QRCodeGenerator;
import br.com.evmevo.entrega.view.dialog.DescargaDialogFragment;
import br.com.evmevo.entrega.view.dialog.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

public class RotaInfoActivity extends AppCompatActivity {

    /**
     * Two minutes in milliseconds. The same value is both the timer delay and the validity window
     * written into the QR payload, so each code expires when the next one is due.
     */
    private static final long QRCODE_REFRESH_INTERVAL = 120_000;
    private Toolbar mToolbar;
    /**
     * ImageView that receives the generated QR bitmap. It is made invisible while a new code is
     * being built and visible again once a bitmap arrives.
     */
    private ImageView progressbar;
    /**
     * Indicator shown in place of the QR image during generation.
     */
    private ProgressBar txtCarregando;
    /**
     * Created anew on each onResume; onPause clears every callback on it, which stops the refresh
     * loop.
     */
    private Handler handler;
    /**
     * True between onResume and onPause. The timer runnable checks it before regenerating and
     * before rescheduling itself.
     */
    private boolean isRunning;
    private TextView btnTrocarMotorista;
    private TextView txtNomeMotoristaAtivo;
    private TextView txtCpfMotoristaAtivo;
    private TextView txtNomeAjudante1;
    private TextView txtNomeAjudante2;
    private TextView txtFalhaAoBuscarAjudantes;
    private TextView txtPlaca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below runs on this inflated view before it is attached by
        // setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.rota_info2_activity, null);
        progressbar = view.findViewById(R.id.rota_info_img_qrcode);
        txtCarregando = view.findViewById(R.id.rota_info_textview_carregando);
        btnTrocarMotorista = view.findViewById(R.id.rota_info_btn_trocar_motorista);
        txtNomeMotoristaAtivo = view.findViewById(R.id.rota_info_activity_nome_motorista_ativo);
        txtCpfMotoristaAtivo = view.findViewById(R.id.rota_info_activity_cfp_motorista_ativo);
        txtNomeAjudante1 = view.findViewById(R.id.rota_info_activity_nome_ajudante1);
        txtNomeAjudante2 = view.findViewById(R.id.rota_info_activity_nome_ajudante2);
        txtFalhaAoBuscarAjudantes = view.findViewById(R.id.rota_info_activity_aviso_falha_ao_buscar_ajudantes);
        txtPlaca = view.findViewById(R.id.rota_info_activity_placa);

        // setupActionBar looks up the toolbar through the activity, so the content view must
        // already be set.
        setContentView(view);
        setupActionBar();
        setupRota();
        setupTrocaMotorista();
    }

    /**
     * Deve configurar a entidade {@link Rota}.
     */
    private void setupRota() {
        // The repository is built from a Retrofit client for the team endpoint and the local route
        // DAO.
        AjudantesRepository ajudantesRepository = new AjudantesRepository(new ListarAjudantesRequest(RetrofitConfig.Companion.createClassClient(EquipeRetrofitInterface.class)),
            DaoFactory.getInstance(this).getRotaDao());
        // A hand-written Continuation lets Java call the repository's suspend function; the
        // outcome arrives in resumeWith.
        ajudantesRepository.buscarRota(new Continuation<Pair<? extends Rota, ? extends Boolean>>() {
            @NonNull
            @Override
            public CoroutineContext getContext() {
                return Dispatchers.getMain();
            }

            @Override
            public void resumeWith(@NonNull Object o) {
                // The first component is the Rota, which may be null; the second tells whether the
                // helpers were refreshed.
                Pair<Rota, Boolean> rotaBooleanPair = (Pair<Rota, Boolean>) o;
                final boolean atualizouAjudantesDaRota = rotaBooleanPair.component2();
                // View updates are posted to the UI thread before they touch the text fields.
                RotaInfoActivity.this.runOnUiThread(() -> setupViewsRota(rotaBooleanPair.component1(), atualizouAjudantesDaRota));
            }
        });
    }

    private void setupViewsRota(Rota rota, boolean atualizouAjudantesDaRota) {
        txtPlaca.setText(AuthHelper.getPlacaPreference(this));

        // This method only makes the warning visible and never hides it.
        if (!atualizouAjudantesDaRota) {
            txtFalhaAoBuscarAjudantes.setVisibility(View.VISIBLE);
            txtFalhaAoBuscarAjudantes.setText(R.string.nao_foi_possivel_atualizar_os_ajudantes_da_rota);
        }

        // A null route, or an empty helper name, falls back to the "not informed" text for that
        // field.
        if (rota == null) {
            txtNomeAjudante1.setText(R.string.nao_informado);
            txtNomeAjudante2.setText(R.string.nao_informado);
        } else {
            txtNomeAjudante1.setText(TextUtils.isEmpty(rota.getAjudante1()) ? getString(R.string.nao_informado) : rota.getAjudante1());
            txtNomeAjudante2.setText(TextUtils.isEmpty(rota.getAjudante2()) ? getString(R.string.nao_informado) : rota.getAjudante2());
        }
    }

    private void setupTrocaMotorista() {
        // The DAO read runs off the UI thread, and the views are filled in the task's
        // onPostExecute.
        new SetupTrocaMotoristaTask(this).execute();
    }

    /**
     * @param motoristaPrimario Motorista à ser exibido no campo "Motorista".
     */
    private void exibirMotoristaPrincipal(MotoristaEquipe motoristaPrimario) {
        txtNomeMotoristaAtivo.setText(motoristaPrimario.getNome());
        txtCpfMotoristaAtivo.setText(motoristaPrimario.getCpf());
    }

    private void ocultarTrocaMotorista() {
        btnTrocarMotorista.setVisibility(View.GONE);
    }

    private void exibirTrocaMotorista(MotoristaEquipe motoristaSecundario) {
        btnTrocarMotorista.setVisibility(View.VISIBLE);
        // The listener captures this specific secondary driver, and each reload rebinds it.
        btnTrocarMotorista.setOnClickListener(v -> mostrarCaixaSelecaoMotorista(motoristaSecundario));
    }

    private void mostrarCaixaSelecaoMotorista(MotoristaEquipe motoristaSecundario) {

        // The dialog message is the secondary driver's name. The first listener triggers the swap
        // and the second only dismisses.
        DialogUtils.showDialogWithTitle(this,
            "Troca de motorista",
            motoristaSecundario.getNome(),

            (dialog, which) -> mudarMotorista(),

            (dialog, which) -> dialog.dismiss());
    }

    private void mudarMotorista() {
        new MudarMotoristaTask(this).execute();
    }

    /**
     * Runs on MudarMotoristaTask's background thread with the driver who was driving before the
     * swap, and stores a TrocaEquipe holding only that CPF. An exception from inserir propagates
     * to the task, which then reports failure even though alternarMotoristas has already run.
     */
    private void registroDaTrocaEquipe(MotoristaEquipe motoristaEquipe) {

        TrocaEquipe trocaEquipe = new TrocaEquipe();

        trocaEquipe.setCpf(motoristaEquipe.getCpf());

        DaoFactory.getInstance(EntregaFacilApplication.getContext()).getTrocaEquipeDao().inserir(trocaEquipe);

        enviarOcorrenciaTrocaEquipe();
    }

    /**
     * Reads back the latest TrocaEquipe instead of reusing the one just inserted, and forwards it
     * as a TROCA_MOTORISTA occurrence. Exceptions are logged here and never reach the task, so
     * they do not change its sucesso flag.
     */
    private void enviarOcorrenciaTrocaEquipe() {
        try {

            OcorrenciaController ocorrenciaController = new OcorrenciaController(EntregaFacilApplication.getContext(),
                null);


            //aqui eu pego o ultimo registro de troca que eu inseri anteriormente.
            TrocaEquipe trocaEquipe = DaoFactory.getInstance(EntregaFacilApplication.getContext()).getTrocaEquipeDao().buscarUltimoRegistro();

            if (trocaEquipe != null) {
                //passo o registro com o CPF do motorista antes da troca
                ocorrenciaController.processaOcorrencia(TipoOcorrencia.TROCA_MOTORISTA,
                    trocaEquipe);
            }

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("SYS error: " + e, "Erro", DescargaDialogFragment.class);
        }
    }

    private void setupActionBar() {
        // Assigns mToolbar inline; the navigation arrow simply finishes the activity.
        setSupportActionBar(mToolbar = findViewById(R.id.app_bar));
        getSupportActionBar().setTitle("Informações da Rota");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        // The timer fires for the first time only after 120 s, so generateQrCode is also called
        // directly to show a code at once.
        initQRCodeTimer();
        generateQrCode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        // Cancela o timer pendente para não acumular timers ao retomar a tela
        if (handler != null) {
            // A null token removes all pending runnables and messages on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initQRCodeTimer() {
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onResume.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRunning) {
                    generateQrCode();
                    // The runnable reposts itself, which keeps the refresh going every two minutes
                    // until isRunning turns false or the callbacks are removed.
                    handler.postDelayed(this, QRCODE_REFRESH_INTERVAL);
                }
            }
        }, QRCODE_REFRESH_INTERVAL);
    }

    private void generateQrCode() {
        new GenerateQRCodeTask(this).execute();
    }

    private void mostrarCarregando() {
        // Hides the QR image and shows the loading view; esconderCarregando does the reverse.
        progressbar.setVisibility(View.INVISIBLE);
        txtCarregando.setVisibility(View.VISIBLE);
    }

    private void esconderCarregando() {
        progressbar.setVisibility(View.VISIBLE);
        txtCarregando.setVisibility(View.INVISIBLE);
    }

    static class GenerateQRCodeTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * A weak reference keeps a running task from holding the activity in memory.
         */
        private WeakReference<RotaInfoActivity> actyInstance;

        public GenerateQRCodeTask(RotaInfoActivity instance) {
            this.actyInstance = new WeakReference<>(instance);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actyInstance.get().mostrarCarregando();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                System.gc();
                // Runs on a background thread and covers the whole pipeline: location,
                // preferences, JSON, encryption and bitmap. Any exception yields null.
                final Bitmap qrCode = actyInstance.get().getQrCode();
                System.gc();
                return qrCode;
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap imageBitmap) {
            super.onPostExecute(imageBitmap);
            RotaInfoActivity activity = actyInstance.get();
            if (activity == null) {
                return;
            }
            // A null bitmap, from any failure during generation, shows a toast and closes the
            // screen.
            if (imageBitmap != null) {
                activity.esconderCarregando();
                activity.progressbar.setImageBitmap(imageBitmap);
            } else {
                Toast.makeText(activity, "Não foi possível gerar o QRCode. Tente novamente", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

    static class MudarMotoristaTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<RotaInfoActivity> actyInstance;

        /**
         * Set only after the read, the swap and the record have all completed without an
         * exception.
         */
        private boolean sucesso;

        public MudarMotoristaTask(RotaInfoActivity acty) {
            this.actyInstance = new WeakReference<>(acty);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The current driver is read before alternarMotoristas, so the recorded CPF
                // belongs to the driver before the swap.
                MotoristaEquipe motoristaEquipe = DaoFactory.getInstance(EntregaFacilApplication.getContext()).getMotoristaEquipeDao().buscarMotoristaDirigindo();

                DaoFactory.getInstance(EntregaFacilApplication.getContext()).getMotoristaEquipeDao().alternarMotoristas();

                actyInstance.get().registroDaTrocaEquipe(motoristaEquipe);
                sucesso = true;

            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            RotaInfoActivity activity = actyInstance.get();
            if (activity == null) {
                return;
            }
            // Depois de alterar o motorista em banco local, devemos atualizar a interface do usuário,
            // a fim de exibir o novo motorista.
            activity.setupTrocaMotorista();
            // The driver views are reloaded whether or not the swap succeeded, so they always
            // reflect the database.
            if (sucesso) {
                Toast.makeText(activity, "Troca Efetuada com Sucesso", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Não foi possível efetuar a troca de motorista", Toast.LENGTH_SHORT).show();
            }
        }
    }

    static class SetupTrocaMotoristaTask extends AsyncTask<Void, Void, List<MotoristaEquipe>> {

        private WeakReference<RotaInfoActivity> actyInstance;

        public SetupTrocaMotoristaTask(RotaInfoActivity acty) {
            this.actyInstance = new WeakReference<>(acty);
        }

        @Override
        protected List<MotoristaEquipe> doInBackground(Void... voids) {
            try {
                // Returns null if the DAO throws, which leads onPostExecute to hide the swap
                // button.
                return DaoFactory.getInstance(EntregaFacilApplication.getContext()).getMotoristaEquipeDao().buscarTodosMotoristasEquipe();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<MotoristaEquipe> result) {
            super.onPostExecute(result);
            RotaInfoActivity activity = actyInstance.get();

            // Se a busca dos motoristas em banco local falhar, não teremos informações para interface do usuário.
            if (result != null) {
                // Se houver apenas um motorista, então apenas ele deve ser exibido.
                // Não existe opção de troca de motoristas.
                if (result.size() < 2) {
                    // With exactly one driver, that driver is shown as main. With none, the driver
                    // fields stay untouched and only the button is hidden.
                    if (!result.isEmpty()) {
                        activity.exibirMotoristaPrincipal(result.get(0));
                    }
                    activity.ocultarTrocaMotorista();
                }
                // Há mais de um motorista: devemos exibir as opções de troca.
                else {
                    // Cada motorista pode ser o "motorista principal" ou "motorista alternativo".
                    // A diferença de um pro outro se dá pelo valor de MotoristaEquipe#isDriving().
                    for (MotoristaEquipe motoristaEquipe : result) {
                        // Example: for [A driving, B not], A fills the name and CPF fields and the
                        // button opens a dialog for B. With more non-driving drivers, each one
                        // rebinds the button, so the last one wins.
                        if (motoristaEquipe.isDriving()) {
                            activity.exibirMotoristaPrincipal(motoristaEquipe);
                        } else {
                            activity.exibirTrocaMotorista(motoristaEquipe);
                        }
                    }
                }
            } else {
                activity.ocultarTrocaMotorista();
            }
        }
    }

    public Bitmap getQrCode() {
        // The route JSON passes through CifraDeCesar.crypt, and the resulting string is rendered
        // as a bitmap.
        return QRCodeGenerator.getBitMap(CifraDeCesar.crypt(getRotaJSON()));
    }

    public String getRotaJSON() {
        RotaQRCodeModel rotaQRCodeModel = generateRotaQRCodeModel();
        // Gson reads the model's fields by reflection, so the fields of RotaQRCodeModel make up
        // the payload.
        return GsonUtils.getGson().toJson(rotaQRCodeModel);
    }

    private RotaQRCodeModel generateRotaQRCodeModel() {
        PosicaoAtual posicaoAtual = LocationUtil.getInstance().getCurrentLocation();

        // Example: if now is T ms, the validity becomes T + 120000, matching the next scheduled
        // refresh.
        Date dtValidade = new Date();
        // a validade é o instante atual mais o intervalo de atualização do QRCode (em milissegundos)
        dtValidade.setTime(dtValidade.getTime() + QRCODE_REFRESH_INTERVAL);

        // The route id comes from preferences, the device ID from DeviceHelper goes into the imei
        // field, and the plate comes from the auth preferences.
        return new RotaQRCodeModel(RotaPreferenceHelper.getRotaId(),
            dtValidade,
            DeviceHelper.getDeviceIDPreference(getBaseContext()),
            posicaoAtual.getLatitude(),
            posicaoAtual.getLongitude(),
            AuthHelper.getPlacaPreference(getBaseContext()));
    }

    /**
     * Payload model serialized into the QR code.
     */
    class RotaQRCodeModel {
        String cdRota;
        Date dtValidade;
        String imei;
        double latitude;
        double longitude;
        String placa;

        /**
         * Leaves imei and placa null and the coordinates at 0.0.
         */
        public RotaQRCodeModel(String cdRota, Date dtValidade) {
            this.cdRota = cdRota;
            this.dtValidade = dtValidade;
        }

        public RotaQRCodeModel(String cdRota, Date dtValidade, String imei, double latitude, double longitude, String placa) {
            this.cdRota = cdRota;
            this.dtValidade = dtValidade;
            this.imei = imei;
            this.latitude = latitude;
            this.longitude = longitude;
            this.placa = placa;
        }
    }
}
