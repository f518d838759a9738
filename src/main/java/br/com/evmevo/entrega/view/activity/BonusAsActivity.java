/*
 * Collects a delivery's returnable-asset counts, a reason for not picking items up, a customer
 * token and a photo, and hands them back to the caller as a wrapper in the result intent. onCreate
 * reads the delivery holder from the intent and starts InitialDataAsync, which loads the reasons,
 * the pickup items and two separately queried lists of loaded materials off the UI thread. Only
 * when that task finishes does initComponent find and wire the views. The recycler adapter and the
 * reason spinner call back through the IBonusASDataBus overrides, which read and change the shared
 * lists by row position. Saving runs validar over the visible containers and then enviarBonusAS.
 * Photos come back from Camera2Activity and are decoded by FotoTask.
 */
package br.com.evmevo.entrega.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.ItemRecolhaController;
import br.com.evmevo.entrega.controller.MaterialCarregadoController;
import br.com.evmevo.entrega.controller.MotivoNaoRecolhaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.model.AtivoDeGiro;
import br.com.evmevo.entrega.model.ItemRecolha;
import br.com.evmevo.entrega.model.MaterialCarregado;
import br.com.evmevo.entrega.model.MotivosNaoRecolha;
import br.com.evmevo.entrega.model.TipoMaterialCarregadoEnum;
import br.com.evmevo.entrega.utils.CryptoUtils;
import br.com.evmevo.entrega.utils.RandomString;
import br.com.evmevo.entrega.utils.ViewAnimation;
import br.com.evmevo.entrega.view.adapter.AtivoGiroWrapper;
import br.com.evmevo.entrega.view.adapter.InformarAtivoDeGiroAdapter;
import br.com.evmevo.entrega.view.dialog.EnumStatusEnvio;
import br.com.evmevo.entrega.view.dialog.IBonusASDataBus;
import br.com.evmevo.entrega.view.new_rota_fragment.EntregaWrapperHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BonusAsActivity extends AppCompatActivity implements IBonusASDataBus {
    public static final int BONUS_AS_ACTIVITY = 4165;
    /**
     * Extra key under which enviarBonusAS puts the AtivoGiroWrapper on the result intent.
     */
    public static final String BONUS_AS_EXTRA = "BONUS_AS_EXTRA";

    private List<MotivosNaoRecolha> mItemsMotivos;
    private List<ItemRecolha> mItemsRecolha;
    /**
     * Backs what the adapter shows, while listaAtivosDeGiro is what getListaItensRecolhidos sends.
     * Every counter handler writes the new value to both lists at the same position, so the two
     * must keep the same length and order.
     */
    private List<MaterialCarregado> mMateriaisCarregados;
    private List<MaterialCarregado> listaAtivosDeGiro;
    /**
     * 0 means no reason is chosen, and in that case enviarBonusAS leaves the wrapper's reason
     * unset.
     */
    private long mCodigoMotivoNaoRecolha;
    private EntregaWrapperHolder mEntregaWrapperHolder;
    /**
     * Never changed inside this class; getEnvioStatus hands it to the data-bus side.
     */
    private EnumStatusEnvio mStatusEnvio = EnumStatusEnvio.PARADO;
    /**
     * Holds the token field's text, which validateToken copies in through aoInformarTokenCliente
     * at save time; tokenEstaValido parses it.
     */
    private String mToken;
    /**
     * Points to this activity and is set in onCreate. The recycler adapter and the spinner adapter
     * reach the activity only through it.
     */
    private IBonusASDataBus mDataBus;
    private Button buttonSave;
    private ImageButton buttonClose;

    private static final int REQUEST_IMAGE_CAPTURE = 125;
    /**
     * Indexes into containerArray. validar walks them as reason, then token, then camera, and
     * stops at the first error.
     */
    private static final int CAMERA_INDEX = 2;
    private static final int TOTAL_CONTAINER = 3;
    private static final int MOTIVO_INDEX = 0;
    private static final int TOKEN_INDEX = 1;
    private static final String EXTENSAO = ".png";
    /**
     * Filled by adicionarContaineres during initComponent. validar reads these entries, so saving
     * is only possible after initComponent has run.
     */
    private View[] containerArray = new View[TOTAL_CONTAINER];
    private ImageView photoCanvas;
    private TextView textviewClearFoto;
    private CardView motivoView;
    private CardView tokenView;
    private CardView cameraView;
    /**
     * An empty string means no photo path. enviarBonusAS attaches the image only when this is
     * non-empty, and FotoTask decodes the file it names.
     */
    private String caminhoDoArquivo = "";
    /**
     * Set from FotoTask's background thread and cleared by clearPhoto. validateCamera fails while
     * this is null.
     */
    private Bitmap takenPicture;
    private Spinner spinnerMotivos;
    private ImageButton buttonToggleBonus;
    private Button buttonHideBonus;
    private View layoutExpandBonus;
    private RecyclerView recyclerBonus;
    private ImageButton buttonToggleToken;
    private Button buttonHideToken;
    private View layoutExpandToken;
    private EditText edittextToken;
    private ImageButton buttonToggleCamera;
    private Button buttonHideCamera;
    private View layoutExpandCamera;
    private ImageButton buttonToggleMotivo;
    private Button buttonHideMotivo;
    private View layoutExpandMotivo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_as);
        // Must be assigned before initComponent, because both the recycler adapter and the spinner
        // adapter are built with mDataBus.
        mDataBus = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // InitialDataAsync reads this holder's id to load the pickup items, and enviarBonusAS
            // reads its delivery code.
            mEntregaWrapperHolder = (EntregaWrapperHolder) getIntent().getSerializableExtra("COD_ENTREGA");
        }
        // Views are not wired here. InitialDataAsync calls initComponent after the lists are
        // loaded, so no listener runs before the fields are filled.
        loadInitialData();
    }

    private void initComponent() {
        motivoView = findViewById(R.id.container_motivo);
        tokenView = findViewById(R.id.container_token);
        cameraView = findViewById(R.id.container_camera);
        // Must run after the three findViewById calls above; otherwise the array holds nulls, and
        // validar would call getVisibility on null.
        adicionarContaineres();
        buttonClose = findViewById(R.id.bt_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttonSave = findViewById(R.id.bt_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty result means every visible section passed. Any other result is
                // the first error message: it is shown as a toast and the screen stays open.
                String mensagem = validar();
                if (TextUtils.isEmpty(mensagem)) {
                    enviarBonusAS();
                    finish();
                } else {
                    Toast.makeText(BonusAsActivity.this, mensagem, Toast.LENGTH_LONG).show();
                }
            }
        });
        configurarContainerBonusAS();
        // The reason container is shown up front only when this delivery has pickup items. The
        // returned-count handlers show or hide it afterwards.
        if (existemItemRecolhas()) {
            exibirContainerMotivos();
        }
        configurarContainerCamera();
        configurarContainerToken();
    }

    /**
     * A BitmapDrawable that holds a bitmap is returned as-is. Any other drawable is drawn onto a
     * new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Drawables without an intrinsic size report a value of 0 or below, and
        // Bitmap.createBitmap rejects sizes of 0 or below.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // USA-SE UM BITMAP DE TAMANHO 1PX POR 1PX
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }


        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole canvas, so the drawable is scaled to fill it; in the 1x1 case it
        // is squeezed into a single pixel.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * True only for a non-null, non-empty list. It guards getItemRecolha and isExibirMotivos,
     * which iterate mItemsRecolha without a null check.
     */
    private boolean existemItemRecolhas() {
        return mItemsRecolha != null && mItemsRecolha.size() > 0;
    }

    private boolean existemMotivos() {
        return mItemsMotivos != null && mItemsMotivos.size() > 0;
    }

    private void loadInitialData() {
        new InitialDataAsync(this).execute();
    }

    /**
     * The spinner is built only the first time the container is shown, because spinnerMotivos
     * stays null until configurarMotivos runs. Later calls only change visibility.
     */
    private void exibirContainerMotivos() {
        showContainer(motivoView);
        if (spinnerMotivos == null) {
            configurarMotivos();
        }
    }

    private void ocultarContainerMotivos() {
        hideContainer(motivoView);
    }

    private void configurarMotivos() {
        spinnerMotivos = findViewById(R.id.fragment_selecionar_motivos_nao_recolha_spinner);
        spinnerMotivos.setAdapter(new AdapterMotivosNaoRecolha(this, R.layout.spinner2_item));
        // The adapter also acts as the selection listener, so picking a row updates
        // mCodigoMotivoNaoRecolha through onSelectMotivoNaoRecolha or onUnSelectMotivoNaoEscolha.
        spinnerMotivos.setOnItemSelectedListener((AdapterMotivosNaoRecolha) spinnerMotivos.getAdapter());
        buttonToggleMotivo = findViewById(R.id.button_toggle_motivo);
        buttonHideMotivo = findViewById(R.id.button_hide_motivo);
        layoutExpandMotivo = findViewById(R.id.layout_expand_motivo);
        // Each section starts collapsed. Its toggle and hide buttons both call toggleSection,
        // which picks expand or collapse from the toggle arrow's rotation.
        layoutExpandMotivo.setVisibility(View.GONE);
        buttonToggleMotivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(buttonToggleMotivo, layoutExpandMotivo);
            }
        });
        buttonHideMotivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(buttonToggleMotivo, layoutExpandMotivo);
            }
        });
    }

    @Override
    public void onSelectMotivoNaoRecolha(int position) {
        // The adapter has already shifted position past the leading "nenhum" row, so it indexes
        // mItemsMotivos directly; for example, spinner row 2 arrives here as 1.
        final MotivosNaoRecolha motivo = mItemsMotivos.get(position);
        mCodigoMotivoNaoRecolha = motivo.getCodigo();
    }

    @Override
    public void onUnSelectMotivoNaoEscolha() {
        // Resets the code to the 0 meaning "no reason", which enviarBonusAS skips.
        mCodigoMotivoNaoRecolha = 0L;
    }

    public long getCodigoMotivoNaoRecolha() {
        return mCodigoMotivoNaoRecolha;
    }

    private void adicionarContaineres() {
        containerArray[MOTIVO_INDEX] = motivoView;
        containerArray[TOKEN_INDEX] = tokenView;
        containerArray[CAMERA_INDEX] = cameraView;
    }

    private void configurarContainerBonusAS() {
        recyclerBonus = findViewById(R.id.fragment_informar_ativos_giro_recycler);
        buttonToggleBonus = findViewById(R.id.button_toggle_bonus);
        buttonHideBonus = findViewById(R.id.button_hide_bonus);
        layoutExpandBonus = findViewById(R.id.layout_expand_bonus);
        layoutExpandBonus.setVisibility(View.GONE);
        buttonToggleBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(buttonToggleBonus, layoutExpandBonus);
            }
        });
        buttonHideBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(buttonToggleBonus, layoutExpandBonus);
            }
        });
        // The adapter reads descriptions and counts through mDataBus and reports button taps back
        // to the onClick overrides below.
        recyclerBonus.setAdapter(new InformarAtivoDeGiroAdapter(mDataBus));
        recyclerBonus.setLayoutManager(new LinearLayoutManager(this));
    }

    private void configurarContainerCamera() {
        buttonToggleCamera = findViewById(R.id.button_toggle_foto);
        buttonHideCamera = findViewById(R.id.button_hide_foto);
        layoutExpandCamera = findViewById(R.id.layout_expand_foto);
        layoutExpandCamera.setVisibility(View.GONE);
        textviewClearFoto = findViewById(R.id.limpar_foto);
        photoCanvas = findViewById(R.id.photo_canvas);
        textviewClearFoto = findViewById(R.id.limpar_foto);
        // Tapping the preview opens the camera screen; the chosen file comes back in
        // onActivityResult.
        photoCanvas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        // Clearing resets the path, the preview and takenPicture, so a new photo is needed before
        // validateCamera passes.
        textviewClearFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPhoto();
            }
        });

        buttonToggleCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(buttonToggleCamera, layoutExpandCamera);
            }
        });

        buttonHideCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(buttonToggleCamera, layoutExpandCamera);
            }
        });
    }

    public void setCaminhoDoArquivo(String caminhoDoArquivo) {
        this.caminhoDoArquivo = caminhoDoArquivo;
    }

    public String getCaminhoDoArquivo() {
        return caminhoDoArquivo;
    }

    /**
     * Camera2Activity is expected to return the saved file path under the same CAMINHO_FOTO key.
     * The literal request code here must match the one onActivityResult checks.
     */
    private void takePhoto() {
        Intent camera = new Intent(this, Camera2Activity.class);
        String mCaminhoAbsoluto = "";
        camera.putExtra("CAMINHO_FOTO", mCaminhoAbsoluto);
        startActivityForResult(camera, 7650);
    }

    private String criarNomeHash() {
        int simbols = 60;
        String randomName = new RandomString(simbols, new SecureRandom()).nextString();
        return randomName;
    }

    private String criarCaminoDoArquivo() {
        String caminhoAbsoluto;
        // CRIA UMA REFERENCIA PARA O ARQUIVO QUE REPRESENTA A IMAGEM
        File fileImagem = new File(Environment.getExternalStorageDirectory(), criarNomeHash() + EXTENSAO);
        caminhoAbsoluto = fileImagem.getAbsolutePath();
        return caminhoAbsoluto;
    }

    /**
     * All three photo fields are reset together, so validateCamera fails until FotoTask decodes a
     * new image. Nothing happens before configurarContainerCamera has found photoCanvas.
     */
    private void clearPhoto() {
        if (photoCanvas != null) {
            caminhoDoArquivo = "";
            photoCanvas.setImageBitmap(drawableToBitmap(getResources().getDrawable(R.drawable.take_picture)));
            takenPicture = null;
        }
    }

    /**
     * When the setting is off, the token container is hidden and edittextToken stays null. validar
     * then skips validateToken.
     */
    private void configurarContainerToken() {
        if (deveMostrarTokenCliente()) {
            configurarToken();
        } else {
            hideContainer(tokenView);
        }
    }

    private void configurarToken() {
        buttonToggleToken = findViewById(R.id.button_toggle_token);
        buttonHideToken = findViewById(R.id.button_hide_token);
        edittextToken = findViewById(R.id.fragment_informar_token_cliente_edit);
        layoutExpandToken = findViewById(R.id.layout_expand_token);
        layoutExpandToken.setVisibility(View.GONE);
        buttonToggleToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(buttonToggleToken, layoutExpandToken);
            }
        });
        buttonHideToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(buttonToggleToken, layoutExpandToken);
            }
        });
    }

    private void hideContainer(final View view) {
        callOnUIThread(view, View.GONE);
    }

    private void showContainer(final View view) {
        callOnUIThread(view, View.VISIBLE);
    }

    /**
     * Only VISIBLE counts; validar skips sections that are INVISIBLE or GONE.
     */
    private boolean isViewVisible(final View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * runOnUiThread runs the change at once when already on the UI thread and queues it otherwise.
     * Null views are skipped.
     */
    private void callOnUIThread(final View view, final int exibir) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setVisibility(exibir);
                }
            }
        });
    }

    /**
     * Checks only containers that are currently VISIBLE, and the reason check also needs a
     * non-empty reason list. When every check passes, resultado ends as the last validator's null.
     * For example, a wrong token plus a missing photo returns "Token inválido" without ever
     * reaching the camera check.
     */
    private String validar() {
        String resultado = null;
        if (isViewVisible(containerArray[MOTIVO_INDEX])) {
            if (existemMotivos()) {
                if (!TextUtils.isEmpty(validateMotivo())) {
                    return validateMotivo();
                }
                resultado = validateMotivo();
            }
        }
        if (isViewVisible(containerArray[TOKEN_INDEX])) {
            if (!TextUtils.isEmpty(validateToken())) {
                return validateToken();
            }
            resultado = validateToken();
        }
        if (isViewVisible(containerArray[CAMERA_INDEX])) {
            if (!TextUtils.isEmpty(validateCamera())) {
                return validateCamera();
            }
            resultado = validateCamera();
        }
        return resultado;
    }

    private String validateMotivo() {
        if (isViewVisible(motivoView) && spinnerMotivos != null) {
            // Position 0 is the "nenhum" row, so a visible reason container demands a real choice.
            // Values below 0 cover the case where the spinner has no selection.
            if (spinnerMotivos.getSelectedItemPosition() <= 0) return getString(R.string.validation_bonus_as_motivo);
        }

        return null;
    }

    private String validateToken() {
        if (edittextToken != null) {
            // The field text is copied into mToken right before comparing, so the check always
            // uses what is on screen at save time.
            aoInformarTokenCliente(edittextToken.getText().toString());
            return getMensagemErroToken();
        }
        return null;
    }

    private String validateCamera() {
        if (takenPicture == null) {
            return getString(R.string.validation_bonus_as_camera);
        } else {
            return null;
        }
    }

    // MATERIAIS CARREGADOS FICTICIOS PARA TESTES
    private List<MaterialCarregado> mockMateriais() {
        List<MaterialCarregado> materiais = new ArrayList<>();

        MaterialCarregado item1 = new MaterialCarregado();
        item1.setCodigoItemBonusAS(1L);
        item1.setCodigoItemBonusASNegocio(37108L);
        item1.setCodigoMaterialCarregado(16L);
        item1.setDescricaoItemBonusAS("CHAPATEX");
        item1.setQuantidade(10);

        MaterialCarregado item2 = new MaterialCarregado();
        item2.setCodigoItemBonusAS(2L);
        item2.setCodigoItemBonusASNegocio(42069L);
        item2.setCodigoMaterialCarregado(17L);
        item2.setDescricaoItemBonusAS("PBR2");
        item2.setQuantidade(10);

        MaterialCarregado item3 = new MaterialCarregado();
        item3.setCodigoItemBonusAS(3L);
        item3.setCodigoItemBonusASNegocio(104195L);
        item3.setCodigoMaterialCarregado(18L);
        item3.setDescricaoItemBonusAS("PBR1");
        item3.setQuantidade(20);

        materiais.add(item1);
        materiais.add(item2);
        materiais.add(item3);

        return materiais;
    }

    /**
     * The arrow's current rotation decides the direction. The toggle and hide buttons of a section
     * share one arrow, so the two buttons stay in step.
     */
    private void toggleSection(final View view, final View layout) {
        if (toggleArrow(view)) {
            ViewAnimation.expand(layout, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                }
            });
        } else {
            ViewAnimation.collapse(layout);
        }
    }

    public boolean toggleArrow(View view) {
        // Only an exact 0 counts as collapsed, and the value read may be mid-animation. The return
        // value says whether the section should now expand.
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    private void notifyRecycle() {
        // Redraws the whole list after any counter change; the adapter then reads fresh values
        // through the data bus.
        recyclerBonus.getAdapter().notifyDataSetChanged();
    }

    private void enviarBonusAS() {
        AtivoGiroWrapper wrapper = new AtivoGiroWrapper();
        wrapper.setCdEntrega(mEntregaWrapperHolder.getCodigoEntrega());
        // A code of 0 means no reason was picked, so the wrapper's reason stays unset.
        if (mCodigoMotivoNaoRecolha != 0) {
            wrapper.setMotivoNaoRecolha(mCodigoMotivoNaoRecolha);
        }
        wrapper.setAtivoGiroLista(getListaItensRecolhidos());
        if (!TextUtils.isEmpty(caminhoDoArquivo)) {
            wrapper.setImagem(caminhoDoArquivo);
        }
        // The wrapper goes onto the activity's own launch intent, which is then returned as the
        // RESULT_OK data. The caller therefore gets back every extra it sent, plus BONUS_AS_EXTRA.
        getIntent().putExtra(BONUS_AS_EXTRA, wrapper);
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    /**
     * Builds one AtivoDeGiro per entry of listaAtivosDeGiro with the business code, the loaned
     * count and the returned count. Entries whose counts are both 0 are still included.
     */
    public List<AtivoDeGiro> getListaItensRecolhidos() {
        List<AtivoDeGiro> lista = new ArrayList<AtivoDeGiro>();
        for (MaterialCarregado item : listaAtivosDeGiro) {
            AtivoDeGiro ativoDeGiro = new AtivoDeGiro();
            ativoDeGiro.setItem(item.getCodigoItemBonusASNegocio());
            ativoDeGiro.setQtdeEmprestado(item.getEmprestados());
            ativoDeGiro.setQtdeRecolhido(item.getDevolvidos());
            lista.add(ativoDeGiro);
        }
        return lista;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome clears the path, takenPicture and the preview.
        if (requestCode == 7650 && resultCode == Activity.RESULT_OK && data != null) {
            // The saved path comes back under the same key that takePhoto used. FotoTask decodes
            // it in the background and fills takenPicture.
            String mCaminhoAbsoluto = (String) data.getExtras().get("CAMINHO_FOTO");
            setCaminhoDoArquivo(mCaminhoAbsoluto);
            new FotoTask(this).execute();
        } else {
            setCaminhoDoArquivo("");
            clearPhoto();
        }
    }

    private MaterialCarregado getMaterialCarregado(int position) {
        return listaAtivosDeGiro.get(position);
    }

    @Override
    public void onClickAdicionarEmprestados(int position) {
        tratamentoParaAdicionarPaletesEmprestados(position);
    }

    @Override
    public void onClickRemoverEmprestados(int position) {
        tratamentoParaRemoverPaletesEmprestados(position);
    }

    private void tratamentoParaAdicionarPaletesEmprestados(int posicao) {
        MaterialCarregado item = mMateriaisCarregados.get(posicao);
        // Loaned units are capped at the loaded quantity. For example, with quantidade 10 and 10
        // already loaned, a further tap only shows the toast.
        if (item.getEmprestados() < item.getQuantidade()) {
            item.setEmprestados(item.getEmprestados() + 1);
            // Mirrors the count into listaAtivosDeGiro at the same position, so the list that is
            // sent matches the one displayed.
            getMaterialCarregado(posicao).setEmprestados(item.getEmprestados());
            notifyRecycle();
        } else {
            Toast.makeText(BonusAsActivity.this, "Você ultrapassou o limite de paletes da sua rota", Toast.LENGTH_SHORT).show();
        }
    }

    private void tratamentoParaRemoverPaletesEmprestados(int posicao) {
        MaterialCarregado item = mMateriaisCarregados.get(posicao);
        // The loaned count never goes below 0.
        if (item.getEmprestados() > 0) {
            item.setEmprestados(item.getEmprestados() - 1);
            getMaterialCarregado(posicao).setEmprestados(item.getEmprestados());
            notifyRecycle();
        } else {
            Toast.makeText(BonusAsActivity.this, "Número de itens emprestados não pode ser menor que zero", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickAdicionarDevolvidos(int posicao, int quantidade) {
        tratamentoParaAdicionarPaletesDevolvidos(posicao, quantidade);
    }

    @Override
    public void onClickRemoverDevolvidos(int posicao, int quantidade) {
        tratamentoParaRemoverPaletesDevolvidos(posicao, quantidade);
    }

    /**
     * The returned count has no upper bound here. After the change, the matching pickup item
     * receives the new count, and the reason container is shown while any pickup item still has 0
     * chosen.
     */
    private void tratamentoParaAdicionarPaletesDevolvidos(int posicao, int quantidade) {
        MaterialCarregado item = mMateriaisCarregados.get(posicao);
        item.setDevolvidos(item.getDevolvidos() + 1);
        getMaterialCarregado(posicao).setDevolvidos(item.getDevolvidos());
        if (existemItemRecolhas()) {
            ItemRecolha itemRecolha = getItemRecolha(item);
            if (itemRecolha != null) {
                itemRecolha.setQuantidadeEscolhida(item.getDevolvidos());
                if (isExibirMotivos()) {
                    exibirContainerMotivos();
                } else {
                    ocultarContainerMotivos();
                }
            }
        }
        notifyRecycle();
    }

    private void tratamentoParaRemoverPaletesDevolvidos(int posicao, int quantidade) {
        MaterialCarregado item = mMateriaisCarregados.get(posicao);
        // At a quantidade of 0 or below, the count is pinned to 0 instead of being decremented.
        // For example, quantidade 0 gives devolvidos 0 whatever it held before.
        if (quantidade > 0) {
            item.setDevolvidos(item.getDevolvidos() - 1);
        } else {
            item.setDevolvidos(0);
        }
        getMaterialCarregado(posicao).setDevolvidos(item.getDevolvidos());
        // Without a matching pickup item, the reason container's visibility is left as it was.
        if (existemItemRecolhas()) {
            ItemRecolha itemRecolha = getItemRecolha(item);
            if (itemRecolha != null) {
                itemRecolha.setQuantidadeEscolhida(item.getDevolvidos());
                if (isExibirMotivos()) {
                    exibirContainerMotivos();
                } else {
                    ocultarContainerMotivos();
                }
            }
        }
        notifyRecycle();
    }

    /**
     * Matches on the business item code and returns the first match, or null when there is none.
     */
    private ItemRecolha getItemRecolha(MaterialCarregado item) {
        for (ItemRecolha itemRecolha : mItemsRecolha) {
            if (itemRecolha.getCodigoItemBonusASNegocio() == item.getCodigoItemBonusASNegocio()) {
                return itemRecolha;
            }
        }
        return null;
    }

    /**
     * True if any pickup item has 0 chosen. For example, chosen counts of 3 and 0 keep the reason
     * container open, while 3 and 2 hide it.
     */
    private boolean isExibirMotivos() {
        for (ItemRecolha itemRecolha : mItemsRecolha) {
            if (itemRecolha.getQuantidadeEscolhida() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getPagesCount() {
        return 0;
    }

    @Override
    public void registrarView(IBonusASDataBus.IView view) {

    }

    @Override
    public String getDescricaoAtivoDeGiro(int posicao) {
        MaterialCarregado itemMaterial = mMateriaisCarregados.get(posicao);
        long codigoMaterial = itemMaterial.getCodigoItemBonusASNegocio();
        String descricaoAtivo = "";
        // Compares the business code against the enum's values to pick a fixed label; any other
        // code yields an empty string.
        if (codigoMaterial == Long.valueOf(TipoMaterialCarregadoEnum.CHAPATEX.getValor())) {
            descricaoAtivo = "Chapatex";
        } else if (codigoMaterial == Long.valueOf(TipoMaterialCarregadoEnum.PBR2.getValor())) {
            descricaoAtivo = "PBR2";
        } else if (codigoMaterial == Long.valueOf(TipoMaterialCarregadoEnum.PBR1.getValor())) {
            descricaoAtivo = "PBR1";
        }
        return descricaoAtivo;
    }

    @Override
    public String getSaldoEmprestados(int posicao) {
        return String.valueOf(mMateriaisCarregados.get(posicao).getEmprestados());
    }

    @Override
    public String getSaldoDevolvidos(int posicao) {
        return String.valueOf(mMateriaisCarregados.get(posicao).getDevolvidos());
    }

    @Override
    public int getTotalAtivosDeGiro() {
        // The adapter sizes the list from this value, so mMateriaisCarregados must be loaded
        // before the recycler asks for rows.
        return mMateriaisCarregados.size();
    }

    @Override
    public List<MotivosNaoRecolha> getListaMotivosNaoRecolha() {
        return mItemsMotivos;
    }

    @Override
    public EnumStatusEnvio getEnvioStatus() {
        return mStatusEnvio;
    }

    /**
     * Returns null when the token matches, and "Token inválido" when it does not or when anything
     * throws. For example, typing letters makes Integer.parseInt throw, which lands in the last
     * case.
     */
    @Override
    public String getMensagemErroToken() {
        try {
            if (!tokenEstaValido()) {
                return "Token inválido";
            }
            return null;
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        return "Token inválido";
    }

    private boolean tokenEstaValido() {
        int tokenDigitado;

        // Blank input becomes 0 and is compared like any other number. Parse errors propagate to
        // getMensagemErroToken, including input with spaces around the digits, because the trim
        // only feeds the blank check.
        if (mToken != null && !mToken.trim().isEmpty()) {
            tokenDigitado = Integer.parseInt(mToken);
        } else {
            tokenDigitado = 0;
        }

        return tokenDigitado == gerarToken();
    }

    /**
     * The expected token depends on the route number and the current moment. A route id that is
     * not numeric throws NumberFormatException, which getMensagemErroToken reports as invalid.
     */
    private int gerarToken() {
        final Date DATA_ATUAL = new Date();
        // O NÚMERO DA ROTA É A PRÓPRIA ROTA DE ENTREGA
        int numeroRota = Integer.parseInt(RotaPreferenceHelper.getRotaNegocioId());
        return CryptoUtils.gerarToken(numeroRota, DATA_ATUAL, false);
    }

    @Override
    public void aoInformarTokenCliente(String token) {
        this.mToken = token;
    }

    @Override
    public boolean deveMostrarTokenCliente() {
        // Read once, in configurarContainerToken, while the screen is being set up.
        return AuthHelper.isHabilitarTokenBonusAs();
    }

    public Bitmap decodeSampledBitmapFromResource(String caminhoAbsoluto, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds fills only outWidth and outHeight, without
        // allocating pixels. The second pass decodes using the computed sample size and returns
        // null if the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(caminhoAbsoluto, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(caminhoAbsoluto, options);
        return bitmap;
    }

    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Finds the largest power of two that keeps both halved dimensions at or above the
        // request. For example, 4000x3000 against 800x600 gives halves of 2000 and 1500. Both pass
        // at a sample of 1 and at 2, so the sample grows to 4; at 4 the half height is 375, which
        // is below 600, so the loop stops. The result is 4, and the image decodes at 1000x750.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Writes straight into the activity's fields from the background thread. onPostExecute then
     * wires the views on the UI thread, so the lists are set before any listener reads them.
     */
    static class InitialDataAsync extends AsyncTask<Void, Void, Void> {
        private WeakReference<Activity> activityWeakReference;

        InitialDataAsync(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Activity activity = activityWeakReference.get();
            MotivoNaoRecolhaController controller = null;
            ItemRecolhaController itemRecolhaController = null;
            MaterialCarregadoController materialCarregadoController = null;
            try {
                // Each controller is built with the application context rather than the activity.
                controller = new MotivoNaoRecolhaController(EntregaFacilApplication.getContext(), null);
                itemRecolhaController = new ItemRecolhaController(EntregaFacilApplication.getContext(), null);
                materialCarregadoController = new MaterialCarregadoController(EntregaFacilApplication.getContext(), null);

                controller.openDatabase();
                itemRecolhaController.openDatabase();
                materialCarregadoController.openDatabase();

                ((BonusAsActivity) activity).mItemsMotivos = controller.buscarTodosMotivos();
                ((BonusAsActivity) activity).mItemsRecolha = itemRecolhaController.buscarListaItemRecolhasEntrega(((BonusAsActivity) activity).mEntregaWrapperHolder.getId());
                ((BonusAsActivity) activity).mMateriaisCarregados = materialCarregadoController.buscarListaMaterialCarregado();
                ((BonusAsActivity) activity).listaAtivosDeGiro = materialCarregadoController.buscarListaMaterialCarregado();

                // Both lists are zeroed here, because they are separate query results, so the
                // counts shown match the counts sent.
                for (MaterialCarregado itemMaterial : ((BonusAsActivity) activity).listaAtivosDeGiro) {
                    itemMaterial.setDevolvidos(0);
                    itemMaterial.setEmprestados(0);
                }
                for (MaterialCarregado itemMaterial : ((BonusAsActivity) activity).mMateriaisCarregados) {
                    itemMaterial.setDevolvidos(0);
                    itemMaterial.setEmprestados(0);
                }

            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            } finally {
                // Each release sits in its own try block, so one failing release does not skip the
                // others.
                try {
                    if (controller != null) {
                        controller.releaseDatabase();
                    }
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
                try {
                    if (itemRecolhaController != null) {
                        itemRecolhaController.releaseDatabase();
                    }
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
                try {
                    if (materialCarregadoController != null) {
                        materialCarregadoController.releaseDatabase();
                    }
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ((BonusAsActivity) activityWeakReference.get()).initComponent();
        }
    }

    /**
     * Decodes the photo at caminhoDoArquivo, sampled toward 800x600, rotates it by 90 degrees and
     * stores it in takenPicture from the background thread. If the file is missing or the decode
     * fails, takenPicture and the preview are left unchanged.
     */
    static class FotoTask extends AsyncTask<Void, Bitmap, Bitmap> {
        private WeakReference<BonusAsActivity> activityWeakReference;

        public FotoTask(BonusAsActivity bonusAsActivity) {
            activityWeakReference = new WeakReference<>(bonusAsActivity);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            try {
                if (activityWeakReference != null) {
                    if (new File(activityWeakReference.get().caminhoDoArquivo).exists()) {
                        try {
                            bitmap = activityWeakReference.get().decodeSampledBitmapFromResource(activityWeakReference.get().caminhoDoArquivo, 800, 600);
                            Matrix matrix = new Matrix();
                            matrix.postRotate(90);
                            // The rotation is a fixed 90 degrees. Passing true as the filter flag
                            // smooths the pixels in the rotated copy.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            activityWeakReference.get().takenPicture = bitmap;
                        } catch (Exception e) {
                            ExceptionFormaterUtil.toLog(e);
                        }
                    }
                }

            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (activityWeakReference != null) {
                if (activityWeakReference.get().photoCanvas != null) {
                    // The preview updates only when decoding produced a bitmap.
                    if (bitmap != null) {
                        activityWeakReference.get().photoCanvas.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Adds a leading "nenhum" row, so the count is the list size plus one, and positions 1 to n
     * map to list indexes 0 to n-1 through normalizePosition.
     */
    private class AdapterMotivosNaoRecolha extends ArrayAdapter<String> implements AdapterView.OnItemSelectedListener {
        private static final int NOTHING_SELECTED = 0;

        public AdapterMotivosNaoRecolha(Context context, final int resource) {
            super(context, resource);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

        @Override
        public int getCount() {
            return mDataBus.getListaMotivosNaoRecolha().size() + 1;
        }


        /**
         * Position 0 also maps to 0, so getItem(0) returns the first reason's text; getView
         * handles row 0 separately.
         */
        private int normalizePosition(int position) {
            return Math.max(position - 1, 0);
        }

        @Override
        public String getItem(final int position) {
            return mDataBus.getListaMotivosNaoRecolha().get(normalizePosition(position)).getDescricao();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView, and sets its text to
            // black.
            View inflate = LayoutInflater.from(mDataBus.getContext()).inflate(android.R.layout.simple_list_item_1, null);
            TextView textView = inflate.findViewById(android.R.id.text1);
            if (textView != null) {
                textView.setTextColor(0xff000000);
                String nenhum = getString(R.string.nenhum);
                textView.setText(position != NOTHING_SELECTED ? mDataBus.getListaMotivosNaoRecolha().get(normalizePosition(position)).getDescricao() : nenhum);
            }
            return inflate;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Row 0 clears the chosen reason, and any other row stores the reason at the shifted
            // index.
            if (position == NOTHING_SELECTED) {
                mDataBus.onUnSelectMotivoNaoEscolha();
            } else {
                mDataBus.onSelectMotivoNaoRecolha(normalizePosition(position));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
}
