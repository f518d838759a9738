/*
 * Gives access to the hosting AppCompatActivity, the Fragment and a View, for code that needs
 * Android objects from the route screen.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public interface INewRotaFragmentController {

   AppCompatActivity getAppCompatActivity();
   Fragment getFragment();
   View getView();

}
