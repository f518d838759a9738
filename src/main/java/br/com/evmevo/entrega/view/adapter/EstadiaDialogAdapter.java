package br.com.evmevo.entrega.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import br.com.evmevo.entrega.view.dialog.IEstadiaDialogDataBus;
import br.com.evmevo.entrega.view.fragment.FragmentInfoHospedagemEstadia;
import br.com.evmevo.entrega.view.fragment.FragmentInfoMotivoEstadia;
import br.com.evmevo.entrega.view.fragment.FragmentInfoRefeicaoEstadia;

/**
 * Pages of the end-of-stay dialog: 0 stay reason, 1 lodging, 2 meal. The tabs show icons only, set
 * by the dialog. The page fragments reach the dialog through the IEstadiaDialogDataBus.
 */
public class EstadiaDialogAdapter extends FragmentPagerAdapter {

    private final IEstadiaDialogDataBus dataBus;

    public EstadiaDialogAdapter(FragmentManager fragmentManager, IEstadiaDialogDataBus dataBus) {
        super(fragmentManager);
        this.dataBus = dataBus;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return FragmentInfoHospedagemEstadia.newInstance();
            case 2:
                return FragmentInfoRefeicaoEstadia.newInstance();
            default:
                return FragmentInfoMotivoEstadia.newInstance();
        }
    }

    @Override
    public int getCount() {
        return dataBus.getPagesCount();
    }
}
