/*
 * Shows the chat between the driver and the central office: it loads the current route's messages
 * from the local database into a list and stores newly typed messages locally as not yet sent.
 * onCreateView builds the screen through processaTela, which loads messages with carregaMensagens.
 * Callers outside this class can push messages in through novasMensagens (appended) or
 * onReceveNewMessages (full reload). Message database work follows one pattern: a new
 * MensagemController per call, opened, used, and released in a finally block whose own errors are
 * only logged. A few fixed input texts start backups instead of creating a message.
 */
package br.com.evmevo.entrega.view.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.KpiController;
import br.com.evmevo.entrega.controller.MensagemController;
import br.com.evmevo.entrega.core.background.AsyncEnviarBackupBanco;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.FirebaseAnalyticsHelper;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.request.GerarBackupBanco;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Mensagem;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.domain.StatusMensagem;
import br.com.evmevo.entrega.view.adapter.MensagemAdapter;
import br.com.evmevo.entrega.view.dialog.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class MensagemFragment extends Fragment {

  // Atributos
  private MensagemAdapter mensagemAdapter;
  private ListView listaBolhas;
  private View telaMensagens;
  /**
   * Recipient written into every message typed on this screen.
   */
  private String destinatarioPadrao = "Central";
  /**
   * Maximum stored text length; a 200-character entry is cut to its first 140 characters before
   * saving.
   */
  private int limiteEnvio = 140;

  public static MensagemFragment newInstance() {
    return new MensagemFragment();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState
  ) {
    // telaMensagens must be assigned before processaTela runs, because every view lookup there
    // goes through it.
    telaMensagens = inflater.inflate(R.layout.chat, container, false);
    FirebaseAnalyticsHelper.setCurrentScreen(getActivity(), "MensagemFragment", "MensagemFragment");

    processaTela();
    return telaMensagens;
  }

  /**
   * Recebe uma array de mensagens e adiciona ao adapter (que será exibido na tela)
   *
   * @param novas array com as mensagens para serem adicionadas
   */
  public void novasMensagens(Mensagem[] novas) {
    LoggerDados.gravaLog("USU novas mensagens", "Info", MensagemFragment.class);

    // An empty array, or a call made before onCreateView has created the adapter, does nothing,
    // and no messages are marked as read.
    if (novas.length > 0 && mensagemAdapter != null) {
      mensagemAdapter.addAllVector(novas);
      mensagemAdapter.notifyDataSetChanged();
      listaBolhas.invalidate();

      // Marca as mensagens como lidas
      processaIndicador(novas.length);
    }
  }

  /**
   * Marca todas as mensagens como lidas
   *
   * @param qtdIndicador quantidade de novas mensagens
   */
  public void processaIndicador(int qtdIndicador) {
    // Messages are only marked as read while the fragment reports itself visible and attached to
    // an activity, so messages that arrive while the chat is hidden stay unread.
    if (getUserVisibleHint() && getActivity() != null) {
      MensagemController mensagemController = null;
      try {
        // The controller is created with the application context rather than the activity, so it
        // does not depend on the fragment being attached.
        mensagemController = new MensagemController(EntregaFacilApplication.getContext(), null);
        mensagemController.openDatabase();
        mensagemController.marcaTodasComoLida();
      } catch (Exception e) {
        LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
        ExceptionFormaterUtil.toLog(e);
      } finally {
        if (mensagemController != null) {
          try {
            mensagemController.releaseDatabase();
          } catch (Exception e) {
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
            ExceptionFormaterUtil.toLog(e);
          }
        }
      }
    }
  }

  private void geraBackup() {
    try {
      // Exports the whole database to the download folder path that GerarBackupBanco provides, and
      // reports success or failure to the user in a dialog.
      BaseDatabase.exportDatabase(GerarBackupBanco.getAndroidDownlaodAbsolutePath());
      DialogUtils.showDialogWithTitle(getActivity(), "Atenção", "Backup gerado!",
          (dialog, which) -> dialog.dismiss());
    } catch (Exception ex) {
      LoggerDados.gravaLog("Exception: " + ex, "Erro: ", getClass());
      DialogUtils.showDialogWithTitle(getActivity(), "Atenção", "Não foi possível gerar o backup.",
          (dialog, which) -> dialog.dismiss());
    }
  }

  /**
   * Grava localmente a mensagem digitada para ser enviada
   */
  public void enviarMensagem() {
    LoggerDados.gravaLog("USU enviando mensagem", "Info", MensagemFragment.class);

    String texto = ((EditText) telaMensagens.findViewById(R.id.txtChatMensagem)).getText().toString();
    if (!texto.isEmpty()) {
      // The fixed command texts are checked before the normal message path, so these inputs are
      // never stored as messages, and the field is still cleared afterwards.
      if ("01062011".equals(texto)) {

        geraBackup();
      } else if ("locallog".equals(texto)) {
        // The log backup runs on a background thread through a task that holds the fragment only
        // weakly.
        new BackupLogDatabaseAsync(this).execute();
        DialogUtils.showDialogWithTitle(getActivity(),"Atenção", "Backup gerado!",
        (dialog, which) -> dialog.dismiss());
      } else if ("log".equals(texto)){
        // Gera backup da base de dados e envia para web...
        new AsyncEnviarBackupBanco().execute();
        // The confirmation appears as soon as the task starts, without waiting for it to finish.
        DialogUtils.showDialogWithTitle(getActivity(),"Atenção", "Backup gerado!",
        (dialog, which) -> dialog.dismiss());
      } else {
        Mensagem mensagem = new Mensagem();
        mensagem.setPara(destinatarioPadrao);
        // Text is only checked for being empty, so input made only of spaces is still saved as a
        // message.
        mensagem.setTexto(texto.length() > limiteEnvio ? texto.substring(0, limiteEnvio) : texto);
        mensagem.setData(new Date());
        mensagem.setStatus(StatusMensagem.NAO_ENVIADA.getValor());

        PosicaoAtual posicao = LocationUtil.getInstance().getCurrentLocation();
        // A longitude of exactly 0 is treated as having no position fix, and in that case neither
        // coordinate is set on the message.
        if (posicao != null && posicao.getLongitude() != 0d) {
          mensagem.setLongitude(posicao.getLongitude());
          mensagem.setLatitude(posicao.getLatitude());
        }

        mensagem.setPlacaVeiculo(AuthHelper.getPlacaPreference(EntregaFacilApplication.getContext()));
        mensagem.setCodigoRota(RotaPreferenceHelper.getRotaId());

        MensagemController mensagemController = null;
        try {
          mensagemController = new MensagemController(EntregaFacilApplication.getContext(), null);
          mensagemController.openDatabase();

          // The new message points to the last received message as both its parent and its
          // original. When nothing has been received, both links stay unset.
          Mensagem ultimaMensagem = mensagemController.buscarUltimaMensagemRecebida();
          if (ultimaMensagem != null) {
            mensagem.setCodigoPai(ultimaMensagem.getCodigoMensagem());
            mensagem.setCodigoMensagemOriginal(ultimaMensagem.getCodigoMensagem());
          }
          // The message is inserted into the database before it is added to the list, so the
          // screen only shows messages that were stored successfully.
          mensagemController.inserir(mensagem);
          mensagemAdapter.add(mensagem);
          mensagemAdapter.notifyDataSetChanged();
          listaBolhas.invalidate();

        } catch (Exception e) {
          LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
          ExceptionFormaterUtil.toLog(e);
          DialogUtils.showDialogWithTitle(getActivity(), "Atenção", "Não foi possível gravar a mensagem.",
              (dialog, which) -> dialog.dismiss());
          // Returning here still runs the finally block, which releases the controller. It also
          // skips clearing the input, so the typed text remains for another attempt.
          return;
        } finally {
          if (mensagemController != null) {
            try {
              mensagemController.releaseDatabase();
            } catch (Exception e) {
              LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
              ExceptionFormaterUtil.toLog(e);
            }
          }
        }
      }
    } else {
      // An empty field only shows a warning dialog; nothing is stored.
      DialogUtils.showDialogWithTitle(getActivity(), "Atenção", "O campo de mensagem está vazio"
          + ". Favor inserir a mensagem antes de enviar.", (dialog, which) -> dialog.dismiss());
    }

    ((EditText) telaMensagens.findViewById(R.id.txtChatMensagem)).setText("");
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Becoming visible marks every message as read. Unlike processaIndicador, this path does not
    // check getUserVisibleHint, because the argument already says the fragment is visible.
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && getActivity() != null) {
      MensagemController mensagemController = null;
      try {
        mensagemController = new MensagemController(EntregaFacilApplication.getContext(), null);
        mensagemController.openDatabase();
        mensagemController.marcaTodasComoLida();
      } catch (Exception e) {
        LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
        ExceptionFormaterUtil.toLog(e);
      } finally {
        if (mensagemController != null) {
          try {
            mensagemController.releaseDatabase();
          } catch (Exception e) {
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
            ExceptionFormaterUtil.toLog(e);
          }
        }
      }
    } else if (!isVisibleToUser && this.telaMensagens != null){
      // Moving focus to the send button takes focus away from the text field, and the focus
      // listener in processaTela then hides the keyboard.
      telaMensagens.findViewById(R.id.btChatEnviar).requestFocus();
      telaMensagens.invalidate();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    super.onSaveInstanceState(outState);
  }

  /**
   * Adiciona um adapter na lista de mensagens já gravadas
   */
  private void processaTela() {
    mensagemAdapter = new MensagemAdapter(getActivity(), R.layout.list_message_row);

    listaBolhas = (ListView) telaMensagens.findViewById(R.id.listaBolhasConversa);
    listaBolhas.setAdapter(mensagemAdapter);
    // Transcript mode keeps the list scrolled to the bottom as rows are added.
    listaBolhas.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

    telaMensagens.findViewById(R.id.txtChatMensagem).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.txtChatMensagem) {
          if (!hasFocus) {
            // getActivity is called inside the callback, so the keyboard is hidden through
            // whichever activity the fragment is attached to when focus is lost.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
          }
        }
      }
    });

    // Every notifyDataSetChanged on the adapter also selects the last row, which keeps the newest
    // message in view after sends, pushes and reloads.
    mensagemAdapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        super.onChanged();
        listaBolhas.setSelection(mensagemAdapter.getCount() - 1);
      }
    });

    telaMensagens.findViewById(R.id.btChatEnviar).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        enviarMensagem();
      }
    });

    // Dados
    carregaMensagens();
  }

  /**
   * Adds the current route's messages to the adapter one by one and counts those with status
   * NAO_LIDA. With 5 messages, 2 of them unread, processaIndicador(2) runs and marks everything as
   * read if the fragment is visible. A null list adds nothing. The method itself does not call
   * notifyDataSetChanged, so callers that reload must do that.
   */
  public void carregaMensagens() {
    MensagemController mensagemController = null;
    try {
      mensagemController = new MensagemController(EntregaFacilApplication.getContext(), null);
      mensagemController.openDatabase();
      List<Mensagem> mensagens = mensagemController.buscarTodasMensagensDaRotaAtual();
      if (mensagens != null) {
        int mensagensNaoLidas = 0;
        for (int i = 0; i < mensagens.size(); i++) {
          Mensagem mensagem = mensagens.get(i);
          if (mensagem.getStatus() == StatusMensagem.NAO_LIDA.getValor()) {
            mensagensNaoLidas++;
          }
          mensagemAdapter.add(mensagem);
        }
        if(mensagensNaoLidas > 0){
          processaIndicador(mensagensNaoLidas);
        }
      }
    } catch (Exception e) {
      LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
      ExceptionFormaterUtil.toLog(e);
    } finally {
      if (mensagemController != null) {
        try {
          mensagemController.releaseDatabase();
        } catch (Exception e) {
          LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
          ExceptionFormaterUtil.toLog(e);
        }
      }
    }
  }

  /**
   * Clearing the adapter before reloading replaces the list instead of appending to it, so
   * messages already on screen are not duplicated. The notify call after the reload also triggers
   * the scroll to the last row.
   */
  public void onReceveNewMessages() {
    mensagemAdapter.clear();
    carregaMensagens();
    mensagemAdapter.notifyDataSetChanged();
    listaBolhas.invalidate();
  }


  /**
   * A static class with a weak reference means the background task does not keep the fragment in
   * memory. If the fragment has already been released, the task does nothing.
   */
  private static class BackupLogDatabaseAsync extends AsyncTask<Void, Void, Void> {

    private WeakReference<MensagemFragment> instance;

    public BackupLogDatabaseAsync(MensagemFragment act) {
      instance = new WeakReference<>(act);
    }


    @Override
    protected Void doInBackground(Void... voids) {
      if (this.instance != null && this.instance.get() != null) {
        // getContext returns null while the fragment is detached, and that value is passed on to
        // KpiController as it is.
        Context context = this.instance.get().getContext();
        KpiController kpiController = new KpiController(context, null);
        kpiController.backupLogDatabase(false);
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
    }
  }
}
