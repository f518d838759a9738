/*
 * Shows the invoices of one delivery so the user can mark them for return, give a return reason
 * and attach photo evidence, then sends them on to PendenciasActivity. onCreate loads the delivery
 * from the database, binds the views, builds the adapter and fills in the totals. Changes to the
 * select-all checkbox and callbacks from the adapter both end in setupFloatingActionButton, which
 * decides through a shared flag whether the send button confirms or only shows a toast. Camera
 * results write the photo path onto the invoice that was held in mNotaFiscalMotivo when the camera
 * was opened.
 */
package br.com.evmevo.entrega.view.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.controller.RotaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.NumberFormatUtil;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.Rota;
import br.com.evmevo.entrega.model.domain.StatusNotaFiscal;
import br.com.evmevo.entrega.view.adapter.DevolucaoNotasFiscaisAdapter;
import br.com.evmevo.entrega.view.dialog.DialogUtils;
import br.com.evmevo.entrega.view.dialog.MotivosDevolucaoDialog;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;
import br.com.evmevo.entrega.view.new_rota_fragment.EntregaWrapperHolder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;

public class DevolucaoPorNotaFiscalActivity extends BaseActivity implements DevolucaoNotasFiscaisAdapter.IDevolucaoNotasFiscaisAdapter {

  /**
   * Request code for PendenciasActivity; an OK result with this code is passed back to the caller.
   * The camera uses the literal code 10 instead.
   */
  public static final int DEVOLUCAO_POR_NOTA_FISCAL = 1255;
  //region Attributos
  private RecyclerView mRecyclerView;
  private RelativeLayout mHeader;
  private CheckBox mCheckboxSelecionaTodos;
  private FloatingActionButton mBtEnviarDevolucoes;
  private TextView mQuantidadeDocumentos;
  private TextView mValorDocumentos;
  private DevolucaoNotasFiscaisAdapter mAdapter;
  private EntregaWrapperHolder mWrapper;
  private Entrega mEntregaAtual;
  private AlertDialog dialogConfirmaDevolucao;
  /**
   * The button stays clickable in both states: this flag decides what a click does, and the tint
   * only shows the state to the user.
   */
  private boolean floatinActionButtonEnabled;
  /**
   * Holds the invoice whose photo is being taken between abrirCamera and onActivityResult; cleared
   * once the photo is stored on a matching invoice.
   */
  private NotaFiscal mNotaFiscalMotivo;
  //endregion

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_devolucao_documento);

    // The wrapper is never read here; it is only forwarded to PendenciasActivity.
    if (getIntent() != null) {
      mWrapper = (EntregaWrapperHolder) getIntent().getExtras().get("ENTREGA");
    }

    setupActionBar();
    // Must run before setupViews and setupAdapter, which both read the invoices of mEntregaAtual.
    carregarEntrega();
    setupViews();
    // Runs after setupViews because it tints mBtEnviarDevolucoes, which is only found there.
    desabilitarFloatingActionButton();
    setupAdapter();
    atualizarTotais();
  }

  private void setupFloatingActionButton() {
    // The photo rule is checked first, so marked invoices still leave the button disabled while a
    // required photo is missing and evidence sending is enabled.
    if (AuthHelper.isHabilitaEnvioEvidenciaAvaria() && possuiPendenciasDeFoto()) {
      desabilitarFloatingActionButton();
    } else if (possuiNotasMarcadasParaDevolucao()) {
      hablilitarFloatingActionButton();
    } else {
      desabilitarFloatingActionButton();
    }
  }

  private void desabilitarFloatingActionButton() {
    floatinActionButtonEnabled = false;
    mBtEnviarDevolucoes.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorHighlight)));
  }

  private void hablilitarFloatingActionButton() {
    floatinActionButtonEnabled = true;
    mBtEnviarDevolucoes.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGreenCard)));
  }

  private boolean possuiNotasMarcadasParaDevolucao() {
    return mAdapter.possuiNotasMarcadasParaDevolucao();
  }

  private void setupAdapter() {
    // The list holds either every invoice or only the returned ones, and the flag tells the
    // adapter which of the two cases it got.
    mAdapter = new DevolucaoNotasFiscaisAdapter(this, atualizaListaNotaItem(), false, entregaPendente(mEntregaAtual.getNotasFiscais()), this);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  private void atualizarTotais() {

    // Sums every invoice of the delivery, not just the listed ones; a comma decimal becomes a dot
    // before parsing, so "10,50" and "2,25" add up to 12.75.
    int quantidadeDocumentos = mEntregaAtual.getNotasFiscais().size();
    List<NotaFiscal> notasFiscais = new ArrayList<>(mEntregaAtual.getNotasFiscais());

    double valorDocumentos = 0;

    for (int i = 0; i < quantidadeDocumentos; i++) {
      valorDocumentos += Double.parseDouble(notasFiscais.get(i).getValorNF().replaceAll(",", "."));
    }

    mValorDocumentos.setText(getString(R.string.placeholder_valor, NumberFormatUtil.formattDoubleToString(valorDocumentos)));
  }

  private void setupViews() {
    mQuantidadeDocumentos = findViewById(R.id.quantidade_documentos);
    // The count also covers all invoices, even when the list only shows the returned ones.
    mQuantidadeDocumentos.setText(String.valueOf(mEntregaAtual.getNotasFiscais().size()));

    mValorDocumentos = findViewById(R.id.valor_total_documentos);
    mHeader = findViewById(R.id.container);
    mRecyclerView = findViewById(R.id.devolucao_recycler_view);

    mBtEnviarDevolucoes = findViewById(R.id.fab_enviar_devolucoes);
    mBtEnviarDevolucoes.setOnClickListener(view -> {
      // When disabled, the toast explains why: a mandatory photo is still missing, or nothing is
      // marked for return.
      if (floatinActionButtonEnabled) {
        confirmarEnvioDevolucoes();
      } else {
        if (possuiPendenciasDeFoto() && AuthHelper.isObrigatorioEvidenciaAvaria()) {
          Toast.makeText(this, getString(R.string.existem_notas_fiscais_que_exigem_foto), Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(this, getString(R.string.nao_existem_devolucoes_para_enviar), Toast.LENGTH_LONG).show();
        }
      }
    });

    mCheckboxSelecionaTodos = findViewById(R.id.checkbox_seleciona_todos);
    mCheckboxSelecionaTodos.setOnCheckedChangeListener(getOnCheckChangeListener());

    // Tapping the header toggles the checkbox, which fires the same listener as a direct tap.
    mHeader.setOnClickListener(view -> mCheckboxSelecionaTodos.toggle());

  }

  private CompoundButton.OnCheckedChangeListener getOnCheckChangeListener() {
    return (buttonView, isChecked) -> {
      // Checking applies the chosen reason, and its photo requirement, to every invoice and to the
      // delivery. Unchecking resets all of them to code 0.
      if (isChecked) {
        MotivosDevolucaoDialog dialogMotivos = new MotivosDevolucaoDialog(this, motivo -> {
          mEntregaAtual.setCodigoMotivoDevolucao(motivo.getCodigoMotivo());
          setMotivoDevolucaoParaTodasNotasFiscais(motivo.getCodigoMotivo());

          for (NotaFiscal notaFiscal : mEntregaAtual.getNotasFiscais()) {
            notaFiscal.setExigeFotoMotivo(motivo.isExigeFoto());
          }

          setupFloatingActionButton();
        });
        // Keeps an outside tap from closing the dialog without a reason being chosen.
        dialogMotivos.setCanceledOnTouchOutside(false);
        dialogMotivos.show();
      } else {
        desabilitarFloatingActionButton();
        limparMotivosDevolucaoDaNotaFiscal();
      }
    };
  }


  /**
   * Code 0 means no reason, since an invoice counts as marked only with a code above 0.
   * setMotivoDevolucaoParaTodasNotasFiscais also marks every invoice, so the unmark call must come
   * after it.
   */
  private void limparMotivosDevolucaoDaNotaFiscal() {
    mEntregaAtual.setCodigoMotivoDevolucao(0L);
    setMotivoDevolucaoParaTodasNotasFiscais(0L);
    mAdapter.desmarcarTodasNotasParaEnviar();
  }

  private void carregarEntrega() {
    mEntregaAtual = getEntrega();
  }

  private void setupActionBar() {
    Toolbar toolbar = findViewById(R.id.app_bar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("Lista de documentos");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(v -> finish());
  }

  public Entrega getEntrega() {
    // Opens the database, looks up the delivery by the "COD_ENTREGA" extra (0 when absent) and
    // always releases it in finally. Any exception is logged, and the method then returns null.
    EntregaController controller = null;
    try {
      long cod = getIntent().getLongExtra("COD_ENTREGA", 0L);

      controller = new EntregaController(this, null);
      controller.openDatabase();

      return controller.buscarEntrega(cod);
    } catch (Exception e) {
      ExceptionFormaterUtil.toLog(e);
    } finally {
      if (controller != null) {
        try {
          controller.releaseDatabase();
        } catch (Exception e) {
          ExceptionFormaterUtil.toLog(e);
        }
      }
    }

    return null;
  }

  private List<NotaFiscal> atualizaListaNotaItem() {

    List<NotaFiscal> notaFiscalList = new ArrayList<>(mEntregaAtual.getNotasFiscais().size());

    // While every invoice is still pending, all of them are listed. Otherwise only those that
    // carry a return reason are shown.
    if (entregaPendente(mEntregaAtual.getNotasFiscais())) {
      notaFiscalList.addAll(mEntregaAtual.getNotasFiscais());
    } else {
      notaFiscalList.addAll(buscarNotasDevolvidas());
    }

    return notaFiscalList;
  }

  private boolean entregaPendente(Collection<NotaFiscal> notaFiscalList) {
    for (NotaFiscal notaAux : notaFiscalList) {
      // Returns false at the first invoice whose status is positive and not PENDENTE. A null, 0 or
      // PENDENTE status counts as pending, and an empty collection yields true. notaPendente runs
      // first, so a null status never reaches equals.
      if (!notaPendente(notaAux) && !notaAux.getStatusDevolucaoNF().equals(StatusNotaFiscal.PENDENTE.getValor()) && notaAux.getStatusDevolucaoNF() > 0) {
        return false;
      }
    }

    return true;
  }

  private Collection<? extends NotaFiscal> buscarNotasDevolvidas() {
    List<NotaFiscal> notasDevolvidas = new ArrayList<>(mEntregaAtual.getNotasFiscais().size());

    for (NotaFiscal nota : mEntregaAtual.getNotasFiscais()) {
      // Only invoices with a reason code above 0 count as returned.
      if (notaMarcadaParaDevolucao(nota)) {
        notasDevolvidas.add(nota);
      }
    }

    return notasDevolvidas;
  }

  private boolean notaPendente(NotaFiscal notaAux) {
    return notaAux.getStatusDevolucaoNF() == null || notaAux.getStatusDevolucaoNF().equals(StatusNotaFiscal.PENDENTE.getValor()) || notaAux.getStatusDevolucaoNF() == 0;
  }

  private void realizarPendencias() {
    Intent i = new Intent(this, PendenciasActivity.class);
    i.putExtra("ENTREGA", mWrapper);
    // The invoices are copied into an ArrayList for the extra, and the checkbox state tells the
    // next screen whether the whole delivery is returned.
    i.putExtra("TIPO_ENTREGA", 1);
    i.putExtra("MOTIVO_DEVOLUCAO", mEntregaAtual.getCodigoMotivoDevolucao());
    i.putExtra("NOTAS_FISCAIS", new ArrayList<>(mEntregaAtual.getNotasFiscais()));
    i.putExtra("DEVOLUCAO_COMPLETA", mCheckboxSelecionaTodos.isChecked());

    startActivityForResult(i, DEVOLUCAO_POR_NOTA_FISCAL);
  }

  private void confirmarEnvioDevolucoes() {
    // Takes the text after the first hyphen, so "123-Mercado" gives "Mercado" and "1-A-B" gives
    // "A". A name without that part is used whole.
    String[] partesNomeCliente = mEntregaAtual.getNomeCliente().split("-");
    String nomeCliente = partesNomeCliente.length > 1 ? partesNomeCliente[1] : mEntregaAtual.getNomeCliente();

    // The dialog is built only once, so its message keeps the client name from the first
    // confirmation. The isShowing check keeps repeated taps from showing it twice.
    if (dialogConfirmaDevolucao == null) {
      dialogConfirmaDevolucao = DialogUtils.createAlertDialog(this, getString(R.string.devolucao), getString(R.string.confirmar_devolucao_para_cliente, nomeCliente), (dialog, which) -> {
        realizarPendencias();
        dialog.dismiss();
      }, (dialog, which) -> dialog.cancel());
    }

    if (dialogConfirmaDevolucao.isShowing()) {
      return;
    }

    dialogConfirmaDevolucao.show();
  }

  private boolean notaMarcadaParaDevolucao(NotaFiscal notaAux) {
    return notaAux.getCodigoMotivoDevolucaoNF() != null && notaAux.getCodigoMotivoDevolucaoNF() > 0;
  }

  public void setMotivoDevolucaoParaTodasNotasFiscais(Long codMotivoDevolucao) {
    mAdapter.setCodigoMotivoDevolucaoParaTodasNotasFiscais(codMotivoDevolucao);
    mAdapter.marcarTodasNotasParaEnviar();
  }

  //region IDevolucaoNotasFiscaisAdapter
  @Override
  public void onUnselectAll() {
    // The listener is detached while the checkbox is synced to the adapter, so setChecked neither
    // opens the reason dialog nor clears the reasons. It is attached again afterwards.
    desativarListenerDoCheckBox();
    mCheckboxSelecionaTodos.setChecked(false);
    ativarListenersDoCheckBox();
  }

  @Override
  public void onSelectAll() {
    desativarListenerDoCheckBox();
    mCheckboxSelecionaTodos.setChecked(true);
    ativarListenersDoCheckBox();
  }

  @Override
  public void onSelectMotivoOk(NotaFiscal notaFiscal) {
    mNotaFiscalMotivo = notaFiscal;
    abrirCamera();
  }

  @Override
  public void onTakePicture(NotaFiscal notaFiscal) {
    mNotaFiscalMotivo = notaFiscal;
    abrirCamera();
  }

  private void abrirCamera() {
    // The progress dialog is dismissed right after startActivityForResult returns, not when the
    // camera finishes. Code 10 routes the result to the photo branch of onActivityResult.
    ProgressDialogHelper.showIndeterminateProgressDialog(this);
    final Intent nota = new Intent(getApplicationContext(), Camera2Activity.class);
    nota.putExtra("CAMINHO_FOTO", "");
    startActivityForResult(nota, 10);
    ProgressDialogHelper.dismissIndeterminateProgressDialog();
  }

  @Override
  public void onSelectNotaFiscal(NotaFiscal notaFiscal) {
    setupFloatingActionButton();
  }

  @Override
  public void onUnSelectNotaFiscal(NotaFiscal notaFiscal) {
    setupFloatingActionButton();
  }
  //endregion

  private void ativarListenersDoCheckBox() {
    mCheckboxSelecionaTodos.setOnCheckedChangeListener(getOnCheckChangeListener());
  }

  private void desativarListenerDoCheckBox() {
    mCheckboxSelecionaTodos.setOnCheckedChangeListener(null);
  }

  public Rota getRota() {
    // Same open, read, release pattern as getEntrega: errors are logged and the method returns
    // null.
    RotaController controller = null;
    try {
      controller = new RotaController(getApplicationContext(), null);
      controller.openDatabase();
      return controller.buscarRota();
    } catch (Exception e) {
      ExceptionFormaterUtil.toLog(e);
    } finally {
      if (controller != null) {
        try {
          controller.releaseDatabase();
        } catch (Exception e) {
          ExceptionFormaterUtil.toLog(e);
        }
      }
    }
    return null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled results or results without extras are dropped, so a cancelled photo leaves
    // mNotaFiscalMotivo set and the invoices unchanged.
    if ((data == null) || (data.getExtras() == null) || (resultCode != RESULT_OK)) {
      return;
    }

    if (requestCode == DEVOLUCAO_POR_NOTA_FISCAL) {
      // Hands PendenciasActivity's result data to the caller and closes this screen.
      setResult(RESULT_OK, data);
      finish();
    } else if (requestCode == 10) {
      String caminhoFoto = data.getExtras().getString("CAMINHO_FOTO");
      atualizarFotoNotaFiscalMotivo(mNotaFiscalMotivo, caminhoFoto);
      // The adapter is refreshed and the button state worked out again, since a new photo can
      // clear the last photo pending.
      mAdapter.notifyDataSetChanged();
      setupFloatingActionButton();
    }
  }

  private void atualizarFotoNotaFiscalMotivo(NotaFiscal notaFiscalMotivo, String caminhoFoto) {
    for (NotaFiscal notaFiscal : mEntregaAtual.getNotasFiscais()) {
      // The first invoice whose code matches gets the photo path and the current time as its
      // evidence date. If none matches, nothing changes and mNotaFiscalMotivo is kept.
      if (notaFiscal.getCodigoNF() == notaFiscalMotivo.getCodigoNF()) {
        notaFiscal.setCaminhoFotoMotivo(caminhoFoto);
        notaFiscal.setDataEvidencia(DateTime.now().toString());
        mNotaFiscalMotivo = null;
        break;
      }
    }
  }

  private boolean possuiPendenciasDeFoto() {
    for (NotaFiscal notaFiscal : mEntregaAtual.getNotasFiscais()) {
      // A photo is pending only when the reason requires one, the path is null or empty, and
      // evidence is mandatory for the user.
      if (notaFiscal.isExigeFotoMotivo() && TextUtils.isEmpty(notaFiscal.getCaminhoFotoMotivo()) && AuthHelper.isObrigatorioEvidenciaAvaria()) {
        return true;
      }
    }
    return false;
  }
}
