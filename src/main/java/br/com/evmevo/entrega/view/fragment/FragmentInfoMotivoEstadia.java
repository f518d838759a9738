/*
 * Lets the user pick a reason for a stay, optionally a client delivery, and type an overnight
 * value, reporting each choice to a shared data bus. The data bus is the dialog fragment tagged
 * with DialogFinalizarEstadia's simple name, and it also supplies the reason and delivery lists.
 * Both spinners show a placeholder row at position 0, so spinner positions are shifted by one
 * before indexing those lists. The client panel is expanded only when the chosen reason reports
 * isMotivoCliente. Spinner positions are saved in the Bundle: the reason is restored at once and
 * the client two seconds later.
 */
package br.com.evmevo.entrega.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.AnimationUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.NumberFormatUtil;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.MotivoEstadia;
import br.com.evmevo.entrega.utils.LogMethod;
import br.com.evmevo.entrega.view.dialog.DescargaDialogFragment;
import br.com.evmevo.entrega.view.dialog.DialogFinalizarEstadia;
import br.com.evmevo.entrega.view.dialog.IEstadiaDialogDataBus;

import java.math.BigDecimal;
import java.util.List;

public class FragmentInfoMotivoEstadia extends Fragment {
  /**
   * Bundle keys under which onSaveInstanceState stores the two spinner positions for onCreateView
   * to restore.
   */
  private static final String POSICAO_SPINNER_MOTIVO = "POSICAO_SPINNER_MOTIVO";
  private static final String POSICAO_SPINNER_ENTREGA = "POSICAO_SPINNER_ENTREGA";

  private Spinner spinClientes;
  private Spinner spinMotivo;
  private IEstadiaDialogDataBus dataBus;
  private LinearLayout linlayCliente;
  private EditText edtValorPernoite;

  /**
   * Set by the reason spinner's listener, and read by the delayed restore run to decide whether
   * the client panel must be shown.
   */
  private MotivoEstadia motivoSelecionado;



  @Override public View onCreateView(LayoutInflater inflater,
                                     ViewGroup container,
                                     final Bundle savedInstanceState) {


    final View view =  inflater.inflate(R.layout.fragment_info_motivo_estadia, null);

    // setupViews must run first because setupAdapter attaches adapters and listeners to the
    // spinners it finds.
    setupViews(view);
    setupAdapter();
    setupListeners();

    // The client position is only restored when a reason position was saved too, since the client
    // panel depends on the reason.
    if(savedInstanceState != null && savedInstanceState.containsKey(POSICAO_SPINNER_MOTIVO)) {
      spinMotivo.setSelection(savedInstanceState.getInt(POSICAO_SPINNER_MOTIVO));

      if(savedInstanceState.containsKey(POSICAO_SPINNER_ENTREGA)) {
        final int cliPos = savedInstanceState.getInt(POSICAO_SPINNER_ENTREGA);

        // The client selection is restored 2000 ms later. This run shows the panel only when the
        // restored reason is one that needs a client.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            // Position 0 is the placeholder, so a restored placeholder leaves the panel hidden
            // even if a client position was saved.
            if(spinMotivo.getSelectedItemPosition() > 0 && motivoSelecionado != null
                && motivoSelecionado.isMotivoCliente()) {
              linlayCliente.setVisibility(View.VISIBLE);
            }
            spinClientes.setVisibility(View.VISIBLE);
            spinClientes.setSelection(cliPos);
          }
        }, 2000);
      }
    }


    return view;


  }

  public void setupViews(View v) {
    spinClientes = (Spinner) v.findViewById(R.id.fragment_info_motivo_estadia_spin_clientes);
    spinMotivo = (Spinner) v.findViewById(R.id.fragment_info_motivo_estadia_spin_motivo);

    linlayCliente = v.findViewById(R.id.fragment_info_motivo_estadia_cliente);
    // Starts hidden; mostrarSelecaoCliente expands it once a client-related reason is chosen.
    linlayCliente.setVisibility(View.GONE);


    /**
     * Valor Pernoite
     */
    edtValorPernoite = v.<EditText>findViewById(R.id.fragment_info_motivo_estadia_edt_valor_pernoite);

    // Reformats each edit as a currency amount in which the digits are read as cents.
    edtValorPernoite.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        try {
          String str = s.toString();

          // setText below fires afterTextChanged again, so the watcher is detached first to avoid
          // re-entering itself without end.
          edtValorPernoite.removeTextChangedListener(this);

          // Removes R, $, commas and dots, leaving the digits plus any spaces. For example "R$
          // 12,345" becomes " 12345", trimmed to "12345", scaled to 12345.00 and divided by 100 to
          // give 123.45.
          String cleanString = str.replaceAll("[R$,.]", "");

          BigDecimal parsed = new BigDecimal(cleanString.trim())
              .setScale(2, BigDecimal.ROUND_FLOOR)
              .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
          String formatado = "R$ " + NumberFormatUtil.formattDoubleToString(parsed.doubleValue());
          edtValorPernoite.setText(formatado);
          // Keeps the cursor at the end so the next typed digit is appended.
          edtValorPernoite.setSelection(formatado.length());

          //Retornar a TextChanged antes de sair
          edtValorPernoite.addTextChangedListener(this);


          // Runs only after the watcher is re-attached, so the bus gets the value in reais.
          getDataBus().aoAlterarValorPernoite(parsed.doubleValue());

        } catch (Exception ex) {
          //Retornar a TextChanged antes de sair
          edtValorPernoite.addTextChangedListener(this);
          getDataBus().aoAlterarValorPernoite(0.0);
          LoggerDados.gravaLog("SYS error: "+ex, "Erro", DescargaDialogFragment.class);
        }

      }
    });


  }

  private void setupAdapter() {


    // The resource id 0 is never used for inflation, since both adapters inflate their own layouts
    // in getView and getDropDownView.
    spinClientes.setAdapter(new ClientesSpinnerAdapter(getContext(), 0));
    spinClientes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Row 0 is the "selecione" placeholder, so choosing it clears the client on the bus.
        if(position == 0) {
          getDataBus().onUnSelectCliente();
          return;
        }

        // The shifted position is the index into getListaEntregas, so spinner row 1 is delivery 0.
        getDataBus().onSelectCliente(normalizePosition(position));
      }
      @Override public void onNothingSelected(AdapterView<?> parent) {
        esconderSelecaoCliente();
        getDataBus().onUnSelectMotivoEstadia();

      }
    });

    spinMotivo.setAdapter(new MotivoEstadiaSpinnerAdapter(getContext(), 0));
    spinMotivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing the placeholder also collapses the client panel, because no reason means no
        // client is needed.
        if(position == 0) {
          getDataBus().onUnSelectMotivoEstadia();
          esconderSelecaoCliente();
          return;
        }

        getDataBus().onSelectMotivoEstadia(normalizePosition(position));
        // Cached here so the delayed restore in onCreateView can check isMotivoCliente without the
        // adapter.
        motivoSelecionado = getDataBus().getListaMotivoEstadia().get(normalizePosition(position));

        if (motivoSelecionado.isMotivoCliente()){
          mostrarSelecaoCliente();
        } else {
          esconderSelecaoCliente();
        }

      }



      @Override public void onNothingSelected(AdapterView<?> parent) {
        esconderSelecaoCliente();
        getDataBus().onUnSelectMotivoEstadia();
      }
    });

  }

  private void esconderSelecaoCliente() {
    AnimationUtil.collapse(linlayCliente);
  }

  @Override public void onResume() {
    super.onResume();
  }

  private void mostrarSelecaoCliente() {
    AnimationUtil.expand(linlayCliente);
  }

  public FragmentInfoMotivoEstadia() {
    // Required empty public constructor
  }



  public static FragmentInfoMotivoEstadia newInstance() {
    FragmentInfoMotivoEstadia fragment = new FragmentInfoMotivoEstadia();
    return fragment;
  }


  private void setupListeners() {


  }


  /**
   * Resolves the bus lazily on first use. If no fragment is found under the tag, this returns null
   * and the next call searches again.
   */
  public IEstadiaDialogDataBus getDataBus() {
    LogMethod.log(this);
    if(dataBus == null) {
      initDataBus();
    }

    return dataBus;
  }

  private void initDataBus() {
    // Searches this fragment's own manager first, then the activity's support manager. A fragment
    // under that tag that does not implement IEstadiaDialogDataBus makes the cast throw
    // ClassCastException.
    dataBus = (IEstadiaDialogDataBus) getFragmentManager().findFragmentByTag(DialogFinalizarEstadia.class.getSimpleName());

    if(dataBus == null) {
      dataBus = (IEstadiaDialogDataBus) getActivity().getSupportFragmentManager().findFragmentByTag(DialogFinalizarEstadia.class.getSimpleName());
    }
  }

  /**
   * Row count is the delivery count plus one. Row 0 shows the "selecione" string and row n shows
   * delivery n-1's client name.
   */
  private class ClientesSpinnerAdapter extends ArrayAdapter<String> implements AdapterView.OnItemSelectedListener {

    private static final int NOTHING_SELECTED = 0;

    public ClientesSpinnerAdapter(@NonNull Context context, @LayoutRes int resource) {
      super(context, resource);
    }


    /**
     * Inflates a new row on every call and ignores convertView.
     */
    @Override public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
      View v = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, null);

      TextView tvTitulo = (TextView) v.findViewById(android.R.id.text1);

      if(tvTitulo != null) {
        String selecione = getString(R.string.selecione);
        String value = selecione;

        if(position != NOTHING_SELECTED) {
          value = getDataBus().getListaEntregas().get(normalizePosition(position)).getNomeCliente();
        }

        tvTitulo.setText(value);
      }

      return v;
    }

    @Override public int getCount() {
      return getDataBus().getListaEntregas().size() + 1;
    }

    /**
     * Because normalizePosition clamps at 0, getItem(0) returns the first delivery's client name,
     * not the placeholder.
     */
    @Override public String getItem(int position) {
      return getDataBus().getListaEntregas().get(normalizePosition(position)).getNomeCliente();
    }

    @NonNull @Override public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
      View v = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item, null);

      TextView tvTitulo = (TextView) v.findViewById(R.id.simple_list_item_textview);
      if(tvTitulo != null) {
        String selecione = getString(R.string.selecione);
        String value = selecione;

        if(position != NOTHING_SELECTED) {
          // With an empty list, any non-zero row falls back to the placeholder text instead of
          // indexing the list.
          if(getDataBus().getListaEntregas().size() > 0) {
            value = getDataBus().getListaEntregas().get(normalizePosition(position)).getNomeCliente();
          }
        }

        tvTitulo.setText(value);
      }
      return v;
    }

    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if(position == 0) {
        getDataBus().onUnSelectCliente();
        return;
      }

      getDataBus().onSelectCliente(normalizePosition(position));
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {

    }

  }

  /**
   * Mirrors the client adapter for reasons, showing getDescricao with the same placeholder row 0.
   */
  private class MotivoEstadiaSpinnerAdapter extends ArrayAdapter<String> implements AdapterView.OnItemSelectedListener {

    private static final int NOTHING_SELECTED = 0;

    public MotivoEstadiaSpinnerAdapter(@NonNull Context context, @LayoutRes int resource) {
      super(context, resource);
    }

    @Override public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
      View v = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, null);

      TextView tvTitulo = (TextView) v.findViewById(android.R.id.text1);

      if(tvTitulo != null) {
        String selecione = getString(R.string.selecione);
        String value = selecione;

        if(position != NOTHING_SELECTED) {
          value = getDataBus().getListaMotivoEstadia().get(normalizePosition(position)).getDescricao();
        }

        tvTitulo.setText(value);
      }

      return v;
    }

    @Override public int getCount() {
      return getDataBus().getListaMotivoEstadia().size() + 1;
    }

    /**
     * Maps a spinner position to a list index: 3 gives 2, and both 1 and 0 give 0.
     */
    private int normalizePosition(int position) {
      return Math.max(position - 1, 0);
    }

    @Override public String getItem(int position) {
      return getDataBus().getListaMotivoEstadia().get(normalizePosition(position)).getDescricao();
    }

    @NonNull @Override public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
      View v = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item, null);

      TextView tvTitulo = (TextView) v.findViewById(R.id.simple_list_item_textview);
      if(tvTitulo != null) {
        String selecione = getString(R.string.selecione);
        String value = selecione;

        if(position != NOTHING_SELECTED) {
          value = getDataBus().getListaMotivoEstadia().get(normalizePosition(position)).getDescricao();
        }

        tvTitulo.setText(value);
      }
      return v;
    }

    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if(position == 0) {
        motivoSelecionado = null;
      } else {
        motivoSelecionado = getDataBus().getListaMotivoEstadia().get(position);
      }


    }

    @Override public void onNothingSelected(AdapterView<?> parent) {

    }

  }

  /**
   * Finds the first delivery whose code matches and selects it. If no delivery matches, or the
   * spinner has too few rows, nothing changes.
   */
  public void selecionarEntregaPeloCodigo(long codigoEntrega) {
    if(spinClientes != null) {
      List<Entrega> listaEntregas = getDataBus().getListaEntregas();


      for(int i = 0 ; i < listaEntregas.size() ; i++) {
        if(listaEntregas.get(i).getCodigoEntrega() == codigoEntrega) {
          // Converts the list index to a spinner position past the placeholder. A match at index 2
          // selects row 3.
          i++;

          if(spinClientes.getCount() > i) {
            spinClientes.setSelection(i);
          }
          break;
        }
      }
    }
  }


  /**
   * Same search as selecionarEntregaPeloCodigo, applied to the reason list and spinner. Selecting
   * a row fires the reason listener, which updates the bus and the client panel.
   */
  public void selecionarMotivoPeloCodigo(long motivoSelecionado) {
    if(spinMotivo != null) {
      List<MotivoEstadia> listaMotivoEstadia = getDataBus().getListaMotivoEstadia();

      for(int i = 0 ; i < listaMotivoEstadia.size() ; i++) {
        if(listaMotivoEstadia.get(i).getCodigoMotivo() == motivoSelecionado) {
          i++;

          if(spinMotivo.getCount() > i) {
            spinMotivo.setSelection(i);
          }
          break;
        }
      }
    }

  }

  /**
   * Each position is stored only if its spinner exists, that is, only after onCreateView has run.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if(spinMotivo != null) {
      outState.putInt(POSICAO_SPINNER_MOTIVO, spinMotivo.getSelectedItemPosition());
    }

    if(spinClientes != null) {
      outState.putInt(POSICAO_SPINNER_ENTREGA, spinClientes.getSelectedItemPosition());
    }
  }

  /**
   * Shifts spinner positions past the placeholder row, for example position 1 to index 0, and
   * clamps position 0 to index 0.
   */
  private int normalizePosition(int position) {
    return Math.max(position - 1, 0);
  }
}
